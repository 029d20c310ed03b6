/*
 * Looks up the Settings.Secure android_id once, runs a validity check on it and caches it in a
 * static field, then serves later calls from that field. getDeviceId runs the same lookup but
 * returns the advertising id from SystemInfoUtils.
 */
package sg.bigo.sdk.network.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import sg.bigo.log.Logger;
import sg.bigo.svcapi.util.SystemInfoUtils;

class DeviceInfo2 {
    private static final String TAG = "DeviceInfo";
    private static String androidId = "";
    private static boolean initialized = false;

    private static void loadAndroidId(Context ctx) {
        // Only a call made before initialized is set reaches the query; after that, callers get
        // the cached value without touching the content resolver.
        if (!initialized) {
            synchronized (DeviceInfo2.class) {
                String id = queryAndroidId(ctx);
                androidId = id;
                if (!isValidAndroidId(id)) {
                    // A failed query returns null, which the check rejects, so callers get an
                    // empty string rather than null.
                    androidId = "";
                }
                Logger.info("mark", "### android id:" + androidId);
                initialized = true;
            }
        }
    }

    public static String getAndroidId(Context ctx) {
        loadAndroidId(ctx);
        return androidId;
    }

    public static String getDeviceId(Context ctx) {
        loadAndroidId(ctx);
        return SystemInfoUtils.getAdvertisingId();
    }

    private static String queryAndroidId(Context ctx) {
        try {
            return Settings.Secure.getString(ctx.getContentResolver(), "android_id");
        } catch (Exception e) {
            Logger.error(TAG, "getAndroidId failed", e);
            return null;
        }
    }

    // An id shorter than 8 characters or made only of zeros is treated as invalid.
    private static boolean isValidAndroidId(String id) {
        if (TextUtils.isEmpty(id)) {
            return false;
        }
        // For example "1234567" fails on length, "00000000" passes the length test but is all
        // zeros, and "0000000a" is accepted.
        if (id.length() < 8) {
            return false;
        }
        boolean allZero = true;
        for (char c : id.toCharArray()) {
            if (c != '0') {
                allZero = false;
                break;
            }
        }
        return !allZero;
    }
}
