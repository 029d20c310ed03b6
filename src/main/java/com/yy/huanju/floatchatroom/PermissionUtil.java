package com.yy.huanju.floatchatroom;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import com.yy.huanju.util.Log;

import java.lang.reflect.Method;

/**
 * 悬浮窗（系统浮层）权限的检查与申请。
 */
public class PermissionUtil {

    private static final String TAG = "PermissionUtil";
    /** AppOpsManager.OP_SYSTEM_ALERT_WINDOW */
    private static final int OP_SYSTEM_ALERT_WINDOW = 24;

    public static boolean checkFloatWindowPermission(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Settings.canDrawOverlays(context);
        }
        // 4.4 ~ 5.x 在部分 ROM 上由 AppOps 控制
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                Method method = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                int mode = (Integer) method.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(),
                        context.getPackageName());
                return mode == AppOpsManager.MODE_ALLOWED;
            } catch (Exception e) {
                Log.w(TAG, "checkOp failed: " + e.getMessage());
            }
        }
        return true;
    }

    /**
     * 打开系统的悬浮窗权限设置页；打不开时退到应用详情页。
     */
    public static void applyPermission(Activity activity) {
        Uri uri = Uri.parse("package:" + activity.getPackageName());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, uri));
                return;
            } catch (ActivityNotFoundException e) {
                Log.w(TAG, "overlay settings not found");
            }
        }
        try {
            activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri));
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "application details settings not found", e);
        }
    }
}
