package zendaria.jni;

/**
 * The checks done in the SDK's native library. Each returns 1 (or a non-null result) when the
 * threat is found. Without the native library loaded every call throws UnsatisfiedLinkError,
 * which the detectors catch and report as "no result".
 */
public final class NativeCalls {

    private NativeCalls() {
    }

    /** 1 when a process of this package is running. */
    public static native int scanProc(String packageName);

    /** 1 when the symbol (or, for "", the library) of the loaded library is hooked. */
    public static native int checkNativehook(String name, String path, String symbol);

    /** 1 when the device is rooted. */
    public static native int isRoot();

    /** 1 when a native debugger is attached. */
    public static native int isDebuger();

    /** 0 when code was injected into this process. */
    public static native int detectInject();

    /** The ABI of the running native code, e.g. "armeabi-v7a". */
    public static native String GetCpuAbi();

    /** The Xposed hooks found on this process (Boolean or a map of hooked methods). */
    public static native Object DetectXposedHook();
}
