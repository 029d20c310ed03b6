/*
 * Server side of the IPC layer. It receives entities from a client through its bridge, replays
 * them against a ServiceClient, and sends results back through the same bridge. For each request
 * or push registration it builds a wrapper callback that asks the ServiceClient for raw bytes and
 * forwards them tagged with the client's callback code, so the client process decodes them itself.
 * As an IPCSeqGenerator.Stub, it also answers sequence-id calls from other processes by delegating
 * to the ServiceClient. The pushCallbacks map ties each client callback code to the wrapper
 * registered with the ServiceClient, and unregistration and reset use it to undo those
 * registrations.
 */
package sg.bigo.sdk.network.ipc;

import android.os.RemoteException;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sg.bigo.log.Log2;
import sg.bigo.log.Logger;
import sg.bigo.sdk.network.ipc.bridge.IPCClientHandler;
import sg.bigo.sdk.network.ipc.bridge.IPCServerCallback;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCPushEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCRegPushEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCRemoveSendEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCRequestEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCResponseEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCUnRegPushEntity;
import sg.bigo.sdk.network.ipc.bridge.aidl.ServerAidlBridge;
import sg.bigo.sdk.network.ipc.bridge.localsocket.LocalSocketBridgeServer;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.PushCallBack;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.ServiceClient;

public final class IPCServer extends IPCSeqGenerator.Stub implements IPCServerCallback {
    private static final String TAG = "IPCServer";
    /**
     * Maps each client callback code to the wrapper that was registered with protoSource, so the
     * same wrapper object can later be unregistered.
     */
    public Map<Integer, PushCallBack> pushCallbacks = new ConcurrentHashMap();
    public ServiceClient protoSource;
    /**
     * The constructor sets an AIDL bridge, but the field is public, which is why getBinderBridge
     * and getProcessName check its type.
     */
    public IPCClientHandler serverBridge;

    public IPCServer(ServiceClient serviceClient) {
        this.protoSource = serviceClient;
        this.serverBridge = new ServerAidlBridge(this);
    }

    /**
     * An empty resClzName yields a null callback, so the request is sent without waiting for a
     * response; ProtoSourceHelper sends no class name when the caller passed no callback. A
     * request without raw data is dropped without a log.
     */
    public final void onRequest(IPCRequestEntity iPCRequestEntity) {
        if (iPCRequestEntity == null) {
            Logger.error(TAG, "handleRequest got null requestEntity");
            return;
        }
        final int callbackCode = iPCRequestEntity.callbackCode;
        final String resClzName = iPCRequestEntity.resClzName;
        final boolean multiRes = iPCRequestEntity.multiRes;
        RequestCallback requestCallback = TextUtils.isEmpty(resClzName) ? null : new RequestCallback() {
            public void onResponse(ByteBuffer byteBuffer, int resUri, int seqId, String cid) {
                // If the bridge cannot deliver a response for a multi-response request that has a
                // positive uri and seq, further responses are cancelled at the source, since the
                // client cannot receive them. With resUri 0 or seqId 0, nothing is cancelled.
                if (!IPCServer.this.sendResponse(new IPCResponseEntity(byteBuffer, seqId, cid, (byte) 1, callbackCode)) && resUri > 0 && seqId > 0 && multiRes) {
                    IPCServer.this.protoSource.removeSendWithSeq(resUri, seqId);
                }
            }

            public void onResponse(ProtoMessage protoMessage) {
                Logger.error(IPCServer.TAG, "onResponse with iprotocol is called");
            }

            // Returning true makes the ServiceClient call the byte-buffer overload above, so the
            // ProtoMessage overload is not expected and only logs.
            public boolean needRawResponse() {
                return true;
            }

            public void onTimeout() {
                // Timeout and remove-send responses carry no payload, only resType 0, 2 or 3 and
                // the callback code, which IPCClient.onResponse uses to pick the outcome.
                IPCServer.this.sendResponse(new IPCResponseEntity(null, (byte) 0, callbackCode));
            }

            public void onRemoveSend(boolean connectionReset) {
                IPCServer.this.sendResponse(new IPCResponseEntity(null, connectionReset ? (byte) 3 : (byte) 2, callbackCode));
            }

            // Builds an empty instance of the client's response class by reflection, returning
            // null if the class is missing or cannot be instantiated.
            public ProtoMessage createNewInstance() {
                Class cls = null;
                try {
                    cls = Class.forName(resClzName);
                } catch (ClassNotFoundException e) {
                    Logger.error(IPCServer.TAG, "unmarshall failed as class not found", e);
                }
                if (cls == null) {
                    return null;
                }
                try {
                    return (ProtoMessage) cls.newInstance();
                } catch (InstantiationException e2) {
                    Logger.error(IPCServer.TAG, "new instance failed", e2);
                    return null;
                } catch (IllegalAccessException e3) {
                    Logger.error(IPCServer.TAG, "new instance failed", e3);
                    return null;
                }
            }
        };
        ServiceClient serviceClient;
        // Only requests that carry raw bytes reach the ServiceClient, with every send option
        // copied from the entity.
        if (iPCRequestEntity.getRawData() != null) {
            serviceClient = this.protoSource;
            serviceClient.sendRawRequest(iPCRequestEntity.getRawData(), iPCRequestEntity.getSeq(), requestCallback, iPCRequestEntity.opt, iPCRequestEntity.timeout, iPCRequestEntity.resendCount, iPCRequestEntity.multiRes, iPCRequestEntity.quickResend);
        }
    }

    public final boolean sendResponse(IPCResponseEntity iPCResponseEntity) {
        return this.serverBridge.handleResponse(iPCResponseEntity);
    }

