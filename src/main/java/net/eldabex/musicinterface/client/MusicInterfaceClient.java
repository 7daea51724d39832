/*
 * Builds one client-wide controller that owns the config, track stores, data manager, player,
 * history, playlists and scheduler, and routes user actions to them. initClient must run before
 * get returns anything, and any later call is ignored. Skip, previous, stop and play/pause drive
 * the scheduler or player and then build an "MI | " prefixed message for the overlay. Playlist
 * sharing encodes a playlist, hands it to a replaceable sender under a 30-second cooldown, and on
 * receipt keeps the payload under a short token so a clickable command can import it later. The
 * listener from resourceReloadListener rebuilds track data and reports resource warnings.
 */
package net.eldabex.musicinterface.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import java.util.function.Consumer;

import net.eldabex.musicinterface.MusicInterface;
import net.eldabex.musicinterface.client.cobblemon.CobblemonBattleBridge;
import net.eldabex.musicinterface.client.cobblemon.CobblemonCompatClient;
import net.eldabex.musicinterface.client.config.ClothConfigBridge;
import net.eldabex.musicinterface.client.config.DisabledTracksStore;
import net.eldabex.musicinterface.client.config.FavoriteTracksStore;
import net.eldabex.musicinterface.client.config.MusicInterfaceConfig;
import net.eldabex.musicinterface.client.data.MusicDataManager;
import net.eldabex.musicinterface.client.data.TrackData;
import net.eldabex.musicinterface.client.gui.MusicActionBarOverlay;
import net.eldabex.musicinterface.client.gui.MusicPlayerScreen;
import net.eldabex.musicinterface.client.player.MusicHistory;
import net.eldabex.musicinterface.client.player.MusicPlayer;
import net.eldabex.musicinterface.client.player.MusicScheduler;
import net.eldabex.musicinterface.client.playlist.Playlist;
import net.eldabex.musicinterface.client.playlist.PlaylistManager;
import net.eldabex.musicinterface.client.playlist.PlaylistShareCodec;

/**
 * Minecraft client runtime controller.
 */
public final class MusicInterfaceClient {

    /**
     * Stays null until initClient runs, so get returns null before that point.
     */
    private static MusicInterfaceClient INSTANCE;
    /**
     * The default sender discards the payload. A share made before setPlaylistShareSender is
     * called still starts the cooldown and still shows the shared message.
     */
    private static Consumer<String> PLAYLIST_SHARE_SENDER = payload -> {};

    /**
     * A share is allowed only once 30,000 ms (30 s) have passed since the last successful share.
     */
    private static final long PLAYLIST_SHARE_COOLDOWN_MS = 30_000L;

    public static MusicInterfaceClient get() { return INSTANCE; }

    /**
     * Checking INSTANCE first makes repeated calls keep the first controller and its state.
     */
    public static void initClient() {
        if (INSTANCE != null) return;
        INSTANCE = new MusicInterfaceClient();
        INSTANCE.init();
    }

    /**
     * A null sender becomes a no-op, so sharePlaylistToWorld can call accept without a null check.
     */
    public static void setPlaylistShareSender(Consumer<String> sender) {
        PLAYLIST_SHARE_SENDER = sender == null ? payload -> {} : sender;
    }

    private final net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
    /**
     * Maps an 8-character token to a raw share payload. An entry leaves the map only when
     * importPendingSharedPlaylist consumes its token.
     */
    private final java.util.Map<String, String> pendingSharedPlaylists = new java.util.HashMap<>();
    private final MusicActionBarOverlay actionBarOverlay = new MusicActionBarOverlay();
    /**
     * Starts at zero, so the first share in a session passes the cooldown check.
     */
    private long lastPlaylistShareAtMs;

    // Shared state
    public final MusicInterfaceConfig config = MusicInterfaceConfig.loadOrCreate();
    public final DisabledTracksStore disabledTracks = DisabledTracksStore.loadOrCreate();
    public final FavoriteTracksStore favorites = FavoriteTracksStore.loadOrCreate();
    public final MusicDataManager data = new MusicDataManager();
    /**
     * Field initializers run in textual order, so config is already loaded when player and history
     * receive it.
     */
    public final MusicPlayer player = new MusicPlayer(config);
    public final MusicHistory history = new MusicHistory(config);
    public final PlaylistManager playlists = new PlaylistManager();
    /**
     * The scheduler is built last because it needs the player, data, config, history, playlists
     * and favorites created above it.
     */
    public final MusicScheduler scheduler = new MusicScheduler(player, data, config, history, playlists, favorites);

