package net.eldabex.musicinterface.client.gui;

import net.eldabex.musicinterface.client.config.DisabledTracksStore;
import net.eldabex.musicinterface.client.config.FavoriteTracksStore;
import net.eldabex.musicinterface.client.config.MusicInterfaceConfig;
import net.eldabex.musicinterface.client.data.MusicDataManager;
import net.eldabex.musicinterface.client.player.MusicHistory;
import net.eldabex.musicinterface.client.player.MusicPlayer;
import net.eldabex.musicinterface.client.player.MusicScheduler;
import net.eldabex.musicinterface.client.playlist.PlaylistManager;

public final class MusicPlayerScreen extends net.minecraft.class_437 {
    public MusicPlayerScreen(MusicDataManager data, MusicInterfaceConfig config, DisabledTracksStore disabledTracks,
            FavoriteTracksStore favorites, MusicPlayer player, MusicScheduler scheduler, MusicHistory history, PlaylistManager playlists) {
        super(net.minecraft.class_2561.method_43471("musicinterface.screen.title"));
    }
}
