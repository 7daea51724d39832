// Stand-in for Minecraft's SoundInstanceListener (class_1145): told of each sound that starts.
package net.minecraft;

public interface class_1145 {
    void method_4884(class_1113 sound, class_1146 soundSet, float range);
}
