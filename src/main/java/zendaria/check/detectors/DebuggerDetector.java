/*
 * Reports Boolean.TRUE when either the native check returns 1 or the Android runtime reports a
 * connected debugger, Boolean.FALSE otherwise, and null after logging if either call throws.
 */
package zendaria.check.detectors;

import android.os.Debug;

import zendaria.check.Detector;
import zendaria.jni.NativeCalls;
import zendaria.util.LogUtils;

public class DebuggerDetector implements Detector {
    private static Detector instance;

    /**
     * Lazily creates the single instance under the class lock, so concurrent first calls share one
     * object.
     */
    public static Detector getInstance() {
        synchronized (DebuggerDetector.class) {
            if (instance == null) {
                instance = new DebuggerDetector();
            }
        }
        return instance;
    }

    private DebuggerDetector() {
    }

    @Override
    public final Object detect(Object obj) {
        try {
            if (NativeCalls.isDebuger() == 1 || Debug.isDebuggerConnected()) return Boolean.TRUE;
        } catch (Throwable e) {
            LogUtils.logError("mod:debuger错误", e);
            return null;
        }
        return Boolean.FALSE;
    }

    @Override
    public final String getName() {
        return "debuger";
    }

}
