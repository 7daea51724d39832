/*
 * Decides which custom track plays next and when, driven by a per-tick call to tick(). tick()
 * forwards to the MusicPlayer, records started and failed tracks, and reacts to entering or
 * leaving a world and to player death. It then checks the stop flags and, once the planned start
 * time arrives, picks and starts a track. Picks come from the active source keyed by
 * activePlaylistId (a named playlist, favorites or an ad-hoc collection) or, when that id is null,
 * from a weight-shuffled queue of every autoplay-eligible track. The planned start time, and
 * whether it is reserved for custom music, is mirrored to VanillaMusicGate through
 * syncUpcomingCustomReservation so vanilla music can hold back.
 */
package net.eldabex.musicinterface.client.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.eldabex.musicinterface.MusicInterface;
import net.eldabex.musicinterface.client.config.FavoriteTracksStore;
import net.eldabex.musicinterface.client.config.MusicInterfaceConfig;
import net.eldabex.musicinterface.client.data.MusicDataManager;
import net.eldabex.musicinterface.client.data.TrackData;
import net.eldabex.musicinterface.client.playlist.Playlist;
import net.eldabex.musicinterface.client.playlist.PlaylistManager;
import net.eldabex.musicinterface.client.toast.NowPlayingToast;
import net.minecraft.class_310;

public final class MusicScheduler {
    /**
     * Sentinel activePlaylistId for the favorites source; activePlaylistId() hides it by returning
     * null, so callers see no playlist.
     */
    private static final String FAVORITES_SOURCE_ID = "__favorites__";
    /**
     * Prefix of activePlaylistId for collections started by playCollectionNow;
     * pickFromActiveSource routes any id with this prefix to the collection queue instead of
     * PlaylistManager.
     */
    private static final String COLLECTION_SOURCE_PREFIX = "__collection__:";
    /**
     * While strictExclusiveMusic is on and VanillaMusicGate reports other music, a due reserved
     * start is pushed back by this many milliseconds and retried.
     */
    private static final long STRICT_VANILLA_RECHECK_MS = 1_000L;
    /**
     * How long a track that failed to start stays out of autoplay; isTrackAvailableForAutoplay
     * rejects it until the stored deadline passes, and a successful start clears it early.
     */
    private static final long FAILED_TRACK_COOLDOWN_MS = 60_000L;

    /**
     * PLAYLIST wraps the active source when it runs out, TRACK replays the last started track
     * through pickNextTrack, and OFF drops the source after its last entry, which returns autoplay
     * to random mode.
     */
    public enum LoopMode {
        OFF,
        PLAYLIST,
        TRACK
    }

    private final class_310 mc = class_310.method_1551();
    private final Random random = new Random();

    private final MusicPlayer player;
    private final MusicDataManager data;
    private final MusicInterfaceConfig config;
    private final MusicHistory history;
    private final PlaylistManager playlists;
    private final FavoriteTracksStore favorites;

    // runtime stops
    private boolean ingameStop = false;
    /**
     * suspended, manualStop and (in a world) ingameStop each make tick() return before picking a
     * track, and each turns the vanilla reservation off through syncUpcomingCustomReservation.
     */
    private boolean suspended = false;
    /**
     * Set only by stopAndDisableAutoplay; cleared by the play and skip methods, a forced stop, a
     * disconnect, or the respawn after a death stop.
     */
    private boolean manualStop = false;

    // scheduler
    private long nextStartAtMs = 0L;
    /**
     * Whether the window ending at nextStartAtMs belongs to custom music, rolled by
     * shouldReserveCustomNext; a nextStartAtMs of 0 means no plan, and tick() rolls one.
     */
    private boolean nextStartReservedForCustom = false;
    /**
     * Ensures the world-join silence delay is planned once per arrival in a world; reset whenever
     * the client is out of a world.
     */
    private boolean appliedWorldJoinSilence = false;
    /**
     * Previous tick's in-world state, compared with the current one to detect entering and leaving
     * a world.
     */
    private boolean wasInWorld = false;
    /**
     * wasPlayerAlive and stoppedForDeath form an edge detector: a death stops music and sets
     * stoppedForDeath, and only the next alive tick after that resumes scheduling.
     */
    private boolean wasPlayerAlive = true;
    private boolean stoppedForDeath = false;

    // optional active collection source
    private String activePlaylistId = null; // null = random mode
    /**
     * In shuffle mode activePlaylistQueue holds a permuted order; otherwise it follows the
     * source's own order.
     */
    private boolean activePlaylistShuffle = false;
    private final List<String> activePlaylistQueue = new ArrayList<>();
    /**
     * Position of the track last taken from activePlaylistQueue; -1 means none yet, so the next
     * pick takes index 0.
     */
    private int activePlaylistIndex = -1;

    private LoopMode loopMode = LoopMode.OFF;
    /**
     * Last track the player reported as actually started; TRACK loop mode replays it, and
     * stopForced clears it.
     */
    private TrackData lastStartedTrack;

    /**
     * Weight-shuffled ids of every eligible track for random mode, consumed from randomQueueIndex
     * and rebuilt when exhausted or when the eligible set changes.
     */
    private final List<String> randomQueue = new ArrayList<>();
    private int randomQueueIndex = 0;
    /**
     * Track id mapped to the epoch-millisecond time until which it is kept out of autoplay after a
     * failed start.
     */
    private final Map<String, Long> failedTrackCooldowns = new HashMap<>();

