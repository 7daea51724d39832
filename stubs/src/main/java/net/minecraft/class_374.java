// Stand-in for Minecraft's ToastManager (class_374): shows each toast until it asks to hide.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_374 {
    private final Map<class_368, Long> shownAt = new LinkedHashMap<>();

    public void method_1999(class_368 toast) { shownAt.put(toast, System.currentTimeMillis()); }

    public void method_1996(class_332 context) {
        shownAt.entrySet().removeIf(entry ->
                entry.getKey().method_1986(context, this, System.currentTimeMillis() - entry.getValue()) == class_368.class_369.field_2209);
    }
}
