/*
 * Filters a map whose values are package or process names down to the entries present on the
 * device, returned as a new HashMap with the original keys. API 24 and later check installed user
 * apps through DeviceUtils; older versions count a native process scan result of 1 as present. The
 * input map is only read.
 */
package zendaria.check.detectors;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

import zendaria.check.Detector;
import zendaria.core.AppEnv;
import zendaria.jni.NativeCalls;
import zendaria.util.DeviceUtils;
import zendaria.util.LogUtils;

public class ThreatsDetector implements Detector {
    private static Detector instance;

    public static Detector getInstance() {
        synchronized (ThreatsDetector.class) {
            if (instance == null) {
                instance = new ThreatsDetector();
            }
        }
        return instance;
    }

    private ThreatsDetector() {
    }

    @Override
    public final Object detect(Object obj) {
        // A null or non-map argument returns null, as does a failure such as a value that is not a
        // String; an input with no matches returns an empty map.
        if (obj != null && obj instanceof Map) {
            try {
                Map<Object, Object> m = new HashMap<Object, Object>();
                Map<Object, Object> o = (Map<Object, Object>) obj;
                for (Map.Entry<Object, Object> entry : o.entrySet()) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        if (DeviceUtils.hasUserApp(AppEnv.context, (String) entry.getValue())) {
                            m.put(entry.getKey(), entry.getValue());
                        }
                    } else {
                        if (NativeCalls.scanProc((String) entry.getValue()) == 1) {
                            m.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
                return m;
            } catch (Throwable e) {
                LogUtils.logError("mod:threads错误", e);
                return null;
            }
        } else {
            return null;
        }
    }

    @Override
    public final String getName() {
        return "threats";
    }

}
