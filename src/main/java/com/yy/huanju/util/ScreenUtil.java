/*
 * Reads the screen's short side in pixels and the display density once, then serves the width and
 * dp conversion from those static values. Before initScreen runs, the width is 0 and the density
 * is 1.
 */
package com.yy.huanju.util;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

/**
 * 屏幕尺寸与 dp 换算；initScreen 在 Application 启动时读取一次屏幕参数。
 */
public class ScreenUtil {

    private static int sScreenW;
    private static float sDensity = 1.0f;

    public static void initScreen(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(dm);
        } else {
            dm = context.getResources().getDisplayMetrics();
        }
        // The shorter side is kept, so a landscape start still records the portrait width; for
        // example, 2340x1080 gives 1080.
        sScreenW = Math.min(dm.widthPixels, dm.heightPixels);
        sDensity = dm.density;
    }

    public static int getScreenW() {
        return sScreenW;
    }

    public static int dip2px(float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10dp at
        // density 2.75 gives 27.5 + 0.5, which truncates to 28.
        return (int) (dp * sDensity + 0.5f);
    }

    /**
     * 屏幕坐标 (x, y) 是否落在 view 的可见区域内。
     */
    public static boolean isWithinViewBounds(View view, int x, int y) {
        if (view == null) {
            return false;
        }
        Rect rect = new Rect();
        int[] location = new int[2];
        view.getDrawingRect(rect);
        view.getLocationOnScreen(location);
        // The drawing rect is in view-local coordinates; shifting it by the on-screen location
        // puts it in the same screen space as x and y.
        rect.offset(location[0], location[1]);
        return rect.contains(x, y);
    }
}
