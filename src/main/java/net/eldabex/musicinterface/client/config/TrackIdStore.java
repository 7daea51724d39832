package net.eldabex.musicinterface.client.config;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A set of track ids saved as a JSON array beside the config. Insertion order is kept so the
 * file, and the favorites list, follow the order ids were added in.
 */
class TrackIdStore {
    private final Path path;
    final Set<String> ids = new LinkedHashSet<>();

    TrackIdStore(String fileName) {
        path = MusicInterfaceConfig.configPath().resolveSibling(fileName);
        String[] saved = MusicInterfaceConfig.readJson(path, String[].class);
        if (saved != null) ids.addAll(Arrays.asList(saved));
        // A hand-edited file may hold null entries; no caller expects a null id.
        ids.remove(null);
        save();
    }

    /** Returns whether the id is in the set afterwards. */
    public boolean toggle(String id) {
        boolean added = !ids.remove(id);
        if (added) ids.add(id);
        save();
        return added;
    }

    private void save() {
        MusicInterfaceConfig.writeJson(path, ids);
    }
}
