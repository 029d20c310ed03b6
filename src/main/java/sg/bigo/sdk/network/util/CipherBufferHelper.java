/*
 * Wraps a DualRc4Cipher around ByteBuffers. Until setKey is called, buffers pass through
 * unchanged; after it, encrypt returns a new buffer of enciphered bytes and decrypt rewrites the
 * given buffer in place.
 */
package sg.bigo.sdk.network.util;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class CipherBufferHelper {
    private DualRc4Cipher cipher;
    private byte[] key;

    /**
     * Each call builds a new cipher, which restarts both keystreams from the new key.
     */
    public final void setKey(byte[] key) {
        this.key = key;
        this.cipher = new DualRc4Cipher(this.key);
    }

    public final ByteBuffer encrypt(ByteBuffer data) {
        ByteBuffer result;
        if (this.key == null) {
            result = data;
        } else if (this.cipher != null) {
            byte[] cipherData = new byte[data.limit()];
            // Reading starts at the current position, so the buffer is expected at position 0; the
            // rewind leaves the caller's buffer as it was while the copy is enciphered.
            data.get(cipherData, 0, data.limit());
            ((Buffer) data).rewind();
            result = ByteBuffer.wrap(this.cipher.encrypt(cipherData));
        } else {
            result = null;
        }
        return result;
    }

    public final boolean decrypt(ByteBuffer data) {
        boolean ok = true;
        if (this.key == null) {
            return true;
        }
        if (this.cipher != null) {
            byte[] cipherData = new byte[data.limit()];
            data.get(cipherData);
            cipherData = this.cipher.decrypt(cipherData);
            ((Buffer) data).clear();
            data.put(cipherData);
            ((Buffer) data).flip();
        } else {
            ok = false;
        }
        return ok;
    }
}
