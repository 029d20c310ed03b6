/*
 * Gives Java callers a trace string produced by the native "dump-trace" library, which the static
 * initializer loads before any native method can run.
 */
package sg.bigo.performance.dumptrace;

public final class DumpTrace {
    static {
        System.loadLibrary("dump-trace");
    }
    
    public static String getTrace() {
        return getTraceInMainProcess();
    }

    private static String getNativeTrace(final int post) {
        return getNativeTraceInMainProcess(post);
    }

    private static native String getTraceInMainProcess();
    private static native String getNativeTraceInMainProcess(final int post);
}
