/*
 * Screen and view measurement helpers. Screen width, height, density and densityDpi are cached in
 * static fields by measureScreen. The no-context getters fill that cache lazily from
 * AppContextHolder, while the context-taking overloads read live metrics from the given context
 * instead. dp/px conversion builds on getDensity, and there are also helpers for measuring an
 * unlaid-out view and capturing an Activity's window as a bitmap.
 */
package com.drarario.daily.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.drarario.daily.AppContextHolder;

public final class ScreenUtil {

    /**
     * Cached metrics. Zero means not yet measured, and the values are not refreshed on rotation
     * unless measureScreen is called again.
     */
    private static int sScreenWidth;
    private static int sScreenHeight;
    private static float sDensity;
    private static int sDensityDpi;

    private ScreenUtil() {
    }

    /**
     * 读取屏幕宽高、密度并缓存，之后的无参方法直接使用缓存值。
     */
    public static void measureScreen(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        // Falls back to the context's resource metrics when no WindowManager is available, and to
        // system resource metrics when there is no context at all.
        WindowManager wm = context == null ? null
                : (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        } else {
            dm = context != null ? context.getResources().getDisplayMetrics()
                    : Resources.getSystem().getDisplayMetrics();
        }
        sScreenWidth = dm.widthPixels;
        sScreenHeight = dm.heightPixels;
        sDensity = dm.density;
        sDensityDpi = dm.densityDpi;
    }

    private static void ensureMeasured() {
        // Only width and height are tested, so a measurement that returned a zero dimension is
        // retried on each call.
        if (sScreenWidth == 0 || sScreenHeight == 0) {
            measureScreen(AppContextHolder.appContext);
        }
    }

    public static int getScreenWidth() {
        ensureMeasured();
        return sScreenWidth;
    }

    public static int getScreenWidth(Context context) {
        if (context == null) {
            return getScreenWidth();
        }
        // Reads the live metrics of this context rather than the cache, so the value reflects the
        // current orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        ensureMeasured();
        return sScreenHeight;
    }

    public static int getScreenHeight(Context context) {
        if (context == null) {
            return getScreenHeight();
        }
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float getDensity(Context context) {
        if (context == null) {
            ensureMeasured();
            return sDensity;
        }
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getDensityDpi(Context context) {
        if (context == null) {
            ensureMeasured();
            return sDensityDpi;
        }
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to nearest for positive values. For example, 10 dp
        // at density 2.75 gives 27.5 + 0.5, which is cast to 28.
        return (int) (dp * getDensity(context) + 0.5f);
    }

    public static int dip2px(float dp) {
        return dip2px(null, dp);
    }

    public static int px2dp(float px) {
        // Uses the cached density. For example, 100 px at density 3 gives 33.33 + 0.5, which is
        // cast to 33.
        return (int) (px / getDensity(null) + 0.5f);
    }

    public static boolean isLandscape(Context context) {
        return context != null && context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 未布局的 View 先按不限高度测量一次，返回测得的高度。
     */
    public static int getViewHeight(View view) {
        if (view == null) {
            return 0;
        }
        // Both specs are UNSPECIFIED, so the view reports its own desired size with no width or
        // height limit.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(widthSpec, heightSpec);
        return view.getMeasuredHeight();
    }

    /**
     * 截取当前 Activity 的界面。
     *
     * @param withStatusBar 为 false 时裁掉顶部状态栏区域
     */
    public static Bitmap takeScreenshot(Activity activity, boolean withStatusBar) {
        View decorView = activity.getWindow().getDecorView();
        // The drawing cache captures the whole decor view, including the status bar area.
        decorView.setDrawingCacheEnabled(true);
        decorView.buildDrawingCache();
        Bitmap cache = decorView.getDrawingCache();
        if (cache == null) {
            decorView.setDrawingCacheEnabled(false);
            return null;
        }
        int top = 0;
        if (!withStatusBar) {
            Rect frame = new Rect();
            decorView.getWindowVisibleDisplayFrame(frame);
            // frame.top is where visible content starts below the status bar. It is clamped to at
            // most height - 1, so the crop below keeps at least one row.
            top = Math.max(0, Math.min(frame.top, cache.getHeight() - 1));
        }
        Bitmap bitmap = Bitmap.createBitmap(cache, 0, top, cache.getWidth(), cache.getHeight() - top);
        // The cache is released and disabled after cropping, leaving the decor view as it was
        // before the call.
        decorView.destroyDrawingCache();
        decorView.setDrawingCacheEnabled(false);
        return bitmap;
    }
}
