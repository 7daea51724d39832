// Stand-in for Minecraft's ClientPlayerEntity (class_746): the local player on the client.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_1657 {
    public class_746(GameProfile profile) { super(profile); }
}