    public MusicScheduler(MusicPlayer player, MusicDataManager data, MusicInterfaceConfig config, MusicHistory history,
            PlaylistManager playlists, FavoriteTracksStore favorites) {
        this.player = player;
        this.data = data;
        this.config = config;
        this.history = history;
        this.playlists = playlists;
        this.favorites = favorites;
    }

    public boolean ingameStop() {
        return ingameStop;
    }

    /**
     * Turning the stop on also stops the current track; either way the reservation is recomputed,
     * because ingameStop alone suppresses it while in a world.
     */
    public void setIngameStop(boolean value) {
        this.ingameStop = value;
        if (value) player.stop();
        syncUpcomingCustomReservation(System.currentTimeMillis(), mc.field_1687 != null);
    }

    /**
     * Only recomputes the reservation; tick() reads the flag itself on each call.
     */
    public void setSuspended(boolean value) {
        this.suspended = value;
        syncUpcomingCustomReservation(System.currentTimeMillis(), mc.field_1687 != null);
    }

    public boolean isManualStop() {
        return manualStop;
    }

    /** Active playlist id. Random mode and favorites return null. */
    public String activePlaylistId() {
        return FAVORITES_SOURCE_ID.equals(activePlaylistId) ? null : activePlaylistId;
    }

    public boolean activePlaylistShuffle() {
        return activePlaylistShuffle;
    }

    public boolean activeFavorites() {
        return FAVORITES_SOURCE_ID.equals(activePlaylistId);
    }

    public LoopMode loopMode() {
        return loopMode;
    }

    /**
     * Cycles OFF to PLAYLIST to TRACK and back to OFF, returning the new mode.
     */
    public LoopMode cycleLoopMode() {
        loopMode = switch (loopMode) {
            case OFF -> LoopMode.PLAYLIST;
            case PLAYLIST -> LoopMode.TRACK;
            case TRACK -> LoopMode.OFF;
        };
        return loopMode;
    }

    /**
     * Preview for display that consumes no entries, though ensureRandomQueue may rebuild the
     * random queue first. TRACK mode shows only the current track, an active source uses
     * previewActiveSourceIds, and random mode reads ahead from randomQueueIndex. Ids that no
     * longer resolve are skipped, so fewer than limit tracks may come back.
     */
    public List<TrackData> upcomingTracks(int limit) {
        if (limit <= 0) return List.of();

        List<TrackData> out = new ArrayList<>();
        if (loopMode == LoopMode.TRACK) {
            TrackData current = player.currentTrack();
            if (current != null) out.add(current);
            return out;
        }

        if (activePlaylistId != null) {
            for (String id : previewActiveSourceIds(limit)) {
                TrackData track = data.byId(id);
                if (track != null) out.add(track);
            }
            return out;
        }

        ensureRandomQueue();
        for (int i = randomQueueIndex; i < randomQueue.size() && out.size() < limit; i++) {
            TrackData track = data.byId(randomQueue.get(i));
            if (track != null) out.add(track);
        }
        return out;
    }

    /**
     * Returns to random mode; the next pickNextTrack draws from randomQueue.
     */
    public void clearPlaylistSource() {
        activePlaylistId = null;
        activePlaylistQueue.clear();
        activePlaylistIndex = -1;
        activePlaylistShuffle = false;
    }

    /** Explicitly plays a playlist now and turns that playlist into the active autoplay scheduler source. */
    public void playPlaylistNow(String playlistId, boolean shuffle) {
        // An unknown playlist id leaves the current source and playback untouched.
        Playlist p = playlists.byId(playlistId);
        if (p == null) return;

        activePlaylistId = p.id;
        activePlaylistShuffle = shuffle;
        activePlaylistQueue.clear();
        // An empty queue with index -1 makes pickFromPlaylist rebuild the queue from the playlist
        // and take its first eligible (or first shuffled) track.
        activePlaylistIndex = -1;

        manualStop = false;
        setIngameStop(false);

        TrackData next = pickFromActiveSource();
        // With no eligible track the playlist stays active but nothing starts; tick() tries it
        // again when a reserved window comes due.
        if (next != null) {
            startTrack(next, true);
            clearScheduledStart();
        }
    }

    /**
     * Favorites keep the caller's ordering and have no start track; each pick filters the queue
     * again against the favorites store.
     */
    public void playFavoritesNow(List<String> orderedTrackIds, boolean shuffle) {
        activateCollection(FAVORITES_SOURCE_ID, orderedTrackIds, shuffle);
    }

    public void playCollectionNow(String sourceKey, List<String> orderedTrackIds, boolean shuffle, TrackData startTrack) {
        // A null or blank key maps to a shared default collection id; activateCollection rebuilds
        // the queue every time, so reusing a key replaces the previous collection.
        String sourceId = sourceKey == null || sourceKey.isBlank() ? COLLECTION_SOURCE_PREFIX + "default" : COLLECTION_SOURCE_PREFIX + sourceKey;
        activateCollection(sourceId, orderedTrackIds, shuffle, startTrack == null ? null : startTrack.id());
    }

    /**
     * Unlike stopForced, this keeps the active source and sets manualStop, so tick() starts
     * nothing until a play call, skip, forced stop or disconnect clears the flag.
     */
    public void stopAndDisableAutoplay() {
        manualStop = true;
        player.stop();
        clearScheduledStart();
    }

