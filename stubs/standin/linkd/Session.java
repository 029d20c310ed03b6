// Stands in for the voice part's linkd server: one client connection of the stand-in server (standin.linkd.LinkdServer).
package standin.linkd;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;
import standin.exchangekey.KeyExchanger;

/** A client connection: who logged in on it, the room it is in, and a way to send it frames. */
public final class Session {
    public final LinkdServer server;
    public volatile int uid;
    public volatile boolean loggedIn;
    public volatile long roomId;
    volatile boolean closed;
    private final OutputStream mOut;
    private final KeyExchanger mCrypto;

    Session(LinkdServer server, OutputStream out, KeyExchanger crypto) {
        this.server = server;
        mOut = out;
        mCrypto = crypto;
    }

    public Store.User user() {
        return server.store.user(uid);
    }

    /** Sends one frame; a failed write leaves the reader to close the session. */
    public synchronized void send(int uri, Marshallable message) {
        if (closed) {
            return;
        }
        byte[] bytes = encode(uri, message);
        mCrypto.encrypt(bytes, 0, bytes.length);
        try {
            mOut.write(bytes);
            mOut.flush();
        } catch (IOException e) {
            closed = true;
        }
    }

    /** Closes the connection, as a lost network does; the reader then ends the session. */
    public void close() {
        try {
            mOut.close();
        } catch (IOException e) {
            // already closed
        }
    }

    /** The frame of a message: header and body, sized by what marshall writes rather than by size(). */
    static byte[] encode(int uri, Marshallable message) {
        for (int capacity = message.size() + 64; ; capacity *= 2) {
            ByteBuffer buffer = ByteBuffer.allocate(capacity).order(ByteOrder.LITTLE_ENDIAN);
            try {
                buffer.putInt(0).putInt(uri).putShort(ProtoCodec.RES_SUCCESS);
                message.marshall(buffer);
            } catch (BufferOverflowException e) {
                continue;
            }
            buffer.putInt(0, buffer.position());
            return Arrays.copyOf(buffer.array(), buffer.position());
        }
    }
}
