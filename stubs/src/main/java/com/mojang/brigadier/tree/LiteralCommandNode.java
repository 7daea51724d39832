// Stand-in for Brigadier's LiteralCommandNode: a fixed keyword node, only the members this project calls.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement) { super(literal, command, requirement); }
    public String getLiteral() { return getName(); }
}
