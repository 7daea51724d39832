// Stand-in for Brigadier's CommandNode: a node of the command tree, only the members this project calls.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import java.util.*;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final String name;
    private final Predicate<S> requirement;
    private Command<S> command;

    protected CommandNode(String name, Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.command = command;
        this.requirement = requirement;
    }

    public String getName() { return name; }
    public Command<S> getCommand() { return command; }
    public boolean canUse(S source) { return requirement.test(source); }

    /** By default suggests the node's name if it starts with the typed text. */
    public SuggestionProvider<S> getSuggestions() { return (c, b) -> (name.startsWith(b.getRemaining()) ? b.suggest(name) : b).buildFuture(); }

    /** Children in insertion order, literals first. */
    public List<CommandNode<S>> getChildren() {
        List<CommandNode<S>> list = new ArrayList<>(children.values());
        list.sort(Comparator.comparing(n -> !(n instanceof LiteralCommandNode)));
        return list;
    }

    /** Merges into a child of the same name if any; returns the node in the tree. */
    public CommandNode<S> addChild(CommandNode<S> node) {
        CommandNode<S> old = children.putIfAbsent(node.name, node);
        if (old == null) return node;
        if (node.command != null) old.command = node.command;
        node.children.values().forEach(old::addChild);
        return old;
    }
}
