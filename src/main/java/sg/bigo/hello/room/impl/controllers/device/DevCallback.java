package sg.bigo.hello.room.impl.controllers.device;

/**
 * Changes of the room's audio devices, reported by the device controller.
 */
public interface DevCallback {
    void onInitCorrectSpeaker();

    void onEarphoneChanged(boolean connected);

    void onSpeakerChanged(boolean on);

    void onMicChanged(boolean on);

    void onSoundChanged(boolean on);
}
