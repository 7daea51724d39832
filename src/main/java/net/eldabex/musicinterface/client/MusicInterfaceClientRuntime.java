package net.eldabex.musicinterface.client;

import net.eldabex.musicinterface.client.cobblemon.CobblemonBattleBridge;
import net.eldabex.musicinterface.client.cobblemon.CobblemonCompatClient;
import net.eldabex.musicinterface.client.player.VanillaMusicGate;

/**
 * Client work queued after each scheduler tick: the edges of a Cobblemon battle and the hold on
 * vanilla music while a custom start is reserved.
 */
public final class MusicInterfaceClientRuntime {
    private MusicInterfaceClientRuntime() {}

    public static void clientTick() {
        // Without Cobblemon isInBattle, the only member that touches Cobblemon, is never asked;
        // isSuspended still is, each tick.
        boolean inBattle = CobblemonCompatClient.isEnabled() && CobblemonBattleBridge.isInBattle();
        if (inBattle && !CobblemonBattleBridge.isSuspended()) {
            CobblemonBattleBridge.onBattleStart();
        } else if (!inBattle && CobblemonBattleBridge.isSuspended()) {
            CobblemonBattleBridge.onBattleEnd();
        }
        VanillaMusicGate.clientTick();
    }

    public static boolean isBattleSuspended() {
        return CobblemonBattleBridge.isSuspended();
    }
}
