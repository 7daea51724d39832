/*
 * Runs one Fabric session whose tests depend on running in order, each building on the state the
 * previous one left. The config zeroes the delays between tracks and the world-join silence and
 * sets customWeight to 100. The second test adds a pack named zz that stays loaded for the tests
 * after it. Later tests search TestHost.LOG, the whole session's output, rather than just their
 * own output.
 */
package net.eldabex.musicinterface.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.eldabex.musicinterface.TestHost;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** One Fabric session: loading, diagnostics, the HUD, then autoplay left running. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FabricPlaybackTest {
    @BeforeAll
    static void boot() throws Exception {
        TestHost.boot("fabric", "{\"delayMinSeconds\":0,\"delayMaxSeconds\":0,\"worldJoinSilenceSeconds\":0,\"customWeight\":100}");
    }

    @Test
    @Order(1)
    void diagnosticsPrintTheCountsPacksAndWarnings() {
        String out = TestHost.run("join", "/musicinterface_diagnostics");
        // The demo pack yields five definitions and two warnings, one of them for echo's missing
        // sound event.
        assertTrue(out.contains("[chat] 1 resource(s), 5 parsed definition(s), 5 unique track(s), 0 duplicate(s), 2 warning(s)"), out);
        assertTrue(out.contains("[chat] Pack file/demo: 5 track(s)"), out);
        assertTrue(out.contains("[chat] ! Track 'echo' references missing sound event 'musicinterface:music.echo'"), out);
    }

    @Test
    @Order(2)
    void reloadLoadsANewPackThatOverridesATrack() throws Exception {
        Path data = TestHost.gameDir.resolve("resourcepacks/zz/assets/musicinterface/music_data.json");
        Files.createDirectories(data.getParent());
        // The new pack defines alpha again, so the reload sees two resources and six definitions
        // but still five unique tracks. Alpha from file/zz overrides the one from file/demo.
        Files.writeString(data, "[{\"id\": \"alpha\", \"title\": \"Alpha\", \"sound\": \"musicinterface:music.alpha\"}]");
        String out = TestHost.run("reload", "/musicinterface_diagnostics");
        assertTrue(out.contains("[chat] Music resource packs have 2 issue(s); run /musicinterface_diagnostics for details"), out);
        assertTrue(out.contains("[chat] 2 resource(s), 6 parsed definition(s), 5 unique track(s), 1 duplicate(s), 2 warning(s)"), out);
        assertTrue(out.contains("[chat] Duplicate 'alpha': file/demo overridden by file/zz"), out);
    }

    @Test
    @Order(3)
    void hudDrawsTheNowPlayingToastAndTheActionBarForAFewSeconds() {
        // The one toast so far, of the track that started, follows the reload's action-bar line.
        String hud = TestHost.run("reload", "tick 6", "hud");
        // (?s) lets .* span lines. The last part of the pattern accepts the toast of whichever
        // track started, with Beta's author shown after it.
        assertTrue(hud.matches("(?s).*\\[hud\\] MI \\| Music resource packs have 2 issue\\(s\\) \\| (Alpha|Beta \\| Ben|Gamma)\n.*"), hud);
        TestHost.run("tick 60");
        // After 60 more ticks, neither the toast nor the action-bar line is still drawn.
        assertFalse(TestHost.run("hud").contains("MI |"));
    }

    @Test
    @Order(4)
    void autoplayPlaysTrackAfterTrackAndPassesOverFailedOnes() {
        String out = TestHost.run("tick 200");
        // Splitting on "[sound] end " into more than four pieces means at least four tracks ended
        // within 200 ticks.
        assertTrue(out.split("\\[sound\\] end ").length > 4, out);
        // A failed start puts the track in a 60 s cooldown, so each broken track is tried once.
        assertEquals(2, TestHost.LOG.toString().split("unable to play musicinterface:music.delta").length, TestHost.LOG.toString());
        assertEquals(2, TestHost.LOG.toString().split("unknown sound event musicinterface:music.echo").length, TestHost.LOG.toString());
    }

    @Test
    @Order(5)
    void theDelayBetweenTracksBeginsWhenATrackEnds() {
        TestHost.run("/musicgui", "click 17", "type 8 1", "type 9 1", "click 14", "close");
        String out = "";
        // Ticks one at a time, at most 200, until at least two track ends have been printed.
        for (int i = 0; i < 200 && out.split("\\[sound\\] end ").length < 3; i++) out += TestHost.run("tick");
        // Nothing plays from the last end through eight more ticks, yet something plays within the
        // next twenty, so the wait counts from the track's end.
        assertFalse((out.substring(out.lastIndexOf("[sound] end ")) + TestHost.run("tick 8")).contains("[sound] play "), TestHost.LOG.toString());
        assertTrue(TestHost.run("tick 20").contains("[sound] play "), TestHost.LOG.toString());
    }
}
