// Stand-in for Minecraft's command source under its Mojang name: the same source as class_2168.
package net.minecraft.commands;

import java.util.function.Supplier;
import net.minecraft.class_1297;
import net.minecraft.class_2168;
import net.minecraft.class_2561;
import net.minecraft.server.MinecraftServer;

public class CommandSourceStack extends class_2168 {
    /**
     * Three values only, while Minecraft's constructor also takes position, rotation, level and
     * names.
     */
    public CommandSourceStack(MinecraftServer server, class_1297 entity, int level) { super(server, entity, level); }

    public boolean hasPermission(int level) { return method_9259(level); }
    public class_1297 getEntity() { return method_9228(); }
    public void sendSuccess(Supplier<class_2561> message, boolean broadcastToOps) { method_9226(message, broadcastToOps); }
    public void sendFailure(class_2561 message) { method_9213(message); }
}
