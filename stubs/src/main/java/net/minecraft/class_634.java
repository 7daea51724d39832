// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): the client's connection and the channels its server takes.
package net.minecraft;

import java.util.Set;

public class class_634 {
    public final Set<class_2960> serverChannels;

    public class_634(Set<class_2960> serverChannels) { this.serverChannels = serverChannels; }
}
