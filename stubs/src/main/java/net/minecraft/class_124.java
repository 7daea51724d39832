// Stand-in for Minecraft's Formatting (class_124): the chat colours and styles in use; the console shows none.
package net.minecraft;

public enum class_124 {
    field_1054, // yellow
    field_1056, // italic
    field_1060, // green
    field_1061, // red
    field_1062, // light purple
    field_1063, // dark gray
    field_1065, // gold
    field_1067, // bold
    field_1068, // white
    field_1075, // aqua
    field_1080  // gray
}
