// Stand-in for Minecraft's WeightedSoundSet (class_1146): the sound files of one sound event.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1146 {
    public final List<class_2960> sounds = new ArrayList<>();
}
