package net.eldabex.musicinterface.command;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.eldabex.musicinterface.net.ServerTrackRegistry;

/**
 * Track-id lookups for the server commands. The known ids are those synced by the players
 * online on the source's server, so they follow what the clients actually loaded.
 */
public final class ServerMusicCommandHelper {
    private ServerMusicCommandHelper() {}

    /** Generic so that both the Fabric and the NeoForge command trees can use it. */
    public static <S extends net.minecraft.class_2168> CompletableFuture<Suggestions> suggestTrackIds(
            CommandContext<S> ctx, SuggestionsBuilder builder) {
        String typed = builder.getRemainingLowerCase();
        for (String id : knownIds(ctx.getSource())) {
            if (id.toLowerCase(Locale.ROOT).startsWith(typed)) builder.suggest(id);
        }
        return builder.buildFuture();
    }

    public static boolean trackExists(net.minecraft.class_2168 source, String id) {
        return knownIds(source).contains(id);
    }

    /** Sorted. */
    public static List<String> availableTrackIds(net.minecraft.class_2168 source) {
        return List.copyOf(knownIds(source));
    }

    /** Ids containing the query, ignoring case, sorted. */
    public static List<String> searchTrackIds(net.minecraft.class_2168 source, String query) {
        String q = query.toLowerCase(Locale.ROOT);
        return knownIds(source).stream().filter(id -> id.toLowerCase(Locale.ROOT).contains(q)).toList();
    }

    /**
     * Known ids within max(2, length / 3) edits of the given one, ignoring case; nearest first,
     * then alphabetical. Empty when none is that near.
     */
    public static List<String> closestTrackIds(net.minecraft.class_2168 source, String id, int limit) {
        String typed = id.toLowerCase(Locale.ROOT);
        int maxDistance = Math.max(2, typed.length() / 3);
        // The known ids come sorted and the sort is stable, so ties stay alphabetical.
        return knownIds(source).stream()
                .map(known -> Map.entry(known, distance(typed, known.toLowerCase(Locale.ROOT))))
                .filter(e -> e.getValue() <= maxDistance)
                .sorted(Comparator.comparingInt(Map.Entry::getValue))
                .limit(limit)
                .map(Map.Entry::getKey)
                .toList();
    }

    private static Set<String> knownIds(net.minecraft.class_2168 source) {
        return ServerTrackRegistry.idsOf(source.method_9211().method_3760().method_14571());
    }

    /** Levenshtein distance, one row at a time. */
    private static int distance(String a, String b) {
        int[] row = new int[b.length() + 1];
        for (int j = 0; j <= b.length(); j++) row[j] = j;
        for (int i = 1; i <= a.length(); i++) {
            int diagonal = row[0];
            row[0] = i;
            for (int j = 1; j <= b.length(); j++) {
                int above = row[j];
                int substitution = diagonal + (a.charAt(i - 1) == b.charAt(j - 1) ? 0 : 1);
                row[j] = Math.min(substitution, Math.min(above, row[j - 1]) + 1);
                diagonal = above;
            }
        }
        return row[b.length()];
    }
}
