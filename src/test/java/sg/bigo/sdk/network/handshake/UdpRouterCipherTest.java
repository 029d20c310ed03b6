/*
 * Checks UdpRouterCipher both before and after its keys are set. Before keys, it returns an
 * outgoing packet unchanged and gives null on decrypt. Once uid and keys are set, it wraps a
 * packet in an outer packet, unwraps it back, and returns null when the decryption key does not
 * match. Also checks TeaCipher against a fixed vector, and that UdpSessionCipher builds its login
 * packet for a three-digit uid. Plain packets are built by packet with the protocol header.
 */
package sg.bigo.sdk.network.handshake;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sg.bigo.svcapi.proto.ProtoCodec;
import sg.bigo.svcapi.util.TeaCipher;

/** UDP router wrapping: TEA-sealed inner packet, unwrapped back into a plain protocol packet. */
@RunWith(RobolectricTestRunner.class)
public class UdpRouterCipherTest {
    private static final int[] KEY = {0x01234567, 0x89abcdef, 0xfedcba98, 0x76543210};

    @Test
    public void wrapsAndUnwrapsAPacket() {
        UdpRouterCipher cipher = new UdpRouterCipher(77);
        ByteBuffer plain = packet(0x1234, new byte[] {1, 2, 3, 4, 5});
        assertSame(plain, cipher.encrypt2(plain));   // no key yet: sent as is
        assertNull(cipher.decrypt2(plain));

        cipher.setUid(42);
        cipher.setEncKey(KEY);
        // Both directions use the same key, so the cipher can open what it sealed.
        cipher.setDecKey(KEY);
        ByteBuffer sealed = cipher.encrypt2(plain).order(ByteOrder.LITTLE_ENDIAN);
        // The sealed packet has its own uri and a correct length prefix, so it travels as an
        // ordinary protocol packet.
        assertEquals(3351, ProtoCodec.peekUri(sealed));
        assertEquals(sealed.limit(), sealed.getInt(0));

        ByteBuffer opened = cipher.decrypt2(sealed);
        assertEquals(opened.limit(), opened.getInt(0));
        assertEquals(0x1234, ProtoCodec.peekUri(opened));
        // The body length is the opened limit minus the header, here 5, and it must match the
        // original body byte for byte.
        byte[] body = new byte[opened.limit() - ProtoCodec.HEADER_LENGTH];
        opened.position(ProtoCodec.HEADER_LENGTH);
        opened.get(body);
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5}, body);

        cipher.setDecKey(new int[] {1, 2, 3, 4});   // wrong key: garbage must be refused, not returned
        // rewind puts the position back to 0 in case the earlier decrypt2 consumed the buffer.
        sealed.rewind();
        assertNull(cipher.decrypt2(sealed));
    }

    @Test
    public void teaMatchesTheReferenceVector() {
        // TEA, 32 cycles, zero key and block: 0x41ea3a0a 0x94baa940 (words stored little-endian)
        byte[] c = TeaCipher.encrypt(new byte[8], new int[4], 32);
        ByteBuffer b = ByteBuffer.wrap(c).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(0x41ea3a0a, b.getInt());
        assertEquals(0x94baa940, b.getInt());
        assertArrayEquals(new byte[8], TeaCipher.decrypt(c, new int[4], 32));
    }

    @Test
    public void sessionLoginKeyIsBuiltForAThreeDigitUid() throws Exception {
        // "123", a 257-byte modulus and a 3-byte exponent: 263 bytes plus two colons need 272
        ByteBuffer login = new UdpSessionCipher(123).generateCryptKey().order(ByteOrder.LITTLE_ENDIAN);
        // The length prefix equals the limit, so the frame was sized to exactly what was written.
        assertEquals(65559, ProtoCodec.peekUri(login));
        assertEquals(login.limit(), login.getInt(0));
    }

    /**
     * Lays out int total length, int uri and short 200, then the body. The tests treat these three
     * fields as filling HEADER_LENGTH.
     */
    private static ByteBuffer packet(int uri, byte[] body) {
        ByteBuffer b = ByteBuffer.allocate(ProtoCodec.HEADER_LENGTH + body.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(b.capacity()).putInt(uri).putShort((short) 200).put(body);
        b.flip();
        return b;
    }
}
