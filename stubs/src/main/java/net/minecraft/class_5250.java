// Stand-in for Minecraft's MutableText (class_5250): a literal or translation with a style and appended texts.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class class_5250 implements class_2561 {
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private final String literal;
    private final String key;
    private final Object[] args;
    private class_2583 style = class_2583.field_24360;
    private final List<class_2561> siblings = new ArrayList<>();

    class_5250(String literal, String key, Object... args) {
        this.literal = literal;
        this.key = key;
        this.args = args;
    }

    public class_5250 method_10852(class_2561 text) { siblings.add(text); return this; }
    public class_5250 method_10862(class_2583 style) { this.style = style; return this; }
    public class_5250 method_27692(class_124 formatting) { return method_10862(style.method_10977(formatting)); }
    public class_5250 method_27694(UnaryOperator<class_2583> styler) { return method_10862(styler.apply(style)); }

    public class_5250 method_27695(class_124... formattings) {
        for (class_124 formatting : formattings) method_27692(formatting);
        return this;
    }

    @Override
    public class_5250 method_27661() {
        class_5250 copy = new class_5250(literal, key, args).method_10862(style);
        copy.siblings.addAll(siblings);
        return copy;
    }

    @Override
    public String getString() { return render(false); }

    /** The text as the console shows it; with actions, each click action follows its text in brackets. */
    public String render(boolean actions) {
        StringBuilder out = new StringBuilder(content());
        for (class_2561 sibling : siblings) {
            out.append(sibling instanceof class_5250 text ? text.render(actions) : sibling.getString());
        }
        class_2558 click = style.method_10970();
        if (actions && click != null) out.append('[').append(click).append(']');
        return out.toString();
    }

    private String content() {
        if (literal != null) return literal;
        Matcher m = ARG.matcher(class_2477.method_10517().method_48307(key));
        StringBuilder out = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String value = "%";
            // Any letter is substituted here, while Minecraft accepts only %s and %% and otherwise
            // shows the translation unformatted.
            if (!m.group(2).equals("%")) {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                // An index past the arguments gives an empty string here, while Minecraft then
                // shows the whole translation string unformatted.
                Object arg = index < args.length ? args[index] : "";
                value = arg instanceof class_2561 text ? text.getString() : String.valueOf(arg);
            }
            m.appendReplacement(out, Matcher.quoteReplacement(value));
        }
        return m.appendTail(out).toString();
    }
}
