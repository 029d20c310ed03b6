/*
 * Static helpers read device identifiers, SIM and network operator codes, country, WiFi details,
 * display density and total memory from Android system services and settings. The telephony and
 * WiFi helpers fetch their service inside try blocks, and the identifier getters turn null or
 * failure into "". uuid caches a random identifier in a volatile static after loading it from, or
 * saving it to, a private SharedPreferences file. The private constructor stops instances being
 * made.
 */
package com.yy.sdk.util;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;
import java.util.UUID;

/**
 * 设备信息：电话卡与网络运营商、设备标识、WiFi、屏幕密度与内存。取不到的值返回 ""（数值返回 0）。
 */
public final class DeviceInfo {
    private static final String TAG = "DeviceInfo";
    private static final String PREF_NAME = "device_info";
    private static final String KEY_UUID = "uuid";

    /**
     * Filled once per process by uuid; volatile lets the unlocked first check see a fully assigned
     * value.
     */
    private static volatile String sUuid;

    private DeviceInfo() {
    }

    /**
     * Returns null for a null context or when getSystemService throws; callers turn that into ""
     * or PHONE_TYPE_NONE.
     */
    private static TelephonyManager telephony(Context context) {
        if (context == null) {
            return null;
        }
        try {
            return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        } catch (Exception e) {
            return null;
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** 设备 IMEI/MEID；无权限或无电话模块时返回 "" */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    @SuppressWarnings("deprecation")
    public static String imei(Context context) {
        TelephonyManager tm = telephony(context);
        if (tm == null) {
            return "";
        }
        try {
            // getDeviceId throws SecurityException when READ_PHONE_STATE is not granted; the catch
            // turns that into "".
            return nonNull(tm.getDeviceId());
        } catch (Exception e) {
            Log.w(TAG, "imei unavailable: " + e.getMessage());
            return "";
        }
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String imsi(Context context) {
        TelephonyManager tm = telephony(context);
        if (tm == null) {
            return "";
        }
        try {
            return nonNull(tm.getSubscriberId());
        } catch (Exception e) {
            Log.w(TAG, "imsi unavailable: " + e.getMessage());
            return "";
        }
    }

    /** TelephonyManager.PHONE_TYPE_* */
    public static int phoneType(Context context) {
        TelephonyManager tm = telephony(context);
        // Not wrapped in try, so an exception from getPhoneType reaches the caller.
        return tm == null ? TelephonyManager.PHONE_TYPE_NONE : tm.getPhoneType();
    }

    private static String simOperator(Context context) {
        TelephonyManager tm = telephony(context);
        return tm == null ? "" : nonNull(tm.getSimOperator());
    }

    private static String networkOperator(Context context) {
        TelephonyManager tm = telephony(context);
        return tm == null ? "" : nonNull(tm.getNetworkOperator());
    }

    /** SIM 卡运营商的 MCC（运营商代码前 3 位） */
    public static String mcc(Context context) {
        String op = simOperator(context);
        // Example: operator "46001" gives "460"; a string shorter than 3 characters, including "",
        // gives "".
        return op.length() >= 3 ? op.substring(0, 3) : "";
    }

    /** SIM 卡运营商的 MNC（运营商代码第 3 位之后） */
    public static String mnc(Context context) {
        String op = simOperator(context);
        // Example: "46001" gives "01"; exactly 3 characters gives "", since this needs more than
        // 3.
        return op.length() > 3 ? op.substring(3) : "";
    }

    /** 当前注册网络的 MCC */
    public static String netMCC(Context context) {
        String op = networkOperator(context);
        return op.length() >= 3 ? op.substring(0, 3) : "";
    }

    /** 当前注册网络的 MNC */
    public static String netMNC(Context context) {
        String op = networkOperator(context);
        return op.length() > 3 ? op.substring(3) : "";
    }

    /** 国家 ISO 码（大写）：SIM 卡优先，其次注册网络，最后系统地区 */
    public static String countryISOCode(Context context) {
        // Example: SIM iso "" and network iso "cn" yields "CN"; if both are empty the locale's
        // country is used, and if that is empty too the result is "".
        TelephonyManager tm = telephony(context);
        String code = null;
        if (tm != null) {
            code = tm.getSimCountryIso();
            if (TextUtils.isEmpty(code)) {
                code = tm.getNetworkCountryIso();
            }
        }
        if (TextUtils.isEmpty(code)) {
            code = Locale.getDefault().getCountry();
        }
        // Locale.ENGLISH keeps the upper-casing independent of the device locale, whose case rules
        // can differ for some letters.
        return nonNull(code).toUpperCase(Locale.ENGLISH);
    }

    /**
     * Uses the application context; a null context throws inside the try and returns null.
     */
    private static WifiInfo wifiInfo(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return wm == null ? null : wm.getConnectionInfo();
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressLint("HardwareIds")
    public static String wifiMac(Context context) {
        WifiInfo info = wifiInfo(context);
        return info == null ? "" : nonNull(info.getMacAddress());
    }

    public static String wifiSSID(Context context) {
        WifiInfo info = wifiInfo(context);
        // SSIDs are often reported wrapped in double quotes, so "\"home\"" becomes home; every
        // double-quote character is removed, including any inside the name.
        return info == null ? "" : nonNull(info.getSSID()).replace("\"", "");
    }

    @SuppressLint("HardwareIds")
    public static String AndroidId(Context context) {
        try {
            // A null context throws NullPointerException here, which is caught and returned as "".
            return nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (Exception e) {
            return "";
        }
    }

    /** 本应用安装内固定的随机 UUID，首次调用时生成并保存 */
    public static String uuid(Context context) {
        // Double-checked locking: only the first calls take the lock and read preferences; later
        // calls return the cached value without using context.
        if (sUuid == null) {
            synchronized (DeviceInfo.class) {
                if (sUuid == null) {
                    // The first call needs a non-null context; this line has no try, so a null one
                    // throws.
                    SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
                    String value = sp.getString(KEY_UUID, null);
                    if (TextUtils.isEmpty(value)) {
                        value = UUID.randomUUID().toString();
                        // apply saves in the background; the value is already in sUuid, so this
                        // process does not wait for the write.
                        sp.edit().putString(KEY_UUID, value).apply();
                    }
                    sUuid = value;
                }
            }
        }
        return sUuid;
    }

    public static float densityFactor(Context context) {
        // Scale relative to 160 dpi, for example 2.0 on a 320 dpi screen; a null context throws.
        return context.getResources().getDisplayMetrics().density;
    }

    /** 设备总内存，单位字节 */
    public static long getTotalMemory(Context context) {
        // The context is not null-checked; a null ActivityManager returns 0, otherwise totalMem is
        // read after getMemoryInfo fills the struct.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.totalMem;
    }
}
