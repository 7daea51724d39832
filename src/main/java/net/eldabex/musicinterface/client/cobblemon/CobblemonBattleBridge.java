package net.eldabex.musicinterface.client.cobblemon;

public final class CobblemonBattleBridge {
    public static void onBattleEnd() {}
}
