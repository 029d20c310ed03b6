/*
 * Encrypts and decrypts byte arrays with AES/CBC/PKCS5Padding, using the seed bytes directly as
 * the key and one fixed IV for both directions, so decrypt inverts encrypt for the same seed. A
 * failure at any step is printed, and the result falls back to null.
 */
package sg.bigo.svcapi.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCrypto {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * 加密
     */
    private static byte[] encrypt(byte[] src, byte[] seed) {
        byte[] ret = null;
        Cipher cipher;
        byte[] enCodeFormat = seed;
        SecretKeySpec secretKeySpec;
        IvParameterSpec ivParameterSpec;
        String iv = "1234567890123456";
        try {
            cipher = Cipher.getInstance(TRANSFORMATION);
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }
        secretKeySpec = new SecretKeySpec(enCodeFormat, "AES");

        // Encrypt the message.
        try {
            ivParameterSpec = new IvParameterSpec(iv.getBytes("ASCII"));
            // A seed that is not 16, 24 or 32 bytes makes init throw; doFinal on the uninitialised
            // cipher then throws too, so null is returned.
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Padding rounds the output up to a multiple of 16 and adds a full block on exact
            // fits: 20 bytes give 32, and 16 bytes also give 32.
            ret = cipher.doFinal(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 解密
     */
    public static byte[] decrypt(byte[] src, byte[] seed) {
        byte[] ret = null;
        Cipher cipher;
        byte[] enCodeFormat = seed;
        SecretKeySpec secretKeySpec;

        IvParameterSpec ivParameterSpec;
        String iv = "1234567890123456";
        try {
            cipher = Cipher.getInstance(TRANSFORMATION);
        } catch (Exception e1) {
            e1.printStackTrace();
            return null;
        }
        secretKeySpec = new SecretKeySpec(enCodeFormat, "AES");

        // Decrypt the message.
        try {
            ivParameterSpec = new IvParameterSpec(iv.getBytes("ASCII"));
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Input must be whole 16-byte blocks with valid padding, else doFinal throws and null
            // is returned.
            ret = cipher.doFinal(src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }
}
