package net.eldabex.musicinterface.neoforge;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Constructed by NeoForge for the mod id. Payloads and commands register on both sides; the client
 * wiring only on a client.
 */
@Mod("musicinterface")
public final class MusicInterfaceNeoForge {
    public MusicInterfaceNeoForge(IEventBus modBus, Dist dist) {
        MusicInterfaceNeoForgeNet.register(modBus);
        NeoForge.EVENT_BUS.addListener(MusicInterfaceNeoForgeCommands::registerCommands);
        if (dist.isClient()) {
            MusicInterfaceNeoForgeClient.register(modBus);
        }
    }
}
