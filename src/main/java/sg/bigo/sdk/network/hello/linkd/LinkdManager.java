/*
 * Specializes the base linkd connection manager for this app. It registers push handlers, tracks
 * foreground, background and in-call state, and starts or stops push pinging as sessions start,
 * stop and reset. A push response clears forceSend and calls cancelPending. A cookie push stores a
 * new register cookie in userInfo. A foreground change records timestamps that getLastActiveTime
 * and getBackgroundTime read back, pings at once on a live connection, and updates the foreground
 * flag and the delayed session-end task in SessionStatManager. setForeground and setAutoReconnect
 * are synchronized, so each state flip and its ping or keep-alive restart happen together.
 */
package sg.bigo.sdk.network.hello.linkd;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;

import sg.bigo.log.Logger;
import sg.bigo.sdk.network.hello.proto.PushRefreshCookie;
import sg.bigo.sdk.network.linkd.BaseLinkdManager;
import sg.bigo.sdk.network.linkd.PushPingJobService;
import sg.bigo.sdk.network.overwall.OverwallManager;
import sg.bigo.sdk.network.proto.push.PushNotice;
import sg.bigo.sdk.network.proto.push.PushResponse;
import sg.bigo.sdk.network.stat.SessionStatManager;
import sg.bigo.svcapi.AppConfig;
import sg.bigo.svcapi.ConnectionListener;
import sg.bigo.svcapi.NetworkListenerRegistry;
import sg.bigo.svcapi.PushCallBack;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.account.AccountService;
import sg.bigo.svcapi.address.NetworkStateListener;
import sg.bigo.svcapi.flowcontrol.FlowControlPolicy;
import sg.bigo.svcapi.util.DaemonHandlers;

public final class LinkdManager extends BaseLinkdManager {

    private static final String TAG = "LinkdManager";
    /**
     * Holds SystemClock.elapsedRealtime() from the last switch to background. It is not cleared on
     * returning to foreground, so it keeps the last background entry time.
     */
    private long backgroundTime;
    private boolean foreground;
    /**
     * Holds wall-clock time (System.currentTimeMillis) from the last switch to foreground and is
     * reset to 0 on going to background. A value of 0 therefore means the app is in background or
     * was never foregrounded. Because this and backgroundTime use different clocks, the two cannot
     * be compared directly.
     */
    private long foregroundTime;

    /**
     * Written through setAutoReconnect and read by isInCall.
     */
    private boolean inCall;

    public LinkdManager(Context context, UserAccount userAccount, AccountService accountService, ConnectionListener connectionlistener, NetworkListenerRegistry networkListenerRegistry, NetworkStateListener networkStateListener, FlowControlPolicy policy) {
        super(context, userAccount, accountService, connectionlistener, networkListenerRegistry, networkStateListener, policy);
        registerPushCallback(new PushCallBack<PushResponse>() {

            @Override // sg.bigo.svcapi.PushCallBack
            public void onPush(PushResponse pushResponse) {
                Logger.info(LinkdManager.TAG, "[linkd]recv push res:" + pushResponse.resCode);
                // forceSend is cleared only when a listener is set, while cancelPending runs on
                // every push response.
                if (LinkdManager.this.forceSend.get() && LinkdManager.this.listener != null) {
                    LinkdManager.this.forceSend.set(false);
                }
                LinkdManager.this.cancelPending();
            }
        });
        // The handler body is empty, so PushNotice pushes get no handling here.
        registerPushCallback(new PushCallBack<PushNotice>() {

            @Override // sg.bigo.svcapi.PushCallBack
            public void onPush(PushNotice pushNotice) {
            }
        });
        registerPushCallback(new PushCallBack<PushRefreshCookie>() {

            @Override // sg.bigo.svcapi.PushCallBack
            public void onPush(PushRefreshCookie pushRefreshCookie) {
                Logger.info(LinkdManager.TAG, "[linkd]recv cookiePush res:" + pushRefreshCookie);
                LinkdManager.this.handleCookiePush(pushRefreshCookie);
            }
        });
    }

    private void handleCookiePush(PushRefreshCookie pushRefreshCookie) {
        Logger.info(TAG, "handleCookiePush() called with: cookiePush = [" + pushRefreshCookie + "]");
        // A null push, or one without a cookie, leaves the stored cookie as it is. Otherwise
        // save() is called right after setting the cookie.
        if (pushRefreshCookie != null && pushRefreshCookie.cookie != null) {
            this.userInfo.setRegisterCookie(pushRefreshCookie.cookie);
            this.userInfo.save();
        }
    }

