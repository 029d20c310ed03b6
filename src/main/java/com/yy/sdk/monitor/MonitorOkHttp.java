/*
 * OkHttp event listener that re-evaluates HTTP load whenever a response body finishes or a call
 * fails. Each such event schedules at most one pending check, run DELAY milliseconds later. That
 * check reads the client's running call count and sets the center's HTTP flag.
 */
package com.yy.sdk.monitor;

import com.yy.huanju.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.EventListener;

import sg.bigo.common.AppContext;
import sg.bigo.common.RunUtils;
import sg.bigo.core.service.ServiceManager;
import sg.bigo.framework.old.service.http.HttpEngine;

public final class MonitorOkHttp extends EventListener {
    private static final long DELAY = 1000;
    private volatile boolean isRun = false;

    @Override
    public final void responseBodyEnd(Call call, long byteCount) {
        changeBusy();
    }

    @Override
    public final void callFailed(Call call, IOException ioe) {
        changeBusy();
    }

    private void changeBusy() {
        // isRun debounces bursts: events that arrive while a check is pending are folded into that
        // check.
        if (!this.isRun) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // Cleared before counting so that an event arriving during or after this check
                    // schedules a fresh one.
                    MonitorOkHttp.this.isRun = false;
                    int requsetCount = ServiceManager.getService(HttpEngine.class).getClient().dispatcher().runningCallsCount();
                    // More than one running call counts as busy; e.g. 2 running gives true, while
                    // 1 or 0 gives false.
                    BusyMonitorCenter.getInstance().setHttpBusy(requsetCount > 1);
                    if (AppContext.isDebug()) {
                        Log.i("BusyMonitorCenter", "MonitorOkHttp  --> " + (requsetCount > 1));
                    }
                }
            };
            this.isRun = true;
            RunUtils.postDelayed(r, DELAY);
        }
    }
}
