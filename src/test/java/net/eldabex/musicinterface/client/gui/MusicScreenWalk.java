/*
 * Drives the music screen through the test console as a player would, for the loader whose
 * subclass calls boot. The click helpers read the screen dump, find a button by its label and
 * press it by index. assertPlays checks that play lines come in a given order. Tests run by @Order
 * in one shared session, so each starts from the favorites, disabled tracks, playlists and files
 * the earlier tests left.
 */
package net.eldabex.musicinterface.client.gui;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.eldabex.musicinterface.TestHost;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The music screen driven as a player would, one session per loader (see the two subclasses). */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
abstract class MusicScreenWalk {
    static void boot(String loader) throws Exception {
        // Zero delays, silence and crossfade let track changes and autoplay show up within a
        // couple of ticks.
        TestHost.boot(loader, "{\"delayMinSeconds\":0,\"delayMaxSeconds\":0,\"worldJoinSilenceSeconds\":0,\"crossfadeSeconds\":0}");
        TestHost.run("join", "tick 2");
    }

    /** Presses the widget `after` places past the button labelled `label` (whole, or up to a colon), then ticks twice. */
    static String click(String label, int after) {
        String screen = TestHost.run("screen");
        // The label must be followed by ] or :, so "Play" cannot match "Play favorites", and (?m)
        // anchors each screen line. Example: the line "  12: button [Loop: Off]" matches the label
        // "Loop: Off" and gives index 12.
        Matcher m = Pattern.compile("(?m)^  (\\d+): button \\[" + Pattern.quote(label) + "[\\]:]").matcher(screen);
        assertTrue(m.find(), label + " in\n" + screen);
        // after counts widgets past the labelled one, such as the buttons beside a track name.
        // With index 12 and after 3, this clicks 15.
        return TestHost.run("click " + (Integer.parseInt(m.group(1)) + after), "tick 2");
    }

    static String click(String label) {
        return click(label, 0);
    }

    /**
     * Each id must have a play line after the previous id's play line. indexOf returns -1 when
     * nothing is found, which fails next > at. Example: with beta at 40 and alpha at 90, the order
     * beta, alpha passes. The order alpha, beta fails, because nothing is found for beta from 91
     * onward.
     */
    static void assertPlays(String out, String... ids) {
        int at = -1;
        for (String id : ids) {
            int next = out.indexOf("[sound] play musicinterface:music." + id, at + 1);
            assertTrue(next > at, id + " after the others in\n" + out);
            at = next;
        }
    }

