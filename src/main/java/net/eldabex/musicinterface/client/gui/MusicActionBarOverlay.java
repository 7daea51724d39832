package net.eldabex.musicinterface.client.gui;

/**
 * The mod's own action-bar line: the last message shown, for a few seconds, above the hotbar.
 */
public final class MusicActionBarOverlay {
    private static final long SHOW_MS = 3_000L;

    private net.minecraft.class_2561 message;
    private long hideAtMs;

    public void show(net.minecraft.class_2561 message) {
        this.message = message;
        hideAtMs = System.currentTimeMillis() + SHOW_MS;
    }

    /** Drawn where the game draws its own action bar, 68 pixels above the bottom. */
    public void render(net.minecraft.class_332 graphics) {
        if (message == null || System.currentTimeMillis() >= hideAtMs) return;
        graphics.method_27534(net.minecraft.class_310.method_1551().field_1772, message,
                graphics.method_51421() / 2, graphics.method_51443() - 68, 0xFFFFFFFF);
    }
}
