// Stand-in for Minecraft's MinecraftServer: the integrated server, its players, commands and task queue.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import net.minecraft.class_3324;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer implements Executor {
    public final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    public final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final PlayerList players = new PlayerList();

    public class_3324 method_3760() { return players; }
    public PlayerList getPlayerList() { return players; }

    /**
     * Always queues, while Minecraft runs tasks at once if called on the server thread.
     */
    @Override
    public void execute(Runnable task) { tasks.add(task); }
}
