package sg.bigo.framework.old.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import sg.bigo.framework.old.service.http.dns.HttpDnsManager;
import sg.bigo.log.Logger;

/**
 * On every connectivity change drops the system DNS results cached by HttpDnsManager, since they
 * belong to the network the device was on before.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkChangeReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        Logger.info(TAG, "network changed, noConnectivity="
                + intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
        HttpDnsManager.getInstance().evictSysCache();
    }
}
