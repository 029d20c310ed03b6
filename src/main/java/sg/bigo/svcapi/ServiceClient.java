package sg.bigo.svcapi;

import java.nio.ByteBuffer;

/**
 * Sends messages with a RequestCallback for the reply, and registers PushCallBack handlers.
 */
public interface ServiceClient {
    /**
     * The second overload takes an extra int argument.
     */
    boolean cancel(ProtoMessage protoMessage);

    boolean cancel(ProtoMessage protoMessage, int i);

    int getStatus();

    boolean isConnected();

    boolean isRunning();

    <E extends ProtoMessage> void registerPush(PushCallBack<E> pushCallBack);

    <E extends ProtoMessage> void send(ProtoMessage protoMessage, RequestCallback<E> requestCallback);

    <E extends ProtoMessage> void send(ProtoMessage protoMessage, RequestCallback<E> requestCallback, int i);

    <E extends ProtoMessage> void send(ProtoMessage protoMessage, RequestCallback<E> requestCallback, int i, int i2);

    <E extends ProtoMessage> void send(ProtoMessage protoMessage, RequestCallback<E> requestCallback, int i, int i2, int i3);

    <E extends ProtoMessage> void send(ProtoMessage protoMessage, RequestCallback<E> requestCallback, int i, int i2, boolean z, boolean z2);

    <E extends ProtoMessage> void send(ProtoMessage protoMessage, RequestCallback<E> requestCallback, boolean z);

    <E extends ProtoMessage> void sendRaw(ByteBuffer byteBuffer, int i, RequestCallback<E> requestCallback, int i2, int i3, int i4, boolean z, boolean z2);

    void setDebugLevel(int i);

    void setLimit(int i, int i2);

    <E extends ProtoMessage> void unregisterPush(PushCallBack<E> pushCallBack);
}
