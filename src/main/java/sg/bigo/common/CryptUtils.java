package sg.bigo.common;

import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helper class for encryption and decryption
 */
public final class CryptUtils {

    static private final String TAG = "CryptUtils";

    /**
     * Cypher method for blowfish.
     */
    static private final String BLOWFISH_TRANSFORMATION = "Blowfish/CBC/NoPadding";
    /**
     * Cypher algorithm name blowfish.
     */
    static private final String BLOWFISH_ALGORITHM = "Blowfish";

    /**
     * Cypher method for aes.
     */
    static private final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * encrypt with the given cipher
     *
     * @param rawData         data to encrypt
     * @param key             key bytes
     * @param algorithmName   like "Blowfish" or "AES"
     * @param initializeValue initialization vector
     * @param transformName   cypher method
     * @throws Exception
     */
    private static byte[] encrypt(byte[] rawData, byte[] key, String algorithmName, byte[] initializeValue, String transformName)
            throws Exception {
        // The key length must suit the algorithm, for example 16, 24 or 32 bytes for AES. A key of
        // any other length makes init throw, and the wrappers below turn that into null.
        SecretKeySpec eks = new SecretKeySpec(key, algorithmName);
        IvParameterSpec iv = new IvParameterSpec(initializeValue);
        Cipher cipher = Cipher.getInstance(transformName);
        // The IV must be one cipher block long: 8 bytes for Blowfish and 16 for AES. Any other
        // length makes init throw.
        cipher.init(Cipher.ENCRYPT_MODE, eks, iv);
        return cipher.doFinal(rawData);
    }


    /**
     * decrypt with the given cipher
     *
     * @param crypted         data to decrypt
     * @param key             key bytes
     * @param algorithmName   like "Blowfish" or "AES"
     * @param initializeValue initialization vector
     * @param transformName   cypher method
     * @throws Exception
     */
    private static byte[] decrypt(byte[] crypted, byte[] key, String algorithmName, byte[] initializeValue, String transformName) throws Exception {
        SecretKeySpec eks = new SecretKeySpec(key, algorithmName);
        IvParameterSpec iv = new IvParameterSpec(initializeValue);
        Cipher cipher = Cipher.getInstance(transformName);

        cipher.init(Cipher.DECRYPT_MODE, eks, iv);
        // With PKCS5Padding, doFinal throws on a wrong key or a corrupted last block. The wrappers
        // then return null.
        return cipher.doFinal(crypted);
    }

    /**
     * blowfish encrypt; the bytes of {@code input} are used as the key and {@code key} as the data
     */
    private static byte[] blowfishEncrypt(String input, byte[] initializeValue, byte[] key) {
        try {
            // With NoPadding the data must be a whole number of 8-byte Blowfish blocks. If it
            // isn't, doFinal throws and this returns null instead of rethrowing.
            return encrypt(key, input.getBytes(), BLOWFISH_ALGORITHM,
                    initializeValue, BLOWFISH_TRANSFORMATION);
        } catch (Throwable tr) {
            return null;
        }
    }

    /**
     * blowfish decrypt; the bytes of {@code input} are used as the key and {@code key} as the data
     */
    private static byte[] blowfishDecrypt(String input, byte[] initializeValue, byte[] key) {
        try {
            return decrypt(key, input.getBytes(), BLOWFISH_ALGORITHM,
                    initializeValue, BLOWFISH_TRANSFORMATION);
        } catch (Throwable tr) {
            return null;
        }
    }

