/*
 * Runs the shared ServerSideTest checks with the loader name "fabric".
 */
package net.eldabex.musicinterface;

class FabricServerSideTest extends ServerSideTest {
    @Override
    String loader() { return "fabric"; }
}
