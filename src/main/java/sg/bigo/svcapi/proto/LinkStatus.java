/*
 * Exposes whether a link is suspended or connecting, and receives its packets.
 */
package sg.bigo.svcapi.proto;

/**
 * 一条可挂起的链接的状态，同时接收这条链接上到达的协议包。
 */
public interface LinkStatus extends UriDataHandler {
    boolean isSuspended();

    boolean isConnecting();
}
