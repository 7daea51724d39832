package net.eldabex.musicinterface.client.cobblemon;

import net.eldabex.musicinterface.client.MusicInterfaceClient;

/**
 * The only class that touches Cobblemon's client, and only in isInBattle, which is asked only once
 * CobblemonCompatClient has found Cobblemon; the rest runs without it. While a battle holds the
 * music, the scheduler is suspended.
 */
public final class CobblemonBattleBridge {
    private static boolean suspended;

    private CobblemonBattleBridge() {}

    public static boolean isInBattle() {
        return com.cobblemon.mod.common.client.CobblemonClient.INSTANCE.getBattle() != null;
    }

    public static boolean isSuspended() {
        return suspended;
    }

    /** Suspends the scheduler and fades the custom track out, leaving the battle its own music. */
    public static void onBattleStart() {
        suspended = true;
        MusicInterfaceClient client = MusicInterfaceClient.get();
        client.scheduler.setSuspended(true);
        client.player.stop();
    }

    /** Also called on disconnect, so a battle left unfinished never keeps the music suspended. */
    public static void onBattleEnd() {
        if (!suspended) return;
        suspended = false;
        MusicInterfaceClient client = MusicInterfaceClient.get();
        client.scheduler.setSuspended(false);
        client.scheduler.resumeScheduler();
    }
}
