// Stand-in for Minecraft's server connection under its Mojang name, with NeoForge's channel check.
package net.minecraft.server.network;

import java.util.Set;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public class ServerGamePacketListenerImpl extends class_3244 {
    public ServerGamePacketListenerImpl(class_3222 player, Set<class_2960> channels) { super(player, channels); }

    public boolean hasChannel(CustomPacketPayload.Type<?> type) { return channels.contains(type.comp_2242()); }
}
