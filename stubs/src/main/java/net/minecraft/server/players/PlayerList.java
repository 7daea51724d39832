// Stand-in for Minecraft's player list under its Mojang name: the same list as class_3324.
package net.minecraft.server.players;

import java.util.List;
import net.minecraft.class_3324;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList extends class_3324 {
    /** The host only adds ServerPlayer instances. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<ServerPlayer> getPlayers() { return (List) method_14571(); }
}
