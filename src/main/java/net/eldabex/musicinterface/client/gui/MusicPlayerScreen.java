/*
 * Builds the music player screen from the scheduler, player, history, playlist and track stores
 * handed to the constructor, plus the shared MusicInterfaceClient. method_25426 lays out every
 * widget with a small cursor: column sets a start point, button places widgets left to right, and
 * row moves down 16 pixels. Each button runs its action and then method_41843, so every click
 * leads to a fresh layout built from the fields kept across builds. method_25393 also calls
 * method_41843 once the live history differs from the one the layout used. method_25394 draws the
 * now-playing, source, up-next and page text straight from the player and scheduler state.
 */
package net.eldabex.musicinterface.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.eldabex.musicinterface.client.MusicInterfaceClient;
import net.eldabex.musicinterface.client.config.DisabledTracksStore;
import net.eldabex.musicinterface.client.config.FavoriteTracksStore;
import net.eldabex.musicinterface.client.config.MusicInterfaceConfig;
import net.eldabex.musicinterface.client.data.MusicDataManager;
import net.eldabex.musicinterface.client.data.TrackData;
import net.eldabex.musicinterface.client.player.MusicHistory;
import net.eldabex.musicinterface.client.player.MusicPlayer;
import net.eldabex.musicinterface.client.player.MusicScheduler;
import net.eldabex.musicinterface.client.playlist.Playlist;
import net.eldabex.musicinterface.client.playlist.PlaylistManager;

/**
 * One screen: now playing, controls and history on the left with playlists and tools, the track
 * list on the right. Every action rebuilds the widgets, so their labels show the current state.
 */
public final class MusicPlayerScreen extends net.minecraft.class_437 {
    /**
     * With 12 tracks there are (12 + 4) / 5 = 3 pages.
     */
    private static final int TRACKS_PER_PAGE = 5;
    /**
     * Caps both the history buttons and the up-next list.
     */
    private static final int SHOWN = 3;

    private final MusicDataManager data;
    private final DisabledTracksStore disabledTracks;
    private final FavoriteTracksStore favorites;
    private final MusicPlayer player;
    private final MusicScheduler scheduler;
    private final MusicHistory history;
    private final PlaylistManager playlists;

    // Kept across rebuilds.
    private boolean shuffle;
    private String album; // null = every album
    /**
     * Zero-based, and clamped against pages on each build, so a shrinking list never leaves it
     * past the end.
     */
    private int page;
    private int pages = 1;
    /**
     * Null when no playlist exists; every button that needs a playlist then has field_22763 set to
     * false.
     */
    private String selectedPlaylistId;
    /**
     * Replaced on each build; its text is carried over through the local name in method_25426.
     */
    private net.minecraft.class_342 nameField;
    /**
     * The history this layout was built from, compared with the live history to decide when to lay
     * out again.
     */
    private List<TrackData> shownHistory = List.of();
    /**
     * The layout cursor: left is the current column's start x, and x and y are the next widget's
     * top-left corner.
     */
    private int left, x, y;

    public MusicPlayerScreen(MusicDataManager data, MusicInterfaceConfig config, DisabledTracksStore disabledTracks,
            FavoriteTracksStore favorites, MusicPlayer player, MusicScheduler scheduler, MusicHistory history, PlaylistManager playlists) {
        super(net.minecraft.class_2561.method_43471("musicinterface.screen.title"));
        this.data = data;
        this.disabledTracks = disabledTracks;
        this.favorites = favorites;
        this.player = player;
        this.scheduler = scheduler;
        this.history = history;
        this.playlists = playlists;
        // Only this screen's copy changes afterwards, and it is passed to each play call.
        shuffle = scheduler.activePlaylistShuffle();
        // Opens on the playlist that is playing, else on the first one.
        String active = scheduler.activePlaylistId();
        // An active id whose playlist no longer exists falls back to the first playlist, or to
        // null if there is none.
        selectedPlaylistId = active != null && playlists.byId(active) != null ? active : firstPlaylistId();
    }

