/*
 * Entry point for sending messages and registering pushes from either side of the IPC split. Each
 * method first checks sProtoSource and calls the in-process ServiceClient directly; otherwise it
 * checks sIpcClient and wraps the call in an IPC entity for IPCClient; otherwise it logs and
 * returns false or 0. Which path a call takes depends only on which static setter ran before it.
 * Push registration is the exception: with neither set, it still goes to the IPCClient singleton,
 * which keeps the callback until a bridge is installed.
 */
package sg.bigo.sdk.network.ipc;

import sg.bigo.log.Logger;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCRegPushEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCRemoveSendEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCRequestEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCUnRegPushEntity;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.PushCallBack;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.ServiceClient;
import sg.bigo.svcapi.TimeoutConfig;

public class ProtoSourceHelper {
    private static final String TAG = "ProtoSourceHelper";
    /**
     * Volatile for the double-checked locking in getInstance.
     */
    private static volatile ProtoSourceHelper sInstance;
    /**
     * Takes priority over sIpcClient in every method, so setting both routes everything in
     * process.
     */
    private static ServiceClient sProtoSource;
    private static IPCClient sIpcClient;

    private ProtoSourceHelper() {
    }

    public static ProtoSourceHelper getInstance() {
        if (sInstance == null) {
            synchronized (ProtoSourceHelper.class) {
                if (sInstance == null) {
                    sInstance = new ProtoSourceHelper();
                }
            }
        }
        return sInstance;
    }

    public static void setProtoSource(ServiceClient serviceClient) {
        sProtoSource = serviceClient;
    }

    public static void setIpcClient(IPCClient iPCClient) {
        sIpcClient = iPCClient;
    }

    /**
     * The direct path returns the ServiceClient's own result. The IPC path sends with a null
     * callback and therefore no class name, which makes the server send without waiting, using the
     * default timeout and zero resends.
     */
    public final boolean send(ProtoMessage protoMessage) {
        if (sProtoSource != null) {
            return sProtoSource.sendMessage(protoMessage);
        }
        if (sIpcClient != null) {
            return dispatchViaIpc(protoMessage, null, 0, TimeoutConfig.getTimeout(false), 0, false, false);
        }
        Logger.error(TAG, "send with empty sProtoSource and empty sIpcClient");
        return false;
    }

    private boolean multiChannelSend(ProtoMessage protoMessage, int opt) {
        if (sProtoSource != null) {
            return sProtoSource.sendMessage(protoMessage, opt);
        }
        if (sIpcClient != null) {
            return dispatchViaIpc(protoMessage, null, opt, TimeoutConfig.getTimeout(false), 0, false, false);
        }
        Logger.error(TAG, "multiChannelSend with empty sProtoSource and empty sIpcClient");
        return false;
    }

    /**
     * Defaults: normal timeout, two resends, a single response and no quick resend.
     */
    public final <E extends ProtoMessage> boolean sendWithCallback(ProtoMessage protoMessage, RequestCallback<E> requestCallback) {
        return ensureSend(protoMessage, requestCallback, 0, TimeoutConfig.getTimeout(false), 2, false, false);
    }

    private <E extends ProtoMessage> boolean ensureSendWithOptions(ProtoMessage protoMessage, RequestCallback<E> requestCallback, int timeout, int resendCount) {
        return ensureSend(protoMessage, requestCallback, 0, timeout, resendCount, false, false);
    }

    private <E extends ProtoMessage> boolean ensureSendWithMultiRes(ProtoMessage protoMessage, RequestCallback<E> requestCallback, int timeout, int resendCount, boolean multiRes) {
        return ensureSend(protoMessage, requestCallback, 0, timeout, resendCount, multiRes, false);
    }

    private <E extends ProtoMessage> boolean ensureSendWithFlags(ProtoMessage protoMessage, RequestCallback<E> requestCallback, int timeout, int resendCount, boolean multiRes, boolean quickResend) {
        return ensureSend(protoMessage, requestCallback, 0, timeout, resendCount, multiRes, quickResend);
    }

    private <E extends ProtoMessage> boolean ensureSendWithQuick(ProtoMessage protoMessage, RequestCallback<E> requestCallback, boolean quick) {
        return ensureSend(protoMessage, requestCallback, 0, TimeoutConfig.getTimeout(quick), 2, false, false);
    }

    private <E extends ProtoMessage> boolean multiChannelEnsureSendWithOptions(ProtoMessage protoMessage, RequestCallback<E> requestCallback, int opt, int timeout, int resendCount) {
        if (sProtoSource != null) {
            // The direct path reports true without any result from the service; failures arrive
            // through the callback.
            sProtoSource.sendRequest(protoMessage, requestCallback, opt, timeout, resendCount);
            return true;
        } else if (sIpcClient != null) {
            return dispatchViaIpc(protoMessage, requestCallback, opt, timeout, resendCount, false, false);
        } else {
            Logger.error(TAG, "multiChannelEnsureSend with empty sProtoSource and empty sIpcClient");
            return false;
        }
    }

