/*
 * Tells whether a permission is granted. It asks the system at run time only on Android 6.0 and
 * later, and treats older systems as always granted.
 */
package sg.bigo.apm.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

/**
 * 权限校验工具
 */
public final class PermissionUtil {

    private PermissionUtil() {
    }

    /**
     * 校验对应权限是否授权，在6.0及以上系统动态判断
     *
     * @param context context
     * @param permission permission
     * @return true-表示权限获取成功，false-表示无权限或获取权限失败
     */
    public static boolean isPermissionGranted(final Context context,
                                              final String permission) {
        // The checks short-circuit. Below API 23, or when the permission name is null or empty,
        // the result is true without asking the system; otherwise it is true only when
        // ActivityCompat reports PERMISSION_GRANTED.
        return !needsRuntimePermission()
                || TextUtils.isEmpty(permission)
                || ActivityCompat.checkSelfPermission(
                context,
                permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * API 23 (Android 6.0) is the first level where dangerous permissions are granted at run time.
     */
    private static boolean needsRuntimePermission() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
