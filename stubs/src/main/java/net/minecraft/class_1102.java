// Stand-in for Minecraft's AbstractSoundInstance (class_1102).
package net.minecraft;

public abstract class class_1102 implements class_1113 {
    protected final class_2960 field_5448;
    protected final class_3419 field_5447;
    protected float field_5442 = 1f;
    protected class_1113.class_1114 field_5440 = class_1113.class_1114.field_5476;
    protected boolean field_18936;

    /**
     * Ignores random, which Minecraft stores to pick among the event's sound variants.
     */
    protected class_1102(class_2960 id, class_3419 category, class_5819 random) {
        field_5448 = id;
        field_5447 = category;
    }

    @Override public class_2960 method_4775() { return field_5448; }
    @Override public class_3419 method_4774() { return field_5447; }
    @Override public float method_4781() { return field_5442; }
}
