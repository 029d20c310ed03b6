/*
 * Acts as a second user over a raw socket to the linkd server. The constructor exchanges
 * unencrypted hellos through KeyExchanger, then starts a daemon thread that decrypts each incoming
 * frame into a queue. It completes two request/reply exchanges before returning, so a new client
 * can be used at once. Frames in both directions are little-endian: a 4-byte total length, a
 * 4-byte uri, a 2-byte field, then the body. send encrypts and writes one frame. receive takes
 * frames from the queue until one has the wanted uri and drops the rest.
 */
package com.drarario.daily.voice;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import standin.exchangekey.KeyExchanger;
import standin.linkd.LinkdServer;
import standin.linkd.Store;
import standin.linkd.Wire;

/** Test side: a second user on a raw linkd connection to the stand-in server (key exchange, login, frames). */
final class RawClient {
    final int uid;
    private final Socket mSocket;
    private final OutputStream mOut;
    private final KeyExchanger mCrypto = new KeyExchanger(false);
    /**
     * Only the reader thread adds frames and receive takes them, so frames that receive skips are
     * lost.
     */
    private final LinkedBlockingQueue<ByteBuffer> mFrames = new LinkedBlockingQueue<>();

    RawClient(LinkdServer server, String account) throws Exception {
        Store.User user = server.store.signIn(account);
        uid = user.uid;
        mSocket = new Socket(server.host(), server.port());
        mOut = mSocket.getOutputStream();
        DataInputStream in = new DataInputStream(mSocket.getInputStream());
        mOut.write(mCrypto.hello());
        byte[] head = new byte[4];
        in.readFully(head);
        // The hello's length is in its first two bytes, low byte first, and includes those four
        // head bytes. For example, head bytes 0x20 0x00 give 32 bytes, so 28 more are read.
        byte[] hello = new byte[(head[0] & 0xff) | (head[1] & 0xff) << 8];
        System.arraycopy(head, 0, hello, 0, 4);
        in.readFully(hello, 4, hello.length - 4);
        mCrypto.readHello(hello, 0, hello.length);
        Thread reader = new Thread(() -> {
            try {
                while (true) {
                    byte[] header = new byte[4];
                    in.readFully(header);
                    // The length field can be read only after decryption, so the first four bytes
                    // are decrypted alone and the remainder after it has been read, keeping the
                    // decryption in stream order.
                    mCrypto.decrypt(header, 0, 4);
                    byte[] frame = new byte[ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).getInt()];
                    System.arraycopy(header, 0, frame, 0, 4);
                    in.readFully(frame, 4, frame.length - 4);
                    mCrypto.decrypt(frame, 4, frame.length - 4);
                    mFrames.add(ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN));
                }
            } catch (IOException e) {
                // closed
            }
        });
        // As a daemon thread, an unclosed reader does not keep the JVM running.
        reader.setDaemon(true);
        reader.start();
        // Sends the uid and the cookie from the store, then waits for the reply before the second
        // exchange. Neither reply is checked, and receive returns null after its timeout.
        send(512279, new Wire.Out().i32(uid).bytes(user.cookie));
        receive(512535);
        send(512791, new Wire.Out());
        receive(513047);
    }

    /**
     * The method is synchronized so two callers cannot interleave frames or call encrypt out of
     * write order.
     */
    synchronized void send(int uri, Wire.Out body) throws IOException {
        byte[] bytes = body.toBytes();
        ByteBuffer frame = ByteBuffer.allocate(10 + bytes.length).order(ByteOrder.LITTLE_ENDIAN);
        // The length counts the 10 header bytes, so a 6-byte body gives 16. The short field is
        // always 200.
        frame.putInt(10 + bytes.length).putInt(uri).putShort((short) 200).put(bytes);
        byte[] out = frame.array();
        mCrypto.encrypt(out, 0, out.length);
        mOut.write(out);
    }

    /** The body of the next frame with this uri (others are skipped), or null after 20 s. */
    ByteBuffer receive(int uri) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        // The poll timeout is recomputed on every pass, so the whole call waits at most 20 s.
        for (ByteBuffer frame; (frame = mFrames.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null; ) {
            if (frame.getInt(4) == uri) {
                frame.position(10);
                // The slice covers only the body and resets to little-endian, because a new slice
                // defaults to big-endian.
                return frame.slice().order(ByteOrder.LITTLE_ENDIAN);
            }
        }
        return null;
    }

    void close() throws IOException {
        mSocket.close();
    }
}
