package sg.bigo.hello.room;

/**
 * A microphone seat of the room: seat number, the uid sitting on it and its switches.
 */
public interface MicSeat {
    int getUid();

    int getNo();

    boolean isLocked();

    boolean isOccupied();

    boolean isMicEnable();

    boolean isMusicEnable();

    boolean isSpeaking();

    byte status();
}
