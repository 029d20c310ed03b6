package sg.bigo.hello.media.ringtone;

/**
 * How a ringtone is played: once, or repeated until it is stopped.
 */
public enum RingToneType {
    ONCE,
    LOOP
}
