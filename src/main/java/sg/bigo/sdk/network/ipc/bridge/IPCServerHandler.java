/*
 * Declares a handler with a boolean method for each of the four server-side entity types that
 * IPCServerCallback receives; what the boolean means is left to implementations.
 */
package sg.bigo.sdk.network.ipc.bridge;

import sg.bigo.sdk.network.ipc.bridge.entity.IPCRegPushEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCRemoveSendEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCRequestEntity;
import sg.bigo.sdk.network.ipc.bridge.entity.IPCUnRegPushEntity;

/**
 * 远程服务端的handler
 */
public interface IPCServerHandler {

    boolean handleRequest(IPCRequestEntity request);

    boolean handleUnRegPush(IPCUnRegPushEntity request);

    boolean handleRegPush(IPCRegPushEntity request);

    boolean handleRemoveSend(IPCRemoveSendEntity request);
}
