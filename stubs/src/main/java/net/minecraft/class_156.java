// Stand-in for Minecraft's Util (class_156): opening a folder prints it instead.
package net.minecraft;

import java.nio.file.Path;
import net.minecraft.client.main.Main;

public class class_156 {
    public static class_158 method_668() { return new class_158(); }

    public static class class_158 {
        public void method_60932(Path path) { Main.print("[os] open " + path); }
    }
}
