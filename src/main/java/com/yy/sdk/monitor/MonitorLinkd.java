/*
 * Receives the linkd busy-status broadcast and forwards it to the center's linkd flag.
 */
package com.yy.sdk.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yy.huanju.util.Log;

import sg.bigo.common.AppContext;

public class MonitorLinkd extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra defaults to 0, and any value other than 1 counts as not busy.
        int stat = intent.getIntExtra("key_linkd_busy_stat", 0);
        boolean is_busy = stat == 1;
        BusyMonitorCenter.getInstance().setLinkdBusy(is_busy);
        if (AppContext.isDebug()) {
            Log.i("BusyMonitorCenter", "action:" + intent.getAction() + ", linkd stat:" + stat + ", is busy:" + is_busy);
        }
    }
}
