package net.eldabex.musicinterface.net;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;

/**
 * The track ids each player's client synced. Only touched on the server thread.
 */
public final class ServerTrackRegistry {
    /** The payload codecs use the same bounds. */
    public static final int MAX_ID_LENGTH = 128;
    public static final int MAX_IDS = 8192;
    private static final Map<UUID, List<String>> IDS = new HashMap<>();

    private ServerTrackRegistry() {}

    public static void update(net.minecraft.class_3222 player, List<String> ids) {
        IDS.put(player.method_5667(), sanitizeForSync(ids));
    }

    public static void clear(net.minecraft.class_3222 player) {
        IDS.remove(player.method_5667());
    }

    /** Union of the ids synced by the given players, sorted. */
    public static Set<String> idsOf(Collection<net.minecraft.class_3222> players) {
        Set<String> ids = new TreeSet<>();
        for (net.minecraft.class_3222 player : players) ids.addAll(IDS.getOrDefault(player.method_5667(), List.of()));
        return ids;
    }

    /**
     * Keeps non-blank ids of at most 128 characters, first occurrence only, in their order, and
     * at most 8192 of them.
     */
    public static List<String> sanitizeForSync(List<String> ids) {
        if (ids == null) return List.of();
        return ids.stream()
                .filter(id -> id != null && !id.isBlank() && id.length() <= MAX_ID_LENGTH)
                .distinct()
                .limit(MAX_IDS)
                .toList();
    }
}
