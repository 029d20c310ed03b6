package sg.bigo.sdk.network.util;

/**
 * Pairs two Rc4Cipher instances built from one key, so outgoing and incoming bytes each advance
 * their own keystream; both methods change the passed array in place and return that same array.
 */
final class DualRc4Cipher {
    private final Rc4Cipher decipher;
    private final Rc4Cipher encipher;

    public DualRc4Cipher(byte[] key) {
        this.encipher = new Rc4Cipher(key);
        this.decipher = new Rc4Cipher(key);
    }

    public final byte[] encrypt(byte[] data) {
        this.encipher.process(data);
        return data;
    }

    public final byte[] decrypt(byte[] data) {
        this.decipher.process(data);
        return data;
    }
}
