/*
 * Boots a Fabric session once before the inherited music-screen walk runs.
 */
package net.eldabex.musicinterface.client.gui;

import org.junit.jupiter.api.BeforeAll;

class FabricScreenTest extends MusicScreenWalk {
    @BeforeAll
    static void start() throws Exception {
        boot("fabric");
    }
}
