/*
 * Tracks listeners for the linkd connection state and holds back those registered before the
 * service is bound. When the service is not bound, register queues the listener in
 * pendingListeners and installs a single bind listener. When it is bound, register adds the
 * listener to activeListeners and notifies it at once. On binding, the pending listeners get the
 * current state and move to the active set. Each connection-state change then notifies every
 * active listener. A listener that is marked finished and has seen a connected state is dropped
 * after the notification that reports it.
 */
package com.drarario.daily.linkd;

import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.outlets.YYGlobals;

import java.util.Collections;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import sg.bigo.svcapi.linkd.LinkdConnListener;

/**
 * 如果服务已经绑定，在注册监听的时候会直接通知当前链接状态
 */
public class LinkdListenerRegistry {

    private static volatile LinkdListenerRegistry instance = null;
    private LinkdListenerRegistry() {
    }
    private static LinkdListenerRegistry getInstance() {
        if (instance == null) {
            synchronized (LinkdListenerRegistry.class) {
                if (instance == null) {
                    instance = new LinkdListenerRegistry();
                }
            }
        }
        return instance;
    }

    private void forceRegister(Listener listener) {
        if (listener == null) {
            return;
        }
        listener.setFinished(true);
        register(listener);
    }

    /**
     * Added to LinkdLet at most once, guarded by connListenerAdded, either on binding or on the
     * first registration after binding.
     */
    LinkdConnListener connStateListener = new LinkdConnListener() {
        @Override
        public final void onLinkdConnStat(int state) {
            // Reports the state read back from LinkdLet.connectState(), not the callback's
            // argument.
            int linkdState = LinkdLet.connectState();
            notifyListeners(linkdState, activeListeners);
        }

        @Override
        public final void onLinkdConnCookieChanged(int uid, byte[] cookie) {
            // empty, do nothing
        }
    };

    private void register(Listener listener) {
        if (listener == null) {
            return;
        }
        if (!YYGlobals.isBound()) {
            // The bind listener is created only once, so later registrations made before binding
            // just join the pending set.
            if (bindListener == null) {
                bindListener = new YYGlobals.ServiceBindListener() {
                    @Override
                    public final void onYYServiceBound(boolean success) {
                        // 1. 注册通知
                        if (!connListenerAdded) {
                            connListenerAdded = true;
                            LinkdLet.addConnStatListener(connStateListener);
                        }
                        // 2. 服务绑定后通知之前等待的观察者
                        if (pendingListeners.isEmpty()) {
                            return;
                        }
                        int state = LinkdLet.connectState();
                        // Notifying before moving matters: a finished listener that already sees a
                        // connected state is removed during notifyListeners and so never reaches
                        // activeListeners.
                        notifyListeners(state, pendingListeners);
                        activeListeners.addAll(pendingListeners);
                        pendingListeners.clear();
                    }
                };
                YYGlobals.addBindListener(bindListener);
            }
            pendingListeners.add(listener);
        } else {
            if (!connListenerAdded) {
                connListenerAdded = true;
                LinkdLet.addConnStatListener(connStateListener);
            }
            activeListeners.add(listener);
            // This can unregister the listener at once if it is finished and the state is already
            // connected.
            notifyListener(LinkdLet.connectState(), listener);
        }
    }

    private void unregister(Listener listener) {
        if (listener == null) {
            return;
        }
        // The pending set is checked first, and finding the listener there returns without
        // touching the active set.
        if (pendingListeners.contains(listener)) {
            pendingListeners.remove(listener);
            return;
        }
        if (activeListeners.contains(listener)) {
            activeListeners.remove(listener);
        }
    }

    private void notifyListener(int state, Listener listener) {
        listener.onLinkdConnStat(state);
        if (listener.isFinished() && listener.hasConnected()) {
            // 该listener已经收到过链接成功的通知，不再监听
            unregister(listener);
        }
    }

    /**
     * Removing through the iterator is allowed because both sets are backed by ConcurrentHashMap,
     * whose iterators are weakly consistent and do not throw ConcurrentModificationException.
     */
    private static void notifyListeners(int state, Set<Listener> listeners) {
        Iterator<Listener> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            Listener listener = iterator.next();
            listener.onLinkdConnStat(state);
            if (listener.isFinished() && listener.hasConnected()) {
                // 该listener已经收到过链接成功的通知，不再监听
                iterator.remove();
            }
        }
    }

    private YYGlobals.ServiceBindListener bindListener;
    private volatile boolean connListenerAdded = false;
    /**
     * Both sets are thread-safe, so bind callbacks, state callbacks and registrations can touch
     * them from different threads.
     */
    Set<Listener> pendingListeners = Collections.newSetFromMap(new ConcurrentHashMap<Listener, Boolean>());
    Set<Listener> activeListeners = Collections.newSetFromMap(new ConcurrentHashMap<Listener, Boolean>());

}
