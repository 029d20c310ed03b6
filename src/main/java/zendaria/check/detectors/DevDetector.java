/*
 * Decides whether the device has changed by hashing the device info from AppEnv.config with
 * DeviceUtils.md52 and comparing the result with the stored AppEnv.deviceHash, answering
 * Boolean.TRUE on a mismatch.
 */
package zendaria.check.detectors;

import zendaria.check.Detector;
import zendaria.core.AppEnv;
import zendaria.util.DeviceUtils;
import zendaria.util.LogUtils;

/**
 * 设备侦测
 *
 */
public class DevDetector implements Detector {
    private static Detector instance;

    public static Detector getInstance() {
        synchronized (DevDetector.class) {
            if (instance == null) {
                instance = new DevDetector();
            }
        }
        return instance;
    }

    private DevDetector() {
    }

    @Override
    public final Object detect(Object obj) {
        try {
            // The device counts as changed when the stored hash no longer matches the current one
            if (!AppEnv.deviceHash.equals(DeviceUtils.md52(AppEnv.config.getDeviceInfo()))) return Boolean.TRUE;
        } catch (Throwable e) {
            // Any throwable, such as an unset stored hash or config, is logged and yields null
            // rather than a verdict, so callers must treat null as unknown.
            LogUtils.logError("mod:dev错误", e);
            return null;
        }
        return Boolean.FALSE;
    }

    @Override
    public final String getName() {
        return "dev";
    }
}
