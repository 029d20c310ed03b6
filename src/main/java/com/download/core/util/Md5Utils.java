/*
 * Computes the MD5 digest of a string and returns it as 32 uppercase hexadecimal characters, or
 * null if anything in the hashing throws.
 */
package com.download.core.util;

import java.security.MessageDigest;
import java.util.Locale;

/**
 * 
 * MD5加密类
 * 
 */
public final class Md5Utils {

    /**
     * 加密
     */
    public static String md5(String str) {
        String md5 = null;
        try {
            char[] cl = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            mdInst.update(str.getBytes());
            byte[] md = mdInst.digest();
            char[] cStr = new char[32];
            int k = 0;
            // Each of the 16 digest bytes becomes two table characters, high nibble first; the &
            // 0xf masks drop sign bits, so byte 0xA7 gives "a7".
            for (int i = 0; i < 16; i++) {
                byte byte0 = md[i];
                cStr[k++] = cl[byte0 >>> 4 & 0xf];
                cStr[k++] = cl[byte0 & 0xf];
            }
            // The table is lowercase, so "a7" ends up as "A7" here.
            md5 = new String(cStr).toUpperCase(Locale.ENGLISH);
        } catch (Exception e) {
        }
        return md5;
    }
}
