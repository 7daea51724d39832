// Stand-in for Minecraft's CommandRegistryAccess (class_7157); the host passes none.
package net.minecraft;

public interface class_7157 {}
