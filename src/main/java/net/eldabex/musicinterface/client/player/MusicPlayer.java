package net.eldabex.musicinterface.client.player;

import java.util.ArrayList;
import java.util.List;

import net.eldabex.musicinterface.client.config.MusicInterfaceConfig;
import net.eldabex.musicinterface.client.data.TrackData;

/**
 * Plays one track at a time through the game's sound manager. A new track fades in while the
 * one before it fades out; each sound sets its own volume on every sound tick.
 */
public final class MusicPlayer {
    private final net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
    private final MusicInterfaceConfig config;
    /** Sounds that were replaced or stopped with a fade and may still be heard. */
    private final List<TrackSound> fading = new ArrayList<>();
    private TrackSound current;
    private boolean paused;
    private TrackData justStarted;
    private TrackData failed;

    public MusicPlayer(MusicInterfaceConfig config) {
        this.config = config;
    }

    /**
     * The sound manager knows at once whether a sound started: an unknown event or a missing file
     * never does, and the track is then reported as failed.
     */
    public void playNow(TrackData track) {
        // The new track fades in only over one that is still heard; after silence or a pause it
        // starts at full volume.
        boolean audible = isPlaying() || !fading.isEmpty();
        stop();
        current = new TrackSound(track, audible ? Math.max(0, config.crossfadeSeconds) * 20 : 0);
        mc.method_1483().method_4873(current);
        if (mc.method_1483().method_4877(current)) {
            justStarted = track;
        } else {
            failed = track;
            current = null;
        }
    }

    public void stop() {
        stop(Math.max(0, config.crossfadeSeconds) * 1000);
    }

    /**
     * A paused track stops at once, and the sound manager is resumed so the game's own sounds go
     * on.
     */
    public void stop(int fadeMs) {
        if (current == null) return;
        if (paused || fadeMs < 50) {
            mc.method_1483().method_4870(current);
        } else {
            current.fadeOut(fadeMs / 50);
            fading.add(current);
        }
        current = null;
        resume();
    }

    public void forceStopAllNow() {
        stop(0);
        fading.forEach(mc.method_1483()::method_4870);
        fading.clear();
    }

    /** The sound manager can only pause every sound at once, so that is what pausing does. */
    public boolean pause() {
        if (!isPlaying()) return false;
        mc.method_1483().method_4879();
        paused = true;
        return true;
    }

    public boolean resume() {
        if (!paused) return false;
        mc.method_1483().method_4880();
        paused = false;
        return true;
    }

    /** True from a successful start until the track ends or is stopped, but not while paused. */
    public boolean isPlaying() {
        return current != null && !paused;
    }

    public boolean isPaused() {
        return paused;
    }

    public TrackData currentTrack() {
        return current == null ? null : current.track;
    }

    /** A track that has ended by itself leaves the player idle, so the scheduler plans the next. */
    public void tick() {
        fading.removeIf(sound -> !mc.method_1483().method_4877(sound));
        if (current != null && !mc.method_1483().method_4877(current)) current = null;
    }

    public TrackData pollJustStartedTrack() {
        TrackData track = justStarted;
        justStarted = null;
        return track;
    }

    public TrackData pollFailedTrack() {
        TrackData track = failed;
        failed = null;
        return track;
    }

    /** Music category, no attenuation and relative to the listener, as the game's own music. */
    static final class TrackSound extends net.minecraft.class_1102 implements net.minecraft.class_1117 {
        final TrackData track;
        /** Volume change per tick: up while fading in, down once fading out. */
        private float step;
        private boolean fadingOut;

        TrackSound(TrackData track, int fadeInTicks) {
            super(track.sound(), net.minecraft.class_3419.field_15253, net.minecraft.class_5819.method_43047());
            this.track = track;
            field_5440 = net.minecraft.class_1113.class_1114.field_5478;
            field_18936 = true;
            // The game skips a sound whose volume is 0, so a fade-in starts one step above it.
            step = fadeInTicks > 0 ? 1f / fadeInTicks : 1f;
            field_5442 = step;
        }

        void fadeOut(int ticks) {
            fadingOut = true;
            step = -field_5442 / ticks;
        }

        @Override
        public boolean method_4793() {
            return fadingOut && field_5442 <= 0f;
        }

        @Override
        public void method_16896() {
            field_5442 = Math.max(0f, Math.min(1f, field_5442 + step));
        }
    }
}
