/*
 * Implements the RC4 stream cipher. setKey runs the key schedule, and doFinal XORs bytes in place
 * with the keystream, so the same call both encrypts and decrypts. The keystream position carries
 * over between doFinal calls until setKey or reset restarts it.
 */
package com.yy.sdk.util;

public class RC4 {
    private static final int STATE_LENGTH = 256;
    private byte[] engineState = null;
    private int x = 0;
    private int y = 0;
    private byte[] workingKey = null;

    public RC4(byte[] key) {
        setKey(key);
    }

    public void setKey(byte[] key) {
        this.workingKey = key;
        this.x = 0;
        this.y = 0;
        if (this.engineState == null) {
            this.engineState = new byte[STATE_LENGTH];
        }
        for (int i = 0; i < STATE_LENGTH; i++) {
            this.engineState[i] = (byte) i;
        }
        int index2 = 0, index1 = 0;
        for (int tmp, i = 0; i < STATE_LENGTH; i++) {
            // The + operators bind before &, so the whole sum is masked and index2 stays in 0..255
            // even though engineState holds signed bytes. The key is reused cyclically, and an
            // empty key fails at key[0].
            index2 = (key[index1] & 0xFF) + engineState[i] + index2 & 0xFF;
            tmp = engineState[i];
            engineState[i] = engineState[index2];
            engineState[index2] = (byte) tmp;
            index1 = (index1 + 1) % key.length;
        }
    }

    public void doFinal(byte[] buf) {
        doFinal(buf, 0, buf.length);
    }

    /**
     * Works on buf[offset, offset+len) in place. Because x and y persist, splitting a message
     * across several calls gives the same bytes as one call.
     */
    public void doFinal(byte[] buf, int offset, int len) {
        for (int tmp, encrypted, i = offset; i < offset + len; i++) {
            x = (x + 1) & 0xFF;
            y = (engineState[x] + y) & 0xFF;
            tmp = engineState[x];
            engineState[x] = engineState[y];
            engineState[y] = (byte) tmp;
            encrypted = buf[i] ^ engineState[(engineState[x] + engineState[y] & 0xFF)];
            buf[i] = (byte) encrypted;
        }
    }

    public void reset() {
        setKey(workingKey);
    }
}
