/*
 * Static helpers that read device facts (ANDROID_ID, build brand and model, SDK level, debuggable
 * flag, top task) and launch the SMS editor, all through the application context held in
 * AppContextHolder. Each method returns a neutral value ("" or false) or does nothing when that
 * context is null. The device id is cached in a static field, and the device code is built on top
 * of it by hashing.
 */
package com.drarario.daily.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.drarario.daily.AppContextHolder;

import java.util.List;

public final class DeviceUtil {
    private static final String TAG = "DeviceUtil";

    /**
     * Cached ANDROID_ID. It is only reused once it is non-empty, so an empty result is looked up
     * again on the next call.
     */
    private static String sDeviceId;

    private DeviceUtil() {
    }

    /**
     * 设备标识（ANDROID_ID），取不到时为空串。
     */
    public static String getDeviceId() {
        if (!TextUtils.isEmpty(sDeviceId)) {
            return sDeviceId;
        }
        Context context = AppContextHolder.appContext;
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null ANDROID_ID is stored as "", which the check above treats as not cached.
        sDeviceId = id == null ? "" : id;
        return sDeviceId;
    }

    /**
     * 上报用的设备码：设备标识与机型信息的 md5。
     */
    public static String getDeviceCode() {
        // The id, brand and model are joined with "_" before hashing. An unavailable id still
        // yields a hash of "_BRAND_MODEL", not an empty string.
        return Md5Util.md5Hex(getDeviceId() + "_" + Build.BRAND + "_" + Build.MODEL);
    }

    public static boolean hasKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * 是否支持透明状态栏（4.4 及以上）
     */
    public static boolean supportsTranslucentStatus() {
        // Uses the same KITKAT threshold as hasKitKat, so the two methods always agree.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    public static boolean isIntentAvailable(Intent intent) {
        Context context = AppContextHolder.appContext;
        if (context == null || intent == null) {
            return false;
        }
        // Flags 0 asks for no extra match filtering. Any activity that resolves the intent makes
        // this true.
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /**
     * 应用是否为可调试（debuggable）安装包
     */
    public static boolean isDebugMode() {
        Context context = AppContextHolder.appContext;
        if (context == null) {
            return false;
        }
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    /**
     * 指定 Activity 是否处于前台任务栈顶。
     */
    @SuppressWarnings("deprecation")
    public static boolean isAppTop(String className) {
        Context context = AppContextHolder.appContext;
        if (context == null || className == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        try {
            // Only the single most recent task is requested, because only its top activity is
            // compared. Any failure of the call is logged and treated as not on top.
            List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
            if (tasks == null || tasks.isEmpty()) {
                return false;
            }
            ComponentName top = tasks.get(0).topActivity;
            return top != null && className.equals(top.getClassName());
        } catch (Exception e) {
            Logger.exception(TAG, e);
            return false;
        }
    }

    /**
     * 打开系统短信编辑界面。
     */
    public static void sendSms(String phone, String content) {
        Context context = AppContextHolder.appContext;
        if (context == null) {
            return;
        }
        // A null phone gives the bare "smsto:" URI, so the editor opens without a recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + (phone == null ? "" : phone)));
        intent.putExtra("sms_body", content);
        // Required because the activity is started from the application context rather than from
        // an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // Failures such as no app handling ACTION_SENDTO are logged and swallowed, so the
            // caller gets no signal.
            Logger.exception(TAG, e);
        }
    }
}
