/*
 * Java entry points into the native exchangekey library for signing, encryption and sign-version
 * queries. The libraries load through NativeLoader2.loader when the class initializes, so
 * setLoader must run first.
 */
package sg.bigo.sdk.exchangekey;

import java.nio.ByteBuffer;

public class SignUtil {
    static {
        NativeLoader2.loader.loadLibrary(new String[]{"gnustl_shared", "exchangekey"});
    }

    private static byte[] signBuffer(ByteBuffer byteBuffer, int offset) {
        // Signs the bytes from offset up to the buffer's position: an offset of 4 and a position
        // of 20 sign 16 bytes.
        return sign(byteBuffer.array(), offset, byteBuffer.position() - offset);
    }

    public static native byte[] decrypt(byte[] data, byte[] key);

    public static native byte[] encrypt(byte[] data, byte[] key);

    public static native int getSignLen();

    public static native int getSignVersion();

    public static native int getSignWebVersion();

    public static native void setRandPkgSize(int size);

    public static native void setTestEnv();

    private static native byte[] sign(byte[] data, int offset, int length);

    public static native byte[] sign2(byte[] data);

    public static native byte[] signWeb(byte[] data);
}
