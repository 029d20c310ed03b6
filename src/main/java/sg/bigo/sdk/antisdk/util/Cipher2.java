package sg.bigo.sdk.antisdk.util;

import android.util.Base64;

/**
 * Turns binary payloads (the native-packed sdk info and codes) into text for the JSON bodies the
 * SDK submits.
 */
public final class Cipher2 {
    private static final Cipher2 INSTANCE = new Cipher2();

    private Cipher2() {
    }

    public static Cipher2 getInstance() {
        return INSTANCE;
    }

    /** Base64 (no line breaks) of data, as bytes; an empty array for null. */
    public byte[] encode(byte[] data) {
        if (data == null) {
            return new byte[0];
        }
        return Base64.encode(data, Base64.NO_WRAP);
    }
}
