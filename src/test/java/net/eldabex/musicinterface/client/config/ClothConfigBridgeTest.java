/*
 * Checks that saving the settings screen writes every edited entry to config/musicinterface.json.
 * It toggles each switch, types a value into each number field and the title track field, saves,
 * and reads the file back with Gson. Booting with a null title track makes the typed gamma a
 * visible change.
 */
package net.eldabex.musicinterface.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.util.List;

import com.google.gson.Gson;
import net.eldabex.musicinterface.TestHost;
import org.junit.jupiter.api.Test;

class ClothConfigBridgeTest {
    @Test
    void saveWritesEveryEntryIntoItsOwnSetting() throws Exception {
        TestHost.boot("neoforge", "{\"titleScreenTrackId\":null}");
        // Widget 17 on the music screen opens settings. Widgets 0 to 5 are the toggles, 6 to 13
        // the text fields in the order of the expected list, and 14 saves.
        TestHost.run("join", "/musicgui", "click 17", "click 0", "click 1", "click 2", "click 3", "click 4", "click 5",
                "type 6 1", "type 7 2", "type 8 3", "type 9 4", "type 10 5", "type 11 6", "type 12 7",
                "type 13 gamma", "click 14");
        MusicInterfaceConfig saved = new Gson().fromJson(Files.readString(TestHost.gameDir.resolve("config/musicinterface.json")), MusicInterfaceConfig.class);
        assertEquals(List.of(false, false, false, true, true, false, 1, 2, 3, 4, 5, 6, 7, "gamma"),
                List.of(saved.customMusicEnabled, saved.vanillaMusicEnabled, saved.allowMenuMusic, saved.strictExclusiveMusic,
                        saved.stopMusicOnDeath, saved.toastEnabled, saved.crossfadeSeconds, saved.worldJoinSilenceSeconds,
                        saved.delayMinSeconds, saved.delayMaxSeconds, saved.customWeight, saved.historySize,
                        saved.toastSeconds, saved.titleScreenTrackId));
    }
}
