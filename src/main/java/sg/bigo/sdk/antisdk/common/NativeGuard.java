/*
 * Wraps every native call behind NativeLoader2.isAvailable(), so when the library failed to load
 * or initialize each method returns a fallback (null, false or an empty string) or does nothing.
 * Because every wrapper calls isAvailable first, whichever wrapper is used first also triggers
 * native initialization. The root result is cached in static fields for the life of the process,
 * while the emulator and box results are stored in SDK preferences under "emu" and "box" and so
 * persist after the first successful native check.
 */
package sg.bigo.sdk.antisdk.common;

import sg.bigo.sdk.antisdk.AntiSdk;
import sg.bigo.sdk.antisdk.prefs.PrefsEditor;

/**
 * Not a thread safe guard.
 */
public final class NativeGuard {
    /**
     * Returns null rather than an empty array when the library is unavailable.
     */
    public static byte[] packData(String s, String a, String c, String key, String m) {
        boolean checked = NativeLoader2.isAvailable();
        return !checked ? null : NativeBridge.pac(s, a, c, key, m);
    }

    /*
     * The native root check runs only once; its result is cached.
     */

    private static boolean rootChecked = false;

    /**
     * A result is cached only after the native check actually ran; while the library is
     * unavailable this returns false and the next call tries again.
     */
    public static boolean isRooted() {
        if (!rootChecked) {
            boolean checked = NativeLoader2.isAvailable();
            if (checked) {
                rooted = NativeBridge.cr();
                rootChecked = true;
            }
        }
        return rooted;
    }

    /**
     * The false default means a device is reported as not rooted until a native check succeeds.
     */
    private static boolean rooted = false;
    /**
     * The result is cached in preferences after the first native check.
     */
    public static boolean isEmulator() {
        boolean value = false;
        PrefsEditor spf = AntiSdk.getPrefs();
        // A stored value wins over a fresh check, so the native emulator check runs at most once
        // per stored preferences.
        if (spf.contains("emu")) {
            value = spf.getBoolean("emu", false);
        } else {
            // When the library is unavailable, false is returned and nothing is stored, so a later
            // call can still run the real check.
            boolean checked = NativeLoader2.isAvailable();
            if (checked) {
                value = NativeBridge.ce();
                spf.putBoolean("emu", value);
                spf.apply();
            }
        }
        return value;
    }

    /**
     * @return {@code true} if an emulator is detected or the reported level is at least 2.
     */
    public static boolean isSuspicious() {
        // Example: no emulator with a level of 1 gives false; a level of 2 or more gives true even
        // on real hardware.
        return isEmulator() || AntiSdk.getRob() >= 2;
    }

    /**
     * The result is cached in preferences after the first native check.
     */
    public static boolean isBoxed() {
        boolean value = false;
        PrefsEditor spf = AntiSdk.getPrefs();
        // Cached in preferences the same way as isEmulator, under the key "box".
        if (spf.contains("box")) {
            value = spf.getBoolean("box", false);
        } else {
            boolean checked = NativeLoader2.isAvailable();
            if (checked) {
                value = NativeBridge.cb();
                spf.putBoolean("box", value);
                spf.apply();
            }
        }
        return value;
    }

    public static boolean hasSuspiciousProcess() {
        boolean checked = NativeLoader2.isAvailable();
        return !checked ? false : NativeBridge.csp();
    }

    public static boolean isInjected() {
        boolean checked = NativeLoader2.isAvailable();
        return !checked ? false : NativeBridge.ci();
    }

    public static boolean isJavaDebugged() {
        boolean checked = NativeLoader2.isAvailable();
        return !checked ? false : NativeBridge.cdj();
    }

    public static boolean isNativeDebugged() {
        boolean checked = NativeLoader2.isAvailable();
        return !checked ? false : NativeBridge.cdn();
    }

    public static boolean isHookedJava() {
        boolean checked = NativeLoader2.isAvailable();
        return !checked ? false : NativeBridge.chj();
    }

    public static boolean isHookedNative() {
        boolean checked = NativeLoader2.isAvailable();
        return !checked ? false : NativeBridge.chn();
    }

    public static String getSignature() {
        boolean checked = NativeLoader2.isAvailable();
        // Returns an empty string rather than null when the library is unavailable, unlike
        // getDeviceId and getUid.
        return !checked ? "" : NativeBridge.as();
    }

    public static String getDeviceId() {
        boolean checked = NativeLoader2.isAvailable();
        return !checked ? null : NativeBridge.did();
    }

    public static String getUid() {
        boolean checked = NativeLoader2.isAvailable();
        return !checked ? null : NativeBridge.uid();
    }

    public static void startProcessScan() {
        boolean checked = NativeLoader2.isAvailable();
        if (checked) {
            NativeBridge.ps();
        }
    }

    public static String getKey() {
        boolean checked = NativeLoader2.isAvailable();
        return !checked ? null : NativeBridge.ck();
    }

    public static byte[] getSecretBytes(String salt) {
        boolean checked = NativeLoader2.isAvailable();
        return !checked ? null : NativeBridge.cks(salt);
    }

    public static byte[] getSecretBytesAlt(String salt) {
        boolean checked = NativeLoader2.isAvailable();
        return !checked ? null : NativeBridge.cksw(salt);
    }

    public static byte[] getOutputKey() {
        boolean checked = NativeLoader2.isAvailable();
        return !checked ? null : NativeBridge.ckso();
    }

    /**
     * HackChecker.reportCode passes the decoded hex bytes here; a null result makes it omit
     * sdk_code.
     */
    public static byte[] processBytes(byte data[]) {
        boolean checked = NativeLoader2.isAvailable();
        return !checked ? null : NativeBridge.rds(data);
    }

    private static String ensureLoaded() {
        NativeLoader2.isAvailable();
        return null;
    }

    public static void startProcessGuard() {
        boolean checked = NativeLoader2.isAvailable();
        if (checked) {
            NativeBridge.pg();
        }
    }

    public static void startGameGuard() {
        boolean checked = NativeLoader2.isAvailable();
        if (checked) {
            NativeBridge.gg();
        }
    }
}
