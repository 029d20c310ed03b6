/*
 * Registration interface the center exposes, so callers can subscribe without reaching the notify
 * method.
 */
package com.yy.sdk.monitor.dispatch;

public interface IBusyObservable {
    void addBusyMonitorListener(IObserver iObserver);

    void removeBusyMonitorListener(IObserver iObserver);
}
