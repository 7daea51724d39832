/*
 * Checks sharing a saved playlist, for the loader the subclass names, in four parts. It shares to
 * players through the share channel, imports once by the chat token, checks the wait before
 * sharing again, and imports a copied code by command. @BeforeAll writes one playlist into
 * musicinterface_playlists.json and never joins, so test 1 runs before any join. Test 2 then
 * joins, and the ordered tests keep that session.
 */
package net.eldabex.musicinterface.client.gui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.eldabex.musicinterface.TestHost;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestInstance;
import org.junit.jupiter.api.TestMethodOrder;

/** Playlist codes and sharing to the world, once per loader (see the subclasses). */
@TestInstance(TestInstance.Lifecycle.PER_CLASS)
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
abstract class PlaylistSharingTest {
    abstract String loader();

    /** Starts with a playlist an earlier session saved. */
    @BeforeAll
    void boot() throws Exception {
        TestHost.boot(loader(), "{\"worldJoinSilenceSeconds\":600}", "musicinterface_playlists.json",
                "[{\"id\": \"p1\", \"name\": \"Saved\", \"trackIds\": [\"alpha\", \"beta\"]}]");
    }

    @Test
    @Order(1)
    void aServerWithoutTheShareChannelRefusesTheShare() {
        // Before any join, Share must report on the HUD that sharing is unavailable.
        String out = TestHost.run("key K") + MusicScreenWalk.click("Share") + TestHost.run("hud");
        assertTrue(out.contains("[hud] MI | Playlist sharing is unavailable on this server"), out);
    }

    @Test
    @Order(2)
    void aShareReachesEveryPlayerWithTheChannelAndImportsOnce() throws Exception {
        // Carl is added as an ordinary player and Bob with nomod, so only Carl must receive the
        // share packet.
        TestHost.run("close", "join", "tick", "player add Carl", "player add Bob nomod", "key K");
        String out = MusicScreenWalk.click("Share");
        assertTrue(out.contains("[packet to Carl] musicinterface:share_playlist_s2c") && !out.contains("to Bob"), out);
        // The chat line holds an Import link running /musicinterface_import_shared with a token,
        // then a Copy code link with an MI1: code. The token is captured for the two imports
        // below.
        Matcher token = Pattern.compile("\\[chat\\]   \\[Import\\]\\[/musicinterface_import_shared (\\w+)\\]  \\|  \\[Copy code\\]\\[copy: MI1:").matcher(out);
        assertTrue(out.contains("[chat] Player shared the playlist Saved (2 tracks)") && token.find(), out);
        assertTrue(TestHost.run("/musicinterface_import_shared " + token.group(1)).contains("[chat] Imported playlist Saved with 2 track(s)"));
        // The token works once; the second import must fail as an expired share.
        assertTrue(TestHost.run("/musicinterface_import_shared " + token.group(1)).contains("[chat] Playlist import failed: expired share"));
        String saved = Files.readString(TestHost.gameDir.resolve("config/musicinterface_playlists.json"));
        // The first and last "Saved" differ only if the import added a second playlist named Saved
        // beside p1.
        assertTrue(saved.indexOf("\"Saved\"") != saved.lastIndexOf("\"Saved\""), saved);
        // A second share straight after the first must be refused with a wait message and send
        // nothing to Carl.
        out = MusicScreenWalk.click("Share") + TestHost.run("hud");
        assertTrue(out.contains("before sharing again") && !out.contains("[packet to Carl]"), out);
    }

    @Test
    @Order(3)
    void aCopiedCodeImportsByCommandAndADamagedOneFails() {
        MusicScreenWalk.click("Copy code");
        // Drops the "[clipboard] " prefix and the trailing newline to get the bare code.
        String code = TestHost.run("clipboard").substring("[clipboard] ".length()).strip();
        assertTrue(TestHost.run("/musicinterface_import_playlist " + code).contains("[chat] Imported playlist Saved with 2 track(s)"));
        // Overwriting the last three characters must give a damaged-code error and import nothing.
        String damaged = TestHost.run("/musicinterface_import_playlist " + code.substring(0, code.length() - 3) + "xyz");
        assertTrue(damaged.contains("[chat] Playlist import failed: damaged share code"), damaged);
        assertFalse(damaged.contains("Imported"), damaged);
    }
}
