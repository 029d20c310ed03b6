// Stand-in for the Xiaomi MiPush SDK PingReceiver: a receiver component the app enables or disables; without MiPush it ignores broadcasts.
package com.xiaomi.push.service.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PingReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
