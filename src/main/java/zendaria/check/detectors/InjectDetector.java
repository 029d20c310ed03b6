/*
 * Reports injection from a single native check with an inverted sense: a native result of 0 means
 * detected and returns Boolean.TRUE, any other value returns Boolean.FALSE, and a thrown error
 * returns null after logging.
 */
package zendaria.check.detectors;

import zendaria.check.Detector;
import zendaria.jni.NativeCalls;
import zendaria.util.LogUtils;

public class InjectDetector implements Detector {
    private static Detector instance;

    public static Detector getInstance() {
        synchronized (InjectDetector.class) {
            if (instance == null) {
                instance = new InjectDetector();
            }
        }
        return instance;
    }

    private InjectDetector() {
    }

    @Override
    public final Object detect(Object obj) {
        try {
            if (NativeCalls.detectInject() == 0) {
                return Boolean.TRUE;
            }
        } catch (Throwable e) {
            LogUtils.logError("mod:inject错误", e);
            return null;
        }
        return Boolean.FALSE;
    }

    @Override
    public final String getName() {
        return "inject";
    }

}
