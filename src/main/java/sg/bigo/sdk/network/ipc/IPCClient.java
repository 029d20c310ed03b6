/*
 * Client side of the IPC layer. It hands request, push-registration and remove-send entities to a
 * bridge (AIDL or local socket), and routes what the bridge delivers back to the caller's
 * callbacks. One shared instance keeps two maps: pending request callbacks keyed by the request's
 * callback code, and push callbacks keyed by a code that ProtoSourceHelper sets to the push
 * callback's hashCode. initAidl or initLocalSocket must run before requests can go out; until then
 * sendRequest fails, while registerPush only records the callback, and each init call re-registers
 * every recorded push callback with the new bridge.
 */
package sg.bigo.sdk.network.ipc;

import android.os.RemoteException;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import sg.bigo.log.Log2;
import sg.bigo.log.Logger;
import sg.bigo.sdk.network.ipc.bridge.IIPCServerAidlHandler;
import sg.bigo.sdk.network.ipc.bridge.IPCClientCallback;
import sg.bigo.sdk.network.ipc.bridge.IPCServerHandler;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCPushEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCRegPushEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCRemoveSendEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCRequestEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCResponseEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCUnRegPushEntity;
import sg.bigo.sdk.network.ipc.bridge.aidl.ClientAidlBridge;
import sg.bigo.sdk.network.ipc.bridge.localsocket.ClientLocalSocketBridge;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.PushCallBack;
import sg.bigo.svcapi.RequestCallback;

/**
 * The bridge calls onResponse and onPush through IPCClientCallback, so both run on whatever thread
 * the bridge delivers on; the maps are concurrent for that reason.
 */
public class IPCClient implements IPCClientCallback {
    private static final String TAG = "IPCClient";
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile IPCClient sInstance;
    /**
     * Shared by every caller and replaced by each init call; null until the first init.
     */
    private static IPCServerHandler sBridge;
    private static IPCSeqGenerator sSeqGenerator;
    /**
     * Entries are added by sendRequest and removed on a failed send, on the final response, on
     * timeout, on remove-send or by reset.
     */
    private Map<Integer, CallbackHolder> requestCallbacks = new ConcurrentHashMap();
    private Map<Integer, PushCallBack> pushCallbacks = new ConcurrentHashMap();
    /**
     * In milliseconds, since elapsedRealtime is used. A slow callback is only logged as a warning,
     * never interrupted.
     */
    private static int slowCostThreshold = 100;

    /**
     * When multiRes is true, type-1 responses leave the entry in place, so later responses with
     * the same callback code reach the same callback.
     */
    private class CallbackHolder {
        RequestCallback callback;
        boolean multiRes;

        CallbackHolder(RequestCallback requestCallback, boolean multiRes) {
            this.callback = requestCallback;
            this.multiRes = multiRes;
        }
    }

    private IPCClient() {
    }

    /**
     * The order matters: restorePushCallbacks goes through sBridge, so it must run after the new
     * bridge is assigned.
     */
    public static void initAidl(IIPCServerAidlHandler iIPCServerAidlHandler, IPCSeqGenerator iPCSeqGenerator) {
        sBridge = new ClientAidlBridge(getInstance(), iIPCServerAidlHandler);
        sSeqGenerator = iPCSeqGenerator;
        getInstance().restorePushCallbacks();
    }

    public static void initLocalSocket(String str, IPCSeqGenerator iPCSeqGenerator) {
        sBridge = new ClientLocalSocketBridge(getInstance(), str);
        sSeqGenerator = iPCSeqGenerator;
        getInstance().restorePushCallbacks();
    }

