// Stand-in for Minecraft's client under its Mojang name: the same client as class_310.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.io.File;
import net.minecraft.class_310;
import net.minecraft.class_437;
import net.minecraft.client.multiplayer.ClientPacketListener;

public class Minecraft extends class_310 {
    public class_437 screen;
    private final Window window = new Window();

    /**
     * Takes only a run directory, unlike Minecraft, whose constructor takes a GameConfig.
     */
    public Minecraft(File runDirectory) { super(runDirectory); }

    public static Minecraft getInstance() { return (Minecraft) method_1551(); }
    public ClientPacketListener getConnection() { return (ClientPacketListener) networkHandler; }
    public Window getWindow() { return window; }

    @Override
    public void method_1507(class_437 screen) {
        this.screen = screen;
        super.method_1507(screen);
    }
}
