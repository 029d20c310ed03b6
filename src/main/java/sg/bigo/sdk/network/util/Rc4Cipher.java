/*
 * Implements an RC4-style stream cipher. The constructor permutes a 256-byte state box using the
 * key, and process XORs each byte with a keystream drawn from that box. Because x, y and the box
 * persist between calls, successive calls continue one stream, and input split into chunks gives
 * the same output as a single call.
 */
package sg.bigo.sdk.network.util;

public final class Rc4Cipher {
    private static final int SBOX_SIZE = 256;
    private byte[] key = null;
    private int x = 0;
    private int y = 0;
    private byte[] sbox = null;

    public Rc4Cipher(byte[] key) {
        initKeySchedule(key);
    }

    // RC4 key-scheduling: permute the state box using the key.
    private void initKeySchedule(byte[] key) {
        this.key = key;
        this.x = 0;
        this.y = 0;
        if (this.sbox == null) {
            this.sbox = new byte[SBOX_SIZE];
        }
        for (int i = 0; i < SBOX_SIZE; i++) {
            this.sbox[i] = (byte) i;
        }
        int k = 0;
        int j = 0;
        for (int i2 = 0; i2 < SBOX_SIZE; i2++) {
            // The key is cycled through k, so it must hold at least one byte; the & 255 keeps j a
            // valid index even though sbox holds signed bytes.
            j = ((this.key[k] & 255) + this.sbox[i2] + j) & 255;
            byte s = this.sbox[i2];
            this.sbox[i2] = this.sbox[j];
            this.sbox[j] = s;
            k++;
            k %= key.length;
        }
    }

    public final void process(byte[] data) {
        process(data, 0, data.length);
    }

    /**
     * Works in place on data[offset] through data[offset + len - 1], so that range must lie within
     * the array.
     */
    public final void process(byte[] data, int offset, int len) {
        int i = offset;
        while (i < offset + len) {
            this.x = (this.x + 1) & 255;
            this.y = (this.y + this.sbox[this.x]) & 255;
            byte s = this.sbox[this.x];
            this.sbox[this.x] = this.sbox[this.y];
            this.sbox[this.y] = s;
            data[i] = (byte) (data[i] ^ this.sbox[(this.sbox[this.x] + this.sbox[this.y]) & 255]);
            i++;
        }
    }
}
