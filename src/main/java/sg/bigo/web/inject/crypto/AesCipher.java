/*
 * Provides AES in ECB mode with PKCS5 padding, using a key made by padding or cutting a string to
 * 32 characters and hex text for ciphertext. decryptHex is the only public method: fromHex turns
 * the text into bytes, decrypt runs the cipher, and the result is decoded as UTF-8. The encrypting
 * methods are private and unused in this class. Errors are printed and turned into null rather
 * than thrown.
 */
package sg.bigo.web.inject.crypto;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {

    /**
     * ECB takes no IV, so the cipher is initialised with the key alone.
     */
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private static SecretKeySpec buildKey(String key) {
        String finalKey;
        if (key == null) {
            // A null key falls back to a fixed default string.
            finalKey = "AES_KEY_PLACEHOLDER";
        } else {
            finalKey = key;
        }
        // AES密钥长度可以是128bit、192bit、256bit中的任意一个。

        StringBuffer sb = new StringBuffer(32);
        sb.append(finalKey);
        // Key "abc" becomes "abc" followed by 29 "0" characters, and a 40-character key is cut to
        // 32; with ASCII text that gives 32 bytes, an AES-256 key.
        while (sb.length() < 32) {
            sb.append("0");
        }
        if (sb.length() > 32) {
            sb.setLength(32);
        }

        byte[] raw = null;
        try {
            // Non-ASCII characters encode to more than one byte, so the key exceeds 32 bytes and
            // Cipher.init rejects it, which encrypt and decrypt turn into null.
            raw = sb.toString().getBytes("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        SecretKeySpec secretKeySpec = new SecretKeySpec(raw, "AES");

        return secretKeySpec;
    }

    /**
     * 加密
     */
    private static byte[] encrypt(byte[] data, String key) {
        SecretKeySpec raw = null;
        try {
            raw = buildKey(key);
            System.out.println(raw);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, raw);
            return cipher.doFinal(data);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 加密 转化为 16进制大写的字符串
     */
    private static String encryptToHex(String data, String key) {
        byte[] contentStr = null;
        try {
            contentStr = data.getBytes("UTF-8");

        } catch (Exception e) {
            e.printStackTrace();
        }

        byte[] bytes = encrypt(contentStr, key);
        StringBuffer sb = new StringBuffer(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff avoids negative values; byte 0x0A gives "a", padded to "0a" and
            // uppercased to "0A".
            String s = Integer.toHexString(0xff & bytes[i]);
            if (s.length() == 1) {
                sb.append("0");
            }
            sb.append(s);
        }
        return sb.toString().toUpperCase();
    }

    /**
     * 解密
     *
     * @param result 加密后的字节数组
     * @return 解密后的字节数组
     */
    private static byte[] decrypt(byte[] result, String key) {
        SecretKeySpec raw = null;
        try {
            raw = buildKey(key);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, raw);
            return cipher.doFinal(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 解密 16进制字符串 解析成字符串
     *
     * @param hexStr 16进制的字符串
     * @param key    密匙
     * @return 返回结果
     */
    public static String decryptHex(String hexStr, String key) {
        byte[] data = null;
        try {
            data = fromHex(hexStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        byte[] result = decrypt(data, key);
        // A null result means decryption failed; HtmlInjector treats it like an empty script.
        if (result == null) {
            return null;
        }
        String hexResult = null;
        try {
            hexResult = new String(result, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hexResult;
    }

    /**
     * 字节数组转16进制字符串
     */
    private static String toHex(byte[] byteData) {
        StringBuffer sb = new StringBuffer(byteData.length * 2);
        for (int i = 0; i < byteData.length; i++) {
            String s = Integer.toHexString(0xff & byteData[i]);
            if (s.length() == 1) {
                sb.append("0");
            }
            sb.append(s);
        }
        return sb.toString().toUpperCase();
    }


    /**
     * 16进制字符串 转 字节数组
     */
    private static byte[] fromHex(String hexStr) {
        if (hexStr == null || hexStr.length() < 2) {
            // Null or a single character gives an empty array instead of an exception.
            return new byte[0];
        }
        hexStr = hexStr.toLowerCase();
        // An odd length drops the last character: "ABC" yields one byte, 0xAB. A non-hex pair
        // makes parseInt throw, so decryptHex passes null on and ends up returning null.
        int byteLen = hexStr.length() / 2;
        byte[] byteData = new byte[byteLen];
        for (int i = 0; i < byteLen; i++) {
            byteData[i] = (byte) (Integer.parseInt(hexStr.substring(i * 2, (i + 1) * 2), 16) & 0xff);
        }
        return byteData;
    }
}
