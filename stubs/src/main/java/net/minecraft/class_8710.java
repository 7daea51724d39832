// Stand-in for Minecraft's CustomPayload (class_8710): a mod's network payload and its id.
package net.minecraft;

public interface class_8710 {
    class_9154<? extends class_8710> method_56479();

    class class_9154<T extends class_8710> {
        private final class_2960 id;

        public class_9154(class_2960 id) { this.id = id; }

        public class_2960 comp_2242() { return id; }
    }
}
