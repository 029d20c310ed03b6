/*
 * Reads system and network values for reports from Build, TelephonyManager and the shared network
 * helper, giving empty strings where a value is missing.
 */
package com.yy.hiidostatis.inner.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.yy.sdk.util.Utils;

/**
 * 统计上报用的系统与网络信息。
 */
public final class ArdUtil {

    private ArdUtil() {
    }

    /** 形如 "Android10" */
    public static String getOS() {
        // RELEASE is appended as is, so release "10" gives "Android10" with no space.
        return "Android" + Build.VERSION.RELEASE;
    }

    /** 网络类型，取值同 Utils.getMyNetworkType */
    public static int getNetworkTypeNew(Context context) {
        return Utils.getMyNetworkType(context);
    }

    /** 当前注册网络的运营商代码（MCC+MNC），取不到时为 "" */
    public static String getNtm(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // A missing telephony service, a null operator or any thrown exception each give an
            // empty string.
            String op = tm == null ? null : tm.getNetworkOperator();
            return op == null ? "" : op;
        } catch (Exception e) {
            return "";
        }
    }

    /** 手机厂商 */
    public static String getSjp(Context context) {
        // The context is not used, and a null manufacturer becomes an empty string.
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }
}
