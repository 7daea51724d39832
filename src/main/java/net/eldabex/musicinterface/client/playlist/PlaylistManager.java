/*
 * Keeps the player's playlists in a list read once from a JSON file in the config file's folder,
 * and writes the whole list back after every change. Creating and importing both go through
 * importPlaylist, which draws an unused eight-character id. Rename and the track edits go through
 * edit, which saves only when the id is found, while delete saves even when nothing matched. Every
 * lookup is a linear scan in creation order.
 */
package net.eldabex.musicinterface.client.playlist;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.eldabex.musicinterface.client.config.MusicInterfaceConfig;

/**
 * The player's playlists, in creation order. Every change is saved at once.
 */
public final class PlaylistManager {
    private final Path path = MusicInterfaceConfig.configPath().resolveSibling("musicinterface_playlists.json");
    private final List<Playlist> playlists = new ArrayList<>();

    public PlaylistManager() {
        Playlist[] saved = MusicInterfaceConfig.readJson(path, Playlist[].class);
        // When readJson gives null, the manager starts with no playlists.
        if (saved != null) playlists.addAll(Arrays.asList(saved));
    }

    public Playlist byId(String id) {
        for (Playlist p : playlists) {
            // A null id argument throws here; a stored playlist with a null id simply never
            // matches.
            if (id.equals(p.id)) return p;
        }
        return null;
    }

    /** A copy, so a caller may delete while iterating it. */
    public List<Playlist> all() {
        return List.copyOf(playlists);
    }

    public Playlist create(String name) {
        return importPlaylist(name, List.of());
    }

    /** Always a new playlist with a new id, even when one with the same name exists. */
    public Playlist importPlaylist(String name, List<String> trackIds) {
        Playlist p = new Playlist();
        do {
            // The first eight characters of a random UUID are hex digits and can collide, so the
            // loop draws again until no existing playlist has that id.
            p.id = UUID.randomUUID().toString().substring(0, 8);
        } while (byId(p.id) != null);
        p.name = name;
        // The given ids are copied as they are, duplicates included; only addTrack refuses a
        // second copy.
        p.trackIds.addAll(trackIds);
        playlists.add(p);
        save();
        return p;
    }

    public void rename(String id, String name) {
        edit(id, p -> p.name = name);
    }

    public void delete(String id) {
        playlists.removeIf(p -> id.equals(p.id));
        // The file is rewritten even when no playlist had that id.
        save();
    }

    public void addTrack(String id, String trackId) {
        edit(id, p -> {
            if (!p.trackIds.contains(trackId)) p.trackIds.add(trackId);
        });
    }

    public void removeTrack(String id, String trackId) {
        // List.remove(Object) drops only the first matching entry.
        edit(id, p -> p.trackIds.remove(trackId));
    }

    /** Unknown ids are ignored. */
    private void edit(String id, Consumer<Playlist> change) {
        Playlist p = byId(id);
        if (p == null) return;
        change.accept(p);
        save();
    }

    private void save() {
        MusicInterfaceConfig.writeJson(path, playlists);
    }
}
