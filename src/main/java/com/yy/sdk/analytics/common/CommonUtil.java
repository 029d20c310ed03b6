/*
 * Collects the device, system, screen, app and user fields attached to analytics reports as static
 * helpers that each read one value on demand. Most of them forward to DeviceInfo, Utils, YYConfig,
 * Build or DisplayMetrics. Nothing is cached, so every call reflects current state, such as a
 * rotated screen or a new login. getDeviceId chains three DeviceInfo lookups as fallbacks.
 * getLngLat reads the saved location through the global AppContext instead of a passed Context.
 */
package com.yy.sdk.analytics.common;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

import com.lorlator.mobile.mediasdk.YYMediaApi;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.util.DeviceInfo;
import com.yy.sdk.util.Utils;

import sg.bigo.common.AppContext;

/**
 * 统计上报用的公共字段：设备、系统、网络、应用与用户信息。
 */
public final class CommonUtil {

    /**
     * Private so the class, which holds only static helpers, is never instantiated.
     */
    private CommonUtil() {
    }

    /** 设备标识：优先 IMEI，取不到时用 ANDROID_ID，再取不到用本应用生成的 UUID */
    public static String getDeviceId(Context context) {
        // Each later lookup runs only when every earlier one gave an empty string, so a device
        // that has an IMEI never reads the other two.
        String id = DeviceInfo.imei(context);
        if (id.isEmpty()) {
            id = DeviceInfo.AndroidId(context);
        }
        if (id.isEmpty()) {
            id = DeviceInfo.uuid(context);
        }
        return id;
    }

    public static String getIMEI(Context context) {
        return DeviceInfo.imei(context);
    }

    public static String getIMSI(Context context) {
        return DeviceInfo.imsi(context);
    }

    public static String getCountryCode(Context context) {
        return DeviceInfo.countryISOCode(context);
    }

    public static String getLanguage(Context context) {
        return Utils.getLanguage(context);
    }

    /** 网络类型，取值见 Utils.getMyNetworkType */
    public static int getNetType(Context context) {
        return Utils.getMyNetworkType(context);
    }

    public static String getOS() {
        return "Android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** dp 转像素（四舍五入） */
    public static int dip2px(Context context, float dp) {
        // density is densityDpi / 160, so at 440 dpi it is 2.75 and 10 dp gives 27.5 + 0.5 = 28.0,
        // truncated by the cast to 28. Adding 0.5 before the cast rounds positive values half up.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** 形如 "1080x1920" */
    public static String getResolution(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // widthPixels and heightPixels follow the current orientation, so the same phone reports
        // the two numbers swapped in landscape.
        return dm.widthPixels + "x" + dm.heightPixels;
    }

    public static int getDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static String getClientVerName(Context context) {
        return YYConfig.getCurVersionName(context);
    }

    public static String getChannel(Context context) {
        return YYConfig.getChannel(context);
    }

    public static int getMediaSdkVersion() {
        return YYMediaApi.getSdkVersionCode();
    }

    public static int getAppId() {
        return YYGlobals.APP_ID_GLOBALS;
    }

    /** 当前登录用户的 uid（无符号），未登录为 0 */
    public static long getUID() {
        return Utils.uint2long(ConfigLet.myUid());
    }

    /** 最近一次定位的 [经度, 纬度] */
    public static int[] getLngLat() {
        // Index 0 is longitude and index 1 latitude, both as the stored ints; callers rely on that
        // order.
        Context context = AppContext.getContext();
        return new int[]{SharePrefManager.getMyLocationLng(context), SharePrefManager.getMyLocationLat(context)};
    }
}
