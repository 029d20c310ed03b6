package sg.bigo.performance;

/**
 * Settings of the performance monitors.
 */
public final class PerfConfig {

    /** Main-thread blocks shorter than this many milliseconds are not reported. */
    public static long blockThreshold = 3000L;

    private PerfConfig() {
    }
}
