package net.eldabex.musicinterface.client;

public final class MusicInterfaceClientRuntime {
    public static void clientTick() {}
    public static boolean isBattleSuspended() { return false; }
}
