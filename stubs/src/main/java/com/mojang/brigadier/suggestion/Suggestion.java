// Stand-in for Brigadier's Suggestion: one completion text, only the members this project calls.
package com.mojang.brigadier.suggestion;

public record Suggestion(String getText) {}
