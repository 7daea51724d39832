package net.eldabex.musicinterface.client.player;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;

import net.eldabex.musicinterface.client.config.MusicInterfaceConfig;
import net.eldabex.musicinterface.client.data.TrackData;

/**
 * Tracks in the order they started, kept in memory only.
 */
public final class MusicHistory {
    private final Deque<TrackData> entries = new ArrayDeque<>();
    private int maxSize;

    public MusicHistory(MusicInterfaceConfig config) {
        setMaxSize(config.historySize);
    }

    public void push(TrackData track) {
        entries.addFirst(track);
        trim();
    }

    /** Newest first: entry 0 is the current track, entry 1 the previous one. */
    public List<TrackData> list() {
        return List.copyOf(entries);
    }

    /** At least 1, so the current track is always kept. */
    public void setMaxSize(int size) {
        maxSize = Math.max(1, size);
        trim();
    }

    private void trim() {
        while (entries.size() > maxSize) entries.removeLast();
    }
}
