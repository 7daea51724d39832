/*
 * Runs the playlist sharing tests on the Fabric loader.
 */
package net.eldabex.musicinterface.client.gui;

class FabricPlaylistSharingTest extends PlaylistSharingTest {
    @Override
    String loader() { return "fabric"; }
}
