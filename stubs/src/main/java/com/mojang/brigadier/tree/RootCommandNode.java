// Stand-in for Brigadier's RootCommandNode: the nameless root of the command tree, only the members this project calls.
package com.mojang.brigadier.tree;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() { super("", null, s -> true); }
}
