package net.eldabex.musicinterface.client.toast;

import net.eldabex.musicinterface.client.config.MusicInterfaceConfig;
import net.eldabex.musicinterface.client.data.TrackData;

public final class NowPlayingToast implements net.minecraft.class_368 {
    public NowPlayingToast(TrackData track, MusicInterfaceConfig config) {}
    public net.minecraft.class_368.class_369 method_1986(net.minecraft.class_332 context, net.minecraft.class_374 manager, long startTime) {
        return net.minecraft.class_368.class_369.field_2209;
    }
}