    /**
     * If no track is eligible, random mode is still selected but nothing starts.
     */
    public void playRandomNow() {
        clearPlaylistSource();
        manualStop = false;
        setIngameStop(false);

        TrackData pick = pickRandomEnabled();
        if (pick != null) startTrack(pick, true);
    }

    /**
     * Advances whatever source is active, or replays in TRACK loop mode, and returns the started
     * track; on null the current track keeps playing.
     */
    public TrackData skipNow() {
        manualStop = false;
        setIngameStop(false);

        TrackData pick = pickNextTrack();
        if (pick != null) {
            startTrack(pick, true);
            return pick;
        }
        return null;
    }

    /**
     * Plays the given track without the autoplay eligibility checks, and drops back to random mode
     * for what follows.
     */
    public void playCustom(TrackData track) {
        if (track == null) return;
        clearPlaylistSource();
        manualStop = false;

        // manual selection: allow even if ingameStop is on
        startTrack(track, true);
        clearScheduledStart();
    }

    /**
     * The fade length is crossfadeSeconds in milliseconds, clamped at zero; for example, 3 seconds
     * gives player.stop(3000).
     */
    public void stopForced(boolean fade) {
        clearPlaylistSource();

        manualStop = false;
        setIngameStop(false);

        player.stop(fade ? Math.max(0, config.crossfadeSeconds * 1000) : 0);
        // Clearing lastStartedTrack keeps TRACK loop mode from replaying the stopped track.
        lastStartedTrack = null;

        // Autoplay resumes after a normal scheduler delay.
        planNextStart(System.currentTimeMillis(), mc.field_1687 != null);
    }

    /**
     * Resets the stop flags, the plan, the active source and the random queue so the next session
     * starts fresh; loopMode, lastStartedTrack and the failure cooldowns survive. tick() also
     * calls this on the tick the client leaves a world.
     */
    public void onDisconnectedFromWorld() {
        player.forceStopAllNow();
        clearScheduledStart();
        ingameStop = false;
        suspended = false;
        manualStop = false;
        stoppedForDeath = false;
        appliedWorldJoinSilence = false;
        wasInWorld = false;
        nextStartAtMs = 0L;
        nextStartReservedForCustom = false;
        clearPlaylistSource();
        randomQueue.clear();
        randomQueueIndex = 0;
    }

