/*
 * Client-side interface to the protocol service. It covers the user id and platform, sequence
 * numbers and connection state, and sends either one-way with sendMessage or as requests that wait
 * for a reply through a RequestCallback. sendRawRequest takes a packet that is already encoded.
 * Waiting requests can be cancelled by reply uri, with or without a seq, and push callbacks are
 * registered and unregistered here.
 */
package sg.bigo.svcapi;

import java.nio.ByteBuffer;

public interface ServiceClient {
    /**
     * 客户端平台类型：Android。
     */
    int PLATFORM_ANDROID = 2;

    /**
     * 当前登录用户的 uid。
     */
    int getUserId();

    /**
     * 本端平台类型，见 PLATFORM_ANDROID。
     */
    int getPlatform();

    /**
     * 下一个请求序列号。
     */
    int nextSeqId();

    boolean isConnected();

    boolean isConnecting();

    /**
     * 只发送，不等回包。
     */
    boolean sendMessage(ProtoMessage protoMessage);

    /**
     * 只发送，不等回包；i 为发送通道 / 标志。
     */
    boolean sendMessage(ProtoMessage protoMessage, int i);

    <E extends ProtoMessage> void sendRequest(ProtoMessage protoMessage, RequestCallback<E> requestCallback);

    <E extends ProtoMessage> void sendRequest(ProtoMessage protoMessage, RequestCallback<E> requestCallback, int timeout);

    <E extends ProtoMessage> void sendRequest(ProtoMessage protoMessage, RequestCallback<E> requestCallback, int timeout, int resendCount);

    <E extends ProtoMessage> void sendRequest(ProtoMessage protoMessage, RequestCallback<E> requestCallback, int timeout, int resendCount, int channel);

    <E extends ProtoMessage> void sendRequest(ProtoMessage protoMessage, RequestCallback<E> requestCallback, int timeout, int resendCount, boolean multiResponse, boolean highPriority);

    <E extends ProtoMessage> void sendRequest(ProtoMessage protoMessage, RequestCallback<E> requestCallback, boolean highPriority);

    /**
     * 发送已编码好的包，按回调的回包 uri 和 seq 等待回包。
     */
    <E extends ProtoMessage> void sendRawRequest(ByteBuffer data, int seq, RequestCallback<E> requestCallback, int sendMode, int timeout, int resendCount, boolean keepInQueue, boolean quickResend);

    /**
     * 取消等待中的请求：指定回包 uri 和 seq 的那一个。
     */
    void removeSendWithSeq(int resUri, int seq);

    /**
     * 取消等待中的请求：指定回包 uri 的全部。
     */
    void removeSendWithoutSeq(int resUri);

    <E extends ProtoMessage> void registerPushCallback(PushCallBack<E> pushCallBack);

    <E extends ProtoMessage> void unregisterPushCallback(PushCallBack<E> pushCallBack);
}
