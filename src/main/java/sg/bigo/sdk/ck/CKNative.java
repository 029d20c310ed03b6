/*
 * Loads two native libraries, initializes the native side with the shared SDK context and init
 * parameter, and records success in a static flag. Every accessor checks that flag first and
 * returns null or false instead of calling native code when loading or init failed, so callers
 * must handle null results.
 */
package sg.bigo.sdk.ck;

import android.content.Context;

import sg.bigo.sdk.common.SdkContext;

public class CKNative {
    // Set once the native libraries are loaded and init succeeded
    private static boolean ready;

    static {
        // Any Throwable from loading or init, such as UnsatisfiedLinkError or the
        // IllegalArgumentException that init declares, is caught here, so class initialization
        // does not fail and ready stays false.
        try {
            System.loadLibrary("gnustl_shared");
            System.loadLibrary("ck");

            // SdkContext must already hold its context and initParam when this class is first
            // used, because the static block runs only once.
            if (init(SdkContext.getInstance().context, SdkContext.getInstance().initParam))
                ready = true;
        } catch (Throwable e) {
            e.printStackTrace();
            ready = false;
        }
    }

    public static String getCk() {
        return ready ? ck() : null;
    }

    public static String getCb() {
        return ready ? cb() : null;
    }

    public static String getCsp() {
        return ready ? csp() : null;
    }

    public static String getCi() {
        return ready ? ci() : null;
    }

    public static String getCr() {
        return ready ? cr() : null;
    }

    public static String getCe() {
        return ready ? ce() : null;
    }

    public static String getChn() {
        return ready ? chn() : null;
    }

    public static String getChj() {
        return ready ? chj() : null;
    }

    public static String getCdn() {
        return ready ? cdn() : null;
    }

    public static String getCdj() {
        return ready ? cdj() : null;
    }

    private static byte[] transformBytes(byte[] data) {
        if (ready) {
            return ca(data);
        }
        return null;
    }

    public static boolean isEnabled() {
        // Reports false rather than throwing when native setup failed.
        return ready ? dx() : false;
    }

    private static native boolean init(Context ctx, String str) throws IllegalArgumentException;

    private static native String ck() ;
    private static native String cb() ;
    private static native String csp() ;
    private static native String ci() ;
    private static native String cr() ;
    private static native String ce() ;

    private static native String chn();
    private static native String chj();
    private static native String cdn();
    private static native String cdj();

    private static native byte[] ca(byte[] data) ;

    private static native boolean dx();
}
