/*
 * Tells whether the device has a network, using the active network reported by
 * ConnectivityManager, shows a toast when there is none, and reads DNS servers from system
 * properties. Every connectivity check goes through activeNetworkInfo. It turns a null context, a
 * missing service or a permission error into null, so the checks report no network instead of
 * throwing.
 */
package com.yy.huanju.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.yy.huanju.R;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态判断。
 */
public class NetworkStatUtils {

    private static final String TAG = "NetworkStatUtils";

    private static final String[] DNS_PROPS = {"net.dns1", "net.dns2", "net.dns3", "net.dns4"};

    private static NetworkInfo activeNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        try {
            return cm.getActiveNetworkInfo();
        } catch (SecurityException e) {
            Log.w(TAG, "getActiveNetworkInfo: " + e.getMessage());
            return null;
        }
    }

    /**
     * 有可用（已连接或正在连接）的网络。
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetworkInfo(context);
        return info != null && info.isConnectedOrConnecting();
    }

    /**
     * 网络已经连通（不含正在连接）。
     */
    public static boolean isNetworkStrictlyAvailable(Context context) {
        NetworkInfo info = activeNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * 网络不可用时弹出提示，返回网络是否可用。
     */
    public static boolean checkNetworkStatOrToast(Context context) {
        // Uses the lenient check, so a network that is still connecting counts as available and no
        // toast appears.
        if (isNetworkAvailable(context)) {
            return true;
        }
        ToastUtil.shortShow(context, R.string.network_not_available);
        return false;
    }

    /**
     * 读取系统属性 net.dns1..4 中配置的 DNS 服务器；读取失败返回 null。
     */
    public static List<InetAddress> getDnsServersProp() {
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection. Any
            // failure, including a host string that cannot be resolved, drops to the catch and
            // returns null instead of a partial list.
            Class<?> sp = Class.forName("android.os.SystemProperties");
            Method get = sp.getMethod("get", String.class);
            List<InetAddress> servers = new ArrayList<>();
            for (String prop : DNS_PROPS) {
                String value = (String) get.invoke(null, prop);
                // Unset properties come back empty and are skipped, so the list can be empty
                // without being null.
                if (value != null && value.length() > 0) {
                    servers.add(InetAddress.getByName(value));
                }
            }
            return servers;
        } catch (Exception e) {
            Log.w(TAG, "getDnsServersProp: " + e.getMessage());
            return null;
        }
    }
}
