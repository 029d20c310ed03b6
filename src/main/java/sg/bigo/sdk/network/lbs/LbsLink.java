/*
 * Wraps one outgoing connection to an LBS address, optionally through a proxy, for an
 * LbsLinkManager that may race several such links. connect builds a Connection whose crypto
 * handler is picked by the app's mode and starts it. The connection's callbacks then arrive here
 * and are re-posted to a shared request handler. On that handler, under the manager's stateLock,
 * the first link to connect becomes the manager's current link, and closing this link clears the
 * slot if it held it. Incoming packets go with their uri to protocolHandler, which starts out as
 * the manager. close runs only once and, when active, reports the channel's timings once.
 */
package sg.bigo.sdk.network.lbs;

import android.content.Context;
import android.os.Handler;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.log.Log2;
import sg.bigo.sdk.exchangekey.TcpNativeExchangeKeyImpl;
import sg.bigo.sdk.network.connection.Connection;
import sg.bigo.sdk.network.connection.ConnectionListener;
import sg.bigo.sdk.network.connection.CryptoHandler;
import sg.bigo.sdk.network.connection.TcpConnection;
import sg.bigo.sdk.network.handshake.TcpEncryptHandshake;
import sg.bigo.sdk.network.handshake.TcpKeyExchange;
import sg.bigo.sdk.network.proxy.ProxyInfo;
import sg.bigo.sdk.network.proxy.ProxyManager;
import sg.bigo.sdk.network.stat.NetStatReporter;
import sg.bigo.sdk.network.stat.SessionStatManager;
import sg.bigo.svcapi.AppConfig;
import sg.bigo.svcapi.address.ProxyConfig;
import sg.bigo.svcapi.proto.ProtoCodec;
import sg.bigo.svcapi.proto.UriDataHandler;
import sg.bigo.svcapi.util.DaemonHandlers;
import sg.bigo.svcapi.util.SystemInfoUtils;

public final class LbsLink implements ConnectionListener {
    private static final String LOG_TAG = "lorlator-net-lbs";
    public static final int CONNECT_MODE_DEFAULT = 0;
    public static final int CONNECT_MODE_HTTP_HEADERS = 1;
    private Context context = null;
    byte linkType = 0;
    public String tag;
    LbsLinkManager manager = null;
    InetSocketAddress remoteAddress = null;
    ProxyConfig proxyInfo = null;
    Connection link = null;
    /**
     * Selection, close handling and data delivery are all posted to this shared handler so they
     * run on its thread, not the caller's.
     */
    private final Handler handler = DaemonHandlers.getReqHandler();
    /**
     * Set once by close and never cleared; the callbacks check it so a closed link stops taking
     * part in selection.
     */
    boolean closed = false;
    /**
     * Receives every incoming packet; it defaults to the manager and can be swapped with
     * setProtocolHandler.
     */
    UriDataHandler protocolHandler;

    public LbsLink(Context context, LbsLinkManager manager, byte linkType, String sreqTag) {
        this.context = context;
        this.manager = manager;
        // The manager is both the owner and the first packet handler.
        this.protocolHandler = manager;
        this.linkType = linkType;
        this.tag = sreqTag;
    }

    public final boolean connect(InetSocketAddress addr, ProxyInfo session) {
        // Uses connect mode 0, so no HTTP headers are configured.
        return connect(addr, session, 0);
    }

