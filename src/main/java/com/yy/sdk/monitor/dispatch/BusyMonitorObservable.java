/*
 * Holds the observers of busy-state changes and calls each one's onUpdate when the center
 * publishes. onUpdate carries no data, so the state itself has to be read from the center's
 * BusyMonitorData.
 */
package com.yy.sdk.monitor.dispatch;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import sg.bigo.common.AppContext;
import sg.bigo.common.CollectionUtils;
import sg.bigo.log.Logger;

public final class BusyMonitorObservable implements IBusyObservable {
    private static final String TAG = "MonitorServiceImpl";
    /**
     * Copy-on-write, so listeners may be added or removed from inside onUpdate; the loop iterates
     * a snapshot taken when it started.
     */
    private final Set<IObserver> set = new CopyOnWriteArraySet<>();

    public final void notifyDataChange() {
        if (!CollectionUtils.isCollectionEmpty(set)) {
            for (IObserver l : set) {
                l.onUpdate();
            }
            if (AppContext.isDebug()) {
                Logger.info(TAG, "notifyDataChange = " + set);
            }
        }
    }

    @Override
    public final void addBusyMonitorListener(IObserver l) {
        // The set already ignores duplicates; this check keeps repeated adds from being logged.
        if (!set.contains(l)) {
            set.add(l);
            if (AppContext.isDebug()) {
                Logger.info(TAG, "addBusyMonitorListener [l = " + l);
            }
        }
    }

    @Override
    public final void removeBusyMonitorListener(IObserver l) {
        // A null listener, and any removal from an empty set, is ignored.
        if (l != null && !CollectionUtils.isCollectionEmpty(set)) {
            set.remove(l);
            if (AppContext.isDebug()) {
                Logger.info(TAG, "removeBusyMonitorListener [l = " + l);
            }
        }
    }
}
