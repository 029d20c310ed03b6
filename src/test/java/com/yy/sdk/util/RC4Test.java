/*
 * Checks RC4 in place: doFinal overwrites the buffer with the expected cipher bytes. The key
 * stream is XORed in, so reset and a second pass give back the plaintext.
 */
package com.yy.sdk.util;

import static org.junit.Assert.assertArrayEquals;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

public class RC4Test {
    @Test
    public void encryptsTheKnownVectorAndDecryptsAfterReset() {
        RC4 rc4 = new RC4("Key".getBytes(StandardCharsets.US_ASCII));
        byte[] buf = "Plaintext".getBytes(StandardCharsets.US_ASCII);
        rc4.doFinal(buf);
        assertArrayEquals(new byte[] {(byte) 0xBB, (byte) 0xF3, 0x16, (byte) 0xE8, (byte) 0xD9, 0x40, (byte) 0xAF, 0x0A, (byte) 0xD3}, buf);
        rc4.reset();
        rc4.doFinal(buf);
        assertArrayEquals("Plaintext".getBytes(StandardCharsets.US_ASCII), buf);
    }
}
