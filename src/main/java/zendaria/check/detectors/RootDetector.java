/*
 * Reports root from a single native check: Boolean.TRUE when it returns 1, Boolean.FALSE for any
 * other value, and null, after logging, when the call throws.
 */
package zendaria.check.detectors;

import zendaria.check.Detector;
import zendaria.jni.NativeCalls;
import zendaria.util.LogUtils;

public class RootDetector implements Detector {
    private static Detector instance;

    /**
     * Lazily creates the shared instance under the class lock.
     */
    public static Detector getInstance() {
        synchronized (RootDetector.class) {
            if (instance == null) {
                instance = new RootDetector();
            }
        }
        return instance;
    }

    private RootDetector() {
    }

    @Override
    public final Object detect(Object obj) {
        try {
            if (NativeCalls.isRoot() == 1) return Boolean.TRUE;
        } catch (Throwable e) {
            LogUtils.logError("mod:root错误", e);
            return null;
        }
        return Boolean.FALSE;
    }

    @Override
    public final String getName() {
        return "root";
    }
}
