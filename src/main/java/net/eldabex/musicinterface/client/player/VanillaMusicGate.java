package net.eldabex.musicinterface.client.player;

public final class VanillaMusicGate {
    public static void setUpcomingCustomReservationUntil(long untilMs) {}
    public static boolean isVanillaPlaying() { return false; }
    public static boolean isExternalMusicPlaying() { return false; }
    public static void clientTick() {}
}
