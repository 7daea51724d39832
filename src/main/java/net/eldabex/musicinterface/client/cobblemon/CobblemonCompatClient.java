package net.eldabex.musicinterface.client.cobblemon;

public final class CobblemonCompatClient {
    public static void init() {}
}