    /**
     * The order matters: player bookkeeping first, then world transitions and death, then vanilla
     * suppression, then the stop-flag gates, and only then the start-time check. Each early return
     * refreshes the reservation first, so VanillaMusicGate is not left holding a stale window.
     */
    public void tick() {
        player.tick();
        pruneFailedTrackCooldowns();

        // History and the toast follow an actual start reported by the player, not startTrack, so
        // a track that fails to start is neither recorded nor announced.
        TrackData startedTrack = player.pollJustStartedTrack();
        if (startedTrack != null) {
            clearFailedTrackCooldown(startedTrack.id());
            lastStartedTrack = startedTrack;
            history.push(startedTrack);
            if (config.toastEnabled) {
                mc.method_1566().method_1999(new NowPlayingToast(startedTrack, config));
            }
        }

        // A failed start puts the track on cooldown; startTrack already cleared the plan, so a
        // later tick rolls a fresh delay and can pick another track.
        TrackData failedTrack = player.pollFailedTrack();
        if (failedTrack != null) {
            markTrackFailed(failedTrack);
        }

        boolean inWorld = mc.field_1687 != null;
        boolean leftWorldThisTick = wasInWorld && !inWorld;
        boolean enteredWorldThisTick = !wasInWorld && inWorld;
        if (!inWorld) {
            if (leftWorldThisTick) {
                onDisconnectedFromWorld();
            }
            // Menu has no ingame stop.
            if (ingameStop) ingameStop = false;
            appliedWorldJoinSilence = false;
        } else if (!wasInWorld) {
            // Arriving in a world starts a fresh silence window.
            appliedWorldJoinSilence = false;
        }

        wasInWorld = inWorld;
        // On the tick the world is left, onDisconnectedFromWorld has already reset state, and the
        // rest is skipped so no plan is made against the old world.
        if (leftWorldThisTick) return;

        // A title-screen track carried over from the menu is not allowed in a world, so it is
        // stopped on arrival.
        if (enteredWorldThisTick && isConfiguredMenuTrack(player.currentTrack())) {
            player.stop();
            clearScheduledStart();
        }

        // Runs only with stopMusicOnDeath and a non-null field_1724. The death edge stops playback
        // and the plan, every dead tick returns early, and the first alive tick after a death stop
        // plans a normal delay before music resumes.
        if (config.stopMusicOnDeath && mc.field_1724 != null) {
            boolean alive = !mc.field_1724.method_29504();
            if (wasPlayerAlive && !alive) {
                if (player.isPlaying() || player.isPaused()) player.stop();
                clearScheduledStart();
                stoppedForDeath = true;
                wasPlayerAlive = false;
                return;
            }
            if (!alive) {
                return;
            }
            // manualStop is cleared here too, so the respawn after a death stop also overrides an
            // earlier manual stop.
            if (!wasPlayerAlive && stoppedForDeath) {
                stoppedForDeath = false;
                manualStop = false;
                planNextStart(System.currentTimeMillis(), true);
                syncUpcomingCustomReservation(System.currentTimeMillis(), true);
                wasPlayerAlive = true;
                return;
            }
            wasPlayerAlive = alive;
        } else {
            wasPlayerAlive = true;
            stoppedForDeath = false;
        }

        // Game paused while custom music plays: let the sound manager react.
        if (mc.method_1493() && player.isPlaying()) {
            // Failures from the sound call are swallowed so they cannot interrupt scheduling.
            try {
                mc.method_1483().method_4880();
            } catch (Throwable ignored) {
            }
        }

        // Stop vanilla music where it is disabled.
        if (inWorld) {
            if (!config.vanillaMusicEnabled) {
                try {
                    mc.method_1538().method_4859();
                } catch (Throwable ignored) {
                }
            }
        } else {
            if (!config.allowMenuMusic) {
                try {
                    mc.method_1538().method_4859();
                } catch (Throwable ignored) {
                }
            }
        }

        // Join-world silence is stored as a persistent next-start delay.
        if (inWorld && !appliedWorldJoinSilence) {
            appliedWorldJoinSilence = true;
            // For example, with worldJoinSilenceSeconds 10 the first start is at least 10 seconds
            // after arrival; the reservation for that window is rolled now, and returning skips
            // this tick's start check.
            planNextStartAt(System.currentTimeMillis() + config.worldJoinSilenceSeconds * 1000L, true);
            MusicInterface.LOGGER.debug("World join silence applied: {}s", config.worldJoinSilenceSeconds);
            syncUpcomingCustomReservation(System.currentTimeMillis(), inWorld);
            return;
        }

        // Don't let vanilla music run while custom music is playing.
        if (player.isPlaying()) {
            try {
                mc.method_1538().method_4859();
            } catch (Throwable ignored) {
            }
        }

        // The gates come in priority order; each keeps the current plan but refreshes the
        // reservation, which turns it off so vanilla music is not held back while custom music is
        // blocked.
        if (suspended) {
            syncUpcomingCustomReservation(System.currentTimeMillis(), inWorld);
            return;
        }
        if (inWorld && ingameStop) {
            syncUpcomingCustomReservation(System.currentTimeMillis(), inWorld);
            return;
        }
        if (manualStop) {
            syncUpcomingCustomReservation(System.currentTimeMillis(), inWorld);
            return;
        }
        // Disabling custom music drops the plan entirely, so re-enabling rolls a new window.
        if (!config.customMusicEnabled) {
            if (player.isPlaying() || player.isPaused()) {
                player.stop();
            }
            clearScheduledStart();
            syncUpcomingCustomReservation(System.currentTimeMillis(), inWorld);
            return;
        }

        // A paused custom track holds the scheduler.
        if (player.isPaused()) {
            syncUpcomingCustomReservation(System.currentTimeMillis(), inWorld);
            return;
        }

        if (player.isPlaying()) {
            syncUpcomingCustomReservation(System.currentTimeMillis(), inWorld);
            return;
        }

        long now = System.currentTimeMillis();
        // 0 means no plan, as after a track started, so the delay before the next track is rolled
        // here.
        if (nextStartAtMs == 0L) {
            planNextStart(now, inWorld);
        }
        syncUpcomingCustomReservation(now, inWorld);
        if (now < nextStartAtMs) return;

        // For example, with customWeight 1 and vanilla weight 3, about three windows in four end
        // here with no custom start.
        if (!nextStartReservedForCustom) {
            // This window was not reserved for custom music; roll a fresh plan.
            planNextStart(now, inWorld);
            syncUpcomingCustomReservation(now, inWorld);
            return;
        }

        // In strict mode a due custom start waits while other music plays, rechecking every second
        // and keeping the reservation.
        if (config.strictExclusiveMusic && (VanillaMusicGate.isVanillaPlaying() || VanillaMusicGate.isExternalMusicPlaying())) {
            nextStartAtMs = now + STRICT_VANILLA_RECHECK_MS;
            nextStartReservedForCustom = true;
            syncUpcomingCustomReservation(now, inWorld);
            return;
        }

        // A started track leaves no plan, so the next delay is rolled when it ends.
        TrackData pick = pickNextTrack();
        // When no track is eligible, a new window is planned, so the check repeats after another
        // delay instead of on every tick.
        if (pick != null) {
            startTrack(pick, true);
            return;
        }

        // schedule next window
        planNextStart(now, inWorld);
        syncUpcomingCustomReservation(now, inWorld);
    }

    private void activateCollection(String sourceId, List<String> orderedTrackIds, boolean shuffle) {
        activateCollection(sourceId, orderedTrackIds, shuffle, null);
    }

