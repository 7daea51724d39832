/*
 * Draws a dark 160 by 32 box with the track title and, when it is not blank, the author on a
 * second line. On each draw it tells the toast manager whether the configured number of seconds
 * has passed.
 */
package net.eldabex.musicinterface.client.toast;

import net.eldabex.musicinterface.client.config.MusicInterfaceConfig;
import net.eldabex.musicinterface.client.data.TrackData;

/**
 * The title and author of a track that has just started, shown for config.toastSeconds.
 */
public final class NowPlayingToast implements net.minecraft.class_368 {
    private final TrackData track;
    private final MusicInterfaceConfig config;

    public NowPlayingToast(TrackData track, MusicInterfaceConfig config) {
        this.track = track;
        this.config = config;
    }

    @Override
    public net.minecraft.class_368.class_369 method_1986(net.minecraft.class_332 context, net.minecraft.class_374 manager, long startTime) {
        net.minecraft.class_327 font = net.minecraft.class_310.method_1551().field_1772;
        // 160 x 32 is the size the toast manager gives every toast.
        context.method_25294(0, 0, 160, 32, 0xE0101010);
        context.method_51439(font, net.minecraft.class_2561.method_43470(track.title()), 8, 7, 0xFFFFFF55, false);
        // A blank author leaves the second line empty.
        if (!track.author().isBlank()) {
            context.method_51439(font, net.minecraft.class_2561.method_43470(track.author()), 8, 18, 0xFFAAAAAA, false);
        }
        // startTime is compared as milliseconds: with toastSeconds 5, the first constant is
        // returned from 5000 onward and the second before that.
        return startTime >= config.toastSeconds * 1000L
                ? net.minecraft.class_368.class_369.field_2209
                : net.minecraft.class_368.class_369.field_2210;
    }
}
