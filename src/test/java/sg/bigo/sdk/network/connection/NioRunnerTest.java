/*
 * Connects a real non-blocking SocketChannel to a loopback ServerSocket and lets the NioRunner
 * singleton's selector loop dispatch to one anonymous NioHandler. Latches let the test thread wait
 * on the loop thread. connected trips when finishConnect completes, readOnly when the loop fetches
 * the channel again after that, and answered once four bytes have been read. The test registers
 * for connect, then for read and write. The handler writes ping, the server checks it and answers
 * pong, and the handler collects the reply. The channel is closed and the runner stopped in
 * finally.
 */
package sg.bigo.sdk.network.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SelectableChannel;
import java.nio.channels.SelectionKey;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The selector loop drives connect, write and read of a client over loopback. */
@RunWith(RobolectricTestRunner.class)
public class NioRunnerTest {

    @Test
    public void dispatchesConnectWriteAndReadOverLoopback() throws Exception {
        final NioRunner runner = NioRunner.getInstance();
        final CountDownLatch connected = new CountDownLatch(1);
        final CountDownLatch readOnly = new CountDownLatch(1);     // the loop has set interest back to read
        final CountDownLatch answered = new CountDownLatch(1);
        // Appended only on the loop thread. The test reads it after answered.await, and countDown
        // happens-before a successful await returns.
        final StringBuilder received = new StringBuilder();
        // Port 0 takes any free port, and a backlog of 1 is enough for the single client.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // Bounds accept, so a connect that never completes fails the test instead of hanging
            // it.
            server.setSoTimeout(5000);
            final SocketChannel chan = SocketChannel.open();
            chan.configureBlocking(false);
            // A non-blocking connect usually returns before completing, leaving completion to the
            // OP_CONNECT dispatch.
            chan.connect(new InetSocketAddress("127.0.0.1", server.getLocalPort()));
            NioHandler handler = new NioHandler() {
                public boolean finishConnect() {
                    try {
                        // Returns false while the connect is still pending, and the latch trips
                        // only once it completes.
                        boolean done = chan.finishConnect();
                        if (done) {
                            connected.countDown();
                        }
                        return done;
                    } catch (IOException e) {
                        return false;
                    }
                }

                public SelectableChannel getChannel() {
                    if (connected.getCount() == 0) {                // the loop's register after finishConnect
                        readOnly.countDown();
                    }
                    return chan;
                }

                public void onRead() {
                    // A read may bring fewer than four bytes. It is appended and the next dispatch
                    // adds the rest, since answered waits for four characters in total.
                    ByteBuffer buf = ByteBuffer.allocate(64);
                    try {
                        chan.read(buf);
                    } catch (IOException e) {
                        return;
                    }
                    received.append(new String(buf.array(), 0, buf.position(), StandardCharsets.US_ASCII));
                    if (received.length() >= 4) {
                        answered.countDown();
                    }
                }

                public void onWrite() {
                    try {
                        // Each OP_WRITE dispatch writes another ping. The peer seeing exactly four
                        // bytes therefore relies on the loop dropping write interest after one
                        // dispatch.
                        chan.write(ByteBuffer.wrap("ping".getBytes(StandardCharsets.US_ASCII)));
                    } catch (IOException e) {
                        // the server then sees nothing and the test fails on its read
                    }
                }
            };
            runner.register(handler, SelectionKey.OP_CONNECT);
            try (Socket peer = server.accept()) {
                peer.setSoTimeout(5000);
                // Waits for readOnly rather than connected, so the loop's own registration after
                // connecting has already happened before the test registers for read and write.
                assertTrue("connect not dispatched", readOnly.await(5, TimeUnit.SECONDS));

                runner.register(handler, SelectionKey.OP_READ | SelectionKey.OP_WRITE);
                byte[] got = new byte[4];
                InputStream in = peer.getInputStream();
                // A stream read may return fewer bytes than asked for, so it loops until all four
                // arrive. A result of -1 means the stream ended.
                for (int n = 0; n < 4; ) {
                    int r = in.read(got, n, 4 - n);
                    assertTrue("stream closed", r > 0);
                    n += r;
                }
                assertEquals("ping", new String(got, StandardCharsets.US_ASCII));

                peer.getOutputStream().write("pong".getBytes(StandardCharsets.US_ASCII));
                assertTrue("read not dispatched", answered.await(5, TimeUnit.SECONDS));
                assertEquals("pong", received.toString());
                assertEquals("written more than once", 0, in.available());   // interest fell back to read
            } finally {
                runner.closeSocketChannel(chan);
                // Gives the loop thread time to act on the close before the runner is stopped.
                Thread.sleep(100);
                runner.stop();
            }
        }
    }
}
