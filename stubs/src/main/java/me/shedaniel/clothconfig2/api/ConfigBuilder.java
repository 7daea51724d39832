// Stand-in for Cloth Config's ConfigBuilder: a screen listing the entries, then Save and Cancel.
package me.shedaniel.clothconfig2.api;

import net.minecraft.class_2561;
import net.minecraft.class_437;
import net.minecraft.class_4185;

public class ConfigBuilder {
    private class_437 parent;
    private class_2561 title;
    private Runnable savingRunnable;
    /** The stand-in shows one page: every category name gives this one. */
    private final ConfigCategory category = new ConfigCategory();

    public static ConfigBuilder create() { return new ConfigBuilder(); }
    public ConfigBuilder setParentScreen(class_437 parent) { this.parent = parent; return this; }
    public ConfigBuilder setTitle(class_2561 title) { this.title = title; return this; }
    public ConfigBuilder setSavingRunnable(Runnable savingRunnable) { this.savingRunnable = savingRunnable; return this; }
    public ConfigCategory getOrCreateCategory(class_2561 name) { return category; }
    public ConfigEntryBuilder entryBuilder() { return new ConfigEntryBuilder(); }

    public class_437 build() {
        return new class_437(title) {
            @Override
            protected void method_25426() {
                category.entries.forEach(entry -> method_37063(entry.widget));
                method_37063(class_4185.method_46430(class_2561.method_43470("Save"), button -> {
                    category.entries.forEach(AbstractConfigListEntry::save);
                    savingRunnable.run();
                    method_25419();
                }).method_46431());
                // Cancel returns to the parent at once, without the quit-without-saving prompt
                // Cloth Config shows for edited entries.
                method_37063(class_4185.method_46430(class_2561.method_43470("Cancel"), button -> method_25419()).method_46431());
            }

            @Override
            public void method_25419() { field_22787.method_1507(parent); }
        };
    }
}
