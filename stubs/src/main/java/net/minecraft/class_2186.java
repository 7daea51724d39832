// Stand-in for Minecraft's EntityArgumentType (class_2186): a player name, @a, @p or @s.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;

public class class_2186 implements ArgumentType<class_2300> {
    public static class_2186 method_9308() { return new class_2186(); }

    @Override
    public class_2300 parse(StringReader reader) throws CommandSyntaxException {
        // Only a bare token is read, so selector options in brackets, which Minecraft accepts, are
        // not parsed here.
        String token = reader.readUnquotedString();
        if (token.isEmpty()) throw new CommandSyntaxException("Expected a player");
        return new class_2300(token);
    }

    public static Collection<class_3222> method_9312(CommandContext<class_2168> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, class_2300.class).method_9813(context.getSource());
    }
}
