/*
 * Runs one NeoForge session with crossfade 0 and stopMusicOnDeath on. A disabled-tracks file
 * naming alpha, delta and echo is written before the mod loads. The tests run in order, each
 * starting from the playback state the previous one left, and the last one checks the whole
 * session log.
 */
package net.eldabex.musicinterface.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import net.eldabex.musicinterface.TestHost;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** One NeoForge session booted with a disabled-tracks file: keys, death, and what autoplay picks. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class NeoForgePlaybackTest {
    @BeforeAll
    static void boot() throws Exception {
        TestHost.boot("neoforge", "{\"delayMinSeconds\":0,\"delayMaxSeconds\":0,\"worldJoinSilenceSeconds\":0,"
                + "\"customWeight\":100,\"crossfadeSeconds\":0,\"stopMusicOnDeath\":true}",
                "musicinterface_disabled.json", "[\"alpha\", \"delta\", \"echo\"]");
    }

    @Test
    @Order(1)
    void playbackKeysActAndShowTheirActionBarMessages() {
        // With zero delays and no join silence, a track starts within three ticks of joining.
        assertTrue(TestHost.run("join", "tick 3").contains("[sound] play "), TestHost.LOG.toString());
        String out = TestHost.run("key PAGE_DOWN", "hud");
        // PAGE_DOWN stops the current track and shows the next one's title.
        assertTrue(out.contains("[sound] stop ") && out.contains("[hud] MI | Next: "), out);
        assertTrue(TestHost.run("key PAGE_UP", "hud").contains("[hud] MI | Previous: "), TestHost.LOG.toString());
        // Pressing END twice pauses and then resumes every sound, each with its own action-bar
        // message.
        out = TestHost.run("key END", "hud", "key END", "hud");
        assertTrue(out.contains("[sound] pause all") && out.contains("[hud] MI | Music paused"), out);
        assertTrue(out.contains("[sound] resume all") && out.contains("[hud] MI | Music resumed"), out);
        out = TestHost.run("key HOME", "hud", "tick 40");
        assertTrue(out.contains("[sound] stop ") && out.contains("[hud] MI | Music stopped"), out);
        // After HOME, forty ticks pass without a new track starting.
        assertFalse(out.contains("[sound] play "), out);
    }

    @Test
    @Order(2)
    void deathStopsTheMusicAndRespawnBringsAutoplayBack() {
        // This test relies on the stop left by the first one; END brings playback back within two
        // ticks.
        assertTrue(TestHost.run("key END", "tick 2").contains("[sound] play "), TestHost.LOG.toString());
        String out = TestHost.run("die", "tick 20");
        assertTrue(out.contains("[sound] stop "), out);
        // With stopMusicOnDeath on, dying stops the track, and nothing restarts during the twenty
        // ticks before respawn.
        assertFalse(out.contains("[sound] play "), out);
        assertTrue(TestHost.run("respawn", "tick 3").contains("[sound] play "), TestHost.LOG.toString());
    }

    @Test
    @Order(3)
    void disabledTracksSavedBeforeBootAreNeverAutoplayed() throws Exception {
        assertTrue(TestHost.run("tick 100").contains("[sound] play "), TestHost.LOG.toString());
        // None of the three disabled tracks' sound events appears anywhere in the session log.
        assertFalse(TestHost.LOG.toString().matches("(?s).*music\\.(alpha|delta|echo).*"), TestHost.LOG.toString());
        // The disabled-tracks file is still on disk and still lists alpha.
        assertTrue(Files.readString(TestHost.gameDir.resolve("config/musicinterface_disabled.json")).contains("\"alpha\""));
    }
}
