// Stand-in for Minecraft's DrawContext (class_332): records the texts drawn, for the console to print.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_332 {
    public final List<String> drawn = new ArrayList<>();

    /**
     * The width is fixed at 320 here and the height at 240, while Minecraft returns the scaled
     * window size.
     */
    public int method_51421() { return 320; }
    public int method_51443() { return 240; }
    public void method_25294(int x1, int y1, int x2, int y2, int color) {}

    public int method_25303(class_327 renderer, String text, int x, int y, int color) {
        drawn.add(text);
        return x + renderer.method_1727(text);
    }

    public int method_27535(class_327 renderer, class_2561 text, int x, int y, int color) {
        return method_25303(renderer, text.getString(), x, y, color);
    }

    public int method_51439(class_327 renderer, class_2561 text, int x, int y, int color, boolean shadow) {
        return method_27535(renderer, text, x, y, color);
    }

    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        method_27535(renderer, text, centerX, y, color);
    }
}
