// Stand-in for Minecraft's Language (class_2477): the en_us translations of the active resource packs.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_2477 {
    private static final class_2477 INSTANCE = new class_2477();
    public final Map<String, String> translations = new HashMap<>();

    public static class_2477 method_10517() { return INSTANCE; }

    /** The key itself when no pack translates it. */
    public String method_48307(String key) { return translations.getOrDefault(key, key); }
}
