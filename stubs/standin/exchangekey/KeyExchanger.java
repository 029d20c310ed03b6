// Stands in for the native key-exchange library (libexchangekey, with gnustl_shared) that TcpNativeExchangeKeyImpl and SignUtil call: a Diffie-Hellman exchange over the 2048-bit group of RFC 3526, then AES-CTR over each direction; the stand-in linkd/LBS server (standin.linkd) speaks the other side.
package standin.exchangekey;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * One side of a connection. The client sends {@link #hello()}: u16 (little-endian) hello length, u16 key length,
 * its public key (big-endian), then random padding up to the size {@link #setRandPkgSize} set. The server answers the same
 * way with its public key. Both derive SHA-256(secret | 'C') for the client-to-server stream and
 * SHA-256(secret | 'S') for the other (AES-128 key, then IV). Until the exchange ends data passes unchanged.
 */
public final class KeyExchanger {
    private static final BigInteger P = new BigInteger(
            "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DD"
            + "EF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7ED"
            + "EE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F"
            + "83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3B"
            + "E39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA0510"
            + "15728E5A8AACAA68FFFFFFFFFFFFFFFF", 16);
    private static final BigInteger G = BigInteger.valueOf(2);
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final Map<Long, KeyExchanger> HANDLES = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_HANDLE = new AtomicLong(1);
    private static volatile int sRandPkgSize;

    private final boolean mServer;
    private final BigInteger mPrivate = new BigInteger(256, RANDOM);
    private Cipher mOut;
    private Cipher mIn;

    public KeyExchanger(boolean server) {
        mServer = server;
    }

    /** SignUtil.setRandPkgSize: the size the hello is padded up to. */
    public static void setRandPkgSize(int size) {
        sRandPkgSize = size;
    }

    public static long newHandle() {
        long handle = NEXT_HANDLE.getAndIncrement();
        HANDLES.put(handle, new KeyExchanger(false));
        return handle;
    }

    public static KeyExchanger of(long handle) {
        return HANDLES.get(handle);
    }

    public static void deleteHandle(long handle) {
        HANDLES.remove(handle);
    }

    public boolean isReady() {
        return mOut != null;
    }

    /** This side's public key as the wire carries it. */
    public byte[] hello() {
        byte[] key = G.modPow(mPrivate, P).toByteArray();
        int length = Math.min(Math.max(4 + key.length, sRandPkgSize), 0xffff);
        ByteBuffer out = ByteBuffer.allocate(length).order(ByteOrder.LITTLE_ENDIAN);
        out.putShort((short) length).putShort((short) key.length).put(key);
        byte[] padding = new byte[out.remaining()];
        RANDOM.nextBytes(padding);
        out.put(padding);
        return out.array();
    }

    /** Reads the other side's hello; returns the bytes it used, or -1 when they are not a whole hello yet. */
    public int readHello(byte[] data, int offset, int length) throws Exception {
        if (length < 4) {
            return -1;
        }
        int helloLength = (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8;
        int keyLength = (data[offset + 2] & 0xff) | (data[offset + 3] & 0xff) << 8;
        if (length < helloLength || helloLength < 4 + keyLength) {
            return -1;
        }
        BigInteger peer = new BigInteger(1, Arrays.copyOfRange(data, offset + 4, offset + 4 + keyLength));
        byte[] secret = peer.modPow(mPrivate, P).toByteArray();
        mOut = cipher(secret, mServer ? 'S' : 'C');
        mIn = cipher(secret, mServer ? 'C' : 'S');
        return helloLength;
    }

    private static Cipher cipher(byte[] secret, char direction) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(secret);
        digest.update((byte) direction);
        byte[] material = digest.digest();
        Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(material, 0, 16, "AES"),
                new IvParameterSpec(Arrays.copyOfRange(material, 16, 32)));
        return cipher;
    }

    public void encrypt(byte[] data, int offset, int length) {
        apply(mOut, data, offset, length);
    }

    public void decrypt(byte[] data, int offset, int length) {
        apply(mIn, data, offset, length);
    }

    private static void apply(Cipher cipher, byte[] data, int offset, int length) {
        if (cipher == null || length <= 0) {
            return;
        }
        byte[] result = cipher.update(data, offset, length);
        System.arraycopy(result, 0, data, offset, length);
    }
}