    /**
     * Builds the queue from the given ids, dropping blank, unknown and duplicate ids while keeping
     * the order of first occurrence; for example, [a, b, a, x] with x unknown gives [a, b].
     */
    private void activateCollection(String sourceId, List<String> orderedTrackIds, boolean shuffle, String startTrackId) {
        activePlaylistId = sourceId;
        activePlaylistShuffle = shuffle;
        activePlaylistQueue.clear();
        activePlaylistIndex = -1;

        for (String trackId : orderedTrackIds) {
            if (trackId == null || trackId.isBlank()) continue;
            if (data.byId(trackId) == null) continue;
            if (activePlaylistQueue.contains(trackId)) continue;
            activePlaylistQueue.add(trackId);
        }
        // A shuffled source is shuffled here, and the start track leads the round.
        if (shuffle) {
            Collections.shuffle(activePlaylistQueue, random);
            // Blank and null ids were filtered out above, so a null or absent start id leaves the
            // shuffled order as it is.
            if (activePlaylistQueue.remove(startTrackId)) activePlaylistQueue.add(0, startTrackId);
        }

        manualStop = false;
        setIngameStop(false);

        // A start track that survived filtering plays first and sets the index, so later picks
        // continue after it; for example, unshuffled [a, b, c] with start b plays b, and the next
        // pick is c.
        if (startTrackId != null) {
            int startIndex = activePlaylistQueue.indexOf(startTrackId);
            if (startIndex >= 0) {
                TrackData startTrack = data.byId(startTrackId);
                if (startTrack != null) {
                    activePlaylistIndex = startIndex;
                    startTrack(startTrack, true);
                    clearScheduledStart();
                    return;
                }
            }
        }

        TrackData next = pickFromActiveSource();
        // An empty or fully ineligible collection falls back to random mode rather than leaving an
        // active source with nothing to play.
        if (next == null) {
            clearPlaylistSource();
            return;
        }
        startTrack(next, true);
        clearScheduledStart();
    }

    /**
     * Clears the plan so that tick() rolls a fresh delay after this track ends; callers do any
     * eligibility checks themselves.
     */
    private void startTrack(TrackData track, boolean pushHistory) {
        // Prevent overlapping vanilla music the moment we switch.
        clearScheduledStart();
        try {
            mc.method_1538().method_4859();
        } catch (Throwable ignored) {
        }

        player.playNow(track);
        // History is pushed when the track successfully starts playing (see tick()).
    }

    /**
     * Dispatches on activePlaylistId: the favorites sentinel, the collection prefix, or else a
     * PlaylistManager id.
     */
    private TrackData pickFromActiveSource() {
        if (activePlaylistId == null) return null;
        if (FAVORITES_SOURCE_ID.equals(activePlaylistId)) return pickFromFavorites();
        if (activePlaylistId.startsWith(COLLECTION_SOURCE_PREFIX)) return pickFromCollectionQueue();
        return pickFromPlaylist();
    }

    /**
     * Filters the activation order by favorite status and eligibility; pickFromOrderedIds then
     * replaces the queue with the narrowed list, so an id dropped now, even for a cooldown, does
     * not come back to this source.
     */
    private TrackData pickFromFavorites() {
        List<String> validIds = new ArrayList<>();
        for (String id : activePlaylistQueue) {
            if (!favorites.isFavorite(id)) continue;
            if (!isTrackAvailableForAutoplay(data.byId(id))) continue;
            validIds.add(id);
        }

        if (validIds.isEmpty()) {
            clearPlaylistSource();
            return null;
        }

        return pickFromOrderedIds(validIds);
    }

    /**
     * The playlist is read again on every pick, so edits take effect; a changed eligible set
     * rebuilds the queue and restarts from its first entry, unlike collections, which keep their
     * place.
     */
    private TrackData pickFromPlaylist() {
        Playlist p = playlists.byId(activePlaylistId);
        if (p == null) {
            clearPlaylistSource();
            return null;
        }

        List<String> validIds = new ArrayList<>();
        for (String id : p.trackIds) {
            if (!isTrackAvailableForAutoplay(data.byId(id))) continue;
            validIds.add(id);
        }
        // Unlike the other sources, an empty eligible set keeps the playlist active, so it resumes
        // once a track becomes eligible again.
        if (validIds.isEmpty()) return null;

        if (activePlaylistShuffle) {
            // Compared as sets, so a reordered but otherwise unchanged playlist keeps the current
            // shuffled round.
            if (activePlaylistQueue.isEmpty() || !activePlaylistQueue.containsAll(validIds) || !validIds.containsAll(activePlaylistQueue)) {
                activePlaylistQueue.clear();
                activePlaylistQueue.addAll(validIds);
                Collections.shuffle(activePlaylistQueue, random);
                activePlaylistIndex = -1;
            }

            int nextIndex = activePlaylistIndex + 1;
            if (nextIndex >= activePlaylistQueue.size()) {
                if (!shouldLoopPlaylist()) {
                    clearPlaylistSource();
                    return null;
                }
                // Each wrap reshuffles for a new round, so the same track can end one round and
                // start the next.
                Collections.shuffle(activePlaylistQueue, random);
                nextIndex = 0;
            }
            activePlaylistIndex = nextIndex;
            if (activePlaylistIndex < 0 || activePlaylistIndex >= activePlaylistQueue.size()) return null;
            return data.byId(activePlaylistQueue.get(activePlaylistIndex));
        }

        // equals compares position by position, so reordering the playlist also restarts it from
        // the top.
        if (activePlaylistQueue.isEmpty() || !activePlaylistQueue.equals(validIds)) {
            activePlaylistQueue.clear();
            activePlaylistQueue.addAll(validIds);
            activePlaylistIndex = -1;
        }

        int nextIndex = activePlaylistIndex + 1;
        if (nextIndex >= activePlaylistQueue.size()) {
            if (!shouldLoopPlaylist()) {
                clearPlaylistSource();
                return null;
            }
            nextIndex = 0;
        }
        activePlaylistIndex = nextIndex;

        return data.byId(activePlaylistQueue.get(activePlaylistIndex));
    }

