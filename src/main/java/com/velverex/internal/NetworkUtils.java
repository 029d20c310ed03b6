/*
 * Reports whether there is a connected active network. A null context, a missing connectivity
 * service, no active network, or any exception all give false.
 */
package com.velverex.internal;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络是否可用。
 */
public class NetworkUtils {
    public static boolean isAvailable(Context context) {
        if (context == null) {
            return false;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm == null) {
                return false;
            }
            NetworkInfo info = cm.getActiveNetworkInfo();
            // An active network alone is not enough; it must also report connected.
            return info != null && info.isConnected();
        } catch (Exception e) {
            return false;
        }
    }
}
