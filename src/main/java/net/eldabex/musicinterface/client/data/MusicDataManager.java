/*
 * Rebuilds an in-memory catalog of music tracks from every music_data.json copy in the active
 * resource stack each time reload is called, and exposes the result only through read-only copies.
 * reload first clears all state, then parses each resource in stack order into a LinkedHashMap
 * keyed by track id, so a later resource's entry for an id replaces an earlier one while that id
 * keeps its first insertion position. Along the way it records per-pack counts, duplicate ids and
 * warnings about malformed files, missing sound events or missing covers. The accessors reflect
 * only the most recent reload.
 */
package net.eldabex.musicinterface.client.data;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.eldabex.musicinterface.MusicInterface;
import net.eldabex.musicinterface.client.config.DisabledTracksStore;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

public final class MusicDataManager {
    /**
     * Location passed to method_14489 to fetch every copy of the file in the resource stack; the
     * loop below handles each copy in turn.
     */
    public static final class_2960 MUSIC_DATA = class_2960.method_60655("musicinterface", "music_data.json");

    private final List<TrackData> tracks = new ArrayList<>();
    private final Map<String, TrackData> byId = new HashMap<>();
    private final List<String> resourceWarnings = new ArrayList<>();
    /**
     * Starts as the empty record so diagnostics() never returns null, even before the first reload
     * or when no file is found.
     */
    private ReloadDiagnostics diagnostics = ReloadDiagnostics.empty();

    /**
     * disabled may be null, in which case only each entry's own "enabled" flag counts. Clearing
     * everything first means nothing from a previous reload survives, even if this one finds no
     * files.
     */
    public void reload(class_3300 manager, DisabledTracksStore disabled) {
        tracks.clear();
        byId.clear();
        resourceWarnings.clear();
        diagnostics = ReloadDiagnostics.empty();

        List<class_3298> stack = manager.method_14489(MUSIC_DATA);
        // With no resources the method returns early, leaving the empty diagnostics in place, so
        // resourceCount is 0 rather than a record with an empty pack list.
        if (stack.isEmpty()) {
            MusicInterface.LOGGER.debug("No music_data.json found under assets/{}, no custom music loaded.", "musicinterface");
            return;
        }
        MusicInterface.LOGGER.debug("Found {} music_data.json resource(s) in the active resource stack.", stack.size());

        Map<String, TrackData> effectiveTracks = new LinkedHashMap<>();
        Map<String, String> trackSources = new HashMap<>();
        List<PackDiagnostics> packDiagnostics = new ArrayList<>();
        List<DuplicateTrack> duplicateTracks = new ArrayList<>();
        // Counts every accepted definition, including ones later overridden, so it can exceed
        // uniqueTrackCount: pack A defines "a", pack B defines "a" and "b", giving 3 parsed and 2
        // unique.
        int totalParsedTracks = 0;

        // Later definitions replace earlier definitions for the same track id.
        for (class_3298 resource : stack) {
            String sourcePackId = resource.method_14480();
            int parsedTracks = 0;
            try (InputStream in = resource.method_14482();
                 InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonElement root = JsonParser.parseReader(reader);
                if (!root.isJsonArray()) {
                    // The continue skips the shared bookkeeping at the end of the loop, so this
                    // PackDiagnostics entry is the pack's only one.
                    addResourceWarning("music_data.json from pack '" + sourcePackId + "' must be a JSON array; skipping that resource.");
                    packDiagnostics.add(new PackDiagnostics(sourcePackId, 0));
                    continue;
                }

                for (JsonElement el : root.getAsJsonArray()) {
                    // Non-object entries and entries without a non-blank string id are dropped
                    // silently, with no warning and no count.
                    if (!el.isJsonObject()) continue;
                    JsonObject o = el.getAsJsonObject();
                    String id = getString(o, "id");
                    if (id == null || id.isBlank()) continue;

                    String title = optString(o, "title", id);
                    String author = optString(o, "author", "");
                    String album = optString(o, "album", "");
                    String duration = optString(o, "duration", "");

                    class_2960 sound = parseRL(getString(o, "sound"));
                    class_2960 cover = parseRL(getString(o, "cover"));

                    // The disabled store can only turn a track off; it cannot re-enable a track
                    // whose JSON says "enabled": false.
                    boolean enabled = optBool(o, "enabled", true);
                    int weight = optInt(o, "weight", 1);
                    if (disabled != null && disabled.isDisabled(id)) enabled = false;

                    // A missing or unparsable sound only reaches the log, not resourceWarnings,
                    // and the entry is not counted.
                    if (sound == null) {
                        MusicInterface.LOGGER.warn(
                                "Track '{}' has no valid 'sound' ResourceLocation, skipping.",
                                id
                        );
                        continue;
                    }

                    // Both checks only add warnings; the track is still kept.
                    warnIfMissingSoundEvent(id, sound);
                    warnIfMissingCover(manager, id, cover);

                    // The weight is clamped to at least 1, so 0 or -5 become 1; a missing or
                    // non-numeric weight already defaults to 1.
                    TrackData td = new TrackData(id, title, author, album, sound, cover, duration, enabled, Math.max(1, weight));
                    // trackSources holds the latest pack per id. An id repeated inside one file
                    // also records a DuplicateTrack, with the same pack on both sides.
                    String previousSource = trackSources.put(id, sourcePackId);
                    if (previousSource != null) {
                        duplicateTracks.add(new DuplicateTrack(id, previousSource, sourcePackId));
                        MusicInterface.LOGGER.warn(
                                "Duplicate track id '{}' in packs '{}' and '{}'; higher-priority pack '{}' wins.",
                                id, previousSource, sourcePackId, sourcePackId
                        );
                    }

                    effectiveTracks.put(id, td);
                    parsedTracks++;
                }
                MusicInterface.LOGGER.debug("Parsed {} track definition(s) from music_data.json in pack '{}'.", parsedTracks, sourcePackId);
            } catch (Exception e) {
                MusicInterface.LOGGER.error("Failed to load music_data.json from pack '{}'; continuing with the other active packs.", sourcePackId, e);
                resourceWarnings.add("Could not parse music_data.json from pack '" + sourcePackId + "': " + e.getMessage());
            }
            totalParsedTracks += parsedTracks;
            packDiagnostics.add(new PackDiagnostics(sourcePackId, parsedTracks));
        }

        // The list keeps the order in which each id was first seen, even when a later pack
        // supplied the winning definition.
        tracks.addAll(effectiveTracks.values());
        byId.putAll(effectiveTracks);
        diagnostics = new ReloadDiagnostics(
                stack.size(),
                totalParsedTracks,
                tracks.size(),
                List.copyOf(packDiagnostics),
                List.copyOf(duplicateTracks)
        );
        MusicInterface.LOGGER.debug("Loaded {} unique Music Interface track definition(s) from {} resource(s).", tracks.size(), stack.size());
    }