    private MusicInterfaceClient() {}

    /**
     * When the resource manager is not yet available, the track data stays empty until the first
     * reload reaches the listener. Warnings found here are only logged, because the argument false
     * keeps them out of chat.
     */
    private void init() {
        MusicInterface.LOGGER.info("Initializing {} (client)", "musicinterface");
        net.minecraft.class_3300 initialResourceManager = mc.method_1478();
        if (initialResourceManager != null) {
            data.reload(initialResourceManager, disabledTracks);
            reportResourceWarnings(false);
        } else {
            MusicInterface.LOGGER.debug("Minecraft's resource manager is not initialized yet; waiting for the first resource reload.");
        }
        CobblemonCompatClient.init();
    }

    /**
     * scheduler.tick runs inline on each call. The runtime tick is handed to execute instead of
     * being called directly.
     */
    public void onClientTick() {
        scheduler.tick();
        // Queue the runtime tick on the client executor
        net.minecraft.class_310.method_1551().execute(() -> MusicInterfaceClientRuntime.clientTick());
    }

    /**
     * The battle bridge is told the battle ended before the scheduler reacts to leaving the world.
     */
    public void onDisconnectedFromServer() {
        CobblemonBattleBridge.onBattleEnd();
        scheduler.onDisconnectedFromWorld();
    }

    /**
     * Each call builds a new screen, but it receives the live shared objects, so changes made in
     * it act on the running player and scheduler.
     */
    public void openGui() {
        mc.method_1507(new MusicPlayerScreen(data, config, disabledTracks, favorites, player, scheduler, history, playlists));
    }

    /**
     * When ClothConfigBridge returns null, instructions for editing the config file by hand are
     * sent to chat instead of opening a screen.
     */
    public void openSettings(net.minecraft.class_437 parent) {
        net.minecraft.class_437 settings = ClothConfigBridge.createScreen(parent, config, history, scheduler);
        if (settings != null) {
            mc.method_1507(settings);
        } else {
            showManualConfigMessage();
        }
    }

    /**
     * fading is sampled before skipNow, which changes player state. For example, a playing track
     * with crossfadeSeconds 3 selects the "next_track_fade" key. A null result from skipNow shows
     * "no_next_track" instead.
     */
    public void skipWithActionBar() {
        boolean fading = (player.isPlaying() || player.isPaused()) && config.crossfadeSeconds > 0;
        TrackData next = scheduler.skipNow();
        if (next != null) {
            showActionBar(trackActionBar(fading
                    ? "musicinterface.actionbar.next_track_fade"
                    : "musicinterface.actionbar.next_track_named", next, net.minecraft.class_124.field_1060));
        } else {
            showActionBar(statusActionBar("musicinterface.actionbar.no_next_track", net.minecraft.class_124.field_1061));
        }
    }

    /**
     * Treats the history entry at index 1 as the previous track, so at least two entries are
     * needed. With zero or one entry only the "no_previous_track" message appears. fading is read
     * before playCustom changes the player.
     */
    public void previousWithActionBar() {
        java.util.List<TrackData> list = history.list();
        if (list.size() >= 2) {
            boolean fading = (player.isPlaying() || player.isPaused()) && config.crossfadeSeconds > 0;
            TrackData previous = list.get(1);
            scheduler.playCustom(previous);
            showActionBar(trackActionBar(fading
                    ? "musicinterface.actionbar.previous_track_fade"
                    : "musicinterface.actionbar.previous_track_named", previous, net.minecraft.class_124.field_1075));
        } else {
            showActionBar(statusActionBar("musicinterface.actionbar.no_previous_track", net.minecraft.class_124.field_1061));
        }
    }

    public void showActionBar(net.minecraft.class_2561 message) {
        actionBarOverlay.show(message);
    }

    /**
     * hadTrack is captured before stopping, because the stop clears the state it checks. The
     * "stopped" message appears only if something was loaded, playing or paused.
     */
    public void stopWithActionBar() {
        boolean hadTrack = player.currentTrack() != null || player.isPaused() || player.isPlaying();
        scheduler.stopAndDisableAutoplay();
        if (hadTrack) {
            showActionBar(statusActionBar("musicinterface.actionbar.music_stopped", net.minecraft.class_124.field_1061));
        }
    }

