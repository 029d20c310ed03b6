// Stands in for the voice part's LBS and linkd servers: one TCP port on 127.0.0.1 that speaks the long connection's framing, the stand-in key exchange (standin.exchangekey), LBS and linkd login, and the calls the voice jobs send, on an in-memory store.
package standin.linkd;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import sg.bigo.svcapi.proto.Marshallable;
import standin.exchangekey.KeyExchanger;

/**
 * The server: a handler registry (uri → {@link Handler}), one {@link Session} per client connection, the
 * {@link Store} (users, rooms and their member sets) and pushes to a user or to a room's members.
 * Frames are little-endian {@code u32 len | u32 uri | u16 res | body}; a connection opens with the key exchange.
 * Handler sets live in their own files of this package and register themselves in {@link #installHandlers}.
 */
public final class LinkdServer {
    /** Answers one request; the body is positioned after the 10-byte header. */
    public interface Handler {
        void handle(Session session, Packet packet) throws Exception;
    }

    /** One received frame. */
    public static final class Packet {
        public final int uri;
        public final ByteBuffer body;

        Packet(int uri, ByteBuffer body) {
            this.uri = uri;
            this.body = body;
        }

        /** Unmarshalls the body into the given message and returns it. */
        public <T extends Marshallable> T read(T message) throws Exception {
            message.unmarshall(body.duplicate().order(ByteOrder.LITTLE_ENDIAN));
            return message;
        }
    }

    private static LinkdServer sInstance;

    public final Store store = new Store();
    private final Map<Integer, Handler> mHandlers = new ConcurrentHashMap<>();
    private final Set<Session> mSessions = ConcurrentHashMap.newKeySet();
    private ServerSocket mSocket;

    /** Starts the server once per JVM on a free loopback port and returns it. */
    public static synchronized LinkdServer start() throws IOException {
        if (sInstance == null) {
            LinkdServer server = new LinkdServer();
            server.installHandlers();
            server.listen();
            sInstance = server;
            System.out.println("voice LBS/linkd stand-in: " + server.host() + ":" + server.port());
        }
        return sInstance;
    }

    /** The server this JVM started, or null before the first start. */
    public static synchronized LinkdServer running() {
        return sInstance;
    }

    private void installHandlers() throws IOException {
        LoginHandlers.install(this);
        RoomHandlers.install(this);
        GiftHandlers.install(this);
        ImHandlers.install(this);
        SeatHandlers.install(this);
        PushHandlers.install(this);
        ShopHandlers.install(this);
        EmotionHandlers.install(this);
        MusicHandlers.install(this);
        UserHandlers.install(this);
        RewardHandlers.install(this);
    }

    public void register(int uri, Handler handler) {
        mHandlers.put(uri, handler);
    }

    public String host() {
        return "127.0.0.1";
    }

    public int port() {
        return mSocket.getLocalPort();
    }

    /** Sessions of logged-in linkd clients. */
    public List<Session> sessions() {
        List<Session> list = new ArrayList<>();
        for (Session session : mSessions) {
            if (session.loggedIn) {
                list.add(session);
            }
        }
        return list;
    }

    /** The chat's image upload URL on the stand-in file host (ImFiles), with %s for the cookie and the uid. */
    public String imageUploadUrl() throws IOException {
        return ImFiles.uploadUrl(store, "uploadv3_t");
    }

    /** The chat's file upload URL (its voice messages) on the stand-in file host, with %s for the cookie and the uid. */
    public String fileUploadUrl() throws IOException {
        return ImFiles.uploadUrl(store, "uploadv3");
    }

    /** The logged-in linkd session of a user, or null. */
    public Session sessionOf(int uid) {
        for (Session session : sessions()) {
            if (session.uid == uid) {
                return session;
            }
        }
        return null;
    }

    /** Sends a message to every connected member of the room, except one session (may be null). */
    public void pushToRoom(long roomId, int uri, Marshallable message, Session except) {
        Store.Room room = store.room(roomId);
        if (room == null) {
            return;
        }
        for (Integer member : room.members()) {
            Session session = sessionOf(member);
            if (session != null && session != except) {
                session.send(uri, message);
            }
        }
    }

    private void listen() throws IOException {
        mSocket = new ServerSocket(0, 50, InetAddress.getByName(host()));
        Thread accept = new Thread(new Runnable() {
            @Override
            public void run() {
                while (!mSocket.isClosed()) {
                    try {
                        final Socket socket = mSocket.accept();
                        Thread reader = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                serve(socket);
                            }
                        }, "standin-linkd-conn");
                        reader.setDaemon(true);
                        reader.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }
        }, "standin-linkd-accept");
        accept.setDaemon(true);
        accept.start();
    }

    private void serve(Socket socket) {
        Session session = null;
        try {
            socket.setTcpNoDelay(true);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            KeyExchanger crypto = handshake(in, out);
            session = new Session(this, out, crypto);
            mSessions.add(session);
            byte[] header = new byte[4];
            while (true) {
                in.readFully(header);
                crypto.decrypt(header, 0, 4);
                int length = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN).getInt();
                if (length < 10) {
                    throw new IOException("bad frame length " + length);
                }
                byte[] frame = new byte[length];
                System.arraycopy(header, 0, frame, 0, 4);
                in.readFully(frame, 4, length - 4);
                crypto.decrypt(frame, 4, length - 4);
                ByteBuffer buffer = ByteBuffer.wrap(frame).order(ByteOrder.LITTLE_ENDIAN);
                int uri = buffer.getInt(4);
                buffer.position(10);
                dispatch(session, new Packet(uri, buffer.slice().order(ByteOrder.LITTLE_ENDIAN)));
            }
        } catch (IOException e) {
            // the client closed the connection
        } catch (Exception e) {
            System.out.println("standin linkd: connection failed: " + e);
        } finally {
            if (session != null) {
                mSessions.remove(session);
                session.closed = true;
                if (session.loggedIn) {
                    RoomHandlers.onDisconnect(this, session);
                }
            }
            try {
                socket.close();
            } catch (IOException ignored) {
                // already closed
            }
        }
    }

    /** Reads the client's key hello (u16 length, key, padding: all one write) and answers with ours. */
    private static KeyExchanger handshake(InputStream in, OutputStream out) throws Exception {
        KeyExchanger crypto = new KeyExchanger(true);
        byte[] buffer = new byte[8192];
        int length = 0;
        int used;
        do {
            int read = in.read(buffer, length, buffer.length - length);
            if (read < 0) {
                throw new IOException("closed during key exchange");
            }
            length += read;
            if (length == buffer.length) {
                throw new IOException("no key hello");
            }
            used = crypto.readHello(buffer, 0, length);
        } while (used < 0);
        out.write(crypto.hello());
        out.flush();
        return crypto;
    }

    private void dispatch(Session session, Packet packet) {
        Handler handler = mHandlers.get(packet.uri);
        if (Boolean.getBoolean("standin.linkd.log")) {
            System.out.println("standin linkd: uid " + session.uid + " sent uri " + packet.uri);
        }
        if (handler == null) {
            System.out.println("standin linkd: no handler for uri " + packet.uri);
            return;
        }
        try {
            handler.handle(session, packet);
        } catch (Exception e) {
            System.out.println("standin linkd: uri " + packet.uri + " failed: " + e);
            e.printStackTrace(System.out);
        }
    }
}
