// Stand-in for Minecraft's ServerCommandSource (class_2168): who runs a server command, with its permission level.
package net.minecraft;

import java.util.function.Supplier;
import net.minecraft.client.main.Main;
import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_1297 entity;
    private final int level;

    public class_2168(MinecraftServer server, class_1297 entity, int level) {
        this.server = server;
        this.entity = entity;
        this.level = level;
    }

    public boolean method_9259(int level) { return this.level >= level; }
    public class_1297 method_9228() { return entity; }
    public MinecraftServer method_9211() { return server; }
    /**
     * The broadcastToOps flag is ignored here, while Minecraft also relays the message to other
     * operators when it is true.
     */
    public void method_9226(Supplier<class_2561> message, boolean broadcastToOps) { send(message.get()); }
    public void method_9213(class_2561 message) { send(message); }

    private void send(class_2561 message) {
        if (entity instanceof class_1657 player) player.method_7353(message, false);
        else Main.print("[server] " + Main.render(message));
    }
}
