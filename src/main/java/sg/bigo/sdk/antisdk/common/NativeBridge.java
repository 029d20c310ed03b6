/*
 * Static native methods that the Java side calls into. Only in is public; the others are
 * package-private and are reached through NativeGuard's wrappers, which call isAvailable first.
 */
package sg.bigo.sdk.antisdk.common;

import android.content.Context;

/**
 * JNI entry points; the method names must match the native library.
 */
public class NativeBridge {

    static native String as();

    static native boolean cb();

    static native boolean cdj();

    static native boolean cdn();

    static native boolean ce();

    static native boolean chj();

    static native boolean chn();

    static native boolean ci();

    static native String ck();

    static native byte[] cks(String salt);

    static native byte[] ckso();

    static native byte[] cksw(String salt);

    static native boolean cr();

    static native boolean csp();

    static native String did();

    static native boolean dx();

    static native void gg();

    /**
     * Called by NativeLoader2.isAvailable with the app context, SDK version 6 and the configured
     * channel; a true result marks native initialization as done.
     */
    public static native boolean in(Context context, int sdkVersion, String buildDate, String channel);

    static native byte[] pac(String s, String a, String c, String key, String m);

    static native void pg();

    static native void ps();

    static native byte[] rds(byte[] data);

    static native String uid();
}
