/*
 * Computes MD5 digests of byte arrays, strings and files as lowercase hex text, and converts
 * between byte arrays and hex strings. The md5 and fileMd5 methods all pass the digest through
 * bytesToHexString; hexStringToBytes goes the other way and tolerates whitespace. Digest failures
 * are logged and give an empty string instead of an exception.
 */
package com.yy.huanju.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import sg.bigo.log.Logger;

public class MD5Utils {
    private static final String TAG = "MD5";

    /**
     * Returns 32 hex characters on success and an empty string if the digest cannot be computed.
     */
    public static String md5(byte[] bytes) {
        StringBuilder sBuilder = new StringBuilder();

        try {
            byte[] data = null;
            MessageDigest md = MessageDigest.getInstance("MD5");
            data = md.digest(bytes);
            sBuilder.append(bytesToHexString(data));
        } catch (Exception e) {
            Logger.error(TAG, "md5 " + e);
        }
        return sBuilder.toString();
    }


    /**
     * A null string gives null; the text is encoded with the platform default charset, so
     * non-ASCII text hashes according to that charset.
     */
    public static String md5(String str) {
        if (str == null) {
            return null;
        }
        return md5(str.getBytes());
    }

    public static String fileMd5(String str) {
        return fileMd5(new File(str));
    }


    /**
     * Reads the file in 8192-byte blocks into one digest, so memory use does not grow with file
     * size. A null file gives null; a missing or unreadable one gives an empty string.
     */
    public static String fileMd5(File file) {
        if (file == null) {
            return null;
        }
        FileInputStream fis = null;
        StringBuilder sBuilder = new StringBuilder();

        try {
            fis = new FileInputStream(file);
            byte[] buffer = new byte[8192];
            MessageDigest md = MessageDigest.getInstance("MD5");
            int len;
            while ((len = fis.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            byte[] data = md.digest();
            sBuilder.append(bytesToHexString(data));
        } catch (FileNotFoundException e) {
            Logger.error(TAG, "fileMd5 " + e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error(TAG, "fileMd5 " + e);
        } catch (IOException e) {
            Logger.error(TAG, "fileMd5 " + e);
        } finally {
            // The stream is closed on every path, and a failure while closing is ignored.
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ignore) {

            }
        }
        return sBuilder.toString();
    }

    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff turns the signed byte into 0..255, e.g. -1 becomes 255 and renders
            // as "ff".
            int b = (bytes[i]) & 0xff;

            // Values below 16 get a leading zero so each byte takes exactly two characters: 10
            // renders as "0a", not "a".
            if (b < 0x10) {

                sb.append('0');
            }

            sb.append(Integer.toHexString(b));
        }
        return sb.toString();
    }

    /**
     * Expects an even number of hex digits once whitespace is ignored; digits may be separated by
     * spaces, tabs or line breaks, and either letter case works. For example "0A ff" gives the
     * bytes 0x0A and 0xFF.
     */
    public static byte[] hexStringToBytes(String s) {

        byte[] results = null;
        // 用于转换的查找表
        byte[] lookupTable;
        byte[] hexDigits = {
                (byte) '0',
                (byte) '1',
                (byte) '2',
                (byte) '3',
                (byte) '4',
                (byte) '5',
                (byte) '6',
                (byte) '7',
                (byte) '8',
                (byte) '9',
                (byte) 'a',
                (byte) 'b',
                (byte) 'c',
                (byte) 'd',
                (byte) 'e',
                (byte) 'f'
        };

        // Indexed by character code; entries for characters that are not hex digits stay 0, so
        // those characters decode as 0. Characters above 127 fall outside the table.
        lookupTable = new byte[128];
        for (byte i = 0; i < 16; i++) {
            lookupTable[hexDigits[i]] = i;
        }

        // Upper-case letters reuse the lower-case values so that both cases decode alike.
        lookupTable['A'] = lookupTable['a'];
        lookupTable['B'] = lookupTable['b'];
        lookupTable['C'] = lookupTable['c'];
        lookupTable['D'] = lookupTable['d'];
        lookupTable['E'] = lookupTable['e'];
        lookupTable['F'] = lookupTable['f'];

        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        int length = s.length();
        // Trailing whitespace is trimmed first so that it is not taken as the start of another
        // byte.
        while (length > 0 && isSpace(s.charAt(length - 1))) {
            length--;
        }

        int i = 0;
        while (i < length) {
            // Whitespace is skipped both before the high digit and between the high and low
            // digits.
            while (i < length && isSpace(s.charAt(i))) {
                i++;
            }
            byte high = lookupTable[s.charAt(i++)];
            while (i < length && isSpace(s.charAt(i))) {
                i++;
            }
            byte low = lookupTable[s.charAt(i++)];

            // high is shifted into the upper four bits and ORed with low, and write keeps the low
            // eight bits; for example 'f','f' gives 15<<4|15 = 255.
            bos.write((high << 4) | low);
        }
        results = bos.toByteArray();
        return results;
    }

    /**
     * Only newline, carriage return, tab and space count as whitespace.
     */
    public static boolean isSpace(char c) {
        return (c == '\n' || c == '\r' || c == '\t' || c == ' ');
    }

}