    public final boolean connect(InetSocketAddress addr, ProxyInfo session, int stype) {
        CryptoHandler crypto;
        // Fails fast without creating a Connection when the device reports no network; link keeps
        // whatever value it had.
        if (!SystemInfoUtils.isNetworkConnected(this.context)) {
            Log2.warn(LOG_TAG, "network not available when lbs.connect");
            return false;
        }
        AppConfig appConfig = AppConfig.getInstance();
        // In test mode both the given address and the proxy are ignored, and the link goes
        // straight to the configured test LBS host and port with no proxy.
        if (!appConfig.testMode) {
            this.remoteAddress = addr;
        } else {
            this.remoteAddress = new InetSocketAddress(appConfig.testLbs, appConfig.lbsPort);
            session = null;
        }
        this.proxyInfo = session;
        SessionStatManager.getInstance().markConnStart(this.tag, this.remoteAddress, session, appConfig.mode);
        // Modes 1, 2 and 3 each pick one handshake implementation; any other mode creates the
        // connection with a null crypto handler.
        if (appConfig.mode == 1) {
            crypto = new TcpKeyExchange();
        } else if (appConfig.mode == 2) {
            crypto = new TcpEncryptHandshake();
        } else if (appConfig.mode == 3) {
            crypto = new TcpNativeExchangeKeyImpl();
        } else {
            crypto = null;
        }
        this.link = Connection.create(this.remoteAddress, session, this, crypto, this.tag);
        Connection connection = this.link;
        // HTTP headers are turned on only for TCP connections; for any other Connection type,
        // stype 1 has no effect.
        if ((connection instanceof TcpConnection) && stype == CONNECT_MODE_HTTP_HEADERS) {
            ((TcpConnection) connection).configureHttpHeaders(true);
        }
        // The network type is stored on the connection before connecting, and close later reports
        // it as nt.
        this.link.setState(SystemInfoUtils.getNetworkType(this.context));
        Log2.info(LOG_TAG, "connecting to " + this.remoteAddress.toString() + ", proxy=" + (session == null ? "null" : session.toString()));
        return this.link.connect();
    }

    public final void close(boolean active) {
        String str;
        StringBuilder sb = new StringBuilder("closeLink ");
        InetSocketAddress inetSocketAddress = this.remoteAddress;
        sb.append(inetSocketAddress == null ? "" : inetSocketAddress.toString());
        sb.append(", proxyInfo: ");
        sb.append(this.proxyInfo);
        sb.append(", isClosed = ");
        sb.append(this.closed);
        // Only the first call does any work; later calls return here.
        if (this.closed) {
            return;
        }
        // closed is set before the connection is closed, and it is set even when link is null, so
        // callbacks that run afterwards see this link as closed.
        this.closed = true;
        Connection connection = this.link;
        if (connection != null) {
            connection.close();
            // In onClosed, active is true only when this link was the manager's current link.
            if (active) {
                NetStatReporter netStatReporter = NetStatReporter.getInstance();
                Connection current = this.link;
                // report each channel's timings only once
                if (current != null && current != netStatReporter.lbsChannel) {
                    // The last reported connection is stored on the shared reporter, so another
                    // close for the same Connection object, from any link, reports nothing.
                    netStatReporter.lbsChannel = current;
                    // Keys: nt is the network type, px the proxy flag, and tc, tr, ta and tl the
                    // connection's connect, crypt, ready and data times.
                    JSONObject json = new JSONObject();
                    try {
                        json.put("nt", current.getState());
                        json.put("px", current.hasProxy());
                        json.put("tc", current.getConnectTime());
                        json.put("tr", current.getCryptTime());
                        json.put("ta", current.getReadyTime());
                        json.put("tl", current.getDataTime());
                        str = json.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        str = null;
                    }
                    // If building the JSON fails, no report is sent, yet lbsChannel is already
                    // set, so that channel is not reported later either.
                    if (str != null) {
                        netStatReporter.reportCustomStat("LbsChannel", str);
                    }
                }
            }
        }
    }

    public final InetSocketAddress getRemoteAddress() {
        return this.remoteAddress;
    }

    public final ProxyConfig getSession() {
        return this.proxyInfo;
    }

    private long getConnectTime() {
        return this.link.getCryptTime();
    }

    /**
     * True only when a link exists and reports a proxy; isReady applies the same test.
     */
    public final boolean isConnected() {
        Connection connection = this.link;
        if (connection != null && connection.hasProxy()) {
            return true;
        }
        return false;
    }

    public final boolean isReady() {
        Connection connection = this.link;
        return connection != null && connection.hasProxy();
    }

    public final boolean send(final ByteBuffer buffer) {
        Connection connection = this.link;
        // Returns false instead of throwing when connect never created a link.
        return connection != null && connection.send(buffer);
    }

