package sg.bigo.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

/**
 * The app's own package data (name, version, channel), read from the PackageManager once and
 * cached.
 */
public final class AppInfo {

    private static final String KEY_CHANNEL = "CHANNEL";

    private static PackageInfo sPackageInfo;

    private AppInfo() {
    }

    public static PackageManager getPackageManager() {
        return AppContext.getContext().getPackageManager();
    }

    public static String getPackageName() {
        return AppContext.getContext().getPackageName();
    }

    private static synchronized PackageInfo getPackageInfo() {
        if (sPackageInfo == null) {
            try {
                sPackageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            }
        }
        return sPackageInfo;
    }

    /**
     * @return versionCode, or 0 when the package info cannot be read
     */
    public static int getVersionCode() {
        PackageInfo info = getPackageInfo();
        return info == null ? 0 : info.versionCode;
    }

    /**
     * @return versionName, or "" when the package info cannot be read
     */
    public static String getVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * The channel the apk was built for, from the application meta-data "CHANNEL"; "" if absent.
     */
    public static String getAppChannel() {
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                Object channel = metaData.get(KEY_CHANNEL);
                if (channel != null) {
                    return String.valueOf(channel);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // fall through
        }
        return "";
    }

    /**
     * True when this version is the first one installed (first install time equals last update
     * time).
     */
    public static boolean isNewInstall(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.firstInstallTime == info.lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Lines describing the app and the device, for crash and log files.
     */
    public static String getExtraInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append("PACKAGE_NAME=").append(getPackageName()).append('\n');
        sb.append("APP_VERSION_CODE=").append(getVersionCode()).append('\n');
        sb.append("APP_VERSION_NAME=").append(getVersionName()).append('\n');
        sb.append("APP_CHANNEL=").append(getAppChannel()).append('\n');
        sb.append("BRAND=").append(Build.BRAND).append('\n');
        sb.append("MODEL=").append(Build.MODEL).append('\n');
        sb.append("ANDROID_VERSION=").append(Build.VERSION.RELEASE).append('\n');
        sb.append("SDK_INT=").append(Build.VERSION.SDK_INT);
        return sb.toString();
    }
}
