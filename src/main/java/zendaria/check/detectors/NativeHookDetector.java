/*
 * Checks the libraries listed in AppEnv.libraries for native hooks, one native call per listed
 * symbol, and reports Boolean.TRUE at the first call that returns 1. Only ARM ABIs are examined;
 * the result is Boolean.FALSE otherwise or when nothing is found, and null after a logged error.
 */
package zendaria.check.detectors;

import java.util.List;
import java.util.Map;

import zendaria.check.Detector;
import zendaria.core.AppEnv;
import zendaria.jni.NativeCalls;
import zendaria.util.LogUtils;

/**
 * nativehook侦测
 *
 */
public class NativeHookDetector implements Detector {
    private static Detector instance;

    public static Detector getInstance() {
        synchronized (NativeHookDetector.class) {
            if (instance == null) {
                instance = new NativeHookDetector();
            }
        }
        return instance;
    }

    @Override
    public final Object detect(Object obj) {
        try {
            // Matches any ABI string containing "armeabi", such as armeabi-v7a; every other ABI
            // skips the scan and reports no hook.
            if (!NativeCalls.GetCpuAbi().contains("armeabi")) {
                return Boolean.FALSE;
            }
            Map<String, AppEnv.LibEntry> objMap = AppEnv.libraries.entries;
            for (Map.Entry<String, AppEnv.LibEntry> e : objMap.entrySet()) {
                e.getKey();
                String name = e.getValue().name;
                String path = e.getValue().path;
                List<String> symbols = e.getValue().symbols;

                // A library with a null or empty symbol list is still checked once, with an empty
                // symbol string.
                if (symbols != null && symbols.size() > 0) {
                    for (int j = 0; j < symbols.size(); j++) {
                        String sym = symbols.get(j);
                        // The native check is serialised on the detector instance so concurrent
                        // detect calls never run it at the same time; the lock is taken per call,
                        // not for the whole scan.
                        synchronized (this) {
                            if (1 == NativeCalls.checkNativehook(name, path, sym)) {
                                return Boolean.TRUE;
                            }
                        }
                    }
                } else {
                    synchronized (this) {
                        if (1 == NativeCalls.checkNativehook(name, path, "")) {
                            return Boolean.TRUE;
                        }
                    }
                }
            }
            return Boolean.FALSE;
        } catch (Throwable e) {
            LogUtils.logError("mod:nativehook错误", e);
        }

        return null;
    }

    @Override
    public final String getName() {
        return "nativehook";
    }

}
