/*
 * Runs every test inherited from PlaylistSharingTest with the loader named "neoforge".
 */
package net.eldabex.musicinterface.client.gui;

class NeoForgePlaylistSharingTest extends PlaylistSharingTest {
    @Override
    String loader() { return "neoforge"; }
}
