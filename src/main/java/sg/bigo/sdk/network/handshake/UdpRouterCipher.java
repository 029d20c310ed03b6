/*
 * Wraps and unwraps UDP packets with TEA keys that are set from outside rather than obtained by a
 * handshake: readCryptKey2 always returns 0 and generateCryptKey returns null. encrypt2 takes the
 * uri and body of a framed packet and packs them, with uid as the cookie, into a UdpRouterUri. It
 * TEA-encrypts that with encKey and frames the result with the session id as an EncryptedUdpRouter
 * under uri 3351. decrypt2 reverses this with decKey and rebuilds a framed packet with a 10-byte
 * header. Until setEncKey is called, encrypt2 passes packets through unchanged; until setDecKey is
 * called, decrypt2 returns null.
 */
package sg.bigo.sdk.network.handshake;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import sg.bigo.log.Log2;
import sg.bigo.sdk.network.connection.CryptoHandler;
import sg.bigo.sdk.network.handshake.proto.EncryptedUdpRouter;
import sg.bigo.sdk.network.proto.UdpRouterUri;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;
import sg.bigo.svcapi.util.TeaCipher;

public final class UdpRouterCipher implements CryptoHandler {
    private static final String TAG = "lorlator-net-udp";

    /**
     * Fixed at construction and written into every outgoing EncryptedUdpRouter.
     */
    private int sessionId;
    public int uid;
    public int[] encKey;
    public int[] decKey;

    public UdpRouterCipher(int sessionId) {
        this.sessionId = sessionId;
    }

    public final void setUid(int uid) {
        this.uid = uid;
    }

    public final void setEncKey(int[] encKey) {
        this.encKey = encKey;
    }

    public final void setDecKey(int[] decKey) {
        this.decKey = decKey;
    }

    @Override
    public final int readCryptKey2(ByteBuffer buffer) {
        return 0;
    }

    @Override
    public final ByteBuffer generateCryptKey() throws Exception {
        return null;
    }

    @Override
    public final ByteBuffer encrypt2(ByteBuffer input) {
        if (encKey == null) {
            return input;
        }

        int rawUri = ProtoCodec.peekUri(input);
        // The body is taken from index 10 of the backing array up to limit, whatever the position
        // is. This assumes an array-backed buffer whose packet starts at array offset 0.
        byte[] rawData = Arrays.copyOfRange(input.array(), 10, input.limit());
        
        //只做了一部分的包装
        UdpRouterUri router = new UdpRouterUri();
        router.cookie = uid;
        router.rawUri = rawUri;
        router.rawData = rawData;

        // router.size() sizes the buffer exactly, so the whole backing array handed to TeaCipher
        // is the marshalled router.
        ByteBuffer buf = ByteBuffer.allocate(router.size());
        buf.order(ByteOrder.LITTLE_ENDIAN);
        router.marshall(buf);

        byte[] encrypted = TeaCipher.encrypt(buf.array(), encKey, 32);

        EncryptedUdpRouter encRouter = new EncryptedUdpRouter();
        encRouter.sessionId = sessionId;
        encRouter.data = encrypted;

        return ProtoCodec.encode(3351, encRouter);
    }

    @Override
    public final ByteBuffer decrypt2(ByteBuffer input) {
        if (decKey == null) {
            return null;
        }

        // unpack ProtoUdpEncryptRouter and decrypt
        // 此处相当于copy一份input的buffer
        ByteBuffer cloneInput = ByteBuffer.allocate(input.limit());
        cloneInput.order(ByteOrder.LITTLE_ENDIAN);
        // Copies the whole packet from position 0, then rewinds the input again, so the caller's
        // buffer is left at position 0.
        input.rewind();
        cloneInput.put(input);
        input.rewind();
        cloneInput.flip();
        // Unmarshalling starts after the 10-byte header of the clone.
        cloneInput.position(10);

        //res的格式跟req是一样的
        EncryptedUdpRouter res = new EncryptedUdpRouter();
        try {
            res.unmarshall(cloneInput);
        } catch (InvalidProtocolData e) {
            Log2.debug(TAG, "unmarshal PCS_EncryptUdpRouter failed", e);
            return null;
        }

        // Uses decKey, which is separate from the encKey used for sending.
        byte[] decrypted = TeaCipher.decrypt(res.data, decKey, 32);

        ByteBuffer resBuf = ByteBuffer.allocate(decrypted.length);
        resBuf.order(ByteOrder.LITTLE_ENDIAN);
        resBuf.put(decrypted);
        resBuf.flip();

        // unpack UDPRouter
        UdpRouterUri router = new UdpRouterUri();
        try {
            router.unmarshall(resBuf);
        } catch (InvalidProtocolData e) {
            Log2.debug(TAG, "unmarshal PCS_UdpRouter failed", e);
            return null;
        }
        
        //以下代码：用长度、uri和头部重建原始报文
        int rawLen = 4 + 4 + 2;
        // With null rawData, the result is a header-only packet of 10 bytes.
        if (router.rawData != null) {
            rawLen += router.rawData.length;
        }

        ByteBuffer rawBuf = ByteBuffer.allocate(rawLen);
        rawBuf.order(ByteOrder.LITTLE_ENDIAN);
        rawBuf.putInt(rawLen);
        rawBuf.putInt(router.rawUri);
        // Always 1 in this class; UdpSessionCipher writes 2 in the same place.
        rawBuf.putShort((short) 1);
        if (router.rawData != null) {
            rawBuf.put(router.rawData);
        }
        rawBuf.flip();
        return rawBuf;
    }
}
