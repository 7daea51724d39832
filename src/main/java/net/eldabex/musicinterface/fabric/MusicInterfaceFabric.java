package net.eldabex.musicinterface.fabric;

import net.fabricmc.api.ModInitializer;

/**
 * Common entry point: payload types and server receivers first, then the server commands that send them.
 */
public final class MusicInterfaceFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        FabricNetworking.init();
        FabricServerCommands.init();
    }
}
