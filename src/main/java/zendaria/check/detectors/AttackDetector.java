/*
 * Reports whether the package named by AppEnv.xposedInstallerPackage is present on the device,
 * through a lazily created singleton registered under the name "attack". On API 24 and later it
 * asks DeviceUtils whether that package is an installed user app. Earlier versions let a native
 * process scan decide, where a result of 1 means found.
 */
package zendaria.check.detectors;

import android.os.Build;

import zendaria.check.Detector;
import zendaria.core.AppEnv;
import zendaria.jni.NativeCalls;
import zendaria.util.DeviceUtils;
import zendaria.util.LogUtils;

/**
 * 攻击侦测器
 *
 */
public class AttackDetector implements Detector {
    private static Detector instance;

    public static Detector getInstance() {
        synchronized (AttackDetector.class) {
            if (instance == null)
                instance = new AttackDetector();
        }
        return instance;
    }

    private AttackDetector() {
    }

    @Override
    public final Object detect(Object obj) {
        try {
            if (Build.VERSION.SDK_INT >= 24) {
                if (DeviceUtils.hasUserApp(AppEnv.context, AppEnv.xposedInstallerPackage)) return Boolean.TRUE;
            } else {
                if (NativeCalls.scanProc(AppEnv.xposedInstallerPackage) == 1) return Boolean.TRUE;
            }
        } catch (Throwable e) {
            // Any failure is logged and falls through to Boolean.FALSE, so this detector returns
            // FALSE rather than null on error.
            LogUtils.logError("mod:attack错误", e);
        }

        return Boolean.FALSE;
    }

    @Override
    public final String getName() {
        return "attack";
    }
}