    @Test
    @Order(1)
    void musicScreenPlaysListsFavoritesAndPlaylists() {
        // The K key and both commands must each open the music screen. Closing after each leaves
        // none open for the next.
        for (String open : new String[] {"key K", "/musicgui", "/musicinterface"}) {
            assertTrue(TestHost.run(open, "screen", "close").contains("[screen] Music Interface"), open);
        }
        TestHost.run("key K");
        assertPlays(click("Alpha - Ann"), "alpha");
        // Two clicks move the album filter from all through Day to Night. Night hides Alpha but
        // still lists Gamma, and the later click on "Album: Night" brings Alpha back.
        click("Album: all");
        click("Album: Day");
        assertFalse(TestHost.run("screen").contains("[Alpha - Ann]"));
        assertPlays(click("Gamma"), "gamma");
        assertTrue(TestHost.run("screen").contains("Source: Track list"));
        // Widget 1 after a track marks it as a favorite, so Play favorites starts beta.
        click("Beta - Ben", 1);
        assertPlays(click("Play favorites"), "beta");
        assertTrue(TestHost.run("screen").contains("Source: Favorites"));
        click("Album: Night");

        // Loop cycles Off, Playlist, Track and back to Off.
        click("Loop: Off");
        click("Loop: Playlist");
        click("Loop: Track");
        assertTrue(TestHost.run("screen").contains("[Loop: Off]"));

        // Widget 8 is the playlist name field. Create makes Mix, and widget 3 after each track
        // adds it, so beta comes before alpha.
        TestHost.run("type 8 Mix");
        click("Create");
        click("Beta - Ben", 3);
        click("Alpha - Ann", 3);
        // The extra 30 ticks give the playlist time to move from beta to alpha, so both play lines
        // appear in order.
        assertPlays(click("Play") + TestHost.run("tick 30"), "beta", "alpha");
        click("Shuffle: Off");
        click("Play");
        // Closing and reopening checks that source, loop and shuffle survive the screen being
        // built again.
        String reopened = TestHost.run("close", "key K", "screen");
        assertTrue(reopened.contains("Source: Playlist Mix | Loop: Off") && reopened.contains("[Shuffle: On]"), reopened);
        click("Copy code");
        // Copy code puts an MI1: code on the clipboard, which Import from clipboard then reads
        // back as a two-track playlist.
        assertTrue(TestHost.run("clipboard").startsWith("[clipboard] MI1:"));
        assertTrue(click("Import from clipboard").contains("[chat] Imported playlist Mix with 2 track(s)"));
        assertTrue(click("Share").contains("[chat] Player shared the playlist Mix (2 tracks)"));

        // Widget 2 after a track disables it: Random mode must not play alpha for 80 ticks. After
        // the second click enables it again, alpha must return within eight 20-tick waits, at most
        // 160 ticks.
        click("Alpha - Ann", 2);
        click("Random mode");
        assertFalse(TestHost.run("tick 80").contains("play musicinterface:music.alpha"));
        click("Alpha - Ann", 2);
        String back = "";
        for (int i = 0; i < 8 && !back.contains("play musicinterface:music.alpha"); i++) back += TestHost.run("tick 20");
        assertPlays(back, "alpha");

        // Clicking the Off label turns in-game stop on, so nothing starts for 30 ticks. Clicking
        // again turns it off, and a track starts within 5 ticks.
        click("In-game stop: Off");
        assertFalse(TestHost.run("tick 30").contains("[sound] play"));
        assertTrue((click("In-game stop: On") + TestHost.run("tick 5")).contains("[sound] play"));
        assertTrue(click("Stop").contains("[sound] stop") && TestHost.run("screen").contains("(stopped manually)"));
        // History entry 2 must start a sound even right after a manual stop.
        assertTrue(click("History 2").contains("[sound] play"));
    }

    @Test
    @Order(2)
    void templateButtonWritesAStarterPackOnce() throws Exception {
        // The first click writes the three template files. The second finds all three and skips
        // them.
        assertTrue(click("Generate resource-pack template").contains("[chat] 3 file(s) created, 0 skipped"));
        assertTrue(click("Generate resource-pack template").contains("[chat] 0 file(s) created, 3 skipped"));
        assertTrue(Files.exists(TestHost.gameDir.resolve("resourcepacks/musicinterface_template/assets/musicinterface/sounds.json")));
        // The reload lets the template's example track register; it then shows on the next list
        // page, reached with ">".
        TestHost.run("reload", "close", "key K");
        click(">");
        assertTrue(TestHost.run("screen").contains("[Example Track - Your Name]"));
    }

    @Test
    @Order(3)
    void nextAfterATrackFromTheListSkipsTheDisabledTrackAfterIt() {
        TestHost.run("close", "key K");
        // Widget 2 disables Beta, so after Alpha the player must announce and play Gamma.
        click("Beta - Ben", 2);
        click("Alpha - Ann");
        assertTrue(TestHost.run("screen").contains("Up next: Gamma"));
        assertPlays(click("Next"), "gamma");
    }

    @Test
    @Order(4)
    void shuffledFavoritesDoNotAlwaysStartWithTheFirstFavorite() {
        TestHost.run("close", "key K");
        // Widget 2 enables Beta again after test 3. Widget 1 adds Alpha and Gamma to the favorites
        // Beta joined in test 1, giving three favorites to shuffle.
        click("Beta - Ben", 2);
        click("Alpha - Ann", 1);
        click("Gamma", 1);
        click("Shuffle: Off");
        Set<String> firsts = new HashSet<>();
        // Up to 12 shuffled starts are tried, and the loop stops once two different first tracks
        // have been seen.
        for (int i = 0; i < 12 && firsts.size() < 2; i++) {
            Matcher m = Pattern.compile("\\[sound\\] play musicinterface:music\\.(\\w+)").matcher(click("Play favorites"));
            assertTrue(m.find(), TestHost.LOG.toString());
            firsts.add(m.group(1));
        }
        assertTrue(firsts.size() > 1, firsts.toString());
    }
}
