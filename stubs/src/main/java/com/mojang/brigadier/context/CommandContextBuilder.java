// Stand-in for Brigadier's CommandContextBuilder: the context collected while parsing, only the members this project calls.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import java.util.*;

public class CommandContextBuilder<S> {
    private final S source;
    private final CommandNode<S> node;
    private final Map<String, Object> arguments = new HashMap<>();

    public CommandContextBuilder(S source, CommandNode<S> node) { this.source = source; this.node = node; }
    public S getSource() { return source; }
    public CommandNode<S> getNode() { return node; }
    public Command<S> getCommand() { return node.getCommand(); }
    public void withArgument(String name, Object value) { arguments.put(name, value); }
    public CommandContext<S> build(String input) { return new CommandContext<>(source, input, new HashMap<>(arguments)); }

    /**
     * Returns a new builder on the next node; Brigadier's withNode instead adds the node to this
     * builder and returns it.
     */
    public CommandContextBuilder<S> withNode(CommandNode<S> next) {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(source, next);
        copy.arguments.putAll(arguments);
        return copy;
    }
}
