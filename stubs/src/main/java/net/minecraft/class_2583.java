// Stand-in for Minecraft's Style (class_2583): keeps a text's click and hover events; colours are not shown.
package net.minecraft;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(null, null);
    private final class_2558 click;
    private final class_2568 hover;

    private class_2583(class_2558 click, class_2568 hover) {
        this.click = click;
        this.hover = hover;
    }

    public class_2583 method_10977(class_124 formatting) { return this; }
    public class_2583 method_10958(class_2558 click) { return new class_2583(click, hover); }
    public class_2583 method_10949(class_2568 hover) { return new class_2583(click, hover); }
    public class_2558 method_10970() { return click; }
}