    /**
     * Output length is the input rounded up to the next multiple of 16 bytes. For example, 20
     * bytes gives 32, and a full 16 bytes also gives 32, because a whole padding block is added.
     */
    private static byte[] aesEncrypt(final byte[] plainBytes, final byte[] keyBytes) {
        // IV（Initialization Vector，初始向量）
        // CBC工作模式下，每一个分组的加密结果都和其前一个分组的加密结果有关。另外，由于最初的那个分组没有前一个分组，所以需要一个称为“初始向量”（IV）的分组参与异或运算。
        byte[] ivBytes = null;
        try {
            // These are 16 ASCII bytes, one AES block. aesDecrypt uses the same IV, so it can only
            // read data that was produced by aesEncrypt.
            ivBytes = "1234567890123456".getBytes("ASCII");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        if (ivBytes == null) {
            return null;
        }

        try {
            // Any failure, including a bad key length, returns null rather than throwing.
            return encrypt(plainBytes, keyBytes, "AES", ivBytes, AES_TRANSFORMATION);
        } catch (Throwable tr) {
            return null;
        }
    }

    private static byte[] aesDecrypt(final byte[] cipherBytes, final byte[] keyBytes) {
        // IV（Initialization Vector，初始向量）
        // CBC工作模式下，每一个分组的加密结果都和其前一个分组的加密结果有关。另外，由于最初的那个分组没有前一个分组，所以需要一个称为“初始向量”（IV）的分组参与异或运算。
        byte[] ivBytes = null;
        try {
            ivBytes = "1234567890123456".getBytes("ASCII");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        if (ivBytes == null) {
            return null;
        }
        try {
            return decrypt(cipherBytes, keyBytes, "AES", ivBytes, AES_TRANSFORMATION);
        } catch (Throwable tr) {
            return null;
        }
    }

    /**
     * XTEA delta.
     */
    static private final int g_w32DELTA = 0x9E3779B9;

    /**
     * Encrypts using XTEA.
     *
     * @param input         data, padded with zeros to a multiple of 8 bytes
     * @param int_keyBuffer key of 4 ints
     * @param round         number of rounds, a multiple of 8
     */
    static private byte[] xteaEncrypt(byte[] input, final int[] int_keyBuffer, final int round) {
        // Bad arguments give an empty array, not null. Callers must check for both results across
        // this class.
        if (input == null || int_keyBuffer == null
                || int_keyBuffer.length != 4 || round % 8 != 0) {
            return new byte[0];
        }
        int length = input.length;
        if (length % 8 != 0) {
            // The input is padded up to the next multiple of 8. For example, 13 bytes becomes 16,
            // and the tail is zero-filled by ByteBuffer.allocate.
            length += 8 - (input.length % 8); // padding to 8's times
        }

        ByteBuffer src = ByteBuffer.allocate(length);
        // Both buffers use little-endian words. The peer must use the same order to get matching
        // ciphertext.
        src.order(ByteOrder.LITTLE_ENDIAN);
        src.put(input);
        // The position goes back to 0 so the block reads start at the first byte.
        src.rewind();

        ByteBuffer dsc = ByteBuffer.allocate(length);
        dsc.order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < length; i += 8) {
            // Each call consumes 8 bytes of src and writes 8 to dsc through the buffers' shared
            // positions, so the blocks are processed strictly in order.
            xteaEncryptBlock(int_keyBuffer, src, dsc, round);
        }

        return dsc.array();
    }

    /**
     * Decrypts using XTEA.
     *
     * @param input         encrypted data
     * @param int_keyBuffer key of 4 ints
     * @param round         number of rounds, a multiple of 8
     */
    static private byte[] xteaDecrypt(byte[] input, final int[] int_keyBuffer, final int round) {
        if (input == null || int_keyBuffer == null


                || int_keyBuffer.length != 4 || round % 8 != 0) {
            return new byte[0];
        }
        int length = input.length;
        if (length % 8 != 0) {
            length += 8 - (input.length % 8); // padding to 8's times
        }
        ByteBuffer src = ByteBuffer.allocate(length);
        src.order(ByteOrder.LITTLE_ENDIAN);
        src.put(input);
        src.rewind();

        ByteBuffer dsc = ByteBuffer.allocate(length);
        dsc.order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < input.length; i += 8) {
            xteaDecryptBlock(int_keyBuffer, src, dsc, round);
        }

        return dsc.array();
    }

    static private void xteaEncryptBlock(final int[] keyBuffer, final ByteBuffer src, final ByteBuffer dsc,
                                         final int round) {
        int z = keyBuffer[0];
        int a = keyBuffer[1];
        int b = keyBuffer[2];
        int c = keyBuffer[3];

        int sum = 0;
        int x = src.getInt();
        int y = src.getInt();

        // Each iteration updates both halves. So round counts full cycles, and xteaDecryptBlock
        // must run the same number of iterations.
        for (int i = 0; i < round; ++i) {
            sum += g_w32DELTA;
            x += ((y << 4) + z) ^ (y + sum) ^ ((y >>> 5) + a);
            y += ((x << 4) + b) ^ (x + sum) ^ ((x >>> 5) + c);
        }

        dsc.putInt(x);
        dsc.putInt(y);
    }

    static private void xteaDecryptBlock(final int[] keyBuffer, final ByteBuffer src, final ByteBuffer dsc,
                                         final int round) {
        int z = keyBuffer[0];
        int a = keyBuffer[1];
        int b = keyBuffer[2];
        int c = keyBuffer[3];

        int sum;
        // Both constants equal round * g_w32DELTA truncated to 32 bits. For example, 16 *
        // 0x9E3779B9 = 0x9E3779B90, which truncates to 0xE3779B90. The else branch yields the same
        // values.
        if (round == 32) {
            sum = 0xc6ef3720;
        } else if (round == 16) {
            sum = 0xE3779B90;
        } else {
            sum = round * g_w32DELTA;
        }
        int x = src.getInt();
        int y = src.getInt();
        for (int i = 0; i < round; ++i) {
            // This undoes the encrypt steps in reverse order: y before x, and sum is decreased
            // only after both.
            y -= ((x << 4) + b) ^ (x + sum) ^ ((x >>> 5) + c);
            x -= ((y << 4) + z) ^ (y + sum) ^ ((y >>> 5) + a);
            sum -= g_w32DELTA;
        }

        dsc.putInt(x);
        dsc.putInt(y);
    }
}
