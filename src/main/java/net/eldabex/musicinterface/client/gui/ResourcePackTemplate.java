/*
 * Copies a fixed list of three files into a folder under the client's resourcepacks path, then
 * reports how many were created and how many skipped. generate walks FILES in order and creates
 * parent folders as needed. The first IO failure logs an error and returns without the report, and
 * files written before it stay in place.
 */
package net.eldabex.musicinterface.client.gui;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.eldabex.musicinterface.MusicInterface;
import net.eldabex.musicinterface.client.MusicInterfaceClient;

/**
 * Writes a starter resource pack with one example track into resourcepacks/. Files that exist are
 * skipped, so a second run never overwrites the player's edits.
 */
public final class ResourcePackTemplate {
    /**
     * A fixed name, so every run targets the same folder and finds the files written before.
     */
    public static final String FOLDER = "musicinterface_template";

    /** Relative path and content of each file, in the order they are written. */
    private static final String[][] FILES = {
            {"pack.mcmeta", """
                    {
                      "pack": {
                        "pack_format": 34,
                        "description": "Music Interface template: put .ogg files in assets/musicinterface/sounds/music/"
                      }
                    }
                    """},
            {"assets/musicinterface/music_data.json", """
                    [
                      {
                        "id": "example_track",
                        "title": "Example Track",
                        "author": "Your Name",
                        "album": "Example Album",
                        "sound": "musicinterface:music.example_track",
                        "duration": "3:00",
                        "weight": 1
                      }
                    ]
                    """},
            {"assets/musicinterface/sounds.json", """
                    {
                      "music.example_track": {
                        "sounds": [{"name": "musicinterface:music/example_track", "stream": true}]
                      }
                    }
                    """}
    };

    private ResourcePackTemplate() {}

    public static void generate(MusicInterfaceClient client) {
        Path root = client.resourcepacksFolder().resolve(FOLDER);
        int created = 0;
        int skipped = 0;
        try {
            for (String[] file : FILES) {
                Path target = root.resolve(file[0]);
                // Existence alone decides the skip; the content of an existing file is never
                // compared.
                if (Files.exists(target)) {
                    skipped++;
                    continue;
                }
                // Needed for the files under assets/musicinterface/, whose folders do not exist on
                // a first run.
                Files.createDirectories(target.getParent());
                Files.writeString(target, file[1]);
                created++;
            }
        } catch (IOException e) {
            // The counts of a partial run are dropped, so no message is shown.
            MusicInterface.LOGGER.error("Could not write the resource-pack template to {}", root, e);
            return;
        }
        // A first run reports 3 created and 0 skipped, and a repeat reports 0 and 3.
        client.showTemplateGeneratedMessage(root, created, skipped);
    }
}
