/*
 * Forwards every LinkdManager call unchanged to a manager given at construction, with no state or
 * logic of its own. Each override is final, so a subclass chooses which manager is wrapped but
 * cannot change any call. The wrapped manager is kept for the wrapper's whole life.
 */
package sg.bigo.sdk.network.linkd;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.AccountResultListener;
import sg.bigo.svcapi.LifecycleListener;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.PushCallBack;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.TimerListener;
import sg.bigo.svcapi.alert.EventListener;
import sg.bigo.svcapi.linkd.LinkdConnListener;
import sg.bigo.svcapi.linkd.LinkdManager;
import sg.bigo.svcapi.linkd.LinkdNetListener;
import sg.bigo.svcapi.stat.NetStatController;
import sg.bigo.svcapi.stat.StatSink;

/**
 * Base class wrapping LinkdManager, delegating all methods.
 */
public abstract class LinkdConnectionWrapper implements LinkdManager {
    /**
     * Protected so subclasses can reach the wrapped manager directly; it cannot be replaced once
     * set.
     */
    protected final LinkdManager delegate;

    /**
     * Package-private, so only classes in this package can subclass. A null delegate is not
     * checked and would throw on the first forwarded call.
     */
    LinkdConnectionWrapper(LinkdManager delegate) {
        this.delegate = delegate;
    }

    @Override
    public final int getStatus() { return delegate.getStatus(); }

    @Override
    public final int getLastError() { return delegate.getLastError(); }

    @Override
    public final void setNetListener(LinkdNetListener listener) { delegate.setNetListener(listener); }

    @Override
    public final void removeNetListener(LinkdNetListener listener) { delegate.removeNetListener(listener); }

    @Override
    public final int getConnectionCount() { return delegate.getConnectionCount(); }

    @Override
    public final void bindService(String serviceName, AccountResultListener callback) {
        delegate.bindService(serviceName, callback);
    }

    /**
     * The listener is whatever the caller wants tied to the packet. PushPingJobService passes its
     * wake lock wrapper here and releases it itself when this returns false.
     */
    @Override
    public final boolean sendPacket(TimerListener listener) { return delegate.sendPacket(listener); }

    @Override
    public final boolean sendPacketWithFlag(TimerListener listener, short flag) { return delegate.sendPacketWithFlag(listener, flag); }

    @Override
    public final void setBackground(boolean background) { delegate.setBackground(background); }

    @Override
    public final boolean isLinked() { return delegate.isLinked(); }

    @Override
    public final void setConnListener(LinkdConnListener listener) { delegate.setConnListener(listener); }

    @Override
    public final void removeConnListener(LinkdConnListener listener) { delegate.removeConnListener(listener); }

    /**
     * Reconnecting and the status and connection queries all act on the wrapped manager, so their
     * results describe that manager's connection alone.
     */
    @Override
    public final void reconnect() { delegate.reconnect(); }



    @Override
    public final boolean isConnecting() { return delegate.isConnecting(); }

    @Override
    public final boolean isChannelReady() { return delegate.isChannelReady(); }

    @Override
    public final void diagnose(AccountResultListener listener) { delegate.diagnose(listener); }

    @Override
    public final void logout(AccountResultListener listener) { delegate.logout(listener); }

    @Override
    public final boolean isConnected() { return delegate.isConnected(); }

    @Override
    public final boolean sendMessage(ProtoMessage msg) { return delegate.sendMessage(msg); }

    @Override
    public final boolean sendMessage(ProtoMessage msg, int timeout) { return delegate.sendMessage(msg, timeout); }

    /**
     * The sendRequest overloads pass their arguments through as given. Any defaults for the
     * shorter forms come from the delegate, not from this class.
     */
    @Override
    public final <E extends ProtoMessage> void sendRequest(ProtoMessage msg, RequestCallback<E> callback) {
        delegate.sendRequest(msg, callback);
    }

