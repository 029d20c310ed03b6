/*
 * Produces lowercase hex MD5 digests of UTF-8 text.
 */
package com.yy.hiidostatis.inner.util.cipher;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * 摘要工具。
 */
public final class Coder {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private Coder() {
    }

    /** 字符串（UTF-8）的 MD5，小写十六进制 */
    public static String encryptMD5(String data) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
        // Each byte yields two hex characters, so the 16 bytes of an MD5 digest give 32
        // characters.
        char[] out = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            // The mask undoes sign extension: byte 0xAB is -85, shifting gives -6, and masking
            // gives 10, which is 'a'.
            out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[digest[i] & 0x0f];
        }
        return new String(out);
    }
}
