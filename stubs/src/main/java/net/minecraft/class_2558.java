// Stand-in for Minecraft's ClickEvent (class_2558): what clicking a chat text does.
package net.minecraft;

public class class_2558 {
    private final class_2559 action;
    private final String value;

    public class_2558(class_2559 action, String value) {
        this.action = action;
        this.value = value;
    }

    public class_2559 method_10845() { return action; }
    public String method_10844() { return value; }

    /** How the console shows the action: the command to type, or what would be copied. */
    @Override
    public String toString() { return action == class_2559.field_21462 ? "copy: " + value : value; }

    public enum class_2559 {
        field_11750, // run command
        field_21462  // copy to clipboard
    }
}
