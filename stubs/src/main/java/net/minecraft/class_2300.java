// Stand-in for Minecraft's EntitySelector (class_2300): resolves a player name, @a, @p or @s to online players.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.List;

public class class_2300 {
    private final String token;

    public class_2300(String token) { this.token = token; }

    public List<class_3222> method_9813(class_2168 source) throws CommandSyntaxException {
        List<class_3222> online = source.method_9211().method_3760().method_14571();
        List<class_3222> found = switch (token) {
            case "@a" -> List.copyOf(online);
            // With no player source, @s gives the first online player, while Minecraft's @s gives
            // none.
            case "@s", "@p" -> source.method_9228() instanceof class_3222 self ? List.of(self) : online.stream().limit(1).toList();
            default -> online.stream().filter(p -> p.method_7334().getName().equals(token)).toList();
        };
        if (found.isEmpty()) throw new CommandSyntaxException("No player was found");
        return found;
    }
}
