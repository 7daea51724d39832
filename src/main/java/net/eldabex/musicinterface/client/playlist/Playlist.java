package net.eldabex.musicinterface.client.playlist;

import java.util.ArrayList;
import java.util.List;

/**
 * Stored by Gson as is in musicinterface_playlists.json.
 */
public final class Playlist {
    public String id;
    public String name;
    public List<String> trackIds = new ArrayList<>();
}
