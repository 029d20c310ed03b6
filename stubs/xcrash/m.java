// Stand-in for the trace-dump entry of the forked xCrash build the app shipped (minified xcrash.m), which the served xcrash-android-lib 3.0.0 lacks: the dumper is not there, so it reports "not ready" and no dump is made.
package xcrash;

public final class m {

    private m() {
    }

    /**
     * Whether the native trace dumper is ready; it is not there, so never.
     */
    public static boolean a() {
        return false;
    }

    /**
     * Asks for a dump of all threads' traces, reported to callback; without the dumper no dump is
     * made and the callback is not called.
     */
    public static boolean a(ICrashCallback callback) {
        return false;
    }
}
