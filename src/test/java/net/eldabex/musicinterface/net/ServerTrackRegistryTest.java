/*
 * Checks sanitizeForSync. It drops null, empty, blank, duplicate and 129-character ids, keeps
 * first occurrences in order, and turns null into an empty list. Of 9000 ids it keeps the first
 * 8192, so t8191 is last.
 */
package net.eldabex.musicinterface.net;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ServerTrackRegistryTest {
    @Test
    void sanitizeKeepsFirstValidIdsInOrder() {
        List<String> ids = new ArrayList<>(Arrays.asList("b", null, "", "  ", "a", "b", "x".repeat(129), "x".repeat(128)));
        assertEquals(List.of("b", "a", "x".repeat(128)), ServerTrackRegistry.sanitizeForSync(ids));
        assertEquals(List.of(), ServerTrackRegistry.sanitizeForSync(null));

        List<String> many = new ArrayList<>();
        for (int i = 0; i < 9000; i++) many.add("t" + i);
        List<String> kept = ServerTrackRegistry.sanitizeForSync(many);
        assertEquals(8192, kept.size());
        assertEquals("t8191", kept.get(8191));
    }
}
