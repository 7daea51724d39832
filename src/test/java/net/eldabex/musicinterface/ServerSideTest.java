/*
 * Checks the mod's start-up and its server commands by sending console lines through TestHost and
 * looking for expected text in what they print. The per-class lifecycle lets the non-static
 * @BeforeAll boot one game session per test instance. Every test then shares that session, so
 * state left by one test carries into the next. Only one test carries an @Order, so the
 * OrderAnnotation orderer runs it first and the unannotated tests follow. That first test leaves
 * the player joined and the ids synced again.
 */
package net.eldabex.musicinterface;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The loader's start and the server side (commands and track-id sync), run once per loader by the
 * subclasses, each in its own JVM.
 */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
abstract class ServerSideTest {
    private String bootOutput;

    abstract String loader();

    @BeforeAll
    void bootAndJoin() throws Exception {
        // The returned start-up output is kept for the load checks, since it is printed only once
        // per session.
        bootOutput = TestHost.boot(loader(), "{\"worldJoinSilenceSeconds\": 600, \"crossfadeSeconds\": 1}");
        // After a join, the ids appear in the list only after a tick, as the ordered test shows,
        // so one tick is run before any command.
        TestHost.run("join", "tick");
    }

    static void assertPrinted(String out, String expected) {
        // The message lambda is built only on failure and includes the whole output.
        assertTrue(out.contains(expected), () -> "expected \"" + expected + "\" in:\n" + out);
    }

    @Test
    void startLoadsTheModAndItsPacks() {
        assertPrinted(bootOutput, "[host] loaded musicinterface on " + loader());
        assertPrinted(bootOutput, "[host] resource packs: musicinterface, file/demo");
    }

    @Test
    void listAndSearchShowTheSyncedIds() {
        assertPrinted(TestHost.run("/musicinterface list"), "Available track IDs (5): alpha, beta, delta, echo, gamma");
        // Search ignores case, so "MM" matches gamma.
        assertPrinted(TestHost.run("/musicinterface search MM"), "Track IDs matching 'MM' (1): gamma");
        assertPrinted(TestHost.run("/musicinterface search zz"), "No track IDs matched 'zz'.");
    }

    @Test
    void playReachesTheClientAndListsPlayersWithoutTheMod() {
        // @a reaches both the joined player and Bob, who has no mod. One request is sent and one
        // player is skipped, and the play shows up on the client after a tick.
        String out = TestHost.run("player add Bob nomod", "/musicinterface play alpha @a", "tick");
        assertPrinted(out, "Sent play 'alpha' request to 1 player(s).");
        assertPrinted(out, "Skipped 1 player(s) without Music Interface support: Bob");
        assertPrinted(out, "[sound] play musicinterface:music.alpha");
    }

    @Test
    void unknownIdsAnswerTheClosestAndIdsComplete() {
        // "belta" has five characters, so the limit is max(2, 5/3 = 1) = 2 edits. Beta and delta
        // are each one edit away, a tie kept in alphabetical order.
        assertPrinted(TestHost.run("/musicinterface play belta @a"), "Unknown track id: belta. Did you mean: beta, delta?");
        // For "qqqqqq" the limit is max(2, 6/3) = 2, and no known id is that near, so the list
        // hint is printed instead.
        assertPrinted(TestHost.run("/musicinterface play qqqqqq @a"), "Unknown track id: qqqqqq. Use /musicinterface list");
        assertPrinted(TestHost.run("complete /musicinterface play g"), "[suggestions] gamma");
    }

    @Test
    void stopWithFadeFadesTheTrackOut() {
        String out = TestHost.run("/musicinterface play gamma @s", "tick", "/musicinterface stop @s fade", "tick");
        assertPrinted(out, "Sent stop with fade request to 1 player(s).");
        // After one tick the fading track has not been stopped yet; the stop appears within the
        // next 25 ticks.
        assertFalse(out.contains("[sound] stop musicinterface:music.gamma"), out);
        assertPrinted(TestHost.run("tick 25"), "[sound] stop musicinterface:music.gamma");
    }

    @Test
    void guiCommandsOpenTheMusicScreen() {
        assertPrinted(TestHost.run("/musicgui", "screen", "close"), "[screen] Music Interface");
        assertPrinted(TestHost.run("/musicinterface", "screen", "close"), "[screen] Music Interface");
    }

    @Test
    void diagnosticsPrintOnTheClient() {
        assertPrinted(TestHost.run("/musicinterface diagnostics"),
                "[chat] 1 resource(s), 5 parsed definition(s), 5 unique track(s), 0 duplicate(s), 2 warning(s)");
    }

    @Test
    @Order(1)
    void leavingDropsThePlayersIdsUntilTheNextSync() {
        // Leaving drops the player's ids, so a list right after rejoining finds none. One more
        // tick brings the sync back.
        assertPrinted(TestHost.run("leave", "tick", "join", "/musicinterface list"), "No track IDs found in music_data.json.");
        assertPrinted(TestHost.run("tick", "/musicinterface list"), "Available track IDs (5)");
    }
}
