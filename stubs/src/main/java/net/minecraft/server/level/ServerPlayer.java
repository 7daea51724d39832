// Stand-in for Minecraft's server player under its Mojang name: the same player as class_3222.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.Set;
import java.util.UUID;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;

public class ServerPlayer extends class_3222 {
    public final ServerGamePacketListenerImpl connection;
    public final MinecraftServer server;

    /** channels: the payload ids this player's client takes (none without the mod). */
    public ServerPlayer(MinecraftServer server, GameProfile profile, Set<class_2960> channels) {
        super(server, profile);
        this.server = server;
        connection = new ServerGamePacketListenerImpl(this, channels);
        field_13987 = connection;
    }

    public UUID getUUID() { return method_5667(); }
    public GameProfile getGameProfile() { return method_7334(); }
}
