// Stand-in for Minecraft's player under its Mojang name (PlayerEntity, class_1657).
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import net.minecraft.class_1657;

public abstract class Player extends class_1657 {
    protected Player(GameProfile profile) { super(profile); }
}