    /**
     * A paused player is resumed, and no message appears if resume returns false. Otherwise a
     * pause is attempted. Only when pause also returns false does a random track start, and that
     * path shows no message.
     */
    public void togglePlayPauseWithActionBar() {
        if (player.isPaused()) {
            if (player.resume()) {
                showActionBar(statusActionBar("musicinterface.actionbar.music_resumed", net.minecraft.class_124.field_1060));
            }
            return;
        }
        if (player.pause()) {
            showActionBar(statusActionBar("musicinterface.actionbar.music_paused", net.minecraft.class_124.field_1054));
            return;
        }
        scheduler.playRandomNow();
    }

    public void renderActionBarOverlay(net.minecraft.class_332 graphics) {
        actionBarOverlay.render(graphics);
    }

    public void showPlaylistShareUnavailable() {
        showActionBar(statusActionBar("musicinterface.actionbar.playlist_share_unavailable", net.minecraft.class_124.field_1061));
    }

    /**
     * The directory is created first so the open call has a target. Any IOException or
     * RuntimeException from either step is reported in chat with its message, but only while
     * mc.field_1724 is set.
     */
    public void openResourcepacksFolder() {
        Path resourcepacks = resourcepacksFolder();
        try {
            Files.createDirectories(resourcepacks);
            net.minecraft.class_156.method_668().method_60932(resourcepacks);
            showActionBar(statusActionBar("musicinterface.actionbar.opened_resourcepacks", net.minecraft.class_124.field_1060));
        } catch (IOException | RuntimeException e) {
            if (mc.field_1724 != null) {
                mc.field_1724.method_7353(net.minecraft.class_2561.method_43469(
                        "musicinterface.player.open_resourcepacks_failed", e.getMessage())
                        .method_27692(net.minecraft.class_124.field_1061), false);
            }
        }
    }

    /**
     * Nothing is shown when mc.field_1724 is null. Otherwise four chat lines go out: header,
     * created/skipped counts, a button row and the raw path. The open button is bound to the
     * "/musicinterface_open_resourcepacks" string and the copy button to root.toString().
     */
    public void showTemplateGeneratedMessage(Path root, int created, int skipped) {
        if (mc.field_1724 == null) return;
        net.minecraft.class_2561 title = net.minecraft.class_2561.method_43471("musicinterface.player.template_generated_header")
                .method_27692(net.minecraft.class_124.field_1065);
        net.minecraft.class_2561 details = net.minecraft.class_2561.method_43469(
                "musicinterface.player.template_generated_details", created, skipped)
                .method_27692(net.minecraft.class_124.field_1054);
        net.minecraft.class_2561 open = net.minecraft.class_2561.method_43471("musicinterface.player.open_resourcepacks_folder")
                .method_27694(style -> style.method_10977(net.minecraft.class_124.field_1060)
                        .method_10958(new net.minecraft.class_2558(
                                net.minecraft.class_2558.class_2559.field_11750,
                                "/musicinterface_open_resourcepacks"))
                        .method_10949(new net.minecraft.class_2568(
                                net.minecraft.class_2568.class_5247.field_24342,
                                net.minecraft.class_2561.method_43471("musicinterface.player.open_resourcepacks_folder.hover"))));
        net.minecraft.class_2561 copy = net.minecraft.class_2561.method_43471("musicinterface.player.copy_resourcepacks_path")
                .method_27694(style -> style.method_10977(net.minecraft.class_124.field_1075)
                        .method_10958(new net.minecraft.class_2558(
                                net.minecraft.class_2558.class_2559.field_21462,
                                root.toString()))
                        .method_10949(new net.minecraft.class_2568(
                                net.minecraft.class_2568.class_5247.field_24342,
                                net.minecraft.class_2561.method_43471("musicinterface.player.copy_resourcepacks_path.hover"))));
        mc.field_1724.method_7353(title, false);
        mc.field_1724.method_7353(details, false);
        mc.field_1724.method_7353(net.minecraft.class_2561.method_43470("  ").method_10852(open)
                .method_10852(net.minecraft.class_2561.method_43470("  |  ")).method_10852(copy), false);
        mc.field_1724.method_7353(net.minecraft.class_2561.method_43470(root.toString())
                .method_27692(net.minecraft.class_124.field_1080), false);
    }

