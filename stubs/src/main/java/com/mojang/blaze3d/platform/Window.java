// Stand-in for Minecraft's Window under its Mojang name: only the handle.
package com.mojang.blaze3d.platform;

public class Window {
    public long getWindow() { return 1L; }
}
