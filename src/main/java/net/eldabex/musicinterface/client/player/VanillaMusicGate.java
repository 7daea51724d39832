package net.eldabex.musicinterface.client.player;

import java.util.HashSet;
import java.util.Set;

/**
 * Keeps vanilla music out of a window the scheduler has reserved for a custom track, and tells the
 * scheduler whether other music is playing.
 */
public final class VanillaMusicGate {
    private static final net.minecraft.class_310 MC = net.minecraft.class_310.method_1551();
    /** Music and record sounds of neither this mod's player nor the game; dropped once they end. */
    private static final Set<net.minecraft.class_1113> EXTERNAL_MUSIC = new HashSet<>();
    private static long reservedUntilMs;
    private static boolean vanillaWasPlaying;

    static {
        MC.method_1483().method_4878((sound, soundSet, range) -> {
            boolean music = sound.method_4774() == net.minecraft.class_3419.field_15253
                    || sound.method_4774() == net.minecraft.class_3419.field_15247;
            if (music && !(sound instanceof MusicPlayer.TrackSound)
                    && !"minecraft".equals(sound.method_4775().method_12836())) {
                EXTERNAL_MUSIC.add(sound);
            }
        });
    }

    private VanillaMusicGate() {}

    /** 0 means no custom start is reserved. */
    public static void setUpcomingCustomReservationUntil(long untilMs) {
        reservedUntilMs = untilMs;
    }

    public static boolean isVanillaPlaying() {
        return MC.method_1538().method_4860(MC.method_1544());
    }

    public static boolean isExternalMusicPlaying() {
        EXTERNAL_MUSIC.removeIf(sound -> !MC.method_1483().method_4877(sound));
        return !EXTERNAL_MUSIC.isEmpty();
    }

    /**
     * Stops vanilla music that starts while a custom start is reserved. A song that was already
     * playing when the window was reserved is left alone; strict mode waits for it to end.
     */
    public static void clientTick() {
        boolean vanilla = isVanillaPlaying();
        if (vanilla && !vanillaWasPlaying && reservedUntilMs > System.currentTimeMillis()) {
            MC.method_1538().method_4859();
            vanilla = false;
        }
        vanillaWasPlaying = vanilla;
    }
}
