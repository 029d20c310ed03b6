/*
 * Sets up edge-to-edge windows with a transparent or tinted status bar, and offsets views drawn
 * beneath it. A typical sequence is initWindow to let content extend under the bar, then
 * setStatusBarColor for its color. setStatusBarView then pushes the top view's content clear of
 * the bar, and setLightStatusBar or setDarkStatusBar sets icon contrast. Each method returns
 * quietly for a null activity or an API level below what its calls need: KitKat for layout
 * changes, Lollipop for bar colors, Marshmallow for light icons.
 */
package com.drarario.daily.util.display;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

/**
 * 沉浸式状态栏相关工具。
 */
public final class DisplayUtils {

    /**
     * View tag key that marks a view setStatusBarView has already adjusted, so a second call does
     * not add the status bar height again.
     */
    private static final int TAG_STATUS_BAR_APPLIED = 0x7f0d0fe1;

    private DisplayUtils() {
    }

    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        // Looks the height up by name among the platform's own dimension resources and returns 0
        // when the lookup fails, which leaves callers' padding unchanged.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /**
     * 内容延伸到状态栏下方，状态栏透明。
     */
    public static void initWindow(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On Lollipop and above, the translucent flag is replaced by letting the window draw
            // the bar background, which is set transparent below, while the layout flags extend
            // content under the bar and keep insets stable.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            View decor = window.getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    /**
     * 设置状态栏颜色。
     *
     * @param colorRes 颜色资源 id，0 表示透明
     * @param alpha    叠加在颜色上的黑色透明度 0~255，null 视为 0
     */
    public static void setStatusBarColor(Activity activity, int colorRes, Integer alpha) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        int color = colorRes == 0 ? Color.TRANSPARENT : ContextCompat.getColor(activity, colorRes);
        Window window = activity.getWindow();
        // The window's status bar color has no visible effect while the translucent flag is set,
        // so the flag is cleared and background drawing enabled before the color is applied.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(calculateStatusColor(color, alpha == null ? 0 : alpha));
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        setStatusBarColor(activity, colorRes, 0);
    }

    /**
     * 给延伸到状态栏下的 View 留出状态栏高度（顶部 padding，固定高度的 View 同时加高）。
     */
    public static void setStatusBarView(Activity activity, int alpha, View view) {
        if (activity == null || view == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        if (Boolean.TRUE.equals(view.getTag(TAG_STATUS_BAR_APPLIED))) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(activity);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Only fixed heights of zero or more pixels grow along with the padding; MATCH_PARENT and
        // WRAP_CONTENT are negative and stay as they are, and padding alone already enlarges a
        // wrap-content view.
        if (lp != null && lp.height >= 0) {
            lp.height += statusBarHeight;
            view.setLayoutParams(lp);
        }
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
        view.setTag(TAG_STATUS_BAR_APPLIED, Boolean.TRUE);
    }

    /**
     * 浅色状态栏：深色图标文字。
     */
    public static void setLightStatusBar(Activity activity) {
        setLightStatusBarFlag(activity, true);
    }

    /**
     * 深色状态栏：浅色图标文字。
     */
    public static void setDarkStatusBar(Activity activity) {
        setLightStatusBarFlag(activity, false);
    }

    private static void setLightStatusBarFlag(Activity activity, boolean light) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Reads the current flags and changes only the light-status-bar bit, so the layout flags
        // from initWindow survive.
        int flags = decor.getSystemUiVisibility();
        if (light) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    /**
     * 在 color 上叠加 alpha 透明度的黑色。
     */
    public static int calculateStatusColor(int color, int alpha) {
        if (alpha == 0) {
            return color;
        }
        // Each RGB channel is scaled by (1 - alpha/255) and rounded, and the original alpha byte
        // is kept; for 0xff808080 with alpha 64, a is about 0.749, and 128 * 0.749 + 0.5 = 96.4
        // truncates to 96, giving 0xff606060.
        float a = 1 - alpha / 255f;
        int red = (int) (((color >> 16) & 0xff) * a + 0.5);
        int green = (int) (((color >> 8) & 0xff) * a + 0.5);
        int blue = (int) ((color & 0xff) * a + 0.5);
        return (color & 0xff000000) | (red << 16) | (green << 8) | blue;
    }
}