    /**
     * A push whose code is no longer registered, for example after onUnRegPush or reset, is
     * dropped. The bridge's delivery result is ignored.
     */
    public final void sendPush(IPCPushEntity iPCPushEntity) {
        if (this.pushCallbacks.containsKey(Integer.valueOf(iPCPushEntity.callbackCode))) {
            this.serverBridge.handlePush(iPCPushEntity);
        }
    }

    public final void onRegPush(IPCRegPushEntity iPCRegPushEntity) {
        if (iPCRegPushEntity == null) {
            Logger.error(TAG, "handleRegPush got null regPushEntity");
            return;
        }
        final int callbackCode = iPCRegPushEntity.callbackCode;
        final String resClzName = iPCRegPushEntity.resClzName;
        // The push wrapper forwards raw bytes with the client's callback code. Like the request
        // wrapper, it asks for raw pushes, so its ProtoMessage overload only logs.
        final PushCallBack pushCallBack = new PushCallBack() {
            public void onPush(ByteBuffer byteBuffer, int remainRuri, int seqId, String from) {
                IPCServer.this.sendPush(new IPCPushEntity(byteBuffer, seqId, from, callbackCode));
            }

            public void onPush(ProtoMessage protoMessage) {
                Logger.error(IPCServer.TAG, "onPush with iprotocol is called");
            }

            public boolean needRawPush() {
                return true;
            }

            public ProtoMessage createNewInstance() {
                Class cls = null;
                try {
                    cls = Class.forName(resClzName);
                } catch (ClassNotFoundException e) {
                    Logger.error(IPCServer.TAG, "unmarshall failed as class not found", e);
                }
                if (cls == null) {
                    return null;
                }
                try {
                    return (ProtoMessage) cls.newInstance();
                } catch (InstantiationException e2) {
                    Logger.error(IPCServer.TAG, "new instance failed", e2);
                    return null;
                } catch (IllegalAccessException e3) {
                    Logger.error(IPCServer.TAG, "new instance failed", e3);
                    return null;
                }
            }
        };
        // The first registration for a code wins. A repeat leaves the existing wrapper in place
        // and discards the new one without registering it, so the ServiceClient never delivers the
        // same push twice for one code. The log line below is written either way.
        if (!this.pushCallbacks.containsKey(Integer.valueOf(callbackCode))) {
            this.protoSource.registerPushCallback(pushCallBack);
            this.pushCallbacks.put(Integer.valueOf(callbackCode), pushCallBack);
        }
        StringBuilder stringBuilder = new StringBuilder("IPCServer regpush clzname ");
        stringBuilder.append(resClzName);
        stringBuilder.append(", callback code ");
        stringBuilder.append(callbackCode);
        Log2.error(TAG, stringBuilder.toString());
    }

    public final void onUnRegPush(IPCUnRegPushEntity iPCUnRegPushEntity) {
        if (iPCUnRegPushEntity == null) {
            Logger.error(TAG, "handleUnRegPush got null unRegPushEntity");
            return;
        }
        // Removing first and unregistering only the returned wrapper means an unknown code changes
        // nothing except the log.
        PushCallBack pushCallBack = (PushCallBack) this.pushCallbacks.remove(Integer.valueOf(iPCUnRegPushEntity.callbackCode));
        if (pushCallBack != null) {
            this.protoSource.unregisterPushCallback(pushCallBack);
        }
        StringBuilder stringBuilder = new StringBuilder("IPCServer unregpush callback code ");
        stringBuilder.append(iPCUnRegPushEntity.callbackCode);
        Log2.error(TAG, stringBuilder.toString());
    }

    /**
     * Mode 0 cancels every pending send for the uri, and mode 1 cancels only the one matching seq;
     * ProtoSourceHelper builds entities with the same encoding.
     */
    public final void onRemoveSend2(IPCRemoveSendEntity iPCRemoveSendEntity) {
        if (iPCRemoveSendEntity == null) {
            Logger.error(TAG, "handleRemoveSend got null removeSendEntity");
        } else if (iPCRemoveSendEntity.mode == (byte) 0) {
            this.protoSource.removeSendWithoutSeq(iPCRemoveSendEntity.uri);
        } else if (iPCRemoveSendEntity.mode == (byte) 1) {
            this.protoSource.removeSendWithSeq(iPCRemoveSendEntity.uri, iPCRemoveSendEntity.seq);
        } else {
            Logger.error(TAG, "handleRemoveSend wiht error mode");
        }
    }

    /**
     * The map is cleared before unregistering, so sendPush stops forwarding at once, even for a
     * push the ServiceClient delivers while the loop runs.
     */
    public final void reset() {
        Logger.error(TAG, "reset called");
        List<PushCallBack> linkedList = new LinkedList(this.pushCallbacks.values());
        this.pushCallbacks.clear();
        for (PushCallBack unregisterPushCallBack : linkedList) {
            this.protoSource.unregisterPushCallback(unregisterPushCallBack);
        }
    }

    public final ServerAidlBridge getBinderBridge() {
        if (this.serverBridge instanceof ServerAidlBridge) {
            return (ServerAidlBridge) this.serverBridge;
        }
        return null;
    }

    /**
     * Returns the socket address only when the bridge is a LocalSocketBridgeServer; with the AIDL
     * bridge set in the constructor, it returns null.
     */
    public final String getProcessName() {
        if (this.serverBridge instanceof LocalSocketBridgeServer) {
            return ((LocalSocketBridgeServer) this.serverBridge).socketAddress;
        }
        return null;
    }

    /**
     * Binder entry point for remote nextSeqId calls, reached through Stub.onTransact, so every
     * process draws sequence ids from this ServiceClient.
     */
    public final int nextSeqId() throws RemoteException {
        return this.protoSource.nextSeqId();
    }
}
