/*
 * Base class for linkd connection listeners. It records whether a connected state has ever been
 * seen, and its finished flag tells the registry to drop the listener once that happens.
 * Subclasses supply onReady.
 */
package com.drarario.daily.linkd;

import sg.bigo.svcapi.linkd.LinkdConnListener;

public abstract class Listener implements LinkdConnListener {

    public static final String TAG = "LinkdStateWrapper";

    public enum LinkdConnectState {
        FirstConnected,
        LaterReconnected,
        DisConnected,
        Connecting;

        public final boolean isConnected() {
            return isFirstConnected() || isLaterReconnected();
        }
        public final boolean isFirstConnected() {
            return this == FirstConnected;
        }
        public final boolean isLaterReconnected() {
            return this == LaterReconnected;
        }
    }

    /**
     * Set by onLinkdConnStat on the first state 2 and never reset, so the registry's
     * hasConnected() check depends on it.
     */
    boolean hasConnected = false;
    boolean finished = false;
    public final boolean isFinished() {
        return finished;
    }
    /**
     * Sets finished to true. The registry's forceRegister calls this before registering.
     */
    public final void setFinished(boolean _ed) {
        finished = true;
    }

    public final boolean hasConnected() {
        return hasConnected;
    }

    /**
     * Subclasses that override this should call super, or hasConnected stays false and the
     * registry never drops the listener.
     */
    @Override
    public void onLinkdConnStat(int state) {
        // 2: 已连接，0: 未连接，其余为连接中
        LinkdConnectState connectState = LinkdConnectState.Connecting;
        if (state == 2) {
            // For example, the first state 2 gives FirstConnected and any later 2 gives
            // LaterReconnected, even after a disconnect in between.
            connectState = hasConnected ? LinkdConnectState.LaterReconnected : LinkdConnectState.FirstConnected;
            hasConnected = true;
        } else if (state == 0) {
            connectState = LinkdConnectState.DisConnected;
        }
    }

    public abstract void onReady();

    @Override
    public void onLinkdConnCookieChanged(int uid, byte[] cookie) {
        // empty, do nothing
    }

}