    @Override
    protected void method_25426() {
        MusicInterfaceClient client = MusicInterfaceClient.get();
        // Read before the field is replaced, so text typed into the name box survives the rebuild.
        String name = nameField == null ? "" : nameField.method_1882();
        shownHistory = history.list();
        Playlist selected = selectedPlaylistId == null ? null : playlists.byId(selectedPlaylistId);

        // The left column starts at x 5, y 50.
        column(5, 50);
        button(text("musicinterface.screen.previous"), 50, client::previousWithActionBar);
        button(text("musicinterface.screen.play_pause"), 60, client::togglePlayPauseWithActionBar);
        button(text("musicinterface.screen.stop"), 35, client::stopWithActionBar);
        button(text("musicinterface.screen.next"), 35, client::skipWithActionBar);
        row();
        button(text("musicinterface.screen.loop", loopText()), 80, scheduler::cycleLoopMode);
        // Only flips the local flag; the scheduler sees it on the next play call that passes it.
        button(onOff("musicinterface.screen.shuffle", shuffle), 70, () -> shuffle = !shuffle);
        row();
        button(text("musicinterface.screen.random_mode"), 70, scheduler::clearPlaylistSource);
        button(onOff("musicinterface.screen.ingame_stop", scheduler.ingameStop()), 90,
                () -> scheduler.setIngameStop(!scheduler.ingameStop()));
        row();
        nameField = method_37063(new net.minecraft.class_342(field_22793, x, y, 150, 14,
                text("musicinterface.screen.playlist_name")));
        nameField.method_1880(64);
        nameField.method_1852(name);
        row();
        button(selected == null ? text("musicinterface.screen.playlist.none")
                : text("musicinterface.screen.playlist", selected.name), 150, this::selectNextPlaylist);
        row();
        button(text("musicinterface.screen.playlist.create"), 45, () -> {
            // Blank names are ignored, and a newly created playlist becomes the selection.
            if (!nameField.method_1882().isBlank()) selectedPlaylistId = playlists.create(nameField.method_1882()).id;
        });
        button(text("musicinterface.screen.playlist.rename"), 45, () -> {
            if (!nameField.method_1882().isBlank()) playlists.rename(selectedPlaylistId, nameField.method_1882());
        }).field_22763 = selected != null;
        button(text("musicinterface.screen.playlist.delete"), 45, () -> {
            // Afterwards the selection moves to the first remaining playlist, or to null.
            playlists.delete(selectedPlaylistId);
            selectedPlaylistId = firstPlaylistId();
        }).field_22763 = selected != null;
        row();
        button(text("musicinterface.screen.playlist.play"), 45,
                () -> scheduler.playPlaylistNow(selectedPlaylistId, shuffle)).field_22763 = selected != null;
        // selected is captured at this build, and each click rebuilds, so it matches
        // selectedPlaylistId when clicked.
        button(text("musicinterface.screen.playlist.copy"), 55,
                () -> client.copyPlaylistShareCode(selected)).field_22763 = selected != null;
        button(text("musicinterface.screen.playlist.share"), 45,
                () -> client.sharePlaylistToWorld(selected)).field_22763 = selected != null;
        row();
        button(text("musicinterface.screen.playlist.import"), 110, () -> {
            // Success is read only from the list growing, and the new playlist is taken to be the
            // last one in all().
            int before = playlists.all().size();
            client.importPlaylistFromClipboard();
            List<Playlist> all = playlists.all();
            // A successful import selects the new playlist.
            if (all.size() > before) selectedPlaylistId = all.get(all.size() - 1).id;
        });
        row();
        button(text("musicinterface.screen.settings"), 60, () -> client.openSettings(this));
        button(text("musicinterface.screen.open_folder"), 90, client::openResourcepacksFolder);
        row();
        button(text("musicinterface.screen.template"), 150, () -> ResourcePackTemplate.generate(client));
        row();
        // Kept so the playlist and history rows later start below the template button in this same
        // column.
        int listTop = y;

        // The right column starts at half the screen width plus 5, at y 60.
        column(field_22789 / 2 + 5, 60);
        List<TrackData> listed = listed();
        // An empty list still gives one page: max(1, (0 + 4) / 5) = 1.
        pages = Math.max(1, (listed.size() + TRACKS_PER_PAGE - 1) / TRACKS_PER_PAGE);
        // If the list shrinks from 11 to 6 tracks while on page 2, pages becomes 2 and page
        // becomes min(2, 1) = 1.
        page = Math.min(page, pages - 1);
        button(album == null ? text("musicinterface.screen.album.all") : text("musicinterface.screen.album", album), 80,
                this::nextAlbum);
        // page-- and page++ are guarded only by the enabled flags computed from this build's
        // pages.
        button(text("musicinterface.screen.page.previous"), 20, () -> page--).field_22763 = page > 0;
        button(text("musicinterface.screen.page.next"), 20, () -> page++).field_22763 = page < pages - 1;
        row();
        // A track played from the list makes the whole narrowed list the autoplay source.
        String key = album == null ? "all" : "album:" + album;
        // The ids of every listed track, not only this page, and key is "all" or "album:" plus the
        // name, matching the current filter.
        List<String> ids = listed.stream().map(TrackData::id).toList();
        // Only this page's rows: page 1 of 12 tracks covers indices 5 to 9.
        for (TrackData track : listed.subList(page * TRACKS_PER_PAGE, Math.min(listed.size(), (page + 1) * TRACKS_PER_PAGE))) {
            String id = track.id();
            button(net.minecraft.class_2561.method_43470(label(track)), 80,
                    () -> scheduler.playCollectionNow(key, ids, shuffle, track));
            button(text(favorites.isFavorite(id) ? "musicinterface.screen.favorite.on" : "musicinterface.screen.favorite.off"), 14,
                    () -> favorites.toggle(id));
            button(text(track.enabled() ? "musicinterface.screen.enabled" : "musicinterface.screen.disabled"), 45, () -> {
                disabledTracks.toggle(id);
                // The enabled flags come from the disabled store on reload, so the data is
                // reloaded at once to update this button's label.
                data.reload(field_22787.method_1478(), disabledTracks);
            });
            button(text("musicinterface.screen.add"), 14, () -> playlists.addTrack(selectedPlaylistId, id))
                    .field_22763 = selected != null;
            row();
        }
        // Each track row ends with row(), so this button always lands on a fresh line below the
        // page's tracks.
        button(text("musicinterface.screen.play_favorites"), 80, () -> scheduler.playFavoritesNow(favorites.ids(), shuffle));

        // Last, so the widgets above keep their numbers as these lists change.
        column(5, listTop);
        // Playlist entries come first under the tools, then the history entries, each on its own
        // row.
        if (selected != null) {
            for (String id : selected.trackIds) {
                TrackData track = data.byId(id);
                // An id with no loaded track is shown raw, so entries for removed tracks can still
                // be taken out.
                button(text("musicinterface.screen.playlist.remove", track == null ? id : label(track)), 150,
                        () -> playlists.removeTrack(selectedPlaylistId, id));
                row();
            }
        }
        // Numbering starts at 1, so the newest entry is labeled 1.
        for (int i = 0; i < Math.min(SHOWN, shownHistory.size()); i++) {
            TrackData track = shownHistory.get(i);
            // Replays the exact TrackData held in history.
            button(text("musicinterface.screen.history_entry", i + 1, label(track)), 150, () -> scheduler.playCustom(track));
            row();
        }
    }