    @Override
    public final void onConnected(Connection connection) {
        Log2.info(LOG_TAG, "connected to " + this.remoteAddress.toString() + ", proxyInfo: " + this.proxyInfo);
        // A link closed before its connect callback is dropped without posting anything.
        if (this.closed) {
            return;
        }
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                // Checked again on the handler thread because close can run between the post and
                // this task.
                if (LbsLink.this.closed) {
                    return;
                }
                LbsLinkManager lbsLinkManager = LbsLink.this.manager;
                LbsLink lbsLink = LbsLink.this;
                boolean selected = false;
                synchronized (lbsLinkManager.stateLock) {
                    // the first link to connect becomes the manager's current link
                    if (lbsLinkManager.currentLink == null) {
                        // Links that connect later find the slot taken and stay open but
                        // unselected; this callback does not close them.
                        lbsLinkManager.currentLink = lbsLink;
                        lbsLinkManager.currentLink.protocolHandler = lbsLinkManager;
                        selected = true;
                        SessionStatManager.getInstance().markConnProc(lbsLink.tag, (byte) 5);
                        // onLinkConnected runs while stateLock is held.
                        lbsLinkManager.connectTask.onLinkConnected(lbsLink);
                    }
                }
                Log2.info(LOG_TAG, "BaseLbsLinkManager.onConnected " + lbsLink + ", isSelected=" + selected);
            }
        });
    }

    @Override
    public final void onClosed(Connection connection, int sub_reason, String sub_reason_str) {
        // Logged as a failure on every close, including closes after a successful connection.
        Log2.warn(LOG_TAG, "failed to connect " + this.remoteAddress.toString() + ", proxyInfo: " + this.proxyInfo);
        this.handler.post(new Runnable() {
            @Override
            public final void run() {
                LbsLinkManager lbsLinkManager = LbsLink.this.manager;
                LbsLink lbsLink = LbsLink.this;
                synchronized (lbsLinkManager.stateLock) {
                    // Only the current link frees the manager's slot and reports stats; any other
                    // link is closed without reporting.
                    if (lbsLinkManager.currentLink == lbsLink) {
                        lbsLinkManager.currentLink = null;
                        lbsLink.close(true);
                    } else {
                        lbsLink.close(false);
                    }
                }
                // onLinkError is called for every closed link, current or not, outside stateLock.
                lbsLinkManager.connectTask.onLinkError(lbsLink);
                Log2.info(LOG_TAG, "BaseLbsLinkManager.onError " + lbsLink);
            }
        });
    }

    @Override
    public final void onReady(Connection connection) {
        Log2.info(LOG_TAG, "connected to proxy: " + this.link.getProxyInfo());
        // The proxy passed on is the one the connection itself reports, not the one given to
        // connect.
        ProxyManager.getInstance().onProxyConnected(this.link.getProxyInfo());
    }

    @Override
    public final void onError(Connection connection) {
        ProxyInfo proxyInfo = this.link.getProxyInfo();
        Log2.warn(LOG_TAG, "failed to connect proxy: " + proxyInfo);
        ProxyManager.getInstance().onProxyError(proxyInfo);
    }

    public final void setProtocolHandler(UriDataHandler handler) {
        this.protocolHandler = handler;
    }

    @Override
    public final void onData2(Connection connection, final ByteBuffer buffer) {
        // The uri is read here, before posting, and the posted task uses this value. The buffer is
        // handed on for the handler to decode.
        final int uri = ProtoCodec.peekUri(buffer);
        new StringBuilder("onData uri=").append(uri).append(", len=").append(buffer.limit());
        // protocolHandler is read again when the task runs, so a handler set after the post still
        // receives the packet. The third onData argument is always 0 here.
        if (this.protocolHandler != null) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    LbsLink.this.protocolHandler.onData(uri, buffer, 0);
                }
            });
        } else {
            Log2.warn(LOG_TAG, "LbsLink.onData UriDataHandler not found for uri=".concat(String.valueOf(uri)));
        }
    }

    @Override
    public final String toString() {
        // Falls back to Object's default string when no address has been set yet.
        if (this.remoteAddress != null) {
            return this.remoteAddress.toString() + ", proxyInfo: " + this.proxyInfo;
        }
        return super.toString();
    }

    public final int getState() {
        Connection connection = this.link;
        if (connection != null) {
            return connection.getState();
        }
        // 0 when no connection has been created.
        return 0;
    }
}
