/*
 * Mutable snapshot of the monitor's published state, written in place by BusyMonitorCenter before
 * observers are notified.
 */
package com.yy.sdk.monitor.data;

public final class BusyMonitorData {
    public boolean isBusy = false;
    public boolean isBackground = false;

    public final boolean isBusy() {
        return this.isBusy;
    }

    public final boolean isBackground() {
        return this.isBackground;
    }

    @Override
    public final String toString() {
        return "BusyMonitorData{isBusy=" + this.isBusy + ", isBackground=" + this.isBackground + ", isLive=" + isLive() + "}";
    }

    /**
     * Returns false unconditionally, so toString always reports isLive=false.
     */
    public final boolean isLive() {
        return false;
    }
}
