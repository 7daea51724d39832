/*
 * Checks the player's rules on Fabric through the console. A track from silence starts at full
 * volume, a new track crossfades over the old one, and an unknown sound leaves the player idle.
 * Pause and stop interact with the global sound pause. The ordered tests share one session, so
 * each starts from the track and pause state the previous one left.
 */
package net.eldabex.musicinterface.client.player;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.eldabex.musicinterface.TestHost;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The player's rules, with autoplay held off by long delays so only the play command starts tracks. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MusicPlayerTest {
    @BeforeAll
    static void boot() throws Exception {
        TestHost.boot("fabric", "{\"delayMinSeconds\":600,\"delayMaxSeconds\":600,\"worldJoinSilenceSeconds\":600,\"crossfadeSeconds\":1}");
        TestHost.run("join", "tick");
    }

    @Test
    @Order(1)
    void aTrackStartedFromSilenceIsAtFullVolumeAndReportedOnce() {
        String out = TestHost.run("/musicinterface play gamma @s", "tick 2", "hud");
        assertTrue(out.contains("[sound] play musicinterface:music.gamma (field_15253) volume 1.00"), out);
        // Splitting on "Gamma" gives two parts when the name appears once in the output, so the
        // start is reported a single time.
        assertEquals(2, out.split("Gamma").length, out);
    }

    @Test
    @Order(2)
    void theNewTrackFadesInWhileTheOldOneFadesOut() {
        String out = TestHost.run("/musicinterface play beta @s", "tick 15");
        // After 15 ticks of the 1-second crossfade, beta has started at 0.05 and gamma has no line
        // yet. Ten more ticks pass the 20-tick fade, so gamma stops at 0.00.
        assertTrue(out.contains("[sound] play musicinterface:music.beta (field_15253) volume 0.05"), out);
        assertFalse(out.contains("music.gamma"), out);
        out = TestHost.run("tick 10");
        assertTrue(out.contains("[sound] stop musicinterface:music.gamma (field_15253) volume 0.00"), out);
    }

    @Test
    @Order(3)
    void aTrackThatNeverStartsLeavesThePlayerIdle() {
        // The first 20 ticks let the previous fade finish. echo has no sound event, so play fails,
        // and HOME, the stop key, must then show neither a stop message nor Echo.
        String out = TestHost.run("tick 20", "/musicinterface play echo @s", "key HOME", "hud");
        assertTrue(out.contains("unable to play unknown sound event musicinterface:music.echo"), out);
        // Stop shows its message only when a track is loaded.
        assertFalse(out.contains("Music stopped") || out.contains("Echo"), out);
    }

    @Test
    @Order(4)
    void pauseHoldsTheTrackAndStoppingWhilePausedResumesTheOtherSounds() {
        // END pauses all sounds, and beta logs no end during 40 ticks. END again resumes all, and
        // beta must reach its end within 25 ticks.
        String out = TestHost.run("/musicinterface play beta @s", "key END", "tick 40");
        assertTrue(out.contains("[sound] pause all"), out);
        assertFalse(out.contains("[sound] end"), out);
        out = TestHost.run("key END", "tick 25");
        assertTrue(out.contains("[sound] resume all") && out.contains("[sound] end musicinterface:music.beta"), out);
        // Pressing HOME while paused must stop beta at full volume before resuming the other
        // paused sounds.
        out = TestHost.run("/musicinterface play beta @s", "key END", "key HOME");
        assertTrue(out.contains("[sound] stop musicinterface:music.beta (field_15253) volume 1.00\n[sound] resume all"), out);
    }
}
