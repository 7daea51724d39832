// Stand-in for Cloth Config's AbstractConfigListEntry: a setting's widget and how its value is saved.
package me.shedaniel.clothconfig2.api;

public class AbstractConfigListEntry<T> {
    public final net.minecraft.class_339 widget;
    private final Runnable save;

    public AbstractConfigListEntry(net.minecraft.class_339 widget, Runnable save) {
        this.widget = widget;
        this.save = save;
    }

    public void save() { save.run(); }
}
