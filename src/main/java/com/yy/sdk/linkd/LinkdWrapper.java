/*
 * Serves ILinkd calls in the service process on top of a LinkdManager. State queries read the
 * manager's flags directly. connect starts a login when no attempt is running, then polls the
 * manager on a main-thread Handler every 500 ms until it reports connected or 20 s pass, and
 * reports the outcome once to the listener. disconnect goes through reconnect().
 */
package com.yy.sdk.linkd;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;

import com.yy.sdk.service.IResultListener;

import sg.bigo.sdk.network.stat.SessionStatManager;
import sg.bigo.svcapi.AccountResultListener;
import sg.bigo.svcapi.linkd.LinkdManager;

/**
 * 服务进程一侧的 ILinkd 实现，把状态查询与连接控制转给 LinkdManager。
 * connectState 的取值：0 未连接，1 连接中，2 已连接。
 */
public class LinkdWrapper extends ILinkd.Stub {
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    /** connect 等待连上的最长时间 */
    private static final long CONNECT_WAIT_MS = 20000;
    /**
     * Gap between connection checks; together with CONNECT_WAIT_MS this gives about 40 checks
     * before a failure is reported.
     */
    private static final long CHECK_INTERVAL_MS = 500;
    /** 等待超时的错误码 */
    private static final int ERR_TIMEOUT = 13;

    private final LinkdManager mLinkd;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public LinkdWrapper(LinkdManager linkd) {
        this.mLinkd = linkd;
    }

    @Override
    public int connectState() throws RemoteException {
        // Connected is checked first, so a manager that reports both connected and connecting
        // yields STATE_CONNECTED.
        if (mLinkd.isConnected()) {
            return STATE_CONNECTED;
        }
        if (mLinkd.isConnecting()) {
            return STATE_CONNECTING;
        }
        return STATE_DISCONNECTED;
    }

    @Override
    public boolean isConnected() throws RemoteException {
        return mLinkd.isConnected();
    }

    /**
     * 已连接时立即回调成功；连接中时不打断它，否则发起重连；连上时回调成功、等待超时时回调失败。
     */
    @Override
    public void connect(final IResultListener listener) throws RemoteException {
        if (mLinkd.isConnected()) {
            notifyResult(listener, true);
            return;
        }
        if (!mLinkd.isConnecting()) {
            // 与服务的 RECONNECT 路径（YYClient.checkConnection）一样发起登录；reconnect() 只断开并取消已安排的重试
            final String sessionKey = SessionStatManager.getInstance().markSessionStart((byte) 3);
            mLinkd.bindService(sessionKey, new AccountResultListener() {
                @Override
                public void onResult(Bundle bundle) {
                    // Closes the session opened above with the bundle's result_code, or with 12
                    // when the bundle has none.
                    SessionStatManager.getInstance().markSessionEnd(sessionKey, bundle.getInt("result_code", 12));
                }
            });
        }
        // elapsedRealtime is monotonic, so wall-clock changes do not shorten or stretch the wait.
        // Example: a call at 1000 ms sets the deadline to 21000, and a link that comes up at 3200
        // ms is seen by the check at about 3500 ms.
        final long deadline = SystemClock.elapsedRealtime() + CONNECT_WAIT_MS;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mLinkd.isConnected()) {
                    notifyResult(listener, true);
                } else if (SystemClock.elapsedRealtime() >= deadline) {
                    notifyResult(listener, false);
                } else {
                    // The same Runnable posts itself again. Each connect call starts its own chain
                    // of checks, and each chain ends in exactly one notifyResult.
                    mHandler.postDelayed(this, CHECK_INTERVAL_MS);
                }
            }
        }, CHECK_INTERVAL_MS);
    }

    /**
     * 断开长连接，不安排重试（LinkdManager.reconnect 只断开）；setAutoReconnect 是通话标记，由 YYClient.setInCall 设置。
     */
    @Override
    public void disconnect() throws RemoteException {
        mLinkd.reconnect();
    }

    private static void notifyResult(IResultListener listener, boolean success) {
        // Without a listener the poll still runs to its end; only the report is skipped.
        if (listener == null) {
            return;
        }
        try {
            if (success) {
                listener.onOpSuccess();
            } else {
                listener.onOpFailed(ERR_TIMEOUT, "linkd connect timeout");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }
}
