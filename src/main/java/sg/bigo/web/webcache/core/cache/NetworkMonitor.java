/*
 * Tracks the active network type: the constructor registers a receiver for connectivity-change
 * broadcasts, and each broadcast stores the result of getNetworkType in networkType.
 */
package sg.bigo.web.webcache.core.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkMonitor {
    /**
     * Stays 0 until the first connectivity broadcast arrives, because the constructor does not
     * query it.
     */
    int networkType;
    private Context context;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            networkType = getNetworkType();
        }
    };

    public NetworkMonitor(Context context) {
        this.context = context;
        this.context.registerReceiver(receiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    private boolean isWifi() {
        return networkType == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Returns the active network's ConnectivityManager type, or 0 when the service is unavailable,
     * the query throws or no network is active.
     */
    public final int getNetworkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return 0;
        }

        NetworkInfo networkInfo = null;
        try {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        } catch (Exception ignore) {
        }

        if (networkInfo != null) {
            return networkInfo.getType();
        }
        return 0;
    }
}
