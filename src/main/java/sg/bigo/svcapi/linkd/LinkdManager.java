/*
 * Declares the linkd client on top of ServiceClient. It covers status, error and connection-count
 * queries, and diagnosis and logout reported through AccountResultListener. It also sends packets
 * with or without a short flag, controls reconnection, and has setters for listeners, stats, ports
 * and foreground or background mode. Connection and network listeners each have a matching remove
 * method.
 */
package sg.bigo.svcapi.linkd;

import sg.bigo.svcapi.AccountResultListener;
import sg.bigo.svcapi.LifecycleListener;
import sg.bigo.svcapi.ServiceClient;
import sg.bigo.svcapi.TimerListener;
import sg.bigo.svcapi.alert.EventListener;
import sg.bigo.svcapi.stat.NetStatController;
import sg.bigo.svcapi.stat.StatSink;

public interface LinkdManager extends ServiceClient {
    int STATE_CONNECTED = 1;
    int STATE_CONNECTING = 2;
    int CONNECT_TIMEOUT = 3000;
    int STATE_DISCONNECTED = 0;
    /**
     * STATE_READY has the same value 1 as STATE_CONNECTED, so an int from getStatus cannot tell
     * them apart by value.
     */
    int STATE_READY = 1;
    String RESULT_DATA = "result_data";
    String ACTION_NET_DIAGNOSTIC = "sg.bigo.sdk.network.action.ACTION_NET_DIAGNOSTIC_TRIGGER";
    String ACTION_LOG_UPLOAD = "sg.bigo.sdk.network.action.ACTION_LOG_UPLOAD_TRIGGER";
    String ACTION_FG_LOGIN_FAIL = "sg.bigo.sdk.network.action.ACTION_FG_LOGIN_FAIL_TRIGGER";
    String ACTION_EXECUTE_NET_DIAG = "sg.bigo.sdk.network.action.ACTION_EXECUTE_NET_DIA";
    int MODE_NONE = 0;
    int MODE_ACTIVE = 1;
    /**
     * The default is MODE_NONE, which is 0.
     */
    int DEFAULT_MODE = MODE_NONE;

    int getStatus();

    /**
     * TCP 通道已连上并可用。
     */
    boolean isChannelReady();

    /**
     * 做一次网络诊断，结果经 listener 回报。
     */
    void diagnose(AccountResultListener listener);

    void logout(AccountResultListener listener);

    void bindService(String packageName, AccountResultListener listener);

    void setStatListener(EventListener accountStatListener);

    void setKickOffListener(KickOffListener kickOffListener);

    void setConnListener(LinkdConnListener listener);

    void setNetStatController(NetStatController netStatController);

    void setStatSink(StatSink statSink);

    void setForeground(boolean foreground);

    void setNetListener(LinkdNetListener listener);

    void setLinkCallback(LifecycleListener callback);

    void setPorts(int[] ports);

    /**
     * Takes a default and a fallback port array, where setPorts takes a single array.
     */
    void setPortPair(int[] defaultPorts, int[] fallbackPorts);

    boolean sendPacket(TimerListener packet);

    boolean sendPacketWithFlag(TimerListener packet, short flag);

    void removeConnListener(LinkdConnListener connListener);

    void setAutoReconnect(boolean autoReconnect);

    void removeNetListener(LinkdNetListener netListener);

    void setBackground(boolean background);

    void setDebug(boolean enabled);

    int getLastError();

    int getConnectionCount();

    boolean isLinked();

    void reconnect();

    /**
     * As a member of an interface, this nested interface is implicitly public and static.
     */
    interface KickOffListener {
        void onLinkdKickOff(int kickReason);
    }
}
