// Stand-in for NeoForge's PacketDistributor.
package net.neoforged.neoforge.network;

import net.minecraft.client.main.Main;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    /**
     * Both methods drop extra payloads; NeoForge sends them all.
     */
    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Main.sendToClient(player, payload);
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) { Main.sendToServer(payload); }
}