    public static IPCClient getInstance() {
        if (sInstance == null) {
            synchronized (IPCClient.class) {
                if (sInstance == null) {
                    sInstance = new IPCClient();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns 0 both when no generator is set and when the remote call fails. Because sendRequest
     * treats seq 0 as "not assigned", a failure here leaves the request without a sequence id.
     */
    public static int nextSeqId() {
        try {
            if (sSeqGenerator != null) {
                return sSeqGenerator.nextSeqId();
            }
            Log2.error(TAG, "getNextSeqId but has null sSeqGenerator");
            return 0;
        } catch (RemoteException e) {
            Logger.error(TAG, "getNextSeqId got remote exception", e);
            return 0;
        }
    }

    /**
     * True means only that the bridge accepted the entity; the result arrives later through
     * onResponse. False means there was no bridge or the bridge refused, and in both cases the
     * stored callback is dropped.
     */
    public final <E extends ProtoMessage> boolean sendRequest(IPCRequestEntity iPCRequestEntity, RequestCallback<E> requestCallback) {
        // A seq of 0 means the caller did not assign one, so one is drawn from the shared
        // generator.
        if (iPCRequestEntity.getIProtocol().seq() == 0) {
            iPCRequestEntity.getIProtocol().setSeq(nextSeqId());
        }
        Map map = this.requestCallbacks;
        // The callback is stored before the bridge sends, so an early response can still find it.
        // A null callback stores nothing. If no bridge is installed or the bridge rejects the
        // request, the entry is removed again.
        if (requestCallback != null) {
            map.put(Integer.valueOf(iPCRequestEntity.getCallbackCode()), new CallbackHolder(requestCallback, iPCRequestEntity.multiRes));
        }
        // The short-circuit treats a missing bridge like a rejection, so the cleanup below runs in
        // both cases.
        boolean handleRequest = sBridge != null && sBridge.handleRequest(iPCRequestEntity);
        if (!handleRequest) {
            this.requestCallbacks.remove(Integer.valueOf(iPCRequestEntity.getCallbackCode()));
        }
        return handleRequest;
    }

    /**
     * Dispatch depends on resType: 1 is a response, 0 a timeout, and 2 or 3 a remove-send, where 3
     * means the connection was reset, matching how IPCServer encodes them. An unknown callback
     * code or any other resType does nothing, and the entry stays.
     */
    public final void onResponse(IPCResponseEntity iPCResponseEntity) {
        if (iPCResponseEntity == null) {
            Logger.error(TAG, "handleResponse got null responseEntity");
            return;
        }
        CallbackHolder callbackHolder = (CallbackHolder) this.requestCallbacks.get(Integer.valueOf(iPCResponseEntity.callbackCode));
        if (callbackHolder != null) {
            boolean z = true;
            if (iPCResponseEntity.resType == (byte) 1) {
                ProtoMessage iProtocol = iPCResponseEntity.getIProtocol();
                // When the entity carries only raw bytes, the callback is handed to raw2iProtocol
                // to build the message, and the result is read back from the entity.
                if (iProtocol == null) {
                    iPCResponseEntity.raw2iProtocol(callbackHolder.callback);
                    iProtocol = iPCResponseEntity.getIProtocol();
                }
                if (iProtocol != null) {
                    // Only the callback itself is timed. For example, a callback that takes 150 ms
                    // exceeds the 100 ms threshold and logs a warning naming the result class.
                    long elapsedRealtime = SystemClock.elapsedRealtime();
                    callbackHolder.callback.onResponse(iProtocol);
                    elapsedRealtime = SystemClock.elapsedRealtime() - elapsedRealtime;
                    if (elapsedRealtime > slowCostThreshold) {
                        StringBuilder stringBuilder = new StringBuilder("handleResponse cost too much time ");
                        stringBuilder.append(elapsedRealtime);
                        stringBuilder.append(", ");
                        stringBuilder.append(callbackHolder.callback.getResClzName());
                        Logger.warn(TAG, stringBuilder.toString());
                    }
                } else {
                    // z stays true only when the raw data is also null, so the log tells whether
                    // the bytes were missing or present but still produced no message.
                    StringBuilder stringBuilder2 = new StringBuilder("handleResponse unsupported IPCResponseEntity null iprotocol and rawData is null? ");
                    if (iPCResponseEntity.getRawData() != null) {
                        z = false;
                    }
                    stringBuilder2.append(z);
                    Logger.error(TAG, stringBuilder2.toString());
                }
                // Even a failed decode consumes a single-response entry, so the callback never
                // hears about that request again.
                if (!callbackHolder.multiRes) {
                    this.requestCallbacks.remove(Integer.valueOf(iPCResponseEntity.callbackCode));
                }
            } else if (iPCResponseEntity.resType == (byte) 0) {
                // A timeout always ends the request, even one that expects multiple responses.
                callbackHolder.callback.onTimeout();
                this.requestCallbacks.remove(Integer.valueOf(iPCResponseEntity.callbackCode));
            } else if (iPCResponseEntity.resType == (byte) 2 || iPCResponseEntity.resType == (byte) 3) {
                RequestCallback requestCallback = callbackHolder.callback;
                // z is reused here: it ends true only for type 3, which is passed on as
                // connectionReset.
                if (iPCResponseEntity.resType != (byte) 3) {
                    z = false;
                }
                requestCallback.onRemoveSend(z);
                this.requestCallbacks.remove(Integer.valueOf(iPCResponseEntity.callbackCode));
            }
        }
    }

    /**
     * Push entries are not removed on delivery, so one registration receives every push carrying
     * its code until it is unregistered.
     */
    public final void onPush(IPCPushEntity iPCPushEntity) {
        if (iPCPushEntity == null) {
            Logger.error(TAG, "handlePush got null pushEntity");
            return;
        }
        // The lookup uses the code sent at registration, which ProtoSourceHelper derives from the
        // push callback's hashCode.
        PushCallBack pushCallBack = (PushCallBack) this.pushCallbacks.get(Integer.valueOf(iPCPushEntity.callbackCode));
        if (pushCallBack != null) {
            ProtoMessage iProtocol = iPCPushEntity.getIProtocol();
            if (iProtocol == null) {
                iPCPushEntity.raw2iProtocol(pushCallBack);
                iProtocol = iPCPushEntity.getIProtocol();
            }
            if (iProtocol != null) {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                pushCallBack.onPush(iProtocol);
                elapsedRealtime = SystemClock.elapsedRealtime() - elapsedRealtime;
                if (elapsedRealtime > slowCostThreshold) {
                    StringBuilder stringBuilder = new StringBuilder("handleResponse cost too much time ");
                    stringBuilder.append(elapsedRealtime);
                    stringBuilder.append(", ");
                    stringBuilder.append(pushCallBack.getResClzName());
                    Logger.warn(TAG, stringBuilder.toString());
                    return;
                }
                return;
            }
            // Reached only when no message could be produced; the appended flag is true when the
            // raw bytes were also absent.
            StringBuilder stringBuilder2 = new StringBuilder("handlePush unsupported IPCPushEntity null iprotocol and rawData is null? ");
            stringBuilder2.append(iPCPushEntity.getRawData() == null);
            Logger.error(TAG, stringBuilder2.toString());
        }
    }

    /**
     * Registering the same callback twice returns true without contacting the bridge again. With
     * no bridge yet, the callback is kept and true is returned, and restorePushCallbacks sends it
     * when a bridge is installed.
     */
    public final boolean registerPush(IPCRegPushEntity iPCRegPushEntity, PushCallBack pushCallBack) {
        if (this.pushCallbacks.get(Integer.valueOf(pushCallBack.hashCode())) != null) {
            return true;
        }
        this.pushCallbacks.put(Integer.valueOf(pushCallBack.hashCode()), pushCallBack);
        if (sBridge == null) {
            return true;
        }
        boolean handleRegPush = sBridge.handleRegPush(iPCRegPushEntity);
        // Removing on refusal keeps the duplicate check above from reporting success on a later
        // retry.
        if (!handleRegPush) {
            this.pushCallbacks.remove(Integer.valueOf(pushCallBack.hashCode()));
        }
        return handleRegPush;
    }

    /**
     * The local entry is removed before the bridge is asked, so pushes stop being delivered here
     * even if the bridge refuses. An unknown code only logs and returns false.
     */
    public final boolean unregisterPush(IPCUnRegPushEntity iPCUnRegPushEntity) {
        if (this.pushCallbacks.get(Integer.valueOf(iPCUnRegPushEntity.callbackCode)) != null) {
            this.pushCallbacks.remove(Integer.valueOf(iPCUnRegPushEntity.callbackCode));
            if (sBridge == null) {
                return true;
            }
            return sBridge.handleUnRegPush(iPCUnRegPushEntity);
        }
        StringBuilder stringBuilder = new StringBuilder("unRegPush remove callback failed, callbackCode is ");
        stringBuilder.append(iPCUnRegPushEntity.callbackCode);
        Logger.error(TAG, stringBuilder.toString());
        return false;
    }

    /**
     * Goes straight to whichever bridge the last init installed; no callback state is touched
     * here, because the server answers with a type 2 or 3 response.
     */
    public static boolean removeSend(IPCRemoveSendEntity iPCRemoveSendEntity) {
        return sBridge.handleRemoveSend(iPCRemoveSendEntity);
    }

    /**
     * Values are copied before clearing, so a callback that sends a new request from onError adds
     * a fresh entry that this clear does not wipe. Each pending callback gets
     * ERR_SERVICE_DISCONNECT exactly once.
     */
    private void reset() {
        Logger.info(TAG, "reset called");
        List<CallbackHolder> arrayList = new ArrayList(this.requestCallbacks.values());
        this.requestCallbacks.clear();
        for (CallbackHolder callbackHolder : arrayList) {
            callbackHolder.callback.onError(RequestCallback.ERR_SERVICE_DISCONNECT);
        }
    }

    /**
     * Each registration entity is rebuilt from the class name and hashCode, the same way
     * ProtoSourceHelper builds one. A failure is only logged, and the callback stays in the map.
     */
    private void restorePushCallbacks() {
        for (PushCallBack pushCallBack : this.pushCallbacks.values()) {
            StringBuilder stringBuilder = new StringBuilder("restorePushCallback ");
            stringBuilder.append(pushCallBack.getResClzName());
            Logger.info(TAG, stringBuilder.toString());
            if (!sBridge.handleRegPush(new IPCRegPushEntity(pushCallBack.getResClzName(), pushCallBack.hashCode()))) {
                StringBuilder stringBuilder2 = new StringBuilder("restorePushCallback ");
                stringBuilder2.append(pushCallBack.hashCode());
                stringBuilder2.append(" failed");
                Logger.error(TAG, stringBuilder2.toString());
            }
        }
    }
}
