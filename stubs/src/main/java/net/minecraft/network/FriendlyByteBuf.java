// Stand-in for Minecraft's packet buffer under its Mojang name: the same buffer as class_2540.
package net.minecraft.network;

import net.minecraft.class_2540;

public class FriendlyByteBuf extends class_2540 {
    public FriendlyByteBuf writeUtf(String value, int maxLength) { method_10788(value, maxLength); return this; }
    public String readUtf(int maxLength) { return method_10800(maxLength); }
    public FriendlyByteBuf writeVarInt(int value) { method_10804(value); return this; }
    public int readVarInt() { return method_10816(); }
}
