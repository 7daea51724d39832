package net.eldabex.musicinterface.client.config;

import net.eldabex.musicinterface.client.player.MusicHistory;
import net.eldabex.musicinterface.client.player.MusicScheduler;

public final class ClothConfigBridge {
    public static net.minecraft.class_437 createScreen(net.minecraft.class_437 parent, MusicInterfaceConfig config, MusicHistory history, MusicScheduler scheduler) {
        return null;
    }
}
