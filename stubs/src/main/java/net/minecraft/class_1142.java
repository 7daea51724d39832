// Stand-in for Minecraft's MusicTracker (class_1142): vanilla music, which the console's "vanilla" starts.
package net.minecraft;

import net.minecraft.client.main.Main;

public class class_1142 {
    private class_5195 current;

    public void method_4858(class_5195 type) {
        current = type;
        Main.print("[sound] vanilla music starts");
    }

    public void method_4859() {
        if (current == null) return;
        current = null;
        Main.print("[sound] vanilla music stops");
    }

    public boolean method_4860(class_5195 type) { return current == type; }
}
