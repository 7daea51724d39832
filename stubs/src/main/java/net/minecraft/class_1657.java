// Stand-in for Minecraft's PlayerEntity (class_1657): a profile and chat messages, which the console prints.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.main.Main;

public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;

    protected class_1657(GameProfile profile) {
        super(profile.getId());
        this.profile = profile;
    }

    public GameProfile method_7334() { return profile; }

    public void method_7353(class_2561 message, boolean overlay) {
        Main.print((overlay ? "[action bar] " : "[chat] ") + Main.render(message));
    }
}
