/*
 * Declares how a local client handles a response or a push; each returns a boolean whose meaning
 * implementations decide.
 */
package sg.bigo.sdk.network.ipc.bridge;

import sg.bigo.sdk.network.ipc.bridge.entity.IPCPushEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCResponseEntity;

/**
 * 本地客户端的handler
 */
public interface IPCClientHandler {
    boolean handleResponse(IPCResponseEntity response);

    boolean handlePush(IPCPushEntity push);
}
