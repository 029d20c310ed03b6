/*
 * Makes the status bar transparent for fragments, passing the title bar's root view as the status
 * bar view when a title bar exists.
 */
package com.drarario.daily;

import android.app.Activity;

import com.drarario.daily.util.display.DisplayUtils;
import com.drarario.daily.view.TitleBar;

public abstract class BaseTransStatusBarFragment extends SlidingBackFragment {

    @Override
    protected void updateStatusBarColor() {
        applyTransparentStatusBar(getActivity(), titleBar);
    }

    /**
     * 透明状态栏化
     */
    public static void applyTransparentStatusBar(final Activity activity, TitleBar titleBar) {
        try {
            DisplayUtils.setStatusBarView(activity, 0, titleBar != null ? titleBar.mRootView : null);
            // Any exception from the display helpers is swallowed, so styling failures never reach
            // the fragment.
            DisplayUtils.setStatusBarColor(activity, android.R.color.transparent);
        } catch (Exception ignored) {
        }
    }
}
