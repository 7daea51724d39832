// Stand-in for Brigadier's ParseResults: the context and reader where parsing stopped, only the members this project calls.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContextBuilder;

public record ParseResults<S>(CommandContextBuilder<S> getContext, StringReader getReader) {}
