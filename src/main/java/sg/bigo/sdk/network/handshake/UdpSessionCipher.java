/*
 * Runs a UDP login that obtains a session key and then wraps traffic with it. generateCryptKey
 * builds a login request under uri 65559 holding the uid, the RSA public exponent and modulus, and
 * a Blowfish-encrypted cookie made from the uid and the same key material. readCryptKey2 accepts a
 * reply with uri 65815, RSA-decrypts a 16-byte key into four ints and takes the session id from
 * the reply's flag. encrypt2 and decrypt2 then use that one key in both directions. Outgoing
 * packets are packed into a UdpRouterCommon with the session id and a rising packet id,
 * TEA-encrypted and framed under uri 66071; incoming ones are unwrapped back into a framed packet.
 */
package sg.bigo.sdk.network.handshake;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import sg.bigo.log.Log2;
import sg.bigo.sdk.network.connection.CryptoHandler;
import sg.bigo.sdk.network.handshake.proto.EncryptedUdpRouterCommon;
import sg.bigo.sdk.network.proto.UdpLoginExt;
import sg.bigo.sdk.network.proto.UdpRawResponse;
import sg.bigo.sdk.network.proto.UdpRouterCommon;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;
import sg.bigo.svcapi.util.BlowfishCrypto;
import sg.bigo.svcapi.util.TeaCipher;

public final class UdpSessionCipher implements CryptoHandler {
    private static final String TAG = "lorlator-net-udp";
    /**
     * The Blowfish key and IV are used only to encrypt the login cookie.
     */
    private static final String cookieKey = "COOKIE_KEY_PLACEHOLDER";
    private static final byte[] cookieIv = new byte[] { -2, -36, -70, -104,
            118, 84, 50, 16 };

    private int sessionId;
    private int uid;
    private ProtoRsa rsa = null;
    /**
     * Starts from the low 32 bits of the clock and is incremented before each send, so the first
     * packet id is the start value plus 1; int overflow wraps around.
     */
    private int seq = (int) System.currentTimeMillis();
    private int[] encKey;

    public UdpSessionCipher(int uid) {
        this.uid = uid;
    }

    @Override
    public final ByteBuffer generateCryptKey() throws Exception {
        // Up to five tries, stopping at the first non-null instance, because a failed ProtoRsa
        // setup is retried on the next getInstance call.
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
        //还是不行，则抛出异常
        if (rsa == null) {
            Log2.error(TAG, "ProtoRSA.generate fail finally");
            throw new Exception("ProtoRSA.generate fail finally");
        }

        byte[] eB = rsa.publicKey.getPublicExponent().toByteArray();
        byte[] nB = rsa.publicKey.getModulus().toByteArray();
        byte[] cookie = null;

        if (nB != null && eB != null) {
            // encrypted cookieKeyStr, 这里产生一个cookieKeyStr
            String cookieKeyStr = String.valueOf(uid & 0xFFFFFFFFL); // uid 无符号整型
            // Room for the uid digits, both arrays and two separators, rounded up to a multiple of
            // 8 by adding 7 and masking. For example, 9 + 257 + 3 + 2 = 271, and (271 + 7) & ~7 =
            // 272, which leaves one trailing zero byte.
            int len = (cookieKeyStr.length() + nB.length + eB.length + 2 + 7) & (~7);
            byte[] cookieKeyStrByte = new byte[len];

            // The uid string holds only ASCII digits, so its byte count equals its character
            // count.
            System.arraycopy(cookieKeyStr.getBytes(), 0, cookieKeyStrByte, 0,
            		cookieKeyStr.length());	//cookieKeyStr中是字串格式的uid
            System.arraycopy(nB, 0, cookieKeyStrByte, cookieKeyStr.length() + 1,
                    nB.length);
            System.arraycopy(eB, 0, cookieKeyStrByte, cookieKeyStr.length()
                    + nB.length + 2, eB.length);
            // Final layout: uid digits, ':', modulus, ':', exponent, then zero padding.
            cookieKeyStrByte[cookieKeyStr.length()] = ':';	//把冒号添加到uid字串的结尾
            cookieKeyStrByte[cookieKeyStr.length() + nB.length + 1] = ':';
            
            cookie = BlowfishCrypto.encrypt(cookieKey, cookieIv,
                    cookieKeyStrByte);
        }

        // A missing cookie aborts the handshake with an exception, just as a failed RSA setup
        // does.
        if (cookie == null) {
            Log2.error(TAG, "cookie is invalid");
            throw new Exception("cookie is invalid");
        }

        UdpLoginExt login = new UdpLoginExt(uid, eB, nB, cookie);
        return ProtoCodec.encode(65559, login);
    }

