/*
 * Hashes strings with MD5 and returns the digest as 32 hex characters, lowercase from md5Hex and
 * uppercase from md5HexUpper.
 */
package com.drarario.daily.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

public final class Md5Util {
    /**
     * 小写加密
     */
    public static String md5Hex(String s) {
        String md5 = "";
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            // Returns an empty string if MD5 is unavailable.
            return "";
        }
        // The text is encoded as UTF-8 before hashing, so every character contributes all its bits.
        byte[] bs = s.getBytes(StandardCharsets.UTF_8);
        byte[] hash = digest.digest(bs);
        StringBuffer hex = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            // Bytes below 0x10 get a leading zero, e.g. 0x0a becomes "0a", keeping two characters
            // per byte.
            if ((0xFF & hash[i]) < 0x10) {
                hex.append("0" + Integer.toHexString((0xFF & hash[i])));
            } else {
                hex.append(Integer.toHexString(0xFF & hash[i]));
            }
        }
        md5 = hex.toString();
        return md5;
    }

    private static String generateUuid() {
        // Random UUID with its hyphens removed, leaving 32 hex characters.
        return UUID.randomUUID().toString().trim().replaceAll("-", "");
    }

    /**
     * 大写字母加密
     */
    public static String md5HexUpper(String s) {
        String md5 = "";
        if (s == null) {
            return null;
        }
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            // Encoded with the platform default charset, unlike md5Hex, which uses UTF-8.
            byte[] bs = digest.digest(s.getBytes());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bs.length; i++) {
                // %02X formats a negative Byte as its unsigned value, e.g. -1 gives "FF".
                String hex = String.format("%02X", bs[i]);
                sb.append(hex);
            }
            md5 = sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Stays empty if hashing threw.
        return md5;
    }
}
