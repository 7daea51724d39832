/*
 * Holds fixed class_2960 constants, each built by method_60655 from the shared "musicinterface"
 * namespace and a distinct path string, for other code to reference.
 */
package net.eldabex.musicinterface.net;

import net.minecraft.class_2960;

public final class NetIds {
    /**
     * The private constructor blocks instances, so the class only holds static constants.
     */
    private NetIds() {}

    /**
     * Editing a path string changes the resulting key for every user of that constant.
     */
    public static final class_2960 OPEN_GUI =
            class_2960.method_60655("musicinterface", "open_gui");

    public static final class_2960 PLAY_TRACK =
            class_2960.method_60655("musicinterface", "play_track");

    public static final class_2960 STOP_TRACK =
            class_2960.method_60655("musicinterface", "stop_track");

    public static final class_2960 SHOW_DIAGNOSTICS =
            class_2960.method_60655("musicinterface", "show_diagnostics");

    public static final class_2960 SYNC_TRACK_IDS =
            class_2960.method_60655("musicinterface", "sync_track_ids");

    /**
     * Playlist sharing uses two separate keys that differ only in their c2s and s2c path suffixes.
     */
    public static final class_2960 SHARE_PLAYLIST_C2S =
            class_2960.method_60655("musicinterface", "share_playlist_c2s");

    public static final class_2960 SHARE_PLAYLIST_S2C =
            class_2960.method_60655("musicinterface", "share_playlist_s2c");

}