    @Override
    public final int readCryptKey2(ByteBuffer buffer) {
    	//检查报文的格式是否正常
        if (ProtoCodec.peekUri(buffer) == 65815
                && buffer.getInt(0) == buffer.limit()) {
            // read encrypt seed & set crypto handler used in connection
            UdpRawResponse res = new UdpRawResponse();
            // Reached only when the uri is 65815 and the length at offset 0 equals limit; position
            // 10 skips the header.
            buffer.position(10);
            try {
                res.unmarshall(buffer);
            } catch (InvalidProtocolData e) {
                Log2.debug(TAG, "unmarshal PCS_UdpExchangeKeyRes failed");
                return 1;
            }

            // An empty payload is rejected before any RSA work is done.
            if (res.data.length > 0) {
            	//这个里面的逻辑，就是用私钥进行解密		
                byte[] encKey = rsa.decrypt(res.data);
                //解密之后，得到的应是16字节的密钥
                if (encKey != null && encKey.length == 16) {
                    // The 16 decrypted bytes become four little-endian ints. For example, the
                    // leading bytes 01 00 00 00 give encKey[0] = 1.
                    ByteBuffer keyBuf = ByteBuffer.wrap(encKey);
                    keyBuf.order(ByteOrder.LITTLE_ENDIAN);
                    
                    this.encKey = new int[4];
                    this.encKey[0] = keyBuf.getInt();
                    this.encKey[1] = keyBuf.getInt();
                    this.encKey[2] = keyBuf.getInt();
                    this.encKey[3] = keyBuf.getInt();
                    // The reply's flag becomes the sessionId that encrypt2 writes as the router
                    // cookie.
                    this.sessionId = res.flag;
                    return 0;
                }
                // Also reached when the decrypted key is not exactly 16 bytes long.
                Log2.error(TAG, "key from udp server is not valid, key == null");
            } else {
                Log2.error(TAG, "key from udp server is not valid, key.length <= 0");
            }
        } else {
            Log2.error(TAG, "key from udp server is not valid, uri=" + ProtoCodec.peekUri(buffer));
        }
        return 1;
    }

    @Override
    public final ByteBuffer encrypt2(ByteBuffer input) {
        if (encKey == null) {
            return input;
        }

        // The uri is read from the header, and the body is copied from index 10 of the backing
        // array up to limit, whatever the position is.
        int rawUri = ProtoCodec.peekUri(input);
        //执行一次数据的拷贝（从原报文的pos 10至limit）
        byte[] rawData = Arrays.copyOfRange(input.array(), 10, input.limit());

        //这里只是做了数据打包的工作，未做任何加密
        UdpRouterCommon router = new UdpRouterCommon();
        router.cookie = sessionId;
        //注意这个rawUri（其实是原始报文的URI)
        router.rawUri = rawUri;
        router.rawData = rawData;
        // Pre-incremented, so every outgoing packet gets a new id.
        router.packetId = ++this.seq;

        ByteBuffer buf = ByteBuffer.allocate(router.size());
        buf.order(ByteOrder.LITTLE_ENDIAN);
        router.marshall(buf);
        // The flip does not affect encryption, because buf.array() passes the whole backing array,
        // which router.size() sized exactly.
        buf.flip();
        //加密逻辑在此，buf.array()是之前进行封装的结果
        byte[] encrypted = TeaCipher.encrypt(buf.array(), encKey, 32);

        EncryptedUdpRouterCommon encRouter = new EncryptedUdpRouterCommon();
        encRouter.uid = uid;
        //注意，这个地方跟上面对router.rawUri的赋值完全一致（直接转抄了）
        encRouter.uri = rawUri;
        encRouter.data = encrypted;

        return ProtoCodec.encode(66071, encRouter);
    }

