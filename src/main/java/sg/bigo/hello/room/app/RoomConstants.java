/*
 * Shared values: a boolean on/off pair, a short on/off pair, a stats version and a default type.
 */
package sg.bigo.hello.room.app;

public final class RoomConstants {
    public static final boolean DISABLED = false;
    public static final boolean ENABLED = true;
    /**
     * Short-typed states, kept apart from the boolean pair above.
     */
    public static final short STATE_OFF = (short) 0;
    public static final short STATE_ON = (short) 1;
    public static final int STATS_VERSION = 129224;
    public static final int DEFAULT_TYPE = 1;
}
