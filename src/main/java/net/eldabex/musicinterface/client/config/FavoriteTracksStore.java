package net.eldabex.musicinterface.client.config;

import java.util.List;

public final class FavoriteTracksStore extends TrackIdStore {
    private FavoriteTracksStore() {
        super("musicinterface_favorites.json");
    }

    public static FavoriteTracksStore loadOrCreate() {
        return new FavoriteTracksStore();
    }

    public boolean isFavorite(String id) {
        return ids.contains(id);
    }

    /** A copy in the order the ids were added, so a caller may toggle while iterating it. */
    public List<String> ids() {
        return List.copyOf(ids);
    }
}
