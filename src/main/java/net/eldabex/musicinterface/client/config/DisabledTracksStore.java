package net.eldabex.musicinterface.client.config;

/**
 * Tracks the player turned off; they stay loaded but are marked disabled on each reload.
 */
public final class DisabledTracksStore extends TrackIdStore {
    private DisabledTracksStore() {
        super("musicinterface_disabled.json");
    }

    public static DisabledTracksStore loadOrCreate() {
        return new DisabledTracksStore();
    }

    public boolean isDisabled(String id) {
        return ids.contains(id);
    }
}
