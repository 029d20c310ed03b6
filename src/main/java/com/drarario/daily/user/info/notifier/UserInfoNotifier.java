/*
 * Keeps one process-wide instance holding a name string and a list of Listener callbacks. Callers
 * register with addListener, and notifyShow or notifyHide then call onShow or onHide on each
 * registered listener in the order it was added. Adapter gives empty bodies, so a subclass
 * overrides only the show or hide callback it needs.
 */
package com.drarario.daily.user.info.notifier;

import java.util.ArrayList;

public final class UserInfoNotifier {

    public String name = "";
    private ArrayList<Listener> listeners = new ArrayList<Listener>();

    private static volatile UserInfoNotifier instance;

    /**
     * Created lazily on the first call; the method is synchronized, so concurrent first calls
     * still share one instance.
     */
    public static synchronized UserInfoNotifier getInstance() {
        if (instance == null) {
            instance = new UserInfoNotifier();
        }
        return instance;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void notifyShow() {
        if (null != listeners) {
            // Listeners must not add or remove listeners from inside onShow, because changing the
            // ArrayList during this for-each loop throws ConcurrentModificationException; the same
            // holds for notifyHide.
            for (Listener listener : listeners) {
                listener.onShow();
            }
        }
    }

    public final void notifyHide() {
        if (null != listeners) {
            for (Listener listener : listeners) {
                listener.onHide();
            }
        }
    }

    // Walks the listeners without notifying them.
    private void scanListeners() {
        if (null != listeners) {
            for (Listener listener : listeners) {
            }
        }
    }

    public final void addListener(Listener listener) {
        // Null and already-registered (equals) listeners are ignored, so each listener is called
        // at most once per notification.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public final void removeListener(Listener listener) {
        if (listener != null && listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    public interface Listener {

        void onShow();

        void onHide();

        void onAttach();

        void onDetach();

    }

    public static class Adapter implements Listener {

        @Override
        public void onShow() {
        }

        @Override
        public void onHide() {
        }

        @Override
        public final void onAttach() {
        }

        @Override
        public final void onDetach() {
        }

    }

}
