// Stand-in for Minecraft's InputUtil under its Mojang name: raw key state, set for one tick by the console's "key".
package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

public class InputConstants {
    public static final Set<Integer> DOWN = new HashSet<>();

    public static boolean isKeyDown(long window, int key) { return DOWN.contains(key); }

    public enum Type { KEYSYM }
}