    /**
     * Resolves to the "resourcepacks" folder inside mc.field_1697's path. The folder may not exist
     * yet.
     */
    public Path resourcepacksFolder() { return mc.field_1697.toPath().resolve("resourcepacks"); }

    /**
     * If encoding throws, nothing reaches the clipboard and the share_failed text is shown instead
     * of the confirmation.
     */
    public void copyPlaylistShareCode(Playlist playlist) {
        try {
            String payload = PlaylistShareCodec.encode(playlist);
            mc.field_1774.method_1455(payload);
            showActionBar(playlistActionBar("musicinterface.actionbar.playlist_copied_named", playlist, net.minecraft.class_124.field_1075));
        } catch (RuntimeException e) {
            showPlaylistError("musicinterface.playlists.share_failed", e.getMessage());
        }
    }

    /**
     * A failure while reading the clipboard is reported as import_failed. importPlaylistShareCode
     * already catches its own decode and import errors.
     */
    public void importPlaylistFromClipboard() {
        try {
            importPlaylistShareCode(mc.field_1774.method_1460());
        } catch (RuntimeException e) {
            showPlaylistError("musicinterface.playlists.import_failed", e.getMessage());
        }
    }

    /**
     * The playlist is decoded and added to playlists whether or not mc.field_1724 is set. Only the
     * overlay and chat confirmations depend on it.
     */
    public void importPlaylistShareCode(String payload) {
        try {
            PlaylistShareCodec.DecodedPlaylist decoded =
                    PlaylistShareCodec.decode(payload);
            Playlist imported = playlists.importPlaylist(decoded.name(), decoded.trackIds());
            if (mc.field_1724 != null) {
                showActionBar(net.minecraft.class_2561.method_43470("").method_10852(actionBarPrefix())
                        .method_10852(net.minecraft.class_2561.method_43469("musicinterface.actionbar.playlist_imported",
                                imported.name, imported.trackIds.size())
                                .method_27692(net.minecraft.class_124.field_1060)));
                mc.field_1724.method_7353(net.minecraft.class_2561.method_43469(
                        "musicinterface.playlists.imported", imported.name, imported.trackIds.size())
                        .method_27692(net.minecraft.class_124.field_1060), false);
            }
        } catch (RuntimeException e) {
            showPlaylistError("musicinterface.playlists.import_failed", e.getMessage());
        }
    }

    /**
     * The remaining time is rounded up to whole seconds. For example, 12,500 ms after the last
     * share, (30,000 − 12,500 + 999) / 1000 = 18 s. max keeps the shown value at 1 or more. The
     * timestamp is updated only after accept returns without throwing, so a failed send does not
     * start the cooldown.
     */
    public void sharePlaylistToWorld(Playlist playlist) {
        try {
            long now = System.currentTimeMillis();
            if (now - lastPlaylistShareAtMs < PLAYLIST_SHARE_COOLDOWN_MS) {
                long remainingSeconds = Math.max(1L,
                        (PLAYLIST_SHARE_COOLDOWN_MS - (now - lastPlaylistShareAtMs) + 999L) / 1000L);
                showActionBar(net.minecraft.class_2561.method_43470("").method_10852(actionBarPrefix())
                        .method_10852(net.minecraft.class_2561.method_43469(
                                "musicinterface.actionbar.playlist_share_cooldown", remainingSeconds)
                                .method_27692(net.minecraft.class_124.field_1054)));
                return;
            }
            String payload = PlaylistShareCodec.encode(playlist);
            PLAYLIST_SHARE_SENDER.accept(payload);
            lastPlaylistShareAtMs = now;
            showActionBar(playlistActionBar("musicinterface.actionbar.playlist_shared_named", playlist, net.minecraft.class_124.field_1065));
        } catch (RuntimeException e) {
            showPlaylistError("musicinterface.playlists.share_failed", e.getMessage());
        }
    }

