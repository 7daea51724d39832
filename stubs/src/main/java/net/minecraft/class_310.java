// Stand-in for Minecraft's MinecraftClient (class_310): the host's one client, its screen, world, player and managers.
package net.minecraft;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public class class_310 implements Executor {
    private static class_310 instance;
    public class_638 field_1687;
    public class_746 field_1724;
    public final File field_1697;
    public final class_309 field_1774 = new class_309();
    public class_437 field_1755;
    public final class_327 field_1772 = new class_327();
    public class_3300 resourceManager;
    public class_634 networkHandler;
    public final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final class_1144 soundManager = new class_1144();
    private final class_1142 musicTracker = new class_1142();
    private final class_374 toastManager = new class_374();
    private final class_5195 gameMusic = new class_5195();

    protected class_310(File runDirectory) {
        field_1697 = runDirectory;
        instance = this;
    }

    public static class_310 method_1551() { return instance; }
    public class_1144 method_1483() { return soundManager; }
    public class_3300 method_1478() { return resourceManager; }
    public class_1142 method_1538() { return musicTracker; }
    public class_634 method_1562() { return networkHandler; }
    public class_374 method_1566() { return toastManager; }
    public class_5195 method_1544() { return gameMusic; }

    /** The host never pauses the game. */
    public boolean method_1493() { return false; }

    /**
     * Unlike Minecraft, the screen being replaced is not told it was removed.
     */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, 320, 240);
    }

    /** Queued; the host runs client tasks before each tick and after each console line. */
    @Override
    public void execute(Runnable task) { tasks.add(task); }
}
