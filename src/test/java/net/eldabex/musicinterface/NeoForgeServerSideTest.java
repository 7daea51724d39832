/*
 * Runs the shared ServerSideTest checks with the loader name "neoforge".
 */
package net.eldabex.musicinterface;

class NeoForgeServerSideTest extends ServerSideTest {
    @Override
    String loader() { return "neoforge"; }
}