    @Override
    public final ByteBuffer decrypt2(ByteBuffer input) {
        // Before readCryptKey2 has succeeded, incoming packets cannot be decrypted and null is
        // returned.
        if (encKey == null) {
            return null;
        }

        // unpack ProtoUdpEncryptRouterCommon and decrypt
        ByteBuffer cloneInput = ByteBuffer.allocate(input.limit());
        cloneInput.order(ByteOrder.LITTLE_ENDIAN);
        // Copies the whole packet from position 0, then rewinds the input so the caller's buffer
        // is left at position 0.
        input.rewind();
        cloneInput.put(input);
        input.rewind();
        cloneInput.flip();
        cloneInput.position(10);

        EncryptedUdpRouterCommon res = new EncryptedUdpRouterCommon();
        try {
            res.unmarshall(cloneInput);
        } catch (InvalidProtocolData e) {
            Log2.debug(TAG, "unmarshal PCS_EncryptUdpRouterCommon failed", e);
            return null;
        }
        // Decrypts with the same encKey used for sending, since the login yields a single key.
        byte[] decrypted = TeaCipher.decrypt(res.data, encKey, 32);

        ByteBuffer resBuf = ByteBuffer.allocate(decrypted.length);
        resBuf.order(ByteOrder.LITTLE_ENDIAN);
        resBuf.put(decrypted);
        resBuf.flip();

        // unpack UDPRouterCommon
        UdpRouterCommon router = new UdpRouterCommon();
        try {
            router.unmarshall(resBuf);
        } catch (InvalidProtocolData e) {
            Log2.debug(TAG, "unmarshal PCS_UdpRouterCommon failed", e);
            return null;
        }

        // The header is rebuilt as length, uri and a 2-byte field set to 2. For example, 20 bytes
        // of rawData give a 30-byte packet.
        int rawLen = 4 + 4 + 2;
        if (router.rawData != null) {
            rawLen += router.rawData.length;
        }

        ByteBuffer rawBuf = ByteBuffer.allocate(rawLen);
        rawBuf.order(ByteOrder.LITTLE_ENDIAN);
        rawBuf.putInt(rawLen);
        rawBuf.putInt(router.rawUri);
        rawBuf.putShort((short) 2);
        if (router.rawData != null) {
            rawBuf.put(router.rawData);
        }
        rawBuf.flip();
        return rawBuf;
    }

    // 生成cookie：uid字串:nB:eB，按8字节对齐后加密
    private static byte[] makeCookie(int uid, byte[] nB, byte[] eB) {
        // Returns null when either array is null; otherwise returns the buffer encrypted with the
        // same Blowfish key and IV that generateCryptKey uses.
        if (nB != null && eB != null) {
            String cookieKeyStr = String.valueOf(uid & 0xFFFFFFFFL);
            byte[] cookieKeyStrByte = new byte[(cookieKeyStr.length() + nB.length + eB.length + 7) & (~7)];
            System.arraycopy(cookieKeyStr.getBytes(), 0, cookieKeyStrByte, 0, cookieKeyStr.length());
            System.arraycopy(nB, 0, cookieKeyStrByte, cookieKeyStr.length() + 1, nB.length);
            System.arraycopy(eB, 0, cookieKeyStrByte, cookieKeyStr.length() + nB.length + 2, eB.length);
            cookieKeyStrByte[cookieKeyStr.length()] = ':';
            cookieKeyStrByte[cookieKeyStr.length() + nB.length + 1] = ':';
            return BlowfishCrypto.encrypt(cookieKey, cookieIv, cookieKeyStrByte);
        }
        return null;
    }
}
