/*
 * Wraps a native key exchanger as a CryptoHandler. Each instance makes its native handle at
 * construction and deletes it in finalize, and every key or cipher call passes that handle to the
 * matching native method. encrypt2 returns a new buffer, while decrypt2 writes its result back
 * into the buffer it was given.
 */
package sg.bigo.sdk.exchangekey;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import sg.bigo.sdk.network.connection.CryptoHandler;

public class TcpNativeExchangeKeyImpl implements CryptoHandler {
    private static final String TAG = "TcpNativeExchangeKeyImpl";
    /**
     * The static block runs at class initialization, before any instance field, so the libraries
     * are loaded before the handle is created.
     */
    private long nativeHandle = newNativeKeyExchanger();

    static {

        NativeLoader2.loader.loadLibrary(new String[]{"gnustl_shared", "exchangekey"});

    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        int i = 0;
        while (i < bytes.length) {
            int value = bytes[i] & 255;
            if (value < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(value));
            i++;
        }
        return sb.toString();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        deleteNativeKeyExchanger(this.nativeHandle);
    }

    @Override
    public final ByteBuffer generateCryptKey() throws Exception {
        return ByteBuffer.wrap(getCryptKey(this.nativeHandle));
    }

    private native byte[] getCryptKey(long handle);

    private native boolean encrypt(long handle, byte[] data, int offset, int length);

    private native boolean decrypt(long handle, byte[] data, int offset, int length);

    private native int readCryptKey(long handle, byte[] data, int offset, int length);


    private native void deleteNativeKeyExchanger(long handle);

    private native long newNativeKeyExchanger();

    @Override
    public final int readCryptKey2(ByteBuffer byteBuffer) {
        // Reads from index 0 of the backing array up to limit, ignoring position, so the buffer
        // must be array-backed.
        return readCryptKey(this.nativeHandle, byteBuffer.array(), 0, byteBuffer.limit());
    }

    @Override
    public final ByteBuffer encrypt2(ByteBuffer byteBuffer) {
        int limit = byteBuffer.limit();
        byte[] data = new byte[limit];
        // Reading limit bytes needs the position to be 0; otherwise get throws a
        // BufferUnderflowException.
        byteBuffer.get(data, 0, byteBuffer.limit());
        ((Buffer) byteBuffer).rewind();
        encrypt(this.nativeHandle, data, 0, data.length);
        return ByteBuffer.wrap(data);
    }

    @Override
    public final ByteBuffer decrypt2(ByteBuffer byteBuffer) {
        byte[] data = new byte[byteBuffer.limit()];
        byteBuffer.get(data);
        decrypt(this.nativeHandle, data, 0, data.length);
        ((Buffer) byteBuffer).clear();
        byteBuffer.put(data);
        ((Buffer) byteBuffer).flip();
        return byteBuffer;
    }

    /**
     * Calling it forces class initialization, which loads the native libraries ahead of first use.
     */
    public static void warmUp() {
    }
}
