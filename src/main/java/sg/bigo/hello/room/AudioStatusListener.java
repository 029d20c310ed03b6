package sg.bigo.hello.room;

/**
 * Receives changes of the room's audio devices.
 */
public interface AudioStatusListener {
    void onSpeakerStatusChange(boolean enabled);

    void onMicStatusChange(boolean enabled);

    void onSoundStatusChange(boolean enabled);

    void onEarphoneStatusChange(boolean isConnected);

    void onInitCorrectSpeaker();
}
