/*
 * Checks the server share limiter: three shares at 1000 to 1002 ms pass, and a fourth at 60999 is
 * refused. At 61000 the share from 1000 has left the minute, so one more passes but a second does
 * not. A new sender has its own quota, and clear resets the first sender.
 */
package net.eldabex.musicinterface.net;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

class ServerPlaylistShareLimiterTest {
    @Test
    void allowsThreeSharesPerMinuteAndClearResets() {
        UUID sender = UUID.randomUUID();
        for (int i = 0; i < 3; i++) assertTrue(ServerPlaylistShareLimiter.tryConsume(sender, 1_000 + i));
        assertFalse(ServerPlaylistShareLimiter.tryConsume(sender, 60_999));
        assertTrue(ServerPlaylistShareLimiter.tryConsume(sender, 61_000));
        assertFalse(ServerPlaylistShareLimiter.tryConsume(sender, 61_000));
        assertTrue(ServerPlaylistShareLimiter.tryConsume(UUID.randomUUID(), 61_000));

        ServerPlaylistShareLimiter.clear(sender);
        assertTrue(ServerPlaylistShareLimiter.tryConsume(sender, 61_001));
    }
}