    /**
     * Records compare by value, so only a change in the content or order of the list triggers a
     * new layout.
     */
    @Override
    public void method_25393() {
        // A track that started since the last build changes the history buttons.
        if (!history.list().equals(shownHistory)) method_41843();
    }

    @Override
    public void method_25394(net.minecraft.class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        // The title is centered at y 5, above the status lines at 18, 28 and 38.
        context.method_27534(field_22793, field_22785, field_22789 / 2, 5, 0xFFFFFF);
        TrackData current = player.currentTrack();
        // Paused wins over playing, then a manual stop, else stopped; the chosen word becomes the
        // suffix of a translation key.
        String status = player.isPaused() ? "paused" : player.isPlaying() ? "playing"
                : scheduler.isManualStop() ? "stopped_manually" : "stopped";
        context.method_27535(field_22793, text("musicinterface.screen.now_playing",
                current == null ? text("musicinterface.common.none") : label(current),
                text("musicinterface.screen.status." + status)), 5, 18, 0xFFFFFF);
        context.method_27535(field_22793, text("musicinterface.screen.source", source(), loopText()), 5, 28, 0xAAAAAA);
        // At most SHOWN upcoming tracks, joined with commas; an empty list shows the none text.
        List<String> upcoming = scheduler.upcomingTracks(SHOWN).stream().map(this::label).toList();
        context.method_27535(field_22793, text("musicinterface.screen.up_next", upcoming.isEmpty()
                ? text("musicinterface.common.none") : String.join(", ", upcoming)), 5, 38, 0xAAAAAA);
        // Shown one-based, for example page 0 of 3 reads as 1 / 3.
        context.method_27535(field_22793, text("musicinterface.screen.page", page + 1, pages), field_22789 / 2 + 5, 50, 0xAAAAAA);
    }

