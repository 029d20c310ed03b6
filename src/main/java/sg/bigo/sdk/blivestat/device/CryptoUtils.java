/*
 * Helpers for hex and Base64 text, UTF-8 conversion, MD5 and SHA digests, and DES encryption.
 * Digests are printed as lowercase hex through toHex. The string DES pair converts UTF-8 text to
 * cipher bytes and carries them as Base642 text, while the byte pair works on raw arrays. Every
 * DES call builds a new SecretKey through DESKeySpec and a fresh Cipher, so calls share no state.
 */
package sg.bigo.sdk.blivestat.device;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public final class CryptoUtils {
    private static final String MD5_ALGORITHM = "MD5";
    private static final String DES_ALGORITHM = "DES";
    private static final String SHA_ALGORITHM = "SHA";
    private static final String CHARSET_NAME = "UTF-8";

    private static String encodeBase64(String data) throws Exception {
        return Base642.encode(data.getBytes(CHARSET_NAME));
    }

    /**
     * Returns 32 lowercase hex characters for the 16-byte MD5 of the UTF-8 bytes; a null string
     * throws NullPointerException.
     */
    public static String md5(String data) throws Exception {
        MessageDigest md = MessageDigest.getInstance(MD5_ALGORITHM);
        md.update(data.getBytes(CHARSET_NAME));
        return toHex(md.digest());
    }

    /**
     * "SHA" is the standard algorithm name for SHA-1, so the result is 40 hex characters.
     */
    private static String sha(String data) throws Exception {
        MessageDigest sha = MessageDigest.getInstance(SHA_ALGORITHM);
        sha.update(data.getBytes(CHARSET_NAME));
        return toHex(sha.digest());
    }

    public static String toHex(byte[] bytes) throws UnsupportedEncodingException {
        StringBuilder ret = new StringBuilder();
        if (bytes != null) {
            for (int i = 0; i < bytes.length; i++) {
                // Adding 256 keeps the hex form at three digits, 100 to 1ff, and dropping the
                // first digit keeps a leading zero: byte 0x0A gives 266, then "10a", then "0a". A
                // null array gives an empty string.
                ret.append(Integer.toString((bytes[i] & 0xff) + 256, 16).substring(1));
            }
        }
        return ret.toString();
    }

    private static byte[] bytesFromHex(String hex) {
        char[] data = hex.toCharArray();
        // Two hex digits make one byte; a trailing odd digit is ignored.
        int len = data.length / 2;
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            int f = (Character.digit(data[i * 2], 16) << 4) | Character.digit(data[(i * 2) + 1], 16);
            // Values 128 to 255 become their signed byte equivalents; for example, "ff" gives 255
            // and then -1.
            if (f > 127) {
                f += -256;
            }
            out[i] = (byte) f;
        }
        return out;
    }

    private static String encryptDes(String data, String key) throws Exception {
        byte[] bt = data.getBytes(CHARSET_NAME);
        byte[] k = key.getBytes(CHARSET_NAME);
        SecureRandom sr = new SecureRandom();
        // DESKeySpec uses the first 8 key bytes and throws InvalidKeyException if there are fewer.
        SecretKey secretKey = SecretKeyFactory.getInstance(DES_ALGORITHM).generateSecret(new DESKeySpec(k));
        Cipher cipher = Cipher.getInstance(DES_ALGORITHM);
        // Mode 1 is Cipher.ENCRYPT_MODE; the decrypt methods pass 2, DECRYPT_MODE.
        cipher.init(1, secretKey, sr);
        return Base642.encode(cipher.doFinal(bt));
    }

    private static String decryptDes(String data, String key) throws IOException, Exception {
        // Null input returns null; any other input must be Base642 text of bytes encrypted with
        // the same key.
        if (data == null) {
            return null;
        }
        byte[] buf = Base642.decode(data);
        byte[] k = key.getBytes(CHARSET_NAME);
        SecureRandom sr = new SecureRandom();
        SecretKey secretKey = SecretKeyFactory.getInstance(DES_ALGORITHM).generateSecret(new DESKeySpec(k));
        Cipher cipher = Cipher.getInstance(DES_ALGORITHM);
        cipher.init(2, secretKey, sr);
        return new String(cipher.doFinal(buf), CHARSET_NAME);
    }

    private static byte[] encryptDesBytes(byte[] src, byte[] key) throws Exception {
        SecureRandom sr = new SecureRandom();
        SecretKey secretKey = SecretKeyFactory.getInstance(DES_ALGORITHM).generateSecret(new DESKeySpec(key));
        Cipher cipher = Cipher.getInstance(DES_ALGORITHM);
        cipher.init(1, secretKey, sr);
        return cipher.doFinal(src);
    }

    private static byte[] decryptDesBytes(byte[] src, byte[] key) throws Exception {
        SecureRandom sr = new SecureRandom();
        SecretKey secretKey = SecretKeyFactory.getInstance(DES_ALGORITHM).generateSecret(new DESKeySpec(key));
        Cipher cipher = Cipher.getInstance(DES_ALGORITHM);
        cipher.init(2, secretKey, sr);
        return cipher.doFinal(src);
    }

    public static byte[] toUtf8Bytes(String string) throws UnsupportedEncodingException {
        return string.getBytes(CHARSET_NAME);
    }

    private static String bytesToUtf8(byte[] b) throws UnsupportedEncodingException {
        return new String(b, CHARSET_NAME);
    }

    private static String decodeBase64(String data) throws Exception {
        return bytesToUtf8(Base642.decode(data));
    }
}
