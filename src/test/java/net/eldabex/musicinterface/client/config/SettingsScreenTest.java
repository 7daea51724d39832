/*
 * Checks that turning custom music off in the settings screen and saving does four things: stops
 * the playing custom track, keeps autoplay from starting another over 100 ticks, returns to the
 * music screen, and writes the flag to the config file.
 */
package net.eldabex.musicinterface.client.config;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import net.eldabex.musicinterface.TestHost;
import org.junit.jupiter.api.Test;

class SettingsScreenTest {
    @Test
    void turningCustomMusicOffSavesItStopsTheMusicAndKeepsAutoplayQuiet() throws Exception {
        // Zero delays, silence and crossfade with weight 100 make a custom track start within the
        // first 10 ticks, so there is music for the save to stop.
        TestHost.boot("fabric", "{\"delayMinSeconds\":0,\"delayMaxSeconds\":0,\"worldJoinSilenceSeconds\":0,\"crossfadeSeconds\":0,\"customWeight\":100}");
        String playing = TestHost.run("join", "tick 10");
        assertTrue(playing.contains("[sound] play"), playing);
        String settings = TestHost.run("/musicgui", "click 17", "screen", "click 0");
        assertTrue(settings.contains("0: button [Custom music: ON]"), settings);
        String saved = TestHost.run("click 14", "tick 100", "screen");
        assertTrue(saved.startsWith("[sound] stop musicinterface:music."), saved);
        assertFalse(saved.contains("[sound] play"), saved);
        assertTrue(saved.contains("[screen] Music Interface\n"), saved);
        assertTrue(Files.readString(TestHost.gameDir.resolve("config/musicinterface.json")).contains("\"customMusicEnabled\": false"));
    }
}
