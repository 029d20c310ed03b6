/*
 * Called with no arguments after each published change to the busy or background state.
 */
package com.yy.sdk.monitor.dispatch;

public interface IObserver {
    void onUpdate();
}
