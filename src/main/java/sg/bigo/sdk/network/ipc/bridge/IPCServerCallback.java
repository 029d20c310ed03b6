/*
 * Declares callbacks for the four server-side operations: request, push registration, push
 * unregistration and remove-send, matching the entities IIPCServerAidlHandler carries except the
 * client callback.
 */
package sg.bigo.sdk.network.ipc.bridge;

import sg.bigo.sdk.network.ipc.bridge.entity.IPCRegPushEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCRemoveSendEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCRequestEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCUnRegPushEntity;

/**
 * 发送给本地服务端的回调
 */
public interface IPCServerCallback {
    void onRequest(IPCRequestEntity request);

    void onUnRegPush(IPCUnRegPushEntity request);

    void onRegPush(IPCRegPushEntity request);

    void onRemoveSend2(IPCRemoveSendEntity request);
}