    /**
     * The payload is decoded here only to check it and read its name and track count. The raw
     * string is what gets stored and is decoded again on import. An invalid payload is only
     * logged. Nothing is stored while mc.field_1724 is null.
     */
    public void receivePlaylistShare(String senderName, String payload) {
        if (mc.field_1724 == null) return;
        try {
            PlaylistShareCodec.DecodedPlaylist decoded =
                    PlaylistShareCodec.decode(payload);
            // The token is the first 8 characters of a random UUID. It is embedded in the
            // "/musicinterface_import_shared" button string so the click can find the payload
            // again.
            String token = UUID.randomUUID().toString().substring(0, 8);
            pendingSharedPlaylists.put(token, payload);
            net.minecraft.class_2561 importButton = net.minecraft.class_2561.method_43471("musicinterface.playlists.shared_import")
                    .method_27694(style -> style.method_10977(net.minecraft.class_124.field_1060)
                            .method_10958(new net.minecraft.class_2558(
                                    net.minecraft.class_2558.class_2559.field_11750,
                                    "/musicinterface_import_shared " + token))
                            .method_10949(new net.minecraft.class_2568(
                                    net.minecraft.class_2568.class_5247.field_24342,
                                    net.minecraft.class_2561.method_43471("musicinterface.playlists.shared_import.hover"))));
            net.minecraft.class_2561 copyButton = net.minecraft.class_2561.method_43471("musicinterface.playlists.shared_copy")
                    .method_27694(style -> style.method_10977(net.minecraft.class_124.field_1075)
                            .method_10958(new net.minecraft.class_2558(
                                    net.minecraft.class_2558.class_2559.field_21462,
                                    payload))
                            .method_10949(new net.minecraft.class_2568(
                                    net.minecraft.class_2568.class_5247.field_24342,
                                    net.minecraft.class_2561.method_43471("musicinterface.playlists.shared_copy.hover"))));
            mc.field_1724.method_7353(net.minecraft.class_2561.method_43469(
                    "musicinterface.playlists.shared_received", senderName, decoded.name(), decoded.trackIds().size())
                    .method_27692(net.minecraft.class_124.field_1065), false);
            mc.field_1724.method_7353(net.minecraft.class_2561.method_43470("  ").method_10852(importButton)
                    .method_10852(net.minecraft.class_2561.method_43470("  |  ")).method_10852(copyButton), false);
        } catch (RuntimeException e) {
            MusicInterface.LOGGER.warn("Ignored invalid playlist share from '{}': {}", senderName, e.getMessage());
        }
    }

    /**
     * remove makes each token single-use. A second click, or a token that was never issued, gets
     * the "expired share" error.
     */
    public void importPendingSharedPlaylist(String token) {
        String payload = pendingSharedPlaylists.remove(token);
        if (payload == null) {
            showPlaylistError("musicinterface.playlists.import_failed", "expired share");
            return;
        }
        importPlaylistShareCode(payload);
    }

    /**
     * Drops null and blank ids, removes duplicates and sorts them in natural String order.
     * Stream.toList returns an unmodifiable list.
     */
    public java.util.List<String> trackIds() {
        return data.tracks().stream().map(TrackData::id)
                .filter(id -> id != null && !id.isBlank()).distinct().sorted().toList();
    }

