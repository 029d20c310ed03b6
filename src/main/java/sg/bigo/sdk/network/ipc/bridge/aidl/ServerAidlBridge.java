/*
 * Server-side counterpart of the binder bridge. Calls arriving from the client process (request,
 * regPush, unRegPush, removeSend) are forwarded to the local IPCServerCallback. Responses and
 * pushes produced by the server go back through the client callback that the client registered
 * with setCallback. Until setCallback has run, or once that client's binder is dead,
 * handleResponse and handlePush log an error and return false.
 */
package sg.bigo.sdk.network.ipc.bridge.aidl;

import android.os.RemoteException;

import sg.bigo.log.Logger;
import sg.bigo.sdk.network.ipc.bridge.IIPCClientAidlHandler;
import sg.bigo.sdk.network.ipc.bridge.IIPCServerAidlHandler;
import sg.bigo.sdk.network.ipc.bridge.IPCClientHandler;
import sg.bigo.sdk.network.ipc.bridge.IPCServerCallback;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCPushEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCRegPushEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCRemoveSendEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCRequestEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCResponseEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCUnRegPushEntity;

/**
 * SDK 内部 IPC 框架的服务端 aidl 桥接实现
 */
public final class ServerAidlBridge extends IIPCServerAidlHandler.Stub implements IPCClientHandler {
    private static final String LOG_TAG = "IPCServerBridgeAidlImpl";
    /**
     * The single registered client. Each setCallback call replaces it, so only the most recent
     * client receives responses and pushes.
     */
    private IIPCClientAidlHandler clientCallback;
    private IPCServerCallback serverHandler;

    public ServerAidlBridge(IPCServerCallback callback) {
        this.serverHandler = callback;
    }

    // 响应
    @Override // sg.bigo.sdk.network.ipc.bridge.IPCClientHandler
    public final boolean handleResponse(IPCResponseEntity response) {
        // Both a missing client and a dead binder fall through to the final return false.
        if (!isClientAlive()) {
            Logger.error(LOG_TAG, "client handleResponse while client is null");
        } else {
            try {
                this.clientCallback.onResponse(response);
                return true;
            } catch (Exception e) {
                Logger.error(LOG_TAG, "client handleResponse RemoteException " + e.getMessage());
            }
        }
        return false;
    }

    // 推送
    @Override // sg.bigo.sdk.network.ipc.bridge.IPCClientHandler
    public final boolean handlePush(IPCPushEntity push) {
        if (!isClientAlive()) {
            Logger.error(LOG_TAG, "client handlePush while client is null");
        } else {
            try {
                this.clientCallback.onPush(push);
                return true;
            } catch (Exception e) {
                Logger.error(LOG_TAG, "client handlePush Exception " + e.getMessage());
            }
        }
        return false;
    }

    // 请求
    @Override // sg.bigo.sdk.network.ipc.bridge.IIPCServerAidlHandler
    public final void request(IPCRequestEntity request) throws RemoteException {
        // Runs on the thread that delivers the incoming binder call. serverHandler is set once in
        // the constructor and must be non-null.
        this.serverHandler.onRequest(request);
    }

    // 注册推送
    @Override // sg.bigo.sdk.network.ipc.bridge.IIPCServerAidlHandler
    public final void regPush(IPCRegPushEntity registerPush) throws RemoteException {
        this.serverHandler.onRegPush(registerPush);
    }

    // 取消推送注册
    @Override // sg.bigo.sdk.network.ipc.bridge.IIPCServerAidlHandler
    public final void unRegPush(IPCUnRegPushEntity unregisterPush) throws RemoteException {
        this.serverHandler.onUnRegPush(unregisterPush);
    }

    // 取消请求
    @Override // sg.bigo.sdk.network.ipc.bridge.IIPCServerAidlHandler
    public final void removeSend(IPCRemoveSendEntity remove) throws RemoteException {
        // Cancellations are routed to onRemoveSend2 of the server callback.
        this.serverHandler.onRemoveSend2(remove);
    }

    @Override // sg.bigo.sdk.network.ipc.bridge.IIPCServerAidlHandler
    public final void setCallback(IIPCClientAidlHandler clientHandler) throws RemoteException {
        // Stored without any liveness check. isClientAlive checks the binder again on each
        // outgoing call.
        this.clientCallback = clientHandler;
    }

    private boolean isClientAlive() {
        IIPCClientAidlHandler clientCallback = this.clientCallback;
        return clientCallback != null && clientCallback.asBinder().isBinderAlive();
    }
}
