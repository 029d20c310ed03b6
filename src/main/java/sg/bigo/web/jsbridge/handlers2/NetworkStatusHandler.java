/*
 * Reports network connectivity changes to subscribed page scripts as {"networkStatus":
 * true|false}. A connectivity broadcast receiver is registered with the application context when
 * the base class activates the handler and unregistered when it deactivates. Broadcasts are
 * therefore watched only while observers exist and the handler is attached.
 */
package sg.bigo.web.jsbridge.handlers2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.json.JSONObject;

import sg.bigo.common.AppContext;
import sg.bigo.common.NetworkUtils;
import sg.bigo.web.jsbridge.core.BaseJsHandler;
import sg.bigo.web.utils.JsonUtil;

public final class NetworkStatusHandler extends BaseJsHandler {
    private static final String HANDLER_NAME = "setNetworkStatusHandler";
    private static final String KEY_NETWORK_STATUS = "networkStatus";

    /**
     * Last state seen by this handler, kept per handler so each page is told of a change.
     */
    private boolean lastConnected;

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // A null intent or any other action is ignored.
            if("android.net.conn.CONNECTIVITY_CHANGE".equals(intent != null ? intent.getAction() : null)){
                checkNetworkStatus();
            }
        }
    };

    private void checkNetworkStatus() {
        boolean connected = NetworkUtils.isNetworkConnected();
        // Broadcasts that leave the state unchanged send nothing, so observers hear only
        // transitions.
        if(connected == lastConnected){
            return;
        }

        lastConnected = connected;
        JSONObject result = new JSONObject();
        JsonUtil.putBoolean(result, KEY_NETWORK_STATUS, connected);
        notifyResolve(result);
    }

    @Override
    public final void onActive() {
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        AppContext.getContext().registerReceiver(receiver, intentFilter);

        // Seeding the last state on activation means the first broadcast that reports the same
        // state is ignored.
        lastConnected = NetworkUtils.isNetworkConnected();
    }

    @Override
    public final void onInactive() {
        AppContext.getContext().unregisterReceiver(receiver);
    }

    @Override
    public final String getName() {
        return HANDLER_NAME;
    }
}
