// Stand-in for the Xiaomi MiPush SDK client (minified k = MiPushClient): the push service is not there, so registering yields no token.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

public final class k {
    private static final String TAG = "MiPushClient";

    private k() {
    }

    /** registerPush: without the MiPush service no registration id is ever delivered. */
    public static void a(Context context, String appId, String appKey) {
        Log.w(TAG, "MiPush SDK not available, no push registration for app " + appId);
    }
}
