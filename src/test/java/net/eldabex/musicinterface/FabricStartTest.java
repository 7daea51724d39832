package net.eldabex.musicinterface;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FabricStartTest {
    @Test
    void fabricLoadsTheModAndItsServerCommandsAnswer() throws Exception {
        assertTrue(TestHost.boot("fabric", null).contains("[host] loaded musicinterface on fabric"));
        String out = TestHost.run("join", "tick", "/musicinterface list");
        assertTrue(out.contains("Available track IDs (5): alpha, beta, delta, echo, gamma"), out);
    }
}
