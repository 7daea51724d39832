// Stand-in for Minecraft's client connection under its Mojang name, with NeoForge's channel check.
package net.minecraft.client.multiplayer;

import java.util.Set;
import net.minecraft.class_2960;
import net.minecraft.class_634;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class ClientPacketListener extends class_634 {
    public ClientPacketListener(Set<class_2960> serverChannels) { super(serverChannels); }

    public boolean hasChannel(CustomPacketPayload.Type<?> type) { return serverChannels.contains(type.comp_2242()); }
}