    /**
     * Shared by favorites and collections, whose validIds are a filtered subset of
     * activePlaylistQueue; in shuffle mode a rebuild happens only when ids drop out, and it
     * reshuffles and restarts the round.
     */
    private TrackData pickFromOrderedIds(List<String> validIds) {
        if (activePlaylistShuffle) {
            if (activePlaylistQueue.isEmpty() || !activePlaylistQueue.containsAll(validIds) || !validIds.containsAll(activePlaylistQueue)) {
                activePlaylistQueue.clear();
                activePlaylistQueue.addAll(validIds);
                Collections.shuffle(activePlaylistQueue, random);
                activePlaylistIndex = -1;
            }

            int nextIndex = activePlaylistIndex + 1;
            if (nextIndex >= activePlaylistQueue.size()) {
                if (!shouldLoopPlaylist()) {
                    clearPlaylistSource();
                    return null;
                }
                Collections.shuffle(activePlaylistQueue, random);
                nextIndex = 0;
            }
            activePlaylistIndex = nextIndex;
            if (activePlaylistIndex < 0 || activePlaylistIndex >= activePlaylistQueue.size()) return null;
            return data.byId(activePlaylistQueue.get(activePlaylistIndex));
        }

        // Narrowing the queue to the available ids keeps the position, so the next pick is the
        // first available id after the current one.
        if (activePlaylistQueue.isEmpty() || !activePlaylistQueue.equals(validIds)) {
            int carriedIndex = carriedIndex(validIds);
            activePlaylistQueue.clear();
            activePlaylistQueue.addAll(validIds);
            activePlaylistIndex = carriedIndex;
        }

        int nextIndex = activePlaylistIndex + 1;
        if (nextIndex >= activePlaylistQueue.size()) {
            if (!shouldLoopPlaylist()) {
                clearPlaylistSource();
                return null;
            }
            nextIndex = 0;
        }
        activePlaylistIndex = nextIndex;
        return data.byId(activePlaylistQueue.get(activePlaylistIndex));
    }

    /** The index in validIds of the last of them at or before the current queue entry; -1 if none. */
    private int carriedIndex(List<String> validIds) {
        // Counts the valid ids among queue entries 0 to activePlaylistIndex, starting from -1. For
        // example, with queue [a, b, c, d], index 2 and valid ids [a, c, d], a and c count, giving
        // 1, which is c's index in validIds, so the next pick is d.
        int carried = -1;
        for (int i = 0; i <= activePlaylistIndex && i < activePlaylistQueue.size(); i++) {
            if (validIds.contains(activePlaylistQueue.get(i))) carried++;
        }
        return carried;
    }

    /**
     * Collection ids are fixed at activation, and only eligibility filters them; an empty result
     * returns to random mode.
     */
    private TrackData pickFromCollectionQueue() {
        List<String> validIds = new ArrayList<>();
        for (String id : activePlaylistQueue) {
            if (!isTrackAvailableForAutoplay(data.byId(id))) continue;
            validIds.add(id);
        }

        if (validIds.isEmpty()) {
            clearPlaylistSource();
            return null;
        }

        return pickFromOrderedIds(validIds);
    }

    /**
     * TRACK mode looks the last track up again by id so edits to it apply, and falls through to
     * the normal source when it has become ineligible, for example disabled or on cooldown.
     */
    private TrackData pickNextTrack() {
        if (loopMode == LoopMode.TRACK && lastStartedTrack != null) {
            TrackData liveTrack = data.byId(lastStartedTrack.id());
            if (isTrackAvailableForAutoplay(liveTrack)) return liveTrack;
        }
        return activePlaylistId != null ? pickFromActiveSource() : pickRandomEnabled();
    }

    private boolean shouldLoopPlaylist() {
        return loopMode == LoopMode.PLAYLIST;
    }

    /**
     * Out of a world there is no delay. In a world the delay is a uniform whole number of seconds
     * in [delayMinSeconds, delayMaxSeconds], with a negative minimum read as 0 and a maximum below
     * the minimum read as the minimum; for example, 30 and 90 give 30000 to 90000 ms.
     */
    private long nextDelayMs(boolean inWorld) {
        if (!inWorld) return 0L;
        int min = Math.max(0, config.delayMinSeconds);
        int max = Math.max(min, config.delayMaxSeconds);
        int v = (max == min) ? min : min + random.nextInt(max - min + 1);
        return v * 1000L;
    }

    /**
     * Takes the next queued id and advances past it, recursing past ids that no longer resolve;
     * returns null when ensureRandomQueue leaves the queue empty.
     */
    private TrackData pickRandomEnabled() {
        ensureRandomQueue();
        if (randomQueueIndex >= randomQueue.size()) return null;
        TrackData track = data.byId(randomQueue.get(randomQueueIndex));
        randomQueueIndex++;
        if (track != null) return track;
        return pickRandomEnabled();
    }

