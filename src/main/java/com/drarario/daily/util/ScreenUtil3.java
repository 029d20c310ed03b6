/*
 * Caches screen size and density and converts dp values to pixels, scaling horizontal sizes
 * against a 320 dp wide design.
 */
package com.drarario.daily.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public final class ScreenUtil3 {
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static float density = 0;
    public static int screenWidthDp = 0;
    public static int screenHeightDp = 0;
    private static boolean isInited = false;

    private static void initParams(Context context) {
        // A null context returns before the flag is set, so a later call can still initialise.
        if (isInited || context == null) {
            return;
        }
        isInited = true;
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        screenWidthDp = (int) (screenWidth / dm.density);
        screenHeightDp = (int) (screenHeight / dm.density);
    }

    private static int dpToPx(float dp) {
        // Adding 0.5 rounds to nearest, e.g. 10 dp at density 2.75 is 27.5, giving 28 px.
        return (int) (dp * density + 0.5f);
    }

    private static int scaleToPx(float dp) {
        if (screenWidthDp != 320) {
            // E.g. on a 360 dp screen 16 dp becomes 18 dp; before initParams both factors are 0,
            // giving 0 px.
            dp = dp * screenWidthDp / 320;
        }
        return dpToPx(dp);
    }

    private static void setPaddingDp(View view, float left, float top, float right, float bottom) {
        // Only left and right padding follow screen width; top and bottom use plain dp.
        view.setPadding(scaleToPx(left), dpToPx(top), scaleToPx(right), dpToPx(bottom));
    }
}
