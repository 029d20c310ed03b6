/*
 * Tracks the link connection state for listeners in this process. Once init registers for the link
 * connection change broadcast, each broadcast makes notifyConnStat query LinkdLet.connectState.
 * Listeners are told only when the state differs from the last one seen. Listeners are held
 * weakly, and cleared entries are removed whenever the list is walked.
 */
package com.yy.huanju.outlets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import sg.bigo.svcapi.linkd.LinkdConnListener;

public class LinkdClient {
    private Context mContext;
    /**
     * -1 means no state has been seen yet, so the first check in init reports any state other than
     * -1.
     */
    private int mLastLinkdStat = -1;
    private final List<WeakReference<LinkdConnListener>> mConnListeners = new ArrayList();
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LinkdClient.this.notifyConnStat();
        }
    };

    public void init(Context context) {
        // Keeps the application context, so the registration does not hold on to whatever context
        // was passed in.
        this.mContext = context.getApplicationContext();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.drarario.xiaozu.action.LINKD_CONN_CHANGE");
        // Registration errors are caught and printed. On success the current state is reported
        // right after registering.
        try {
            this.mContext.registerReceiver(this.mReceiver, intentFilter);
            notifyConnStat();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calling deinit before init leaves mContext null; the resulting exception is caught and
     * printed as well. After unregistering, one last check reports any final state change.
     */
    public void deinit() {
        try {
            this.mContext.unregisterReceiver(this.mReceiver);
            notifyConnStat();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isConnected() {
        return LinkdLet.isConnected();
    }

    /**
     * Matches by identity and returns without adding if the listener is already present. Cleared
     * references found before the match are removed along the way.
     */
    public void addConnStatListener(LinkdConnListener linkdConnListener) {
        synchronized (this.mConnListeners) {
            Iterator<WeakReference<LinkdConnListener>> iterator = this.mConnListeners.iterator();
            while (iterator.hasNext()) {
                LinkdConnListener linkdConnListener2 = iterator.next().get();
                if (linkdConnListener2 == null) {
                    iterator.remove();
                } else if (linkdConnListener2 == linkdConnListener) {
                    return;
                }
            }
            this.mConnListeners.add(new WeakReference<>(linkdConnListener));
        }
    }

    /**
     * Removes every entry holding this listener, along with any cleared ones.
     */
    public void removeConnStatListener(LinkdConnListener linkdConnListener) {
        synchronized (this.mConnListeners) {
            Iterator<WeakReference<LinkdConnListener>> iterator = this.mConnListeners.iterator();
            while (iterator.hasNext()) {
                LinkdConnListener linkdConnListener2 = iterator.next().get();
                if (linkdConnListener2 == null || linkdConnListener2 == linkdConnListener) {
                    iterator.remove();
                }
            }
        }
    }

    private void notifyConnStat() {
        int connectState = LinkdLet.connectState();
        if (this.mLastLinkdStat != connectState) {
            this.mLastLinkdStat = connectState;
            // Live listeners are collected under the lock and called outside it, so a callback can
            // add or remove listeners without a concurrent modification.
            ArrayList<LinkdConnListener> arrayList = new ArrayList();
            synchronized (this.mConnListeners) {
                Iterator<WeakReference<LinkdConnListener>> iterator = this.mConnListeners.iterator();
                while (iterator.hasNext()) {
                    LinkdConnListener linkdConnListener = iterator.next().get();
                    if (linkdConnListener == null) {
                        iterator.remove();
                    } else {
                        arrayList.add(linkdConnListener);
                    }
                }
            }
            for (LinkdConnListener linkdConnListener2 : arrayList) {
                linkdConnListener2.onLinkdConnStat(connectState);
            }
        }
    }
}
