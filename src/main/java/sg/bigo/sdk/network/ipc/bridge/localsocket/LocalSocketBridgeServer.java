/*
 * Serves the IPC bridge over an Android local socket at an address made unique by the uptime at
 * construction. A ListenThread accepts exactly one client and then closes its server socket. The
 * accepted LocalSocketIO delivers frames, and each frame's fakeUri picks the entity type to decode
 * and the IPCServerCallback method to call. Responses and pushes are encoded and sent back over
 * the same connection. Restarts are posted to the request handler: at construction, right after a
 * disconnect, and one second after a listen failure.
 */
package sg.bigo.sdk.network.ipc.bridge.localsocket;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.os.SystemClock;

import java.io.IOException;
import java.nio.ByteBuffer;

import sg.bigo.log.Logger;
import sg.bigo.sdk.network.ipc.bridge.IPCClientHandler;
import sg.bigo.sdk.network.ipc.bridge.IPCServerCallback;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCPushEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCRegPushEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCRemoveSendEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCRequestEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCResponseEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCUnRegPushEntity;
import sg.bigo.svcapi.util.DaemonHandlers;

public final class LocalSocketBridgeServer implements IPCClientHandler {
    private static final String TAG = "IPCServerBridgeLSImpl";

    // 用于listen线程阻塞accept
    ListenThread listenThread;
    // listen连接成功时，实际来往数据的socket io实体
    LocalSocketIO connection;
    // 用于监听连接上的动作，包括每条data到来、连接断开
    LocalSocketIO.Listener connectionListener = new LocalSocketIO.Listener() {
        @Override
        public void onData(int fakeUri, ByteBuffer data) {
            // Each fakeUri value selects one CREATOR and one callback method; any other value is
            // logged and the frame dropped.
            switch (fakeUri) {
                case -1004:
                    IPCRequestEntity request = ParcelCodec.decode(data.array(), IPCRequestEntity.CREATOR);
                    handler.onRequest(request);
                    break;
                case -1002:
                    IPCRegPushEntity regPush = ParcelCodec.decode(data.array(), IPCRegPushEntity.CREATOR);
                    handler.onRegPush(regPush);
                    break;
                case -1006:
                    IPCUnRegPushEntity unRegPush = ParcelCodec.decode(data.array(), IPCUnRegPushEntity.CREATOR);
                    handler.onUnRegPush(unRegPush);
                    break;
                case -1003:
                    IPCRemoveSendEntity removeSend = ParcelCodec.decode(data.array(), IPCRemoveSendEntity.CREATOR);
                    handler.onRemoveSend2(removeSend);
                    break;
                default:
                    Logger.error(TAG, "onData got unknown fakeUri " + fakeUri);
                    break;
            }
        }

        @Override
        public void onDisconnected() {
            // Clearing the field makes handleResponse and handlePush return false until a new
            // client is accepted.
            if (connection != null) {
                connection.close();
            }
            connection = null;
            // client断开连接时，立即重新listen
            scheduleNextStart(0);
        }
    };
    public final String socketAddress;
    IPCServerCallback handler;
    /**
     * Closes any previous listener and connection before starting a fresh ListenThread, so at most
     * one of each is live after a restart.
     */
    private Runnable restartRunnable = new Runnable() {
        @Override
        public void run() {
            if (listenThread != null) {
                listenThread.close();
            }
            if (connection != null) {
                connection.close();
            }

            listenThread = new ListenThread();
            listenThread.start();
        }
    };

    private LocalSocketBridgeServer(IPCServerCallback callback)
    {
        handler = callback;

        // LocalServerSocket binds this name in the Linux abstract namespace. Clients must get it
        // through getSocketAddress, because it embeds the uptime.
        StringBuilder addressBuilder = new StringBuilder("sg.bigo.svcapi.ipc.server.socket.address.");
        long curTime = SystemClock.elapsedRealtime();
        addressBuilder.append(curTime);
        socketAddress = addressBuilder.toString();
        Logger.info(TAG, "server local socket address is " + socketAddress);

        // 初始化连接
        scheduleNextStart(0);
    }

    /**
     * Returns false when no client is connected; otherwise returns whatever LocalSocketIO.send
     * reports.
     */
    @Override
    public boolean handleResponse(IPCResponseEntity response) {
        if(connection != null) {
            return connection.send(ParcelCodec.encode(response));
        } else {
            return false;
        }
    }

    @Override
    public boolean handlePush(IPCPushEntity push) {
        if(connection != null) {
            return connection.send(ParcelCodec.encode(push));
        } else {
            return false;
        }
    }

    private void resetServer()
    {
        if (listenThread != null) {
            listenThread.close();
        }
        if (connection != null) {
            connection.close();
        }

        listenThread = new ListenThread();
        listenThread.start();
    }

    void scheduleNextStart(int delayMillis)
    {
        Logger.info(TAG, "scheduleNextDoStart localServerSocket.");
        // Removing any pending copy first folds repeated requests into a single restart.
        DaemonHandlers.getReqHandler().removeCallbacks(restartRunnable);
        if (delayMillis == 0) {
            DaemonHandlers.getReqHandler().post(restartRunnable);
        } else {
            DaemonHandlers.getReqHandler().postDelayed(restartRunnable, delayMillis);
        }
    }

    public String getSocketAddress()
    {
        return socketAddress;
    }

    final class ListenThread extends Thread {
        /** listen线程的accept操作阻塞，close socket时正好处在阻塞accept的状态 */
        LocalServerSocket serverSocket = null;

        /**
         * Synchronized with the nulling in run's finally block. Closing the socket ends a blocked
         * accept, so run exits through its IOException path.
         */
        public void close() {
            synchronized (this) {
                if (serverSocket != null) {
                    try {
                        serverSocket.close();
                    } catch (IOException ie) {
                        Logger.error(TAG, "release close listenServerSocket exception", ie);
                    }
                }
            }
        }

        @Override
        public void run() {
            try {
                // 监听端定义socketAddress(在LocalServerSocket构造中)
                serverSocket = new LocalServerSocket(socketAddress);
                // Blocks until one client connects; the finally block then closes the server
                // socket, so no further client is accepted until the next restart.
                LocalSocket localSocket = serverSocket.accept();
                connection = new LocalSocketIO(localSocket, connectionListener);
            } catch (IOException e) {
                // Any failure to bind or accept, including the one caused by close(), schedules
                // another attempt 1000 ms later.
                scheduleNextStart(1000);// 1秒后重试
                Logger.error(TAG, "listen server socket got error", e);
            } finally {
                // The server socket is closed on every exit path; the accepted LocalSocket stays
                // open inside connection.
                if (serverSocket != null) {
                    try {
                        serverSocket.close();
                    } catch (IOException ie) {
                        Logger.error(TAG, "close listenServerSocket exception", ie);
                    }
                    synchronized (this) {
                        serverSocket = null;
                    }
                }
            }
        }
    }
}
