/*
 * Reports Boolean.TRUE when a process named tcpdump is found, taking a pid of -1 from
 * DeviceUtils.getProcessPid as not found.
 */
package zendaria.check.detectors;

import android.os.Build;

import zendaria.check.Detector;
import zendaria.util.DeviceUtils;
import zendaria.util.LogUtils;

public class TcpdumpDetector implements Detector {
    private static Detector instance;

    public static Detector getInstance() {
        synchronized (TcpdumpDetector.class) {
            if (instance == null) {
                instance = new TcpdumpDetector();
            }
        }
        return instance;
    }

    private TcpdumpDetector() {
    }

    @Override
    public final Object detect(Object obj) {
        try {
            // On API 24 and later the lookup is skipped and the result is always Boolean.FALSE;
            // any throwable on older versions is logged and gives null.
            if (Build.VERSION.SDK_INT >= 24) return Boolean.FALSE;
            int pid = DeviceUtils.getProcessPid("tcpdump");
            boolean result = (pid != -1);

            return result ? Boolean.TRUE : Boolean.FALSE;
        } catch (Throwable e) {
            LogUtils.logError("mod:tcpdump错误", e);
        }
        return null;
    }

    @Override
    public final String getName() {
        return "tcpdump";
    }

}
