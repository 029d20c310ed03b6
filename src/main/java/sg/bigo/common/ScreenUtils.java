/*
 * Converts between dp, sp and px using the app context's display metrics, reports screen, action
 * bar, status bar and navigation bar sizes, and switches status bar icons between dark and light.
 * The real display size is cached in one slot per orientation, and the density in one static
 * float. Both are filled lazily on first use and never cleared in this class, so every later call
 * reuses the first measurement. Status bar height comes from the window's visible frame first,
 * then from two resource lookups if that gives zero.
 */
package sg.bigo.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ScreenUtils {
    /**
     * Package name passed to getIdentifier when looking up the framework's status_bar_height
     * dimension.
     */
    private static final String ANDROID_PACKAGE = "android";

    /* 横屏 */
    private static final int LANDSCAPE_INDEX = 1;
    /* 竖屏 */
    private static final int PORTRAIT_INDEX = 0;

    /**
     * A value of -1 means not yet read. getDensity fills this on its first call and returns the
     * stored value from then on.
     */
    private static float cachedDensity = -1.0f;
    /**
     * Slot 0 is portrait and slot 1 is landscape. Each slot holds the real display size measured
     * the first time that orientation was queried. The width and height methods share the same
     * Point.
     */
    private static volatile Point[] cachedRealSizes = new Point[2];

    ////////////////////////////////////////////////////////////////////
    ///////////////////////////////  屏幕相关  ////////////////////////////
    ////////////////////////////////////////////////////////////////////
    public static int dpToPx(float dp) {
        // Adding 0.5 before the truncating cast rounds positive results to the nearest pixel. For
        // example, 10dp at density 2.75 is 27.5, plus 0.5 gives 28.0, which casts to 28.
        return (int) (dp * AppContext.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int spToPx(float sp) {
        // applyDimension scales by scaledDensity, which includes the user's font scale. The cast
        // truncates without rounding, so 14sp at scaledDensity 2.625 is 36.75, which casts to 36.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, AppContext.getContext().getResources().getDisplayMetrics());
    }

    public static int pxToDp(float px) {
        // Rounds the same way as dpToPx. For example, 100px at density 3 is 33.33, plus 0.5 gives
        // 33.83, which casts to 33.
        return (int) (px / AppContext.getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private static int getDensityDpi() {
        DisplayMetrics dm = AppContext.getContext().getResources().getDisplayMetrics();
        return dm.densityDpi;
    }

    /**
     * 屏幕高度
     */
    @SuppressWarnings("unused")
    public static int getScreenHeight() {
        DisplayMetrics metrics = AppContext.getContext().getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    /**
     * 屏幕宽度
     */
    public static int getScreenWidth() {
        DisplayMetrics metrics = AppContext.getContext().getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    /**
     * 获取屏幕高度
     */
    private static int getScreenHeight(Context context) {
        // A null context falls back to the app context's metrics through the no-argument overload.
        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            return metrics.heightPixels;
        } else {
            return getScreenHeight();
        }
    }

    /**
     * 获取屏幕宽度
     */
    private static int getScreenWidth(Context context) {
        if (context != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            return metrics.widthPixels;
        } else {
            return getScreenWidth();
        }
    }

    /**
     * 操作栏高度
     */
    private static int getActionBarHeight(Context context) {
        TypedValue tv = new TypedValue();
        // resolveAttribute returns false when the theme defines no actionBarSize, and the method
        // then returns 0.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        return 0;
    }

    /**
     * 获取实际屏幕的宽度
     * 方法并不是在任何情况下的都保证其正确性，因为低版本的Android并没有提供相关方法
     * 很有可能传入的Context对象和最后使用到的Activity的配置不同
     *
     * @param context 上下文
     * @return 屏幕宽度
     */
    public static int getRealScreenWidth(Context context) {
        // 低版本直接返回getScreenWidth
        if (Build.VERSION.SDK_INT < 17) {
            // Display.getRealSize needs API 17, so older devices get the metrics width, and no
            // value is cached.
            return getScreenWidth(context);
        }

        int index;
        // Any orientation other than portrait, including undefined, selects the landscape slot.
        int orientation = context != null
                ? context.getResources().getConfiguration().orientation
                : AppContext.getContext().getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            index = PORTRAIT_INDEX;
        } else {
            index = LANDSCAPE_INDEX;
        }

        // Only the first call for a slot asks the WindowManager. Later calls return the cached
        // Point even if they pass a different context.
        if (null == cachedRealSizes[index]) {
            WindowManager windowManager;
            if (context != null) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            } else {
                windowManager = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
            }
            // With no WindowManager the method returns the metrics width and caches nothing, so
            // the next call tries again.
            if (null == windowManager) {
                return getScreenWidth(context);
            }
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            cachedRealSizes[index] = point;
        }
        // The cached Point's x is the full display width in the current orientation.
        return cachedRealSizes[index].x;
    }

    /**
     * 获取实际屏幕的高度
     * 方法并不是在任何情况下的都保证其正确性，因为低版本的Android并没有提供相关方法
     * 很有可能传入的Context对象和最后使用到的Activity的配置不同
     *
     * @param context 上下文
     * @return 屏幕高度
     */
    public static int getRealScreenHeight(Context context) {
        // 低版本直接返回getScreenHeight
        if (Build.VERSION.SDK_INT < 17) {
            return getScreenHeight(context);
        }

        int index;
        int orientation = context != null
                ? context.getResources().getConfiguration().orientation
                : AppContext.getContext().getResources().getConfiguration().orientation;
        if (Configuration.ORIENTATION_PORTRAIT == orientation) {
            index = PORTRAIT_INDEX;
        } else {
            index = LANDSCAPE_INDEX;
        }

        // This shares the slot with getRealScreenWidth, so a width call already fills the height
        // for that orientation.
        if (null == cachedRealSizes[index]) {
            WindowManager windowManager;
            if (context != null) {
                windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            } else {
                windowManager = (WindowManager) AppContext.getContext().getSystemService(Context.WINDOW_SERVICE);
            }
            if (null == windowManager) {
                // Nothing is cached here, matching the width method.
                return getScreenHeight(context);
            }
            Display display = windowManager.getDefaultDisplay();
            Point point = new Point();
            display.getRealSize(point);
            cachedRealSizes[index] = point;
        }
        // The cached Point's y is the full display height in the current orientation.
        return cachedRealSizes[index].y;
    }

    @SuppressWarnings("unused")
    private static int getCompatScreenWidth(Context context) {
        // Long screens use the real display width, and all other screens use the metrics width.
        return !DeviceInfo.isLongScreen() ? getScreenWidth(context) : getRealScreenWidth(context);
    }

    @SuppressWarnings("unused")
    private static int getCompatScreenHeight(Context context) {
        // On long screens this returns the larger of the real and metrics heights. For example,
        // real 2340 and metrics 2210 give 2340.
        return !DeviceInfo.isLongScreen() ? getScreenHeight(context) : Math.max(getRealScreenHeight(context), getScreenHeight(context));
    }

    /**
     * 获取操作栏和状态栏的高度
     */
    private static int getActionBarAndStatusBarHeight(Activity activity) {
        TypedValue tv = new TypedValue();
        int actionBarHeight = 0;
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true))
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
        // The status bar height is added only on KitKat and later. Older versions get the action
        // bar height alone, or 0 if the theme has none.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? (actionBarHeight + getStatusBarHeight(activity.getWindow())) : actionBarHeight;
    }

    /**
     * 设置全局沉浸statusBar字体颜色(兼容 miu flyme anroid6.0及以上)
     *
     * @param darkmode 是否需要深色字体模式
     */
    private static void setStatusBarDarkMode(Window window, boolean darkmode) {
        // On MIUI, reflection reads the dark-mode flag constant and calls setExtraFlags(value,
        // mask). Passing the flag as both arguments sets it, and passing 0 with the flag as the
        // mask clears it. Exceptions are only printed, so the Meizu and API 23 steps still run.
        if (RomUtils.isMiui()) {
            try {
                Class<? extends Window> clazz = window.getClass();
                @SuppressWarnings("rawtypes")
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (darkmode) {
                    extraFlagField.invoke(window, darkModeFlag, darkModeFlag);//状态栏透明且黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // On Meizu, reflection reads a static bit and the per-window meizuFlags field. It sets or
        // clears the bit, then reapplies the attributes so the window uses the new value.
        if (RomUtils.isMeizu()) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // The field is static, so it is read with a null instance.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (darkmode) {
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                window.setAttributes(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // setSystemUiVisibility replaces the decor view's whole flag set. Any other visibility
        // flags are therefore dropped, and LAYOUT_FULLSCREEN is kept in both branches.
        if (Build.VERSION.SDK_INT >= 23) {
            if (darkmode) {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    /**
     * 获取密度
     */
    private static float getDensity() {
        // Any value at or below zero counts as unread. The density is then taken from the default
        // display's metrics instead of from resources.
        if (cachedDensity <= 0) {
            WindowManager wm = (WindowManager) AppContext.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            cachedDensity = dm.density;
        }
        return cachedDensity;
    }

    /**
     * 把dip转换成px
     */
    @SuppressWarnings("unused")
    private static float toPx(float dp) {
        // Uses the system Resources' metrics rather than the app context's, and returns the
        // unrounded float.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * 把dp转换为像素
     */
    @SuppressWarnings("unused")
    private static float dipToPixelsFloat(int dip) {
        // For example, 10dp at a system density of 3.0 returns 30.0f.
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return dip * scale;
    }

    @SuppressWarnings("unused")
    private static DisplayMetrics getDisplayMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) AppContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        return dm;
    }

    /**
     * 获取状态栏高度
     */
    private static int getStatusBarHeight(Activity activity) {
        return getStatusBarHeight(activity.getWindow());
    }

    /**
     * 获取状态栏高度
     */
    private static int getStatusBarHeight(Window window) {
        Rect rect = new Rect();
        View decorView = window.getDecorView();
        decorView.getWindowVisibleDisplayFrame(rect);
        // The top of the visible frame equals the status bar height when the window is laid out
        // below it. It is 0 when the frame starts at the screen top.
        int statusBarHeight = rect.top;
        // First fallback: reflection reads the framework's status_bar_height resource id, which is
        // resolved through the app resources. If any listed exception is thrown, the height stays
        // 0.
        if (statusBarHeight == 0) {
            try {
                Class<?> c = Class.forName("com.android.internal.R$dimen");
                Object o = c.newInstance();
                Field field = c.getField("status_bar_height");
                // The field value is converted to an int resource id through toString and
                // parseInt.
                int x = Integer.parseInt(field.get(o).toString());
                statusBarHeight = AppContext.getContext().getResources().getDimensionPixelSize(x);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (NumberFormatException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
        }
        // Second fallback: a name lookup in the android package. An id of 0 means not found, and
        // the result then stays 0.
        if (statusBarHeight == 0) {
            int resourceId = AppContext.getContext().getResources().getIdentifier("status_bar_height", "dimen", ANDROID_PACKAGE);
            if (resourceId > 0) {
                statusBarHeight = AppContext.getContext().getResources().getDimensionPixelSize(resourceId);
            }
        }
        return statusBarHeight;
    }

    @SuppressWarnings("unused")
    private static boolean isLandscape() {
        return AppContext.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    @SuppressWarnings("unused")
    private static boolean isPortrait() {
        return AppContext.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private static int getDisplayRotation() {
        // Returns 0 degrees when there is no current activity.
        Activity activity = AppContext.getCurrentActivity();
        if (activity == null) {
            return 0;
        }

        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();

        int degrees = 0;

        // Maps Surface rotation constants to degrees. A value outside the four cases leaves 0.
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }

        return degrees;
    }

    /**
     * 获取底部虚拟导航栏高度
     *
     * @return 底部导航栏高度
     */
    private static int getNavigationBarHeight() {
        // Returns 0 when config_showNavigationBar cannot be resolved in the android package or is
        // false.
        int result = 0;
        int resourceId;

        resourceId = AppContext.getContext().getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        // An id of 0 means the flag was not found, which counts as having no navigation bar.
        boolean hasNavBar = resourceId != 0 && AppContext.getContext().getResources().getBoolean(resourceId);

        if (hasNavBar) {
            resourceId = AppContext.getContext().getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            // When a navigation bar is reported, its height is read in pixels from the framework
            // dimension.
            result = AppContext.getContext().getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    /**
     * 屏幕是否亮着
     */
    private static boolean isScreenOn() {
        try {
            PowerManager pm = (PowerManager) AppContext.getContext().getSystemService(Context.POWER_SERVICE);
            // Below API 20 this uses the deprecated isScreenOn, and later versions use
            // isInteractive. Any exception makes the method return false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
                //noinspection deprecation
                return pm.isScreenOn();
            } else {
                return pm.isInteractive();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
