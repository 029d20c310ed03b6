package com.yy.huanju.commonModel;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * 屏幕密度换算与版本信息。不带 Context 的方法使用系统 Resources 的显示参数。
 */
public class OsUtil {

    private static DisplayMetrics systemMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static float densityFactor(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dip2px(Context context, float dp) {
        return (int) (dp * densityFactor(context) + 0.5f);
    }

    public static int dip2px(float dp) {
        return (int) (dp * systemMetrics().density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dip2px(dp);
    }

    public static float spToPt(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, systemMetrics());
    }

    public static int getScreenWidth() {
        return systemMetrics().widthPixels;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionName : "";
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info != null ? info.versionCode : 0;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
