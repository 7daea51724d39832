/*
 * Calls boot("neoforge") once, before any test inherited from MusicScreenWalk runs.
 */
package net.eldabex.musicinterface.client.gui;

import org.junit.jupiter.api.BeforeAll;

class NeoForgeScreenTest extends MusicScreenWalk {
    @BeforeAll
    static void start() throws Exception {
        boot("neoforge");
    }
}
