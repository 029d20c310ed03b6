/*
 * Client side of the IPC bridge over an Android local socket. Each outgoing entity is encoded by
 * ParcelCodec into a length-prefixed frame and written through the current LocalSocketIO. Frames
 * read back are decoded by their type code into responses or pushes for the IPCClientCallback.
 * Connecting runs on the DaemonHandlers request handler and starts right after construction; a
 * failed connect retries after one second, and a lost connection reconnects at once. While no
 * connection exists the io field is null, and every send method returns false.
 */
package sg.bigo.sdk.network.ipc.bridge.localsocket;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.nio.ByteBuffer;

import sg.bigo.log.Logger;
import sg.bigo.sdk.network.ipc.bridge.IPCClientCallback;
import sg.bigo.sdk.network.ipc.bridge.IPCServerHandler;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCPushEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCRegPushEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCRemoveSendEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCRequestEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCResponseEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCUnRegPushEntity;
import sg.bigo.svcapi.util.DaemonHandlers;

/**
 * SDK 内部 IPC 框架的 localsocket 客户端桥接实现
 */
public final class ClientLocalSocketBridge implements IPCServerHandler {
    private static final String LOG_TAG = "IPCClientBridgeLSImpl";
    IPCClientCallback callback;
    /**
     * Current connection. It is null before the first connect and after a disconnect, and it is
     * replaced on each successful connect.
     */
    LocalSocketIO io;
    String socketName;

    public ClientLocalSocketBridge(IPCClientCallback handler, String name) {
        this.callback = handler;
        this.socketName = name;
        scheduleConnect(0);
    }

    @Override // sg.bigo.sdk.network.ipc.bridge.IPCServerHandler
    public final boolean handleRequest(IPCRequestEntity request) {
        // Copies the field to a local so that a disconnect nulling it cannot cause a
        // NullPointerException between the check and the send.
        LocalSocketIO io = this.io;
        if (io != null) {
            return io.send(ParcelCodec.encode(request));
        }
        return false;
    }

    @Override // sg.bigo.sdk.network.ipc.bridge.IPCServerHandler
    public final boolean handleRegPush(IPCRegPushEntity registerPush) {
        LocalSocketIO io = this.io;
        if (io != null) {
            return io.send(ParcelCodec.encode(registerPush));
        }
        return false;
    }

    @Override // sg.bigo.sdk.network.ipc.bridge.IPCServerHandler
    public final boolean handleUnRegPush(IPCUnRegPushEntity unregisterPush) {
        LocalSocketIO io = this.io;
        if (io != null) {
            return io.send(ParcelCodec.encode(unregisterPush));
        }
        return false;
    }

    @Override // sg.bigo.sdk.network.ipc.bridge.IPCServerHandler
    public final boolean handleRemoveSend(IPCRemoveSendEntity remove) {
        LocalSocketIO io = this.io;
        if (io != null) {
            return io.send(ParcelCodec.encode(remove));
        }
        return false;
    }

    void scheduleConnect(int delay) {
        Logger.info(LOG_TAG, "scheduleNextDoStart localsocket.");
        // Removing any queued attempt first keeps at most one connect pending, so repeated
        // failures or disconnects do not stack up connect attempts.
        DaemonHandlers.getReqHandler().removeCallbacks(this.connectTask);
        if (delay == 0) {
            DaemonHandlers.getReqHandler().post(this.connectTask);
        } else {
            DaemonHandlers.getReqHandler().postDelayed(this.connectTask, delay);
        }
    }

    private Runnable connectTask = new Runnable() {
        @Override
        public final void run() {
            ClientLocalSocketBridge.this.connect();
        }
    };

    private void connect() {
        LocalSocket socket = null;
        try {
            // Closing the old io first also clears its reader's listener, so that reader cannot
            // later report a disconnect that would null the new io.
            if (this.io != null) {
                this.io.close();
            }
            socket = new LocalSocket();
            socket.connect(new LocalSocketAddress(this.socketName));
            Logger.info(LOG_TAG, "local socket client connected.");
            this.io = new LocalSocketIO(socket, this.ioListener);
        } catch (Exception e) {
            Logger.error(LOG_TAG, "start localsocket failed.");
            if (socket != null) {
                try {
                    socket.close();
                } catch (Exception ignored) {
                }
            }
            // Each failure schedules the next attempt one second later, with no limit on the
            // number of retries.
            scheduleConnect(1000);
        }
    }

    LocalSocketIO.Listener ioListener = new LocalSocketIO.Listener() {
        @Override
        public void onData(int fakeUri, ByteBuffer buf) {
            // Only the codes that ParcelCodec gives IPCResponseEntity (-1005) and IPCPushEntity
            // (-1001) are handled here. Any other code is logged and its frame is dropped.
            switch (fakeUri) {
                case -1005:
                    IPCResponseEntity response = ParcelCodec.decode(buf.array(), IPCResponseEntity.CREATOR);
                    ClientLocalSocketBridge.this.callback.onResponse(response);
                    return;
                case -1001:
                    IPCPushEntity push = ParcelCodec.decode(buf.array(), IPCPushEntity.CREATOR);
                    ClientLocalSocketBridge.this.callback.onPush(push);
                    return;
                default:
                    Logger.error(ClientLocalSocketBridge.LOG_TAG, "onData got unknown fakeUri " + fakeUri);
                    return;
            }
        }

        @Override
        public void onDisconnected() {
            // Runs on whichever thread detected the loss, the reader thread or a writer. Closing
            // the io, then clearing the field, then rescheduling makes sends fail fast with false
            // until the new connection exists.
            LocalSocketIO io = ClientLocalSocketBridge.this.io;
            if (io != null) {
                io.close();
            }
            ClientLocalSocketBridge.this.io = null;
            ClientLocalSocketBridge.this.scheduleConnect(0);
        }
    };
}