    /**
     * Rebuilds when the eligible set differs from the queue as a set, for example after a track is
     * enabled or after moving between menu and world, or when every entry has been used. Otherwise
     * the current order continues, so no track repeats before the round ends.
     */
    private void ensureRandomQueue() {
        List<String> validIds = new ArrayList<>();
        for (TrackData track : data.tracks()) {
            if (!isTrackAvailableForAutoplay(track)) continue;
            if (track.id() == null || track.id().isBlank()) continue;
            validIds.add(track.id());
        }

        if (validIds.isEmpty()) {
            randomQueue.clear();
            randomQueueIndex = 0;
            return;
        }

        if (!sameContents(randomQueue, validIds)) {
            rebuildRandomQueue(validIds);
            return;
        }

        if (randomQueueIndex >= randomQueue.size()) {
            rebuildRandomQueue(validIds);
        }
    }

    private void rebuildRandomQueue(List<String> validIds) {
        randomQueue.clear();
        randomQueue.addAll(weightedShuffle(validIds));
        randomQueueIndex = 0;
    }

    /**
     * Each id gets the key -ln(u)/weight with u uniform, and ids are sorted by ascending key, so
     * heavier tracks tend to come earlier; a weight of 2 halves the expected key. Weights below 1
     * count as 1, and u is floored at Double.MIN_VALUE so the logarithm stays finite.
     */
    private List<String> weightedShuffle(List<String> ids) {
        List<WeightedOrderEntry> entries = new ArrayList<>(ids.size());
        for (String id : ids) {
            TrackData track = data.byId(id);
            int weight = Math.max(1, track == null ? 1 : track.weight());
            double u = Math.max(Double.MIN_VALUE, random.nextDouble());
            double key = -Math.log(u) / weight;
            entries.add(new WeightedOrderEntry(id, key));
        }

        entries.sort(Comparator.comparingDouble(WeightedOrderEntry::key));

        List<String> ordered = new ArrayList<>(entries.size());
        for (WeightedOrderEntry entry : entries) ordered.add(entry.id());
        return ordered;
    }

    /**
     * Pairs an id with its sort key for weightedShuffle.
     */
    private record WeightedOrderEntry(String id, double key) {}

    /**
     * Shuffled sources preview the rest of the current round and nothing past its end. Ordered
     * sources start after the current position, mapped by carriedIndex, and wrap only in PLAYLIST
     * loop mode; for example, valid [a, b, c] with b current and loop on gives c, a, b.
     */
    private List<String> previewActiveSourceIds(int limit) {
        List<String> out = new ArrayList<>();
        if (activePlaylistId == null || limit <= 0) return out;

        if (activePlaylistShuffle) {
            for (int i = activePlaylistIndex + 1; i < activePlaylistQueue.size() && out.size() < limit; i++) {
                out.add(activePlaylistQueue.get(i));
            }
            return out;
        }

        List<String> validIds = activeSourceValidIds();
        if (validIds.isEmpty()) return out;

        int start = carriedIndex(validIds);
        for (int step = 1; step <= validIds.size() && out.size() < limit; step++) {
            int next = start + step;
            if (next >= validIds.size()) {
                if (!shouldLoopPlaylist()) break;
                next = next % validIds.size();
            }
            out.add(validIds.get(next));
        }
        return out;
    }

    /**
     * Applies the same filters as the pickers without changing the queue: favorites and
     * collections filter the activation queue, while playlists read the playlist again.
     */
    private List<String> activeSourceValidIds() {
        if (activePlaylistId == null) return List.of();

        if (FAVORITES_SOURCE_ID.equals(activePlaylistId) || activePlaylistId.startsWith(COLLECTION_SOURCE_PREFIX)) {
            List<String> validIds = new ArrayList<>();
            for (String id : activePlaylistQueue) {
                if (!isTrackAvailableForAutoplay(data.byId(id))) continue;
                if (FAVORITES_SOURCE_ID.equals(activePlaylistId) && !favorites.isFavorite(id)) continue;
                validIds.add(id);
            }
            return validIds;
        }

        Playlist playlist = playlists.byId(activePlaylistId);
        if (playlist == null) return List.of();
        List<String> validIds = new ArrayList<>();
        for (String id : playlist.trackIds) {
            if (!isTrackAvailableForAutoplay(data.byId(id))) continue;
            validIds.add(id);
        }
        return validIds;
    }

    /**
     * An order-insensitive comparison: equal sizes plus containment both ways mean lists without
     * duplicates hold the same ids.
     */
    private boolean sameContents(List<String> first, List<String> second) {
        return first.size() == second.size() && first.containsAll(second) && second.containsAll(first);
    }

    /**
     * Does nothing while suspended; it keeps a plan still in the future but replaces a missing or
     * past one with a fresh delay from now.
     */
    public void resumeScheduler() {
        if (suspended) return;
        if (nextStartAtMs == 0L || nextStartAtMs < System.currentTimeMillis()) {
            planNextStart(System.currentTimeMillis(), mc.field_1687 != null);
        }
        syncUpcomingCustomReservation(System.currentTimeMillis(), mc.field_1687 != null);
    }

