package sg.bigo.hello.room.impl.controllers.device;

/**
 * The room's audio devices: speaker, microphone, playback and volume.
 */
public interface DevControl {
    boolean setSpeaker(boolean on);

    boolean setMic(boolean on);

    boolean setSound(boolean on);

    /** Raises or lowers the call volume one step; returns the new volume or -1. */
    int adjustVolume(boolean up);

    void appendStatus(StringBuilder sb);
}