    @Override
    public final synchronized void setForeground(boolean foreground) {
        Logger.info(TAG, "setForeground: " + this.foreground + " -> " + foreground);
        // Only a real change updates the timestamps and pings. Repeat calls with the same value
        // skip straight to the session-stat block below, which runs on every call.
        if (this.foreground != foreground) {
            this.foreground = foreground;
            if (this.foreground) {
                this.foregroundTime = System.currentTimeMillis();
            } else {
                this.foregroundTime = 0;
                this.backgroundTime = SystemClock.elapsedRealtime();
            }
            // The ping starter lets the connection pick up the new foreground state: active ping
            // in the foreground, push ping with its alarm and job in the background; it is
            // skipped when not connected.
            if (isConnected() && this.connection != null) {
                this.connection.sendPingNow();
            }
        }
        // The session-end runnable is removed first and reposted 30 s later only when going to
        // background. Repeated background calls therefore restart the delay instead of stacking
        // it, and returning to foreground within 30 s cancels it.
        SessionStatManager statManager = SessionStatManager.getInstance();
        new StringBuilder("markForeground ").append(foreground);
        statManager.foreground = foreground;
        Handler otherHandler = DaemonHandlers.getOtherHandler();
        Runnable runnable = statManager.sessionEndRunnable;
        otherHandler.removeCallbacks(runnable);
        if (!foreground) {
            DaemonHandlers.getOtherHandler().postDelayed(runnable, 30000);
        } else if (statManager.foregroundTime <= 0) {
            statManager.foregroundTime = SystemClock.elapsedRealtime();
        }
        // Runs on every call, including repeats with an unchanged state.
        OverwallManager.getInstance().scheduleDropboxFetch();
    }

    @Override
    public final boolean isForeground() {
        return this.foreground;
    }

    @Override
    public final long getLastActiveTime() {
        return this.foregroundTime;
    }

    @Override
    public final long getBackgroundTime() {
        return this.backgroundTime;
    }

    @Override
    public final synchronized void setAutoReconnect(boolean inCall) {
        if (this.inCall != inCall) {
            Logger.info(TAG, "setInCall: " + this.inCall + " -> " + inCall);
            this.inCall = inCall;
            if (isConnected() && this.connection != null) {
                this.connection.stopKeepAlive();
                this.connection.startKeepAlive();
            }
        }
    }

    @Override
    public final boolean isInCall() {
        return this.inCall;
    }

    @Override
    public final void onSessionStart() {
        // Nothing happens while push ping is disabled in AppConfig. API 21+ also schedules
        // PushPingJobService, and API 19–20 only starts the monitor ping. Below 19, session start
        // does nothing, whereas onSessionStop falls back to the legacy ping.
        if (AppConfig.getInstance().pushPingEnabled) {
            if (Build.VERSION.SDK_INT >= 21) {
                PushPingJobService.schedule(this.context);
                this.networkMonitor.startPing();
            } else if (Build.VERSION.SDK_INT >= 19) {
                this.networkMonitor.startPing();
            }
        }
    }

    @Override
    public final void onSessionStop() {
        // Same branches as onSessionStart, except that below API 19 the legacy ping is started.
        if (AppConfig.getInstance().pushPingEnabled) {
            if (Build.VERSION.SDK_INT >= 21) {
                PushPingJobService.schedule(this.context);
                this.networkMonitor.startPing();
            } else if (Build.VERSION.SDK_INT >= 19) {
                this.networkMonitor.startPing();
            } else {
                this.networkMonitor.startLegacyPing();
            }
        }
    }

    @Override
    public final void onSessionReset() {
        // Undoes the start paths: it cancels the job on API 21+ and stops the ping variant that
        // matches each API level.
        if (AppConfig.getInstance().pushPingEnabled) {
            if (Build.VERSION.SDK_INT >= 21) {
                PushPingJobService.cancel(this.context);
                this.networkMonitor.stopPing();
            } else if (Build.VERSION.SDK_INT >= 19) {
                this.networkMonitor.stopPing();
            } else {
                this.networkMonitor.stopLegacyPing();
            }
        }
    }
}
