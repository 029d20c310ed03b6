/*
 * Encrypts byte arrays with AES in CBC mode without cipher padding, first filling the input with
 * zero bytes up to a multiple of 16. The key is fixed at construction. Every encrypt call takes
 * the calling thread's own Cipher from a ThreadLocal and re-initializes it with the key and IV, so
 * one instance can serve many threads.
 */
package sg.bigo.sdk.blivestat.device;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AesCipher {

    private static final int BLOCK_SIZE = 16;
    private static final String TRANSFORMATION = "AES/CBC/NoPadding";

    private final byte[] key;
    /**
     * Cipher objects are not safe for concurrent use, so each thread lazily creates its own; a
     * getInstance failure surfaces as RuntimeException on that thread's first use.
     */
    private static final ThreadLocal<Cipher> threadCipher = new ThreadLocal<Cipher>() {
        @Override
        protected Cipher initialValue() {
            try {
                return Cipher.getInstance(TRANSFORMATION);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    };

    public AesCipher(byte[] key) {
        // A null key throws IllegalArgumentException; a key the cipher rejects is only printed
        // here, and each later encrypt then returns null.
        if (key != null) {
            this.key = key;
            try {
                Cipher cipher = Cipher.getInstance(TRANSFORMATION);
                SecretKeySpec rawKey = new SecretKeySpec(this.key, "AES");
                cipher.init(1, rawKey, buildIv());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            throw new IllegalArgumentException("Key is null");
        }
    }

    // 密钥同时用作 IV
    private IvParameterSpec buildIv() {
        byte[] tempKey = new byte[key.length];
        System.arraycopy(key, 0, tempKey, 0, key.length);
        return new IvParameterSpec(tempKey);
    }

    // 补零到 16 字节的整数倍
    private static byte[] padToBlock(byte[] buffer) {
        // A 20-byte input has remainder 4 and becomes 32 bytes, the last 12 of them zero; an input
        // already a multiple of 16, including an empty one, is returned as the same array.
        int rem = buffer.length % BLOCK_SIZE;
        if (rem == 0) {
            return buffer;
        }
        byte[] padded = new byte[rem == 0 ? buffer.length : (buffer.length + BLOCK_SIZE) - rem];
        System.arraycopy(buffer, 0, padded, 0, buffer.length);
        return padded;
    }

    public final byte[] encrypt(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        byte[] result = null;
        try {
            Cipher localCipher = threadCipher.get();
            SecretKeySpec rawKey = new SecretKeySpec(key, "AES");
            // Mode 1 is Cipher.ENCRYPT_MODE. Initializing on every call resets the cipher, so each
            // output starts its chain from the IV and does not depend on earlier calls.
            localCipher.init(1, rawKey, buildIv());
            // With no cipher padding, the output has the padded input's length; any failure is
            // printed and null is returned.
            result = localCipher.doFinal(padToBlock(bytes));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
