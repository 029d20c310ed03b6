/*
 * Encrypts and decrypts with Blowfish in CBC mode without padding, keyed by the seed string's
 * bytes in the platform default charset. Every exception, including one from a null seed, is
 * logged as a warning and turned into a null return.
 */
package sg.bigo.svcapi.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import sg.bigo.log.Logger;

/**
 * 实现 Blowfish CBC NoPadding 模式的加解密
 */
public final class BlowfishCrypto {

    private static final String LOG_TAG = "BlowfishCrypt";

    private static final String ALGORITHM = "Blowfish";
    private static final String TRANSFORMATION = "Blowfish/CBC/NoPadding";

    public static byte[] encrypt(String seed, byte[] iv, byte[] src) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(seed.getBytes(), ALGORITHM);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            // NoPadding means src must be a whole number of 8-byte blocks, and init needs an
            // 8-byte iv; otherwise an exception leads to null. Output length equals input length.
            return cipher.doFinal(src);
        } catch (Exception e) {
            Logger.warn(LOG_TAG, "encrypt failed", e);
            return null;
        }
    }

    private static byte[] decrypt(String seed, byte[] iv, byte[] src) {
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec(seed.getBytes(), ALGORITHM);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivParameterSpec);
            // Mirrors encrypt: the same seed and iv restore the original bytes at the same length.
            return cipher.doFinal(src);
        } catch (Exception e) {
            Logger.warn(LOG_TAG, "decrypt failed", e);
            return null;
        }
    }
}
