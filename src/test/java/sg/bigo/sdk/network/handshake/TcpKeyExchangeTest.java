/*
 * Plays the server side of the TCP key exchange. It parses the client's hello for its RSA public
 * key, seals an RC4 key with it, and feeds replies to readCryptKey2, which returns 1 for a refused
 * reply and 0 for an accepted one. After acceptance, encrypt2 and decrypt2 are each checked
 * against a separate Rc4Cipher built from the same key.
 */
package sg.bigo.sdk.network.handshake;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import javax.crypto.Cipher;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sg.bigo.sdk.network.util.Rc4Cipher;
import sg.bigo.svcapi.proto.ProtoCodec;

/** Client side of the TCP key exchange against a server played by the test. */
@RunWith(RobolectricTestRunner.class)
public class TcpKeyExchangeTest {

    @Test
    public void agreesOnTheServerRc4KeyAndEncryptsWithIt() throws Exception {
        TcpKeyExchange client = new TcpKeyExchange();
        ByteBuffer hello = client.generateCryptKey().order(ByteOrder.LITTLE_ENDIAN);
        // The hello begins with its total length as a little-endian int, followed by the uri that
        // peekUri reads.
        assertEquals(hello.limit(), hello.getInt(0));
        assertEquals(SimplePacket.TYPE_CODE, ProtoCodec.peekUri(hello));
        hello.position(ProtoCodec.HEADER_LENGTH);
        byte[] modulus = ProtoCodec.unMarshallByteArray(hello);   // body first on the wire
        byte[] exponent = ProtoCodec.unMarshallByteArray(hello);
        assertEquals(0, hello.remaining());

        PublicKey pub = KeyFactory.getInstance("RSA").generatePublic(
                new RSAPublicKeySpec(new BigInteger(modulus), new BigInteger(exponent)));
        // The client accepts this sealing, so its own side undoes PKCS#1 v1.5 padding to recover
        // the 16 ASCII key bytes.
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.ENCRYPT_MODE, pub);
        byte[] rc4Key = "0123456789abcdef".getBytes("US-ASCII");
        byte[] sealed = rsa.doFinal(rc4Key);

        assertEquals(1, client.readCryptKey2(reply(5381, sealed)));   // wrong uri refused
        assertEquals(1, client.readCryptKey2(reply(5380, new byte[0])));   // empty key refused
        assertEquals(0, client.readCryptKey2(reply(5380, sealed)));

        byte[] plain = "ping over linkd".getBytes("US-ASCII");
        // plain is cloned because encrypt2 may change the wrapped bytes in place, and the expected
        // value is built from the untouched original.
        ByteBuffer out = client.encrypt2(ByteBuffer.wrap(plain.clone()));
        byte[] expected = plain.clone();
        // A new Rc4Cipher starts its keystream from the beginning, matching the client's first
        // encryption after the exchange.
        new Rc4Cipher(rc4Key).process(expected);
        byte[] wire = new byte[out.remaining()];
        out.get(wire);
        assertArrayEquals(expected, wire);

        // the server answers with its own stream under the same key
        byte[] answer = "pong".getBytes("US-ASCII");
        byte[] sent = answer.clone();
        // Again a fresh keystream, because the client decrypts with its own state, apart from the
        // stream encrypt2 advanced.
        new Rc4Cipher(rc4Key).process(sent);
        ByteBuffer in = client.decrypt2(ByteBuffer.wrap(sent));
        byte[] got = new byte[in.remaining()];
        in.get(got);
        assertArrayEquals(answer, got);
    }

    /**
     * Frames a reply as an int total length, an int uri and a short 200, then the key as a short
     * length followed by its bytes. flip leaves the limit at what was written.
     */
    private static ByteBuffer reply(int uri, byte[] key) {
        ByteBuffer b = ByteBuffer.allocate(ProtoCodec.HEADER_LENGTH + 2 + key.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putInt(b.capacity()).putInt(uri).putShort((short) 200).putShort((short) key.length).put(key);
        b.flip();
        return b;
    }
}
