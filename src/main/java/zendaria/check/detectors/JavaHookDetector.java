/*
 * Returns the native hook check's result unchanged, so its type and meaning are set by
 * NativeCalls.DetectXposedHook; if the call throws, the error is logged and null is returned.
 */
package zendaria.check.detectors;

import zendaria.check.Detector;
import zendaria.jni.NativeCalls;
import zendaria.util.LogUtils;

public class JavaHookDetector implements Detector {
    private static Detector instance;

    public static Detector getInstance() {
        synchronized (JavaHookDetector.class) {
            if (instance == null) {
                instance = new JavaHookDetector();
            }
        }
        return instance;
    }

    private JavaHookDetector() {
    }

    @Override
    public final Object detect(Object obj) {
        try {
            return NativeCalls.DetectXposedHook();
        } catch (Throwable e) {
            LogUtils.logError("mod:javahook错误", e);
            return null;
        }
    }

    @Override
    public final String getName() {
        return "javahook";
    }

}
