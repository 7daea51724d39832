package net.eldabex.musicinterface.client.gui;

public final class MusicActionBarOverlay {
    public void show(net.minecraft.class_2561 message) {}
    public void render(net.minecraft.class_332 graphics) {}
}
