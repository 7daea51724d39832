// Stand-in for Minecraft's LivingEntity (class_1309): health, which the console's die and respawn set.
package net.minecraft;

import java.util.UUID;

public abstract class class_1309 extends class_1297 {
    public float health = 20f;

    protected class_1309(UUID uuid) { super(uuid); }

    public boolean method_29504() { return health <= 0f; }
}
