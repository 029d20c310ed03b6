/*
 * Connects the client process to the IPC server over a binder. Requests, push registrations, push
 * unregistrations and send removals go out to the remote IIPCServerAidlHandler, and responses and
 * pushes from the server are handed to the local IPCClientCallback. The constructor registers this
 * object with the server as its callback, which lets the server call onResponse and onPush back.
 * Each outgoing method first checks that the server binder is still alive, and it reports a
 * failure as false instead of throwing.
 */
package sg.bigo.sdk.network.ipc.bridge.aidl;

import android.os.RemoteException;

import sg.bigo.log.Logger;
import sg.bigo.sdk.network.ipc.bridge.IIPCClientAidlHandler;
import sg.bigo.sdk.network.ipc.bridge.IIPCServerAidlHandler;
import sg.bigo.sdk.network.ipc.bridge.IPCClientCallback;
import sg.bigo.sdk.network.ipc.bridge.IPCServerHandler;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCPushEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCRegPushEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCRemoveSendEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCRequestEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCResponseEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCUnRegPushEntity;

/**
 * SDK 内部 IPC 框架的客户端 aidl 桥接实现
 */
public final class ClientAidlBridge extends IIPCClientAidlHandler.Stub implements IPCServerHandler {
    private static final String LOG_TAG = "IPCClientBridgeAidlImpl";
    private IPCClientCallback handler;
    /**
     * Remote server endpoint. Every outgoing call goes through it, and the liveness of its binder
     * decides whether a call is tried at all.
     */
    private IIPCServerAidlHandler service;

    public ClientAidlBridge(IPCClientCallback handler, IIPCServerAidlHandler service) {
        this.handler = handler;
        this.service = service;
        try {
            // Hands this stub to the server so it can deliver responses and pushes. If this fails,
            // the bridge is still built but receives nothing back, and only a log line records the
            // failure.
            this.service.setCallback(this);
        } catch (RemoteException e) {
            Logger.error("IPCClientBridgeAidlImpl", "server handler regIPCClientHandler got RemoteException", e);
        }
    }

    @Override // sg.bigo.sdk.network.ipc.bridge.IPCServerHandler
    public final boolean handleRequest(IPCRequestEntity request) {
        // A null service or a dead binder returns false without any call, so callers can read
        // false as "not delivered".
        if (!isServiceAlive()) {
            return false;
        }
        try {
            this.service.request(request);
            return true;
        } catch (Exception e) {
            Logger.error(LOG_TAG, "sendRequest got Exception " + e.getMessage());
            return false;
        }
    }

    @Override // sg.bigo.sdk.network.ipc.bridge.IIPCClientAidlHandler
    public final void onResponse(IPCResponseEntity response) {
        // Called through the binder by the server side. The entity is passed on unchanged, and
        // handler must be non-null or this throws.
        this.handler.onResponse(response);
    }

    @Override // sg.bigo.sdk.network.ipc.bridge.IIPCClientAidlHandler
    public final void onPush(IPCPushEntity push) {
        this.handler.onPush(push);
    }

    @Override // sg.bigo.sdk.network.ipc.bridge.IPCServerHandler
    public final boolean handleRegPush(IPCRegPushEntity registerPush) {
        if (!isServiceAlive()) {
            return false;
        }
        try {
            this.service.regPush(registerPush);
            return true;
        } catch (Exception e) {
            Logger.error(LOG_TAG, "regPush got Exception, callbackCode is " + registerPush.callbackCode + ", " + e.getMessage());
            return false;
        }
    }

    @Override // sg.bigo.sdk.network.ipc.bridge.IPCServerHandler
    public final boolean handleUnRegPush(IPCUnRegPushEntity unregisterPush) {
        if (!isServiceAlive()) {
            return false;
        }
        try {
            this.service.unRegPush(unregisterPush);
            return true;
        } catch (Exception e) {
            Logger.error(LOG_TAG, "unRegPush got Exception " + e.getMessage());
            return false;
        }
    }

    @Override // sg.bigo.sdk.network.ipc.bridge.IPCServerHandler
    public final boolean handleRemoveSend(IPCRemoveSendEntity remove) {
        if (!isServiceAlive()) {
            return false;
        }
        try {
            this.service.removeSend(remove);
            return true;
        } catch (Exception e) {
            Logger.error(LOG_TAG, "removeSend got Exception " + e.getMessage());
            return false;
        }
    }

    private boolean isServiceAlive() {
        IIPCServerAidlHandler service = this.service;
        // Reads the field once into a local, so the null check and the binder call see the same
        // object.
        return service != null && service.asBinder().isBinderAlive();
    }
}
