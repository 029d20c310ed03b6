/*
 * Computes MD5 digests of strings and files and renders them as lowercase hex or as concatenated
 * signed decimal bytes. Hex output goes through bytesToHex, which maps each byte's two nibbles
 * through hexDigits. The file variants stream bytes through a DigestInputStream, so the digest
 * updates as data is read, and return null on any I/O or algorithm failure.
 */
package com.drarario.daily.util;

import android.text.TextUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import sg.bigo.common.IoUtils;

/**
 * MD5摘要值操作辅助类
 */
public final class Md5Digest {

    /**
     * Lowercase nibble lookup, indexed 0 to 15.
     */
    private final static String[] hexDigits = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /**
     * 将字节数组转化为16进制
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Bytes are signed, so negatives are shifted into 0 to 255; e.g. -1 becomes 255,
            // giving d1 15 and d2 15, so "ff".
            int n = bytes[i];
            if (n < 0) {
                n += 256;
            }
            int d1 = n / 16;
            int d2 = n % 16;
            // Two characters per byte, so a 16-byte MD5 result becomes 32 characters.
            buffer.append(hexDigits[d1] + hexDigits[d2]);
        }
        return buffer.toString();
    }

    /**
     * 将字节转化为16进制*
     */
    private static String byteToHex(byte b) {
        // Same signed-to-unsigned shift as bytesToHex, for a single byte.
        int n = b;
        if (n < 0) {
            n += 256;
        }
        int d1 = n / 16;
        int d2 = n % 16;
        return hexDigits[d1] + hexDigits[d2];
    }

    /**
     * 字符串的md5码
     *
     * @param data 源字符串
     * @return 返回md5码，出错时返回源字符串
     */
    private static String md5HexOrNull(String data) {
        // Null or empty input gives null rather than a digest.
        if (TextUtils.isEmpty(data)) {
            return null;
        }
        String str = data;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Encoded with the platform default charset.
            byte[] bytes = data.getBytes();
            byte[] result = digest.digest(bytes);
            str = bytesToHex(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }//end:字符串的md5码

    /**
     * 获取文件开头最多partialLength字节的md5值
     */
    private static String fileMd5Partial(String filePath, int partialLength) {
        MessageDigest messageDigest;
        FileInputStream in = null;
        DigestInputStream digestInputStream = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(filePath);
            digestInputStream = new DigestInputStream(in, messageDigest);
            // read the file and update the hash calculation
            byte[] trunk = new byte[partialLength];
            // Only one read is made, so the digest covers just the bytes that call returns, at
            // most partialLength; a length of 0 digests empty input.
            digestInputStream.read(trunk);
            final byte[] resultByteArray = digestInputStream.getMessageDigest()
                    .digest();
            return bytesToHex(resultByteArray);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(digestInputStream);
            IoUtils.closeQuietly(in);
        }
    }

    /**
     * 获取一个文件的md5值(可处理大文件)
     */
    private static String fileMd5(String filePath) {
        MessageDigest messageDigest;
        FileInputStream in = null;
        DigestInputStream digestInputStream = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(filePath);
            digestInputStream = new DigestInputStream(in, messageDigest);
            // read the file and update the hash calculation
            byte[] trunk = new byte[256 * 1024];
            // Reads 256 KiB chunks until read returns -1 at end of file, so the whole file passes
            // through the digest without being held in memory.
            while (digestInputStream.read(trunk) > 0)
                ;
            final byte[] resultByteArray = digestInputStream.getMessageDigest()
                    .digest();
            return bytesToHex(resultByteArray);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            IoUtils.closeQuietly(digestInputStream);
            IoUtils.closeQuietly(in);
        }

    }

    /**
     * 字符串的MD5码
     *
     * @param data 源字符串
     * @return 返回10进制表示的md5码
     */
    public static String md5Decimal(String data) {
        String str = data;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(data.getBytes());
            byte[] result = digest.digest();
            // On NoSuchAlgorithmException the input string is returned unchanged.
            str = bytesToDecimal(result);
        } catch (NoSuchAlgorithmException e) {

        }
        return str;
    }//end:字符串的md5码

    /**
     * 将字节数组转化为10进制
     */
    private static String bytesToDecimal(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < bytes.length; i++) {
            // Each signed byte is appended in decimal with no separator, so {-1, 16} gives "-116"
            // and the output length varies.
            buffer.append(bytes[i]);
        }
        return buffer.toString();
    }
}
