/*
 * Encodes bytes to Base64 on one line and maps null input to an empty string instead of throwing.
 */
package com.yy.hiidostatis.inner.util.cipher;

import android.util.Base64;

/**
 * Base64 编码（不换行）。
 */
public final class Base64Util {

    private Base64Util() {
    }

    public static String encode(byte[] data) {
        return data == null ? "" : Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
