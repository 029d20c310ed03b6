/*
 * Performs the plain TCP key exchange. generateCryptKey sends the RSA public exponent and modulus
 * in a SimplePacket under uri 4356. readCryptKey2 checks a reply with uri 5380, RSA-decrypts the
 * key it carries and installs it in the rc4 field, which encrypt2 and decrypt2 then use.
 * readCryptKey2 returns 0 on success and 1 on any failure, and it relies on the rsa set by an
 * earlier generateCryptKey.
 */
package sg.bigo.sdk.network.handshake;

import java.nio.ByteBuffer;

import sg.bigo.log.Log2;
import sg.bigo.sdk.network.connection.CryptoHandler;
import sg.bigo.sdk.network.util.CipherBufferHelper;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class TcpKeyExchange implements CryptoHandler {
    private static final String TAG = "lorlator-net-tcp";

    private CipherBufferHelper rc4 = new CipherBufferHelper();
    private ProtoRsa rsa = null;

    @Override
    public final ByteBuffer generateCryptKey() throws Exception {
        // Up to five tries, stopping at the first non-null instance; ProtoRsa.getInstance retries
        // its key setup on each call after a failure.
        for (int i = 0; i < 5; ++i) {
            try {
                rsa = ProtoRsa.getInstance();
            } catch (Exception e) {
                Log2.debug(TAG, "ProtoRSA.generate fail", e);
            }
            if (rsa != null) {
                break;
            }
        }

        if (rsa == null) {
            Log2.error(TAG, "ProtoRSA.generate fail finally");
            throw new Exception("ProtoRSA.generate fail finally");
        }

        byte[] eB = rsa.publicKey.getPublicExponent().toByteArray();
        byte[] nB = rsa.publicKey.getModulus().toByteArray();
        SimplePacket req = new SimplePacket(eB, nB);
        return ProtoCodec.encode(4356, req);
    }

    @Override
    public final int readCryptKey2(ByteBuffer buffer) {
        // The reply is accepted only if the length at offset 0 equals limit, meaning the header's
        // length covers the whole packet. The absolute getInt leaves the position unchanged.
        if (ProtoCodec.peekUri(buffer) == 5380
                && buffer.getInt(0) == buffer.limit()) {

            // read encrypt key & set crypto handler used in connection
            ExchangeKeyRes res = new ExchangeKeyRes();
            // Skips the 10-byte header of length, uri and a 2-byte field.
            buffer.position(10);
            try {
                res.unmarshall(buffer);
            } catch (InvalidProtocolData e) {
                Log2.debug(TAG, "unmarshal exchange key res failed", e);
                return 1;
            }
            // An empty key array is rejected before any RSA work is done.
            if (res.keyBytes.length > 0) {
                byte[] rc4key = rsa.decrypt(res.keyBytes);
                if (rc4key != null) {
                    rc4.setKey(rc4key);
                    return 0;
                }
                Log2.error(TAG, "key from tcp server is not valid, rc4key == null");
            } else {
                Log2.error(TAG, "key from tcp server is not valid, key.length <= 0");
            }
        } else {
            Log2.error(TAG, "key from tcp media server is not valid, uri=" + ProtoCodec.peekUri(buffer) + ", peekLen=" + buffer.getInt(0));
        }
        return 1;
    }

    @Override
    public final ByteBuffer encrypt2(ByteBuffer buffer) {
        return rc4.encrypt(buffer);
    }

    @Override
    public final ByteBuffer decrypt2(ByteBuffer buffer) {
        // Returns the input object, so this relies on in-place decryption.
        rc4.decrypt(buffer);
        return buffer;
    }
}
