// Stand-in for Minecraft's MusicSound (class_5195): a kind of vanilla music.
package net.minecraft;

public class class_5195 {}
