/*
 * Declares the two callbacks a local client receives: one for a response, one for a push.
 */
package sg.bigo.sdk.network.ipc.bridge;

import sg.bigo.sdk.network.ipc.bridge.entity.IPCPushEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCResponseEntity;

/**
 * 发送给本地客户端的回调
 */
public interface IPCClientCallback {
    void onResponse(IPCResponseEntity entity);

    void onPush(IPCPushEntity entity);
}
