/*
 * Encrypts and decrypts byte arrays with TEA on 8-byte blocks, using a key of four ints and a
 * caller-chosen round count, and reads and writes each block as two little-endian ints. Both
 * public methods zero-pad the input to a multiple of 8 and walk it block by block, handling each
 * block on its own. The buffers' positions carry progress between block calls. Decrypt leaves any
 * padding in place, so the caller must know the original length.
 */
package sg.bigo.svcapi.util;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 实现了针对4个int写的标准Tea加解密法。
 */
public final class TeaCipher {
    public static byte[] encrypt(byte[] plaintext, int[] key, int rounds) {
        final int size = 8;
        ByteBuffer srcBuffer = null;
        ByteBuffer decryptBuffer = null;
        // A null input or key, or a key that is not four ints, yields an empty array rather than
        // an exception.
        if (plaintext == null || key == null || key.length != size / 2) {
            return new byte[0];
        }

        int alignTo = 8;
        int align = 0;
        if (plaintext.length % alignTo != 0) {
            // For 13 bytes, align is 8 - 5 = 3, so the buffer holds 16 bytes: two blocks, with the
            // last three bytes zero.
            align = alignTo - plaintext.length % alignTo;
        }
        //不满足8位对齐要求，扩展缓冲区
        srcBuffer = ByteBuffer.allocate(plaintext.length + align);
        srcBuffer.order(ByteOrder.LITTLE_ENDIAN);
        srcBuffer.put(plaintext);
        ((Buffer) srcBuffer).rewind();
        decryptBuffer = ByteBuffer.allocate(srcBuffer.capacity());
        decryptBuffer.order(ByteOrder.LITTLE_ENDIAN);

        for (int index = 0; index < srcBuffer.capacity(); index += size) {
            encryptBlock(srcBuffer, decryptBuffer, key, rounds);
        }

        return decryptBuffer.array();
    }

    public static byte[] decrypt(byte[] plaintext, int[] key, int rounds) {
        final int size = 8;
        ByteBuffer srcBuffer = null;
        ByteBuffer decryptBuffer = null;
        if (plaintext == null || key == null || key.length != size / 2) {
            return new byte[0];
        }

        int alignTo = 8;
        int align = 0;
        if (plaintext.length % alignTo != 0) {
            align = alignTo - plaintext.length % alignTo;
        }
        //不满足8位对齐要求，扩展缓冲区
        srcBuffer = ByteBuffer.allocate(plaintext.length + align);
        srcBuffer.order(ByteOrder.LITTLE_ENDIAN);
        srcBuffer.put(plaintext);
        ((Buffer) srcBuffer).rewind();
        decryptBuffer = ByteBuffer.allocate(srcBuffer.capacity());
        decryptBuffer.order(ByteOrder.LITTLE_ENDIAN);

        // Runs once for each 8 bytes started, so 13 bytes also give two iterations, matching the
        // padded capacity.
        for (int index = 0; index < plaintext.length; index += size) {
            decryptBlock(srcBuffer, decryptBuffer, key, rounds);
        }

        return decryptBuffer.array();
    }

    private static void encryptBlock(ByteBuffer plaintext, ByteBuffer out, int[] key, int rounds) {
        int K0, K1, K2, K3, y, z;

        K0 = key[0];
        K1 = key[1];
        K2 = key[2];
        K3 = key[3];

        y = plaintext.getInt();
        z = plaintext.getInt();

        int u;
        u = 0;

        for (int i = 0; i < rounds; i++) {
            // Subtracting 0x61c88647 equals adding 0x9e3779b9 modulo 2^32, so after r rounds u is
            // r times 0x9e3779b9.
            u -= 0x61c88647;
            // Since + binds tighter than ^, this is ((z<<4)+K0) ^ (z+u) ^ ((z>>>5)+K1); >>> shifts
            // in zeros, so the int acts as unsigned.
            y += (z << 4) + K0 ^ z + u ^ (z >>> 5) + K1;
            z += (y << 4) + K2 ^ y + u ^ (y >>> 5) + K3;
        }

        out.putInt(y);
        out.putInt(z);
    }

    private static void decryptBlock(ByteBuffer plaintext, ByteBuffer out, int[] key, int rounds) {
        int K0, K1, K2, K3, sum, y, z;

        K0 = key[0];
        K1 = key[1];
        K2 = key[2];
        K3 = key[3];

        // Both constants equal 0x9e3779b9 times 32 and times 16, truncated to 32 bits, so every
        // branch starts from the sum encrypt ends with.
        if (rounds == 32) {
            sum = 0xC6EF3720;
        } else if (rounds == 16) {
            sum = 0xE3779B90;
        } else {
            sum = 0x9e3779b9 * rounds;
        }

        y = plaintext.getInt();
        z = plaintext.getInt();

        int u;
        u = sum;

        // Undoes the rounds in reverse order: z before y, then steps u back down.
        for (int i = 0; i < rounds; i++) {
            z -= (y << 4) + K2 ^ y + u ^ (y >>> 5) + K3;
            y -= (z << 4) + K0 ^ z + u ^ (z >>> 5) + K1;
            u -= 0x9e3779b9;
        }

        out.putInt(y);
        out.putInt(z);
    }
}