    /**
     * The summary is always logged, and the unique track count is returned even when there is no
     * chat target. Chat output lists every pack but caps duplicates and warnings at 10 lines each.
     * For example, 13 duplicates give 10 lines plus a "more" line with 3.
     */
    public int showDiagnostics() {
        MusicDataManager.ReloadDiagnostics diagnostics =
                data.diagnostics();
        MusicInterface.LOGGER.info(
                "Music Interface diagnostics: {} resource(s), {} parsed definition(s), {} unique track(s), {} duplicate(s), {} warning(s).",
                diagnostics.resourceCount(), diagnostics.parsedTrackCount(), diagnostics.uniqueTrackCount(),
                diagnostics.duplicates().size(), data.resourceWarnings().size());
        if (mc.field_1724 == null) return diagnostics.uniqueTrackCount();
        mc.field_1724.method_7353(net.minecraft.class_2561.method_43471("musicinterface.diagnostics.header")
                .method_27695(net.minecraft.class_124.field_1065, net.minecraft.class_124.field_1067), false);
        mc.field_1724.method_7353(net.minecraft.class_2561.method_43469(
                "musicinterface.diagnostics.summary", diagnostics.resourceCount(),
                diagnostics.parsedTrackCount(), diagnostics.uniqueTrackCount(),
                diagnostics.duplicates().size(), data.resourceWarnings().size())
                .method_27692(net.minecraft.class_124.field_1080), false);
        for (MusicDataManager.PackDiagnostics pack : diagnostics.packs()) {
            mc.field_1724.method_7353(net.minecraft.class_2561.method_43469(
                    "musicinterface.diagnostics.pack", pack.packId(), pack.parsedTrackCount())
                    .method_27692(net.minecraft.class_124.field_1075), false);
        }
        int shownDuplicates = Math.min(10, diagnostics.duplicates().size());
        for (int i = 0; i < shownDuplicates; i++) {
            MusicDataManager.DuplicateTrack duplicate = diagnostics.duplicates().get(i);
            mc.field_1724.method_7353(net.minecraft.class_2561.method_43469(
                    "musicinterface.diagnostics.duplicate", duplicate.trackId(),
                    duplicate.overriddenPackId(), duplicate.winningPackId())
                    .method_27692(net.minecraft.class_124.field_1054), false);
        }
        if (diagnostics.duplicates().size() > shownDuplicates) {
            mc.field_1724.method_7353(net.minecraft.class_2561.method_43469(
                    "musicinterface.diagnostics.more", diagnostics.duplicates().size() - shownDuplicates)
                    .method_27692(net.minecraft.class_124.field_1063), false);
        }
        int shownWarnings = Math.min(10, data.resourceWarnings().size());
        for (int i = 0; i < shownWarnings; i++) {
            mc.field_1724.method_7353(net.minecraft.class_2561.method_43470("! " + data.resourceWarnings().get(i))
                    .method_27692(net.minecraft.class_124.field_1061), false);
        }
        if (data.resourceWarnings().size() > shownWarnings) {
            mc.field_1724.method_7353(net.minecraft.class_2561.method_43469(
                    "musicinterface.diagnostics.more", data.resourceWarnings().size() - shownWarnings)
                    .method_27692(net.minecraft.class_124.field_1063), false);
        }
        // A null or whitespace-only titleScreenTrackId counts as disabled. Otherwise the trimmed
        // id is looked up with data.byId to report it as missing or present.
        String menuTrackId = config.titleScreenTrackId == null ? "" : config.titleScreenTrackId.trim();
        if (menuTrackId.isEmpty()) {
            mc.field_1724.method_7353(net.minecraft.class_2561.method_43471(
                    "musicinterface.diagnostics.menu_track.disabled")
                    .method_27692(net.minecraft.class_124.field_1080), false);
        } else if (data.byId(menuTrackId) == null) {
            mc.field_1724.method_7353(net.minecraft.class_2561.method_43469(
                    "musicinterface.diagnostics.menu_track.missing", menuTrackId)
                    .method_27692(net.minecraft.class_124.field_1061), false);
        } else {
            mc.field_1724.method_7353(net.minecraft.class_2561.method_43469(
                    "musicinterface.diagnostics.menu_track", menuTrackId)
                    .method_27692(net.minecraft.class_124.field_1060), false);
        }
        return diagnostics.uniqueTrackCount();
    }

    /**
     * A paused player is force-stopped before reloading, while a playing one is left alone.
     * Warnings found on this path may also be shown to the player.
     */
    public net.minecraft.class_4013 resourceReloadListener() {
        return new net.minecraft.class_4013() {
            @Override
            public void method_14491(net.minecraft.class_3300 resourceManager) {
                if (player.isPaused()) {
                    player.forceStopAllNow();
                }
                data.reload(resourceManager, disabledTracks);
                reportResourceWarnings(true);
            }
        };
    }

    /**
     * Does nothing when there are no warnings. Otherwise it always logs, and it shows the overlay
     * and chat message only when showToPlayer is true and mc.field_1724 is set.
     */
    private void reportResourceWarnings(boolean showToPlayer) {
        int warningCount = data.resourceWarnings().size();
        if (warningCount <= 0) return;
        MusicInterface.LOGGER.warn("Music Interface resource pack diagnostics found {} issue(s).", warningCount);
        if (showToPlayer && mc.field_1724 != null) {
            showActionBar(net.minecraft.class_2561.method_43470("").method_10852(actionBarPrefix())
                    .method_10852(net.minecraft.class_2561.method_43469(
                            "musicinterface.actionbar.resource_pack_incomplete", warningCount)
                            .method_27692(net.minecraft.class_124.field_1054)));
            mc.field_1724.method_7353(net.minecraft.class_2561.method_43469(
                    "musicinterface.resource_pack.incomplete", warningCount), false);
        }
    }

    /**
     * A null detail becomes an empty string, so the translation argument is never null. Errors are
     * dropped when mc.field_1724 is null.
     */
    private void showPlaylistError(String key, String detail) {
        if (mc.field_1724 != null) {
            mc.field_1724.method_7353(net.minecraft.class_2561.method_43469(key, detail == null ? "" : detail)
                    .method_27692(net.minecraft.class_124.field_1061), false);
        }
    }

