/*
 * Turns bytes into lowercase hex and computes MD5 digests of streams and files in 4 KB chunks.
 * Failures come back as an empty string instead of an exception. verifyMd5 digests a file and
 * compares the result with an expected value.
 */
package sg.bigo.web.webcache.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5校验助手类
 */
public final class Md5Utils {
    private static char[] HEX_CHARS =
            new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Each byte yields two characters, high nibble first. For 0xA3, (0xA3 & 0xf0) >>> 4 = 10 gives
     * 'a' and 0xA3 & 0x0f = 3 gives '3', so the result is "a3". Masking before the shift drops the
     * sign bits a negative byte gets when widened to int, which keeps every index in 0..15.
     */
    public static String toHex(byte[] bytes) {
        final int hexCharLenPerByte = 2;
        final StringBuilder hex = new StringBuilder(hexCharLenPerByte * bytes.length);
        for (int i = 0; i < bytes.length; ++i) {
            hex.append(HEX_CHARS[(bytes[i] & 0xf0) >>> 4]);
            hex.append(HEX_CHARS[bytes[i] & 0x0f]);
        }
        return hex.toString();
    }

    /**
     * 计算一个输入流的MD5校验值
     *
     * @param input 输入流
     * @return 返回计算出的MD5校验值，失败时返回""
     */
    private static String digestStream(InputStream input) {
        String md5 = "";
        try {
            final MessageDigest digest = MessageDigest.getInstance("MD5");
            final byte[] buffer = new byte[4096];
            int readBytes;
            while ((readBytes = input.read(buffer)) > 0) {
                digest.update(buffer, 0, readBytes);
            }
            md5 = toHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {

        } catch (IOException e) {

        } finally {
            // The stream is closed here even on success, so callers cannot read it afterwards.
            try {
                input.close();
            } catch (IOException e) {

            }
        }
        return md5;
    }

    /**
     * 计算一个本地文件的MD5校验值
     *
     * @param file 本地文件对象，不能为null
     * @return 返回计算出的MD5校验值，失败时返回""
     */
    private static String digestFile(File file) {
        String md5 = "";
        InputStream input = null;
        try {
            input = new FileInputStream(file);
            md5 = digestStream(input);
        } catch (FileNotFoundException e) {

        } finally {
            try {
                if (input != null) input.close();
            } catch (IOException e) {

            }
        }
        return md5;
    }

    /**
     * 计算一个本地文件的MD5校验值
     *
     * @param file 本地文件路径，不能为null或""
     * @return 返回计算出的MD5校验值，失败时返回""
     */
    private static String digestPath(String file) {
        return digestFile(new File(file));
    }

    /**
     * 验证本地文件是否符合md5校验值
     */
    private static boolean verifyMd5(String filePath, String fileMd5) {
        String localMD5 = Md5Utils.digestFile(new File(filePath));
        // Comparing without case lets an upper-case expected value match the lower-case hex that
        // toHex produces.
        boolean isSucceed = localMD5.equalsIgnoreCase(fileMd5);
        if (isSucceed) {
            return true;
        }
        return false;
    }
}
