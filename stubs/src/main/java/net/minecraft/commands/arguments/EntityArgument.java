// Stand-in for Minecraft's EntityArgumentType under its Mojang name.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import net.minecraft.class_2186;
import net.minecraft.class_2300;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument {
    public static class_2186 players() { return class_2186.method_9308(); }

    /** The host only adds ServerPlayer instances. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        // No empty check here, unlike Minecraft, which throws when no player matches.
        return (Collection) context.getArgument(name, class_2300.class).method_9813(context.getSource());
    }
}
