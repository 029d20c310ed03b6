/*
 * Holds network timeouts in milliseconds as mutable statics, and reset picks a set of values from
 * the current network type.
 */
package com.yy.huanju.outlets;

import android.content.Context;

import com.yy.sdk.util.Utils;

/**
 * The fields are public, non-final and not volatile, so readers see whatever reset last wrote.
 * Before any reset the defaults match the 2G profile except FILE_REQ_TIMEOUT, which is 20000
 * instead of 30000.
 */
public class YYTimeouts {
    public static int FILE_REQ_TIMEOUT = 20000;
    public static int ICON_REQ_TIMEOUT = 20000;
    public static int IP_READ_TIMEOUT = 15000;
    public static int TCP_CONN_TIMEOUT = 20000;

    private static void set2G() {
        TCP_CONN_TIMEOUT = 20000;
        IP_READ_TIMEOUT = 15000;
        ICON_REQ_TIMEOUT = 20000;
        FILE_REQ_TIMEOUT = 30000;
    }

    private static void set3G() {
        TCP_CONN_TIMEOUT = 10000;
        IP_READ_TIMEOUT = 12000;
        ICON_REQ_TIMEOUT = 18000;
        FILE_REQ_TIMEOUT = 18000;
    }

    private static void setWiFi() {
        TCP_CONN_TIMEOUT = 8000;
        IP_READ_TIMEOUT = 10000;
        ICON_REQ_TIMEOUT = 15000;
        FILE_REQ_TIMEOUT = 15000;
    }

    public static void reset(Context context) {
        int ntype = Utils.getMyNetworkType(context);
        // Type 2 selects set2G and type 3 selects set3G. Every other value falls to the WiFi
        // profile, which has the shortest timeouts, for example a TCP connect of 8000 ms against
        // 20000 ms on 2G.
        if (ntype == 2) {
            set2G();
        } else if (ntype == 3) {
            set3G();
        } else {
            setWiFi();
        }
    }
}