    private List<TrackData> listed() {
        // A blank album never matches a non-null filter, because nextAlbum only picks non-blank
        // names.
        return data.tracks().stream().filter(t -> album == null || album.equals(t.album())).toList();
    }

    /** Cycles every album, in list order, then back to the whole list. */
    private void nextAlbum() {
        List<String> albums = new ArrayList<>();
        for (TrackData t : data.tracks()) {
            if (!t.album().isBlank() && !albums.contains(t.album())) albums.add(t.album());
        }
        // With albums [A, B], a null album gives indexOf -1 and picks A, and B gives index 2, past
        // the end, so the filter returns to null.
        int next = albums.indexOf(album) + 1;
        album = next < albums.size() ? albums.get(next) : null;
        // A new filter always restarts at the first page.
        page = 0;
    }

    private void selectNextPlaylist() {
        List<Playlist> all = playlists.all();
        // With no match, index stays -1, so (index + 1) % size picks the first playlist; from the
        // last one it wraps to the first.
        int index = -1;
        for (int i = 0; i < all.size(); i++) {
            if (all.get(i).id.equals(selectedPlaylistId)) index = i;
        }
        selectedPlaylistId = all.isEmpty() ? null : all.get((index + 1) % all.size()).id;
    }

    private String firstPlaylistId() {
        return playlists.all().isEmpty() ? null : playlists.all().get(0).id;
    }

    private net.minecraft.class_2561 source() {
        // Favorites take precedence over any active id, and an active id that names no saved
        // playlist is shown as a track list.
        if (scheduler.activeFavorites()) return text("musicinterface.screen.source.favorites");
        String id = scheduler.activePlaylistId();
        if (id == null) return text("musicinterface.screen.source.random");
        Playlist playlist = playlists.byId(id);
        return playlist == null ? text("musicinterface.screen.source.track_list")
                : text("musicinterface.screen.source.playlist", playlist.name);
    }

    private net.minecraft.class_2561 loopText() {
        // Lowercasing uses Locale.ROOT, so the letters of the key do not depend on the player's
        // locale.
        return text("musicinterface.screen.loop." + scheduler.loopMode().name().toLowerCase(java.util.Locale.ROOT));
    }

    private String label(TrackData track) {
        // A blank author leaves the title alone, without a dangling separator.
        return track.author().isBlank() ? track.title() : track.title() + " - " + track.author();
    }

    private void column(int left, int top) {
        // Sets both left and x, so the first widget of the column starts at its left edge.
        this.left = x = left;
        y = top;
    }

    private void row() {
        x = left;
        // 16 pixels is the 14-pixel widget height plus a 2-pixel gap.
        y += 16;
    }

    private net.minecraft.class_4185 button(net.minecraft.class_2561 label, int width, Runnable action) {
        // The button is returned so that callers can set field_22763; its click runs the action
        // and then method_41843, so a change shows in the next layout.
        net.minecraft.class_4185 button = method_37063(net.minecraft.class_4185.method_46430(label, b -> {
            action.run();
            method_41843();
        }).method_46434(x, y, width, 14).method_46431());
        // Leaves a 2-pixel gap before the next widget in the row.
        x += width + 2;
        return button;
    }

    private static net.minecraft.class_2561 onOff(String key, boolean on) {
        return text(key, text(on ? "musicinterface.common.on" : "musicinterface.common.off"));
    }

    private static net.minecraft.class_5250 text(String key, Object... args) {
        return net.minecraft.class_2561.method_43469(key, args);
    }
}
