/*
 * Reads device and network facts from Android services and Build constants for statistics records.
 * Each method is static and stands alone. A null Context makes the methods that take one return
 * "", 0 or NET_UNKNOWN, and getNetworkType and getAid also turn any exception into that fallback.
 * getSr simply returns getResolution, so both give the same text.
 */
package sg.bigo.sdk.blivestat.device;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;

/**
 * Device and network facts written into statistics records.
 */
public final class DeviceMetrics {
    /**
     * These codes are not in speed order: wifi is 3 and 4G is 4, so compare them for equality, not
     * with < or >.
     */
    public static final int NET_UNKNOWN = 0;
    public static final int NET_2G = 1;
    public static final int NET_3G = 2;
    public static final int NET_WIFI = 3;
    public static final int NET_4G = 4;

    private DeviceMetrics() {
    }

    /**
     * 3 for wifi, 1/2/4 for 2G/3G/4G mobile data, 0 when offline or unknown.
     */
    public static int getNetworkType(Context context) {
        if (context == null) {
            return NET_UNKNOWN;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A network that exists but is not connected counts as unknown, the same as having no
            // active network.
            if (info == null || !info.isConnected()) {
                return NET_UNKNOWN;
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return NET_WIFI;
            }
            // Other connection types, such as ethernet or bluetooth, give unknown rather than a
            // mobile generation.
            if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
                return NET_UNKNOWN;
            }
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                    return NET_2G;
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return NET_4G;
                // Any mobile subtype not listed above falls here, so UMTS gives NET_3G (2), and so
                // do UNKNOWN and subtypes newer than LTE.
                default:
                    return NET_3G;
            }
        } catch (Exception e) {
            return NET_UNKNOWN;
        }
    }

    /** Maker of the phone. */
    public static String getSjp() {
        return Build.MANUFACTURER;
    }

    /** Model of the phone. */
    public static String getSjm() {
        return Build.MODEL;
    }

    /** Android release. */
    public static String getMbos() {
        return Build.VERSION.RELEASE;
    }

    /** Language of the phone, e.g. "en". */
    public static String getMbl() {
        return Locale.getDefault().getLanguage();
    }

    /** Screen size as "width*height" in pixels. */
    public static String getSr(Context context) {
        return getResolution(context);
    }

    /** Network operator (MCC+MNC), empty when unknown. */
    public static String getNtm(Context context) {
        return DeviceUtils.getNetworkOperator2(context);
    }

    public static String getAid(Context context) {
        if (context == null) {
            return "";
        }
        try {
            String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            // A null ANDROID_ID is turned into "" so the value placed in a record is never null.
            return id == null ? "" : id;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getResolution(Context context) {
        if (context == null) {
            return "";
        }
        // There is no try here, so an exception from getResources reaches the caller; the result
        // looks like "1080*2340", width first.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static int getDpi(Context context) {
        if (context == null) {
            return 0;
        }
        // densityDpi is Android's screen density in dots per inch, e.g. 480 on an xxhdpi screen.
        return context.getResources().getDisplayMetrics().densityDpi;
    }
}
