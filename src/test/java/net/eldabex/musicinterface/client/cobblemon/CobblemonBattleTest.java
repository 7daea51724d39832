/*
 * Checks, against a booted client for one loader, that a Cobblemon battle fades the playing custom
 * track out, holds the skip and pause keys and autoplay, and lets music start again after the
 * battle ends or the player leaves. The per-class lifecycle lets the non-static @BeforeAll call
 * the abstract loader(). The ordered tests share one session, so test 2 starts where test 1 left
 * off.
 */
package net.eldabex.musicinterface.client.cobblemon;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.eldabex.musicinterface.TestHost;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;

/** A Cobblemon battle holds custom music; run once per loader by the subclasses. */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
abstract class CobblemonBattleTest {
    abstract String loader();

    /** The join silence keeps autoplay quiet until the scheduler is asked to resume; then only custom music. */
    @BeforeAll
    void boot() throws Exception {
        TestHost.boot(loader(), "{\"delayMinSeconds\":0,\"delayMaxSeconds\":0,\"worldJoinSilenceSeconds\":600,\"crossfadeSeconds\":1,\"customWeight\":100}");
        TestHost.run("join", "tick");
    }

    @Test
    @Order(1)
    void aBattleFadesTheTrackOutHoldsKeysAndAutoplayThenResumes() {
        String out = TestHost.run("/musicinterface play gamma @s", "tick", "battle start", "tick 5");
        assertFalse(out.contains("[sound] stop"), out);
        // After 25 ticks, the 20-tick crossfade has ended, so gamma stops at volume 0.00. The keys
        // and the extra ticks must log no play and no HUD line.
        out = TestHost.run("tick 20", "key PAGE_DOWN", "key END", "tick 40", "hud");
        assertTrue(out.contains("[sound] stop musicinterface:music.gamma (field_15253) volume 0.00"), out);
        assertFalse(out.contains("[sound] play") || out.contains("[hud] MI"), out);
        assertTrue(TestHost.run("battle end", "tick 10").contains("[sound] play"));
    }

    @Test
    @Order(2)
    void leavingDuringABattleEndsTheSuspension() {
        // After leaving mid-battle and joining again, PAGE_DOWN must work and show the next track.
        TestHost.run("battle start", "tick 3", "leave", "tick", "join", "tick 30");
        assertTrue(TestHost.run("key PAGE_DOWN", "hud").contains("[hud] MI | Next: "));
    }
}