    /**
     * Shows where the config file lives, with a button bound to that same path string.
     */
    private void showManualConfigMessage() {
        if (mc.field_1724 == null) return;
        String path = MusicInterfaceConfig.configPath().toString();
        net.minecraft.class_2561 copy = net.minecraft.class_2561.method_43471("musicinterface.settings.manual.copy_path")
                .method_27694(style -> style.method_10977(net.minecraft.class_124.field_1075)
                        .method_10958(new net.minecraft.class_2558(
                                net.minecraft.class_2558.class_2559.field_21462,
                                path))
                        .method_10949(new net.minecraft.class_2568(
                                net.minecraft.class_2568.class_5247.field_24342,
                                net.minecraft.class_2561.method_43471("musicinterface.settings.manual.copy_path.hover"))));
        mc.field_1724.method_7353(net.minecraft.class_2561.method_43471("musicinterface.settings.manual.requires_cloth")
                .method_27692(net.minecraft.class_124.field_1054), false);
        mc.field_1724.method_7353(net.minecraft.class_2561.method_43469(
                "musicinterface.settings.manual.path", path)
                .method_27692(net.minecraft.class_124.field_1080), false);
        mc.field_1724.method_7353(net.minecraft.class_2561.method_43470("  ").method_10852(copy), false);
    }

    /**
     * Combines the shared prefix with a plain translated key in the given color. The key takes no
     * arguments.
     */
    private net.minecraft.class_2561 statusActionBar(String key, net.minecraft.class_124 color) {
        return net.minecraft.class_2561.method_43470("").method_10852(actionBarPrefix())
                .method_10852(net.minecraft.class_2561.method_43471(key).method_27692(color));
    }

    private net.minecraft.class_2561 trackActionBar(String key, TrackData track, net.minecraft.class_124 color) {
        return net.minecraft.class_2561.method_43470("").method_10852(actionBarPrefix())
                .method_10852(net.minecraft.class_2561.method_43469(key, trackLabel(track)).method_27692(color));
    }

    /**
     * A null playlist gives an empty name and a count of 0, so the key's two arguments are always
     * supplied.
     */
    private net.minecraft.class_2561 playlistActionBar(String key, Playlist playlist, net.minecraft.class_124 color) {
        String name = playlist == null ? "" : safeText(playlist.name);
        int count = playlist == null ? 0 : playlist.trackIds.size();
        return net.minecraft.class_2561.method_43470("").method_10852(actionBarPrefix())
                .method_10852(net.minecraft.class_2561.method_43469(key,
                        net.minecraft.class_2561.method_43470(name).method_27695(net.minecraft.class_124.field_1065, net.minecraft.class_124.field_1056), count)
                        .method_27692(color));
    }

    /**
     * Builds a new component on each call, so appending to one message never changes another.
     */
    private net.minecraft.class_2561 actionBarPrefix() {
        return net.minecraft.class_2561.method_43470("MI")
                .method_27695(net.minecraft.class_124.field_1062, net.minecraft.class_124.field_1067)
                .method_10852(net.minecraft.class_2561.method_43470(" | ").method_27692(net.minecraft.class_124.field_1063));
    }

    /**
     * A null track shows the "common.none" text. The author is appended after " - " only when it
     * is non-blank, and a missing title becomes an empty string.
     */
    private net.minecraft.class_2561 trackLabel(TrackData track) {
        if (track == null) {
            return net.minecraft.class_2561.method_43471("musicinterface.common.none").method_27692(net.minecraft.class_124.field_1080);
        }
        net.minecraft.class_2561 label = net.minecraft.class_2561.method_43470(safeText(track.title()))
                .method_27695(net.minecraft.class_124.field_1065, net.minecraft.class_124.field_1056);
        String author = safeText(track.author());
        if (!author.isBlank()) {
            label = label.method_27661()
                    .method_10852(net.minecraft.class_2561.method_43470(" - ").method_27692(net.minecraft.class_124.field_1063))
                    .method_10852(net.minecraft.class_2561.method_43470(author).method_27692(net.minecraft.class_124.field_1075));
        }
        return label;
    }

    /**
     * Maps null to "" so callers can call isBlank and build text without null checks.
     */
    private String safeText(String value) { return value == null ? "" : value; }
}
