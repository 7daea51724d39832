package net.eldabex.musicinterface.net;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Each sender may share at most 3 playlists in any 60 seconds (a sliding window), since every
 * share is relayed to every player. Only touched on the server thread.
 */
public final class ServerPlaylistShareLimiter {
    private static final int MAX_SHARES = 3;
    private static final long WINDOW_MS = 60_000L;
    private static final Map<UUID, Deque<Long>> RECENT = new HashMap<>();

    private ServerPlaylistShareLimiter() {}

    public static boolean tryConsume(UUID sender) {
        return tryConsume(sender, System.nanoTime() / 1_000_000L);
    }

    static boolean tryConsume(UUID sender, long nowMs) {
        Deque<Long> times = RECENT.computeIfAbsent(sender, k -> new ArrayDeque<>());
        while (!times.isEmpty() && nowMs - times.peekFirst() >= WINDOW_MS) times.removeFirst();
        if (times.size() >= MAX_SHARES) return false;
        times.addLast(nowMs);
        return true;
    }

    public static void clear(UUID sender) {
        RECENT.remove(sender);
    }
}
