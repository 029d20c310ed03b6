package sg.bigo.sdk.antisdk.common;

import java.util.concurrent.atomic.AtomicBoolean;

import sg.bigo.sdk.antisdk.AntiSdk;
import sg.bigo.sdk.antisdk.bio.collectors.ExceptionCollector;
import sg.bigo.sdk.antisdk.exceptions.AntiException;

/**
 * Not a thread safe loader.
 */

public class NativeLoader2 {

    /**
     * Starts true and is set false only when loading the library fails in the static block.
     */
    private static boolean loaded = true;

    private static AtomicBoolean checked = new AtomicBoolean(false);

    private static final String TAG = NativeLoader2.class.getSimpleName();

    static {
        Logger.info(TAG, "start load so");

        // libdsaturn.so
        final String[] libs = new String[]{String.valueOf(new char[]{'d', 's', 'a', 't', 'u', 'r', 'n'})};

        try {
            // A host-supplied NativeLoader replaces System.loadLibrary. Its false result is turned
            // into an exception, so both paths fail the same way.
            sg.bigo.sdk.antisdk.config.NativeLoader2 ld = AntiSdk.getConfig().nativeLoader;
            if (ld == null) {
                for (int i = 0; i <= 0; ++i) {
                    System.loadLibrary(libs[i]);
                }
            } else {
                for (int i = 0; i <= 0; ++i) {
                    String lib = libs[i];
                    if (!ld.loadLibrary(lib)) {
                        throw new AntiException("loadLibrary Failed to load " + lib);
                    }
                }
            }
        } catch (Throwable t) {
            loaded = false;
            ExceptionCollector.getInstance().recordException(t);
        }
    }

    /*
     * Initializes the native library once; every native call must check this first.
     */

    public static boolean isAvailable() {
        // in() is called again until it returns true, so a failed init is retried on the next
        // call. The return value tells whether the library loaded and init succeeded.
        if (loaded && !checked.get()) {
            sg.bigo.sdk.antisdk.config.DeviceInfo2 info = AntiSdk.getConfig().deviceInfo;
            checked.set(NativeBridge.in(AntiSdk.getAppContext(), 6, "20200913", (info != null ? info.getChannel() : "")));
        }
        return loaded && checked.get();
    }
}
