// Stand-in for Minecraft's RenderTickCounter (class_9779); the host passes none.
package net.minecraft;

public interface class_9779 {}
