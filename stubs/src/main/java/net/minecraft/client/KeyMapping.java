// Stand-in for Minecraft's KeyBinding under its Mojang name.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.class_304;

public class KeyMapping extends class_304 {
    public KeyMapping(String name, InputConstants.Type type, int code, String category) { super(name, code, category); }

    public boolean consumeClick() { return method_1436(); }
}
