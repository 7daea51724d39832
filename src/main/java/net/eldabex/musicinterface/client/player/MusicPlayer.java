package net.eldabex.musicinterface.client.player;

import net.eldabex.musicinterface.client.config.MusicInterfaceConfig;
import net.eldabex.musicinterface.client.data.TrackData;

public final class MusicPlayer {
    public MusicPlayer(MusicInterfaceConfig config) {}
    public void playNow(TrackData track) {}
    public void stop() {}
    public void stop(int fadeMs) {}
    public void forceStopAllNow() {}
    public boolean pause() { return false; }
    public boolean resume() { return false; }
    public boolean isPlaying() { return false; }
    public boolean isPaused() { return false; }
    public TrackData currentTrack() { return null; }
    public void tick() {}
    public TrackData pollJustStartedTrack() { return null; }
    public TrackData pollFailedTrack() { return null; }
}
