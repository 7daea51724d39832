// Stand-in for Minecraft's ServerPlayerEntity (class_3222): a player on the integrated server.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import net.minecraft.client.main.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class class_3222 extends Player {
    public class_3244 field_13987;
    public final MinecraftServer field_13995;

    public class_3222(MinecraftServer server, GameProfile profile) {
        super(profile);
        field_13995 = server;
    }

    /** Reaches the console's own client; other players' chat is printed with their name. */
    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        if (this == Main.localPlayer) super.method_7353(message, overlay);
        else Main.print("[chat to " + method_7334().getName() + "] " + Main.render(message));
    }
}