    /**
     * A current track that no longer fits its context is stopped: out of a world only the
     * configured title-screen track may play, and in a world that track may not. For example,
     * changing titleScreenTrackId in the menu stops the old menu track.
     */
    public void onConfigChanged() {
        long now = System.currentTimeMillis();
        boolean inWorld = mc.field_1687 != null;
        pruneFailedTrackCooldowns();
        TrackData currentTrack = player.currentTrack();
        if ((!inWorld && currentTrack != null && !isConfiguredMenuTrack(currentTrack)) || (inWorld && isConfiguredMenuTrack(currentTrack))) {
            player.stop();
            clearScheduledStart();
        }
        // Only a playing track is stopped here; tick() stops a paused one on its next pass.
        if (!config.customMusicEnabled) {
            if (player.isPlaying()) player.stop();
            clearScheduledStart();
            return;
        }
        // While a stop flag is set, the plan is kept and only the reservation is recomputed.
        if (manualStop || suspended || (mc.field_1687 != null && ingameStop)) {
            syncUpcomingCustomReservation(now, inWorld);
            return;
        }
        // A settings change starts a fresh scheduler window.
        planNextStart(now, inWorld);
        syncUpcomingCustomReservation(now, inWorld);
    }

    /**
     * Zero tells tick() there is no plan and releases any hold on vanilla music.
     */
    private void clearScheduledStart() {
        nextStartAtMs = 0L;
        nextStartReservedForCustom = false;
        VanillaMusicGate.setUpcomingCustomReservationUntil(0L);
    }

    private void planNextStart(long now, boolean inWorld) {
        planNextStartAt(now + nextDelayMs(inWorld), inWorld);
    }

    /**
     * The reservation is rolled once per window here, not on every tick.
     */
    private void planNextStartAt(long startAtMs, boolean inWorld) {
        nextStartAtMs = startAtMs;
        nextStartReservedForCustom = shouldReserveCustomNext(inWorld);
    }

    /**
     * True gives the window to custom music. For example, customWeight 1 and vanillaWeight 3 make
     * roll uniform in 0 to 3, and only 0 reserves, a one-in-four chance; with both weights 0,
     * nextInt(1) returns 0, which is not below 0, so vanilla gets the window.
     */
    private boolean shouldReserveCustomNext(boolean inWorld) {
        // vanilla main menu: if no configured title-screen track is available, always allow vanilla.
        if (!inWorld && !isTrackAvailableForAutoplay(configuredMenuTrack())) return false;

        boolean vanillaEnabledHere = inWorld ? config.vanillaMusicEnabled : config.allowMenuMusic;
        if (!vanillaEnabledHere) return true; // custom-only behavior

        int c = Math.max(0, config.customWeight);
        int v = Math.max(0, config.vanillaWeight());
        int roll = random.nextInt(Math.max(1, c + v));
        return roll < c;
    }

    /**
     * VanillaMusicGate gets the planned start time only while a reserved custom start is still
     * ahead and nothing blocks it; otherwise 0 releases the hold.
     */
    private void syncUpcomingCustomReservation(long now, boolean inWorld) {
        boolean reserve = config.customMusicEnabled
                && !player.isPlaying()
                && !manualStop
                && !suspended
                && !(inWorld && ingameStop)
                && nextStartReservedForCustom
                && nextStartAtMs > now;
        VanillaMusicGate.setUpcomingCustomReservationUntil(reserve ? nextStartAtMs : 0L);
    }

    /**
     * Tracks without an id are ignored; a repeated failure overwrites the deadline, so the
     * cooldown runs a full minute from the latest failure.
     */
    private void markTrackFailed(TrackData track) {
        if (track == null || track.id() == null || track.id().isBlank()) return;

        long until = System.currentTimeMillis() + FAILED_TRACK_COOLDOWN_MS;
        failedTrackCooldowns.put(track.id(), until);
        MusicInterface.LOGGER.warn(
                "Temporarily removing custom track '{}' from autoplay for {} seconds after a startup failure.",
                track.id(),
                FAILED_TRACK_COOLDOWN_MS / 1000L
        );
    }

    private void clearFailedTrackCooldown(String trackId) {
        if (trackId == null || trackId.isBlank()) return;
        failedTrackCooldowns.remove(trackId);
    }

    private void pruneFailedTrackCooldowns() {
        long now = System.currentTimeMillis();
        // Entries go when their deadline passes or their track no longer resolves, so the map does
        // not keep ids of removed tracks.
        failedTrackCooldowns.entrySet().removeIf(entry -> entry.getValue() <= now || data.byId(entry.getKey()) == null);
    }

    /**
     * Eligible means enabled, carrying an id, fitting the context (out of a world only the
     * configured title-screen track, in a world anything but it) and not on cooldown; a deadline
     * equal to now counts as expired.
     */
    private boolean isTrackAvailableForAutoplay(TrackData track) {
        if (track == null || !track.enabled() || track.id() == null || track.id().isBlank()) return false;
        if (mc.field_1687 == null) {
            if (!isConfiguredMenuTrack(track)) return false;
        } else if (isConfiguredMenuTrack(track)) {
            return false;
        }

        Long blockedUntil = failedTrackCooldowns.get(track.id());
        return blockedUntil == null || blockedUntil <= System.currentTimeMillis();
    }

    private TrackData configuredMenuTrack() {
        // A null or blank titleScreenTrackId gives no menu track, so menu autoplay finds nothing
        // and shouldReserveCustomNext leaves the menu to vanilla.
        String id = config.titleScreenTrackId == null ? "" : config.titleScreenTrackId.trim();
        return id.isEmpty() ? null : data.byId(id);
    }

    private boolean isConfiguredMenuTrack(TrackData track) {
        TrackData menuTrack = configuredMenuTrack();
        // Matched by id, so a different TrackData instance with the same id still counts.
        return track != null && menuTrack != null && menuTrack.id().equals(track.id());
    }
}
