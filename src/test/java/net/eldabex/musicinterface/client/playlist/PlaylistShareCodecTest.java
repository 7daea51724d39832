/*
 * Checks the share codec directly. Encode then decode keeps the name, with accents and quotes, and
 * the track order, even when the code is padded with whitespace. Decode rejects null, blank, a
 * wrong prefix, bad base64, one changed character and an over-long code, each with a matching
 * message. Encode refuses a playlist whose code would pass the limit.
 */
package net.eldabex.musicinterface.client.playlist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class PlaylistShareCodecTest {
    @Test
    void roundTripKeepsNameAndOrder() {
        Playlist p = new Playlist();
        p.name = "Night \u00e9 \"drive\"";
        p.trackIds.addAll(List.of("b_track", "a_track", "c:track"));
        PlaylistShareCodec.DecodedPlaylist d = PlaylistShareCodec.decode("  " + PlaylistShareCodec.encode(p) + "\n");
        assertEquals(p.name, d.name());
        assertEquals(p.trackIds, d.trackIds());
    }

    @Test
    void rejectsInvalidCodes() {
        Playlist p = new Playlist();
        p.name = "x";
        p.trackIds.add("a");
        String code = PlaylistShareCodec.encode(p);
        int mid = code.length() / 2;
        // Swapping one middle character for another base64 letter keeps the code decodable, so the
        // checksum must catch it.
        String flipped = code.substring(0, mid) + (code.charAt(mid) == 'A' ? 'B' : 'A') + code.substring(mid + 1);
        // "XX1:" replaces the four-character MI1: prefix. The too-long case puts MAX_CODE_LENGTH
        // characters after the prefix.
        String[][] cases = {{null, "empty"}, {" ", "empty"}, {"XX1:" + code.substring(4), "not a Music Interface"},
                {code + "*", "base64"}, {flipped, "checksum"}, {"MI1:" + "A".repeat(PlaylistShareCodec.MAX_CODE_LENGTH), "too long"}};
        for (String[] c : cases) {
            IllegalArgumentException e = assertThrows(IllegalArgumentException.class, () -> PlaylistShareCodec.decode(c[0]));
            assertTrue(e.getMessage().contains(c[1]), e.getMessage());
        }
    }

    @Test
    void encodeRefusesCodesOverTheLimit() {
        Playlist p = new Playlist();
        p.name = "big";
        // 4000 random 36-character UUIDs must push the code past the limit.
        for (int i = 0; i < 4000; i++) p.trackIds.add(java.util.UUID.randomUUID().toString());
        assertThrows(IllegalArgumentException.class, () -> PlaylistShareCodec.encode(p));
    }
}