    /**
     * Each call returns a fresh unmodifiable copy; byId returns null for an unknown id.
     */
    public List<TrackData> tracks() { return List.copyOf(tracks); }
    public TrackData byId(String id) { return byId.get(id); }
    public List<String> resourceWarnings() { return List.copyOf(resourceWarnings); }
    public ReloadDiagnostics diagnostics() { return diagnostics; }

    private static class_2960 parseRL(String s) {
        if (s == null) return null;
        // Yields null both for an absent string and for any exception from parsing it, so callers
        // treat both cases alike.
        try { return class_2960.method_12829(s); } catch (Exception ignored) { return null; }
    }

    private static String getString(JsonObject o, String key) {
        JsonElement el = o.get(key);
        if (el == null || el.isJsonNull()) return null;
        if (!el.isJsonPrimitive()) return null;
        JsonPrimitive p = el.getAsJsonPrimitive();
        // Only JSON strings count: "id": 5 or "id": true yields null, so such entries are skipped.
        return p.isString() ? p.getAsString() : null;
    }

    private static String optString(JsonObject o, String key, String def) {
        String s = getString(o, key);
        return s == null ? def : s;
    }

    private static boolean optBool(JsonObject o, String key, boolean def) {
        JsonElement el = o.get(key);
        if (el == null || el.isJsonNull() || !el.isJsonPrimitive()) return def;
        JsonPrimitive p = el.getAsJsonPrimitive();
        // A string such as "false" is not a boolean primitive and falls back to the default.
        return p.isBoolean() ? p.getAsBoolean() : def;
    }

    private static int optInt(JsonObject o, String key, int def) {
        JsonElement el = o.get(key);
        if (el == null || el.isJsonNull() || !el.isJsonPrimitive()) return def;
        JsonPrimitive p = el.getAsJsonPrimitive();
        return p.isNumber() ? p.getAsInt() : def;
    }

    /**
     * Validate the configured sound event against the client sound manager.
     */
    private void warnIfMissingSoundEvent(String trackId, class_2960 sound) {
        try {
            // A null lookup result is reported as a missing sound event; any RuntimeException
            // becomes a warning instead of aborting the reload.
            if (class_310.method_1551().method_1483().method_4869(sound) == null) {
                addResourceWarning("Track '" + trackId + "' references missing sound event '" + sound + "'");
            }
        } catch (RuntimeException e) {
            addResourceWarning("Could not verify sound event for track '" + trackId + "': " + e.getMessage());
        }
    }

    private void warnIfMissingCover(class_3300 manager, String trackId, class_2960 cover) {
        // Having no cover is allowed and produces no warning.
        if (cover == null) return;
        try {
            if (manager.method_14486(cover).isEmpty()) {
                addResourceWarning("Track '" + trackId + "' references missing cover '" + cover + "'");
            }
        } catch (RuntimeException e) {
            addResourceWarning("Could not verify cover for track '" + trackId + "': " + e.getMessage());
        }
    }

    /**
     * Keeps the message for callers of resourceWarnings() and also logs it.
     */
    private void addResourceWarning(String message) {
        resourceWarnings.add(message);
        MusicInterface.LOGGER.warn(message);
    }

    public record PackDiagnostics(String packId, int parsedTrackCount) {}
    public record DuplicateTrack(String trackId, String overriddenPackId, String winningPackId) {}
    public record ReloadDiagnostics(
            int resourceCount,
            int parsedTrackCount,
            int uniqueTrackCount,
            List<PackDiagnostics> packs,
            List<DuplicateTrack> duplicates
    ) {
        /**
         * Zero counts and empty immutable lists, used before loading and when no resource exists.
         */
        private static ReloadDiagnostics empty() {
            return new ReloadDiagnostics(0, 0, 0, List.of(), List.of());
        }
    }
}
