// Stand-in for Minecraft's ServerPlayNetworkHandler (class_3244): a player's connection and the channels its client takes.
package net.minecraft;

import java.util.Set;

public class class_3244 {
    public final class_3222 field_14140;
    public final Set<class_2960> channels;

    public class_3244(class_3222 player, Set<class_2960> channels) {
        field_14140 = player;
        this.channels = channels;
    }
}