    @Override
    public final <E extends ProtoMessage> void sendRequest(ProtoMessage msg, RequestCallback<E> callback, int timeout, int retries) {
        delegate.sendRequest(msg, callback, timeout, retries);
    }

    @Override
    public final <E extends ProtoMessage> void sendRequest(ProtoMessage msg, RequestCallback<E> callback, int timeout, int retries, boolean sync, boolean compress) {
        delegate.sendRequest(msg, callback, timeout, retries, sync, compress);
    }

    @Override
    public final <E extends ProtoMessage> void sendRequest(ProtoMessage msg, RequestCallback<E> callback, int timeout) {
        delegate.sendRequest(msg, callback, timeout);
    }

    @Override
    public final <E extends ProtoMessage> void sendRequest(ProtoMessage msg, RequestCallback<E> callback, int timeout, int retries, int priority) {
        delegate.sendRequest(msg, callback, timeout, retries, priority);
    }

    @Override
    public final <E extends ProtoMessage> void sendRequest(ProtoMessage msg, RequestCallback<E> callback, boolean sync) {
        delegate.sendRequest(msg, callback, sync);
    }

    /**
     * Sends an already packed buffer with a sequence id the caller chooses, where sendRequest
     * takes a message object instead. nextSeqId below forwards to the same delegate.
     */
    @Override
    public final <E extends ProtoMessage> void sendRawRequest(ByteBuffer data, int seqId, RequestCallback<E> callback, int timeout, int retries, int priority, boolean sync, boolean compress) {
        delegate.sendRawRequest(data, seqId, callback, timeout, retries, priority, sync, compress);
    }

    /**
     * Both remove methods pass the response URI straight through, and the delegate decides which
     * pending sends are dropped.
     */
    @Override
    public final void removeSendWithSeq(int resUri, int seq) { delegate.removeSendWithSeq(resUri, seq); }

    @Override
    public final void removeSendWithoutSeq(int resUri) { delegate.removeSendWithoutSeq(resUri); }

    /**
     * Push callbacks are registered on the delegate, so unregistering must go through a wrapper
     * around the same manager.
     */
    @Override
    public final <E extends ProtoMessage> void registerPushCallback(PushCallBack<E> callback) { delegate.registerPushCallback(callback); }

    @Override
    public final <E extends ProtoMessage> void unregisterPushCallback(PushCallBack<E> callback) { delegate.unregisterPushCallback(callback); }

    @Override
    public final int nextSeqId() { return delegate.nextSeqId(); }

    @Override
    public final int getUserId() { return delegate.getUserId(); }

    @Override
    public final int getPlatform() { return delegate.getPlatform(); }

    /**
     * Listener, sink and controller setters hand their objects to the delegate; this class keeps
     * no reference to them.
     */
    @Override
    public final void setKickOffListener(KickOffListener listener) { delegate.setKickOffListener(listener); }

    @Override
    public final void setStatSink(StatSink sink) { delegate.setStatSink(sink); }

    @Override
    public final void setStatListener(EventListener listener) { delegate.setStatListener(listener); }

    @Override
    public final void setNetStatController(NetStatController controller) { delegate.setNetStatController(controller); }

    @Override
    public final void setForeground(boolean foreground) { delegate.setForeground(foreground); }

    /**
     * setPorts and setPortPair are separate calls on the delegate; this class does not combine
     * them.
     */
    @Override
    public final void setPorts(int[] ports) { delegate.setPorts(ports); }

    @Override
    public final void setPortPair(int[] tcpPorts, int[] udpPorts) { delegate.setPortPair(tcpPorts, udpPorts); }

    @Override
    public final void setAutoReconnect(boolean enabled) { delegate.setAutoReconnect(enabled); }

    @Override
    public final void setLinkCallback(LifecycleListener callback) { delegate.setLinkCallback(callback); }

    @Override
    public final void setDebug(boolean debug) { delegate.setDebug(debug); }
}
