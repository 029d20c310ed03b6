/*
 * Runs a TCP key exchange in which the first request is itself scrambled. generateCryptKey puts
 * the RSA public exponent and modulus into a PaddedPacket and encrypts it with a
 * CipherBufferHelper keyed by 4 random bytes, which are sent in clear ahead of it. readCryptKey2
 * undoes the same framing on the reply, RSA-decrypts the session key it carries and installs that
 * key in the rc4 field. encrypt2 and decrypt2 use that field for later traffic. readCryptKey2
 * needs the rsa set by an earlier generateCryptKey.
 */
package sg.bigo.sdk.network.handshake;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Random;

import sg.bigo.log.Log2;
import sg.bigo.sdk.network.connection.CryptoHandler;
import sg.bigo.sdk.network.util.CipherBufferHelper;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class TcpEncryptHandshake implements CryptoHandler {
    private static final String TAG = "lorlator-net-tcp";

    private CipherBufferHelper rc4 = new CipherBufferHelper();
    private ProtoRsa rsa = null;

    @Override
    public final ByteBuffer generateCryptKey() throws Exception {
    	
    	//若成功，或者尝试5次，则退出循环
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

       //尝试5次还不成功则报异常
        if (rsa == null) {
            Log2.error(TAG, "ProtoRSA.generate fail finally");
            throw new Exception("ProtoRSA.generate fail finally");
        }

        // BigInteger.toByteArray gives big-endian two's-complement bytes, so the modulus can carry
        // a leading zero byte.
        byte[] eB = rsa.publicKey.getPublicExponent().toByteArray();
        byte[] nB = rsa.publicKey.getModulus().toByteArray();
        PaddedPacket req = new PaddedPacket(eB, nB);

        // 4byte padding, generate key
        byte[] padding = new byte[4];
        Random r = new Random(System.currentTimeMillis());
        r.nextBytes(padding);
        // These two lines keep the low four bits and set bit 6, so the last key byte always lies
        // in 0x40..0x4f. For example, a random 0xA7 becomes 0x07 and then 0x47.
        padding[3] &= 0xf;
        padding[3] |= 0x40;

        CipherBufferHelper rc4Encoder = new CipherBufferHelper();
        rc4Encoder.setKey(padding);

        //ProtoCodec负责『序列化』之用
        ByteBuffer reqBuffer = ProtoCodec.encode(5636, req);
        //创建输出buffer
        ByteBuffer res = ByteBuffer.allocate(reqBuffer.capacity() + 4);
        //设置字节序为低字节序
        res.order(ByteOrder.LITTLE_ENDIAN);
        res.put(padding);
        res.put(rc4Encoder.encrypt(reqBuffer));
        //切换到『读模式』
        res.flip();
        return res;
    }

    /**
     * Returns 0 once a session key is installed and 1 on any failure. The reply must hold more
     * than the 4 key bytes. The key is read from the current position, but the body is sized as
     * limit - 4, so the buffer is expected to start at position 0.
     */
    @Override
    public final int readCryptKey2(ByteBuffer buffer) {

    	//检查报文的合法性（正文大小要求）
        if (buffer.limit() <= 4) {
            Log2.error(TAG, "rc4key from server is not valid");
            return 1;
        }

        // de-confuse
        //回报格式：4『字节』的『密钥』+正文
        byte[] key = new byte[] { buffer.get(), buffer.get(), buffer.get(),
                buffer.get() };

        CipherBufferHelper rc4Encoder = new CipherBufferHelper();
        rc4Encoder.setKey(key);

        //取出来的是：报文总长度-4字节
        byte[] data = new byte[buffer.limit() - 4];
        buffer.get(data);
        ByteBuffer dataBuf = ByteBuffer.wrap(data);
        dataBuf.order(ByteOrder.LITTLE_ENDIAN);
        // The return value is ignored. The peekUri and getInt calls that follow read dataBuf
        // itself, so this relies on the helper decrypting in place.
        rc4Encoder.decrypt(dataBuf);
        //检查回报格式：检查uri和长度
        if (ProtoCodec.peekUri(dataBuf) == 5892
                && dataBuf.getInt(0) == dataBuf.limit()) {
        	//读取加密信息（在这个地方读取密钥，然后进行解密处理）
            ExchangeKeyRes res = new ExchangeKeyRes();
            // The decrypted body must carry uri 5892 and a length at offset 0 equal to its own
            // size. Position 10 skips the 4-byte length, the 4-byte uri and the 2-byte field,
            // which is the header layout that the UDP ciphers rebuild.
            dataBuf.position(10);
            try {
                res.unmarshall(dataBuf);
            } catch (InvalidProtocolData e) {
                Log2.debug(TAG, "unmarshal Encrypt exchange key res failed", e);
                return 1;
            }
            
         //解密处理，生成一个加密/解密专用的cipher
            if (res.keyBytes.length > 0) {
                // The reply's key bytes are decrypted with the RSA private key. A null result
                // falls through to the error log and a return of 1.
                byte[] rc4key = rsa.decrypt(res.keyBytes);
                if (rc4key != null) {
                    // Stored in the shared rc4 field, which encrypt2 and decrypt2 use from now on.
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
        // Returns the same buffer object, so this relies on the helper decrypting in place.
        rc4.decrypt(buffer);
        return buffer;
    }
}
