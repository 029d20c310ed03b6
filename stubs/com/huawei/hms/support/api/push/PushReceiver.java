// Stand-in for the Huawei HMS PushReceiver: base receiver for HMS push messages and tokens; with no HMS nothing arrives.
package com.huawei.hms.support.api.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public abstract class PushReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Only the HMS push service sends these broadcasts, and it is not there.
    }

    public boolean onPushMsg(Context context, byte[] msg, Bundle bundle) {
        return false;
    }

    public void onToken(Context context, String token, Bundle bundle) {
    }
}
