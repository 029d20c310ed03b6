package com.drarario.daily.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.AppOpsManagerCompat;
import android.support.v4.content.ContextCompat;

import java.util.Locale;

/**
 * 权限检查的系统差异：Android 6.0 以下没有运行时权限弹窗，部分国产 ROM 另用 AppOps 管控权限，
 * 这两种情况下 RxPermissions 的结果不可信，需要直接检查。
 */
final class PermissionSupport {

    private PermissionSupport() {
    }

    /**
     * Below Android 6.0 permissions cannot be requested at run time, and RxPermissions reports
     * every one as granted; only a direct check tells the truth.
     */
    static boolean needsDirectCheck() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M;
    }

    /**
     * ROMs that gate permissions through AppOps on top of the runtime grant, so a granted
     * runtime permission can still be refused.
     */
    static boolean needsRomCheck() {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.US);
        return manufacturer.contains("xiaomi") || manufacturer.contains("meizu");
    }

    /**
     * Granted only if the permission itself is granted and, where the permission maps to an app
     * op, that op is allowed for this package.
     */
    static boolean isGranted(Context context, String permission) {
        if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        String op = AppOpsManagerCompat.permissionToOp(permission);
        if (op == null) {
            return true;
        }
        int mode = AppOpsManagerCompat.noteProxyOpNoThrow(context, op, context.getPackageName());
        return mode == AppOpsManagerCompat.MODE_ALLOWED;
    }

    /**
     * True if some activity can handle the intent.
     */
    static boolean canResolve(Context context, Intent intent) {
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
