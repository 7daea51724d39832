// Stand-in for Cloth Config's field builders: an entry's widget, its value and where Save puts it.
package me.shedaniel.clothconfig2.impl.builders;

import java.util.function.Consumer;
import java.util.function.Supplier;

import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;

public class FieldBuilder<T> {
    private final net.minecraft.class_339 widget;
    private final Supplier<T> value;
    private Consumer<T> saveConsumer;

    public FieldBuilder(net.minecraft.class_339 widget, Supplier<T> value) {
        this.widget = widget;
        this.value = value;
    }

    public FieldBuilder<T> setSaveConsumer(Consumer<T> saveConsumer) {
        this.saveConsumer = saveConsumer;
        return this;
    }

    public AbstractConfigListEntry<T> build() { return new AbstractConfigListEntry<>(widget, () -> saveConsumer.accept(value.get())); }
}
