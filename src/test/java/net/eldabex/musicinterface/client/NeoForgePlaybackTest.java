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
    private static final StringBuilder LOG = new StringBuilder();

    @BeforeAll
    static void boot() throws Exception {
        TestHost.boot("neoforge", "{\"delayMinSeconds\":0,\"delayMaxSeconds\":0,\"worldJoinSilenceSeconds\":0,"
                + "\"customWeight\":100,\"crossfadeSeconds\":0,\"stopMusicOnDeath\":true}",
                "musicinterface_disabled.json", "[\"alpha\", \"delta\", \"echo\"]");
    }

    private static String run(String... lines) {
        String out = TestHost.run(lines);
        LOG.append(out);
        return out;
    }

    @Test
    @Order(1)
    void playbackKeysActAndShowTheirActionBarMessages() {
        assertTrue(run("join", "tick 3").contains("[sound] play "), LOG.toString());
        String out = run("key PAGE_DOWN", "hud");
        assertTrue(out.contains("[sound] stop ") && out.contains("[hud] MI | Next: "), out);
        assertTrue(run("key PAGE_UP", "hud").contains("[hud] MI | Previous: "), LOG.toString());
        out = run("key END", "hud", "key END", "hud");
        assertTrue(out.contains("[sound] pause all") && out.contains("[hud] MI | Music paused"), out);
        assertTrue(out.contains("[sound] resume all") && out.contains("[hud] MI | Music resumed"), out);
        out = run("key HOME", "hud", "tick 40");
        assertTrue(out.contains("[sound] stop ") && out.contains("[hud] MI | Music stopped"), out);
        assertFalse(out.contains("[sound] play "), out);
    }

    @Test
    @Order(2)
    void deathStopsTheMusicAndRespawnBringsAutoplayBack() {
        assertTrue(run("key END", "tick 2").contains("[sound] play "), LOG.toString());
        String out = run("die", "tick 20");
        assertTrue(out.contains("[sound] stop "), out);
        assertFalse(out.contains("[sound] play "), out);
        assertTrue(run("respawn", "tick 3").contains("[sound] play "), LOG.toString());
    }

    @Test
    @Order(3)
    void disabledTracksSavedBeforeBootAreNeverAutoplayed() throws Exception {
        assertTrue(run("tick 100").contains("[sound] play "), LOG.toString());
        assertFalse(LOG.toString().matches("(?s).*music\\.(alpha|delta|echo).*"), LOG.toString());
        assertTrue(Files.readString(TestHost.gameDir.resolve("config/musicinterface_disabled.json")).contains("\"alpha\""));
    }
}
