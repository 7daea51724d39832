/*
 * Runs the Cobblemon battle tests on the Fabric loader.
 */
package net.eldabex.musicinterface.client.cobblemon;

class FabricCobblemonBattleTest extends CobblemonBattleTest {
    @Override
    String loader() { return "fabric"; }
}
