/*
 * Runs the Cobblemon battle tests on the NeoForge loader.
 */
package net.eldabex.musicinterface.client.cobblemon;

class NeoForgeCobblemonBattleTest extends CobblemonBattleTest {
    @Override
    String loader() { return "neoforge"; }
}