    private <E extends ProtoMessage> boolean multiChannelEnsureSend(ProtoMessage protoMessage, RequestCallback<E> requestCallback, int opt) {
        // The timeout is computed once so that both paths use the same value.
        int timeout = TimeoutConfig.getTimeout(false);
        if (sProtoSource != null) {
            sProtoSource.sendRequest(protoMessage, requestCallback, opt, timeout, 2);
            return true;
        } else if (sIpcClient != null) {
            return dispatchViaIpc(protoMessage, requestCallback, opt, timeout, 2, false, false);
        } else {
            Logger.error(TAG, "multiChannelEnsureSend with empty sProtoSource and empty sIpcClient");
            return false;
        }
    }

    /**
     * opt is not passed on by either path: the direct call has no opt argument and the IPC path
     * passes 0. Channel options go through the multiChannel methods instead.
     */
    private <E extends ProtoMessage> boolean ensureSend(ProtoMessage protoMessage, RequestCallback<E> requestCallback, int opt, int timeout, int resendCount, boolean multiRes, boolean quickResend) {
        if (sProtoSource != null) {
            sProtoSource.sendRequest(protoMessage, requestCallback, timeout, resendCount, multiRes, quickResend);
            return true;
        } else if (sIpcClient != null) {
            return dispatchViaIpc(protoMessage, requestCallback, 0, timeout, resendCount, multiRes, quickResend);
        } else {
            Logger.error(TAG, "ensureSend with empty sProtoSource and empty sIpcClient");
            return false;
        }
    }

    /**
     * The callback's result class name travels with the request so the server can instantiate the
     * response type; a null callback sends a null name. Callers check that sIpcClient is set
     * before calling.
     */
    private static <E extends ProtoMessage> boolean dispatchViaIpc(ProtoMessage protoMessage, RequestCallback<E> requestCallback, int opt, int timeout, int resendCount, boolean multiRes, boolean quickResend) {
        return sIpcClient.sendRequest(new IPCRequestEntity(protoMessage, opt, timeout, resendCount, multiRes, quickResend, requestCallback != null ? requestCallback.getResClzName() : null), requestCallback);
    }

    /**
     * The callback's hashCode serves as its IPC callback code, so unregisterPush must be given the
     * same object, or one with the same hashCode, to find the registration.
     */
    public static <E extends ProtoMessage> boolean registerPush(PushCallBack<E> pushCallBack) {
        if (sProtoSource != null) {
            sProtoSource.registerPushCallback(pushCallBack);
            return true;
        } else if (sIpcClient != null) {
            return sIpcClient.registerPush(new IPCRegPushEntity(pushCallBack.getResClzName(), pushCallBack.hashCode()), pushCallBack);
        } else {
            // With neither path set, the singleton records the callback and returns true while it
            // has no bridge, and re-registers it when initAidl or initLocalSocket runs.
            return IPCClient.getInstance().registerPush(new IPCRegPushEntity(pushCallBack.getResClzName(), pushCallBack.hashCode()), pushCallBack);
        }
    }

    public static <E extends ProtoMessage> boolean unregisterPush(PushCallBack<E> pushCallBack) {
        if (sProtoSource != null) {
            sProtoSource.unregisterPushCallback(pushCallBack);
            return true;
        } else if (sIpcClient != null) {
            // Only the hashCode is sent; IPCClient looks up its local entry by that code before
            // telling the bridge.
            return sIpcClient.unregisterPush(new IPCUnRegPushEntity(pushCallBack.hashCode()));
        } else {
            return IPCClient.getInstance().unregisterPush(new IPCUnRegPushEntity(pushCallBack.hashCode()));
        }
    }

    private static boolean removeSendWithSeq(int resUri, int seq) {
        if (sProtoSource != null) {
            sProtoSource.removeSendWithSeq(resUri, seq);
            return true;
        } else if (sIpcClient != null) {
            // Mode 1 carries the seq to cancel one send, while mode 0 below sends seq 0 and
            // cancels every send for the uri; IPCServer.onRemoveSend2 reads the mode.
            return IPCClient.removeSend(new IPCRemoveSendEntity((byte) 1, resUri, seq));
        } else {
            Logger.error(TAG, "removeSendWithSeq with empty sProtoSource and empty sIpcClient");
            return false;
        }
    }

    private static boolean removeSendWithoutSeq(int resUri) {
        if (sProtoSource != null) {
            sProtoSource.removeSendWithoutSeq(resUri);
            return true;
        } else if (sIpcClient != null) {
            return IPCClient.removeSend(new IPCRemoveSendEntity((byte) 0, resUri, 0));
        } else {
            Logger.error(TAG, "removeSendWithoutSeq with empty sProtoSource and empty sIpcClient");
            return false;
        }
    }

    /**
     * Returns 0 when neither path is set, and the IPC path also returns 0 on failure; IPCClient
     * treats seq 0 as "not assigned".
     */
    public static int nextSeqId() {
        if (sProtoSource != null) {
            return sProtoSource.nextSeqId();
        }
        if (sIpcClient != null) {
            return IPCClient.nextSeqId();
        }
        Logger.error(TAG, "getNextSeqId with empty sProtoSource and empty sIpcClient");
        return 0;
    }
}
