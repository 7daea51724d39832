package net.eldabex.musicinterface;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class NeoForgeStartTest {
    @Test
    void neoforgeLoadsTheModAndItsServerCommandsAnswer() throws Exception {
        assertTrue(TestHost.boot("neoforge", null).contains("[host] loaded musicinterface on neoforge"));
        String out = TestHost.run("join", "tick", "/musicinterface list");
        assertTrue(out.contains("Available track IDs (5): alpha, beta, delta, echo, gamma"), out);
    }
}
