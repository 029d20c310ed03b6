/*
 * Maps download callbacks onto the center's video flag: start marks it busy, and either success or
 * failure clears it.
 */
package com.yy.sdk.monitor;

import com.yy.huanju.util.Log;

import sg.bigo.common.AppContext;

public class MonitorVideo implements IVideoDownLoadListener {
    @Override
    public void onStart() {
        // A single boolean rather than a counter, so with overlapping downloads the first one to
        // finish clears the flag while the others still run.
        BusyMonitorCenter.getInstance().setVideoBusy(true);
        if (AppContext.isDebug()) {
            Log.i("BusyMonitorCenter", "MonitorVideo -> onStart");
        }
    }

    @Override
    public void onSuccess() {
        BusyMonitorCenter.getInstance().setVideoBusy(false);
        if (AppContext.isDebug()) {
            Log.i("BusyMonitorCenter", "MonitorVideo -> onSuccess");
        }
    }

    @Override
    public void onFail() {
        BusyMonitorCenter.getInstance().setVideoBusy(false);
        if (AppContext.isDebug()) {
            Log.i("BusyMonitorCenter", "MonitorVideo -> onFail");
        }
    }
}
