// Stand-in for Minecraft's Random (class_5819); the host picks no random sounds.
package net.minecraft;

public interface class_5819 {
    static class_5819 method_43047() { return new class_5819() {}; }
}
