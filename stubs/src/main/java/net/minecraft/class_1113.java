// Stand-in for Minecraft's SoundInstance (class_1113).
package net.minecraft;

public interface class_1113 {
    class_2960 method_4775();
    class_3419 method_4774();
    float method_4781();

    enum class_1114 {
        field_5478, // none
        field_5476  // linear
    }
}
