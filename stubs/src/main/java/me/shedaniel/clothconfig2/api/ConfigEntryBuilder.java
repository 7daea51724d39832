// Stand-in for Cloth Config's ConfigEntryBuilder: a boolean is a button ("Name: ON"), the rest text fields.
package me.shedaniel.clothconfig2.api;

import me.shedaniel.clothconfig2.impl.builders.FieldBuilder;
import net.minecraft.class_2561;
import net.minecraft.class_342;

public class ConfigEntryBuilder {
    public FieldBuilder<Boolean> startBooleanToggle(class_2561 name, boolean value) {
        boolean[] on = {value};
        return new FieldBuilder<>(net.minecraft.class_4185.method_46430(onOff(name, value), button -> {
            on[0] = !on[0];
            button.method_25355(onOff(name, on[0]));
        }).method_46431(), () -> on[0]);
    }

    public FieldBuilder<Integer> startIntField(class_2561 name, int value) {
        class_342 field = textField(name, String.valueOf(value));
        // Text that is not an integer throws at Save, while Cloth Config's int field flags it as
        // an error and blocks saving.
        return new FieldBuilder<>(field, () -> Integer.parseInt(field.method_1882()));
    }

    public FieldBuilder<String> startStrField(class_2561 name, String value) {
        class_342 field = textField(name, value);
        return new FieldBuilder<>(field, field::method_1882);
    }

    private static class_2561 onOff(class_2561 name, boolean on) {
        return name.method_27661().method_10852(class_2561.method_43470(on ? ": ON" : ": OFF"));
    }

    private static class_342 textField(class_2561 name, String value) {
        class_342 field = new class_342(net.minecraft.class_310.method_1551().field_1772, 0, 0, 150, 20, name);
        field.method_1880(Integer.MAX_VALUE);
        field.method_1852(value);
        return field;
    }
}
