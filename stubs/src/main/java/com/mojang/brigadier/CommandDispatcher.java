// Stand-in for Brigadier's CommandDispatcher: registers, parses, runs and completes commands, only the members this project calls.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.*;
import com.mojang.brigadier.tree.*;
import java.util.TreeSet;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public RootCommandNode<S> getRoot() { return root; }

    /** Merges into a root literal of the same name; returns the node in the tree. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) { return (LiteralCommandNode<S>) root.addChild(command.build()); }

    public ParseResults<S> parse(String command, S source) { return parse(command, 0, new CommandContextBuilder<>(source, root)); }

    // Depth-first: the first whole parse wins, otherwise the attempt that got furthest.
    private ParseResults<S> parse(String input, int start, CommandContextBuilder<S> context) {
        ParseResults<S> best = new ParseResults<>(context, reader(input, start));
        for (CommandNode<S> child : context.getNode().getChildren()) {
            StringReader r = reader(input, start);
            CommandContextBuilder<S> next = context.withNode(child);
            if (!child.canUse(context.getSource()) || !read(child, r, next) || r.canRead() && r.peek() != ' ') continue;
            ParseResults<S> result = r.canRead(2) ? parse(input, r.getCursor() + 1, next) : new ParseResults<>(next, r);
            if (!result.getReader().canRead() && result.getContext().getCommand() != null) return result;
            if (result.getReader().getCursor() > best.getReader().getCursor()) best = result;
        }
        return best;
    }

    // A literal must be the whole token; an argument stores its parsed value.
    private boolean read(CommandNode<S> node, StringReader r, CommandContextBuilder<S> context) {
        if (!(node instanceof ArgumentCommandNode<S, ?> arg)) return r.readUnquotedString().equals(node.getName());
        try {
            context.withArgument(arg.getName(), arg.getType().parse(r));
            return true;
        } catch (CommandSyntaxException e) {
            return false;
        }
    }

    private static StringReader reader(String input, int cursor) {
        StringReader reader = new StringReader(input);
        reader.setCursor(cursor);
        return reader;
    }

    public int execute(String command, S source) throws CommandSyntaxException { return execute(parse(command, source)); }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        Command<S> command = parse.getContext().getCommand();
        // Every failure here gives this one message, whereas Brigadier tells an unknown command
        // from an incorrect argument.
        if (parse.getReader().canRead() || command == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return command.run(parse.getContext().build(parse.getReader().getString()));
    }

    /** Completes the last (possibly empty) space-separated token. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getReader().getString();
        int start = input.lastIndexOf(' ') + 1;
        ParseResults<S> prefix = parse(input.substring(0, Math.max(start - 1, 0)), parse.getContext().getSource());
        if (prefix.getReader().canRead()) return Suggestions.empty();
        CommandContextBuilder<S> context = prefix.getContext();
        TreeSet<String> texts = new TreeSet<>();
        for (CommandNode<S> child : context.getNode().getChildren()) {
            if (!child.canUse(context.getSource())) continue;
            try {
                child.getSuggestions().getSuggestions(context.build(input), new SuggestionsBuilder(input, start)).join().getList().forEach(s -> texts.add(s.getText()));
            } catch (CommandSyntaxException ignored) {
            }
        }
        SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
        texts.forEach(builder::suggest);
        return builder.buildFuture();
    }
}
