// Stand-in for Minecraft's Keyboard (class_309): the clipboard, which the console's "clipboard" shows and sets.
package net.minecraft;

public class class_309 {
    private String clipboard = "";

    public void method_1455(String text) { clipboard = text; }
    public String method_1460() { return clipboard; }
}
