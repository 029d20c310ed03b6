/*
 * Holds mutable static timeout and high/medium/low values for a primary and a secondary group.
 * Each mutable field starts equal to its DEFAULT_ constant, so it can be reset by copying the
 * constant back. forcedPrimary and forcedSecondary have no default constant and start at -1.
 */
package sg.bigo.sdk.call.ip;

// Built-in defaults alongside their adjustable counterparts.
public final class CallSettings {
    public static final int DEFAULT_SHORT_TIMEOUT = 30;
    /**
     * This is shared process-wide static state. A write here affects every reader, and nothing in
     * this class guards concurrent access.
     */
    public static int shortTimeout = 30;
    public static final int DEFAULT_LONG_TIMEOUT = 60;
    public static int longTimeout = 60;
    public static final int DEFAULT_PRIMARY_HIGH = 20;
    public static final int DEFAULT_PRIMARY_MEDIUM = 15;
    public static final int DEFAULT_PRIMARY_LOW = 10;
    public static int primaryHigh = 20;
    public static int primaryMedium = 15;
    public static int primaryLow = 10;
    public static final int DEFAULT_SECONDARY_HIGH = 25;
    public static final int DEFAULT_SECONDARY_MEDIUM = 15;
    public static final int DEFAULT_SECONDARY_LOW = 12;
    public static int secondaryHigh = 25;
    public static int secondaryMedium = 15;
    public static int secondaryLow = 12;
    /**
     * -1 lies outside the positive range used by all the default values above.
     */
    public static int forcedPrimary = -1;
    public static int forcedSecondary = -1;
}
