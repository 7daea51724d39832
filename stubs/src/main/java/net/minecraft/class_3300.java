// Stand-in for Minecraft's ResourceManager (class_3300): files of the active resource packs, lowest priority first.
package net.minecraft;

import java.util.List;
import java.util.Optional;

public interface class_3300 {
    List<class_3298> method_14489(class_2960 id);

    /** The file of the highest-priority pack that has one. */
    default Optional<class_3298> method_14486(class_2960 id) {
        List<class_3298> all = method_14489(id);
        return all.isEmpty() ? Optional.empty() : Optional.of(all.get(all.size() - 1));
    }
}
