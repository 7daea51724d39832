/*
 * Probes for Cobblemon's client class once in init and keeps the answer in a static flag, so
 * isEnabled returns false until init has run.
 */
package net.eldabex.musicinterface.client.cobblemon;

import net.eldabex.musicinterface.MusicInterface;

/**
 * Turns the battle compat on only when Cobblemon's client classes can be loaded.
 */
public final class CobblemonCompatClient {
    private static boolean enabled;

    private CobblemonCompatClient() {}

    public static void init() {
        try {
            // Passing false loads the class without running its static initializer.
            Class.forName("com.cobblemon.mod.common.client.CobblemonClient", false, CobblemonCompatClient.class.getClassLoader());
            enabled = true;
            MusicInterface.LOGGER.info("Cobblemon found: custom music is suspended during battles.");
        } catch (ClassNotFoundException | LinkageError e) {
            enabled = false;
        }
    }

    public static boolean isEnabled() {
        return enabled;
    }
}
