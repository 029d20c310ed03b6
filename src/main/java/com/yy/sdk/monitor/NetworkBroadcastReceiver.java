/*
 * Re-reads connectivity on each connectivity broadcast and pushes network and wifi availability
 * into the center.
 */
package com.yy.sdk.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.yy.huanju.util.Log;

import sg.bigo.common.AppContext;
import sg.bigo.common.NetworkUtils;

public final class NetworkBroadcastReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        if (AppContext.isDebug()) {
            Log.i("BusyMonitorCenter", "网络是否可用 = " + NetworkUtils.isNetworkConnected());
        }
        boolean internet = NetworkUtils.isNetworkConnected();
        BusyMonitorCenter.getInstance().setNetWorkAvailable(internet);
        // Wifi is refreshed only while connected, so after a disconnect the old wifi value stays;
        // the verdict is busy anyway while there is no network.
        if (internet) {
            boolean wifi = NetworkUtils.isWifiConnected();
            BusyMonitorCenter.getInstance().setWifiAvailable(wifi);
        }
    }
}
