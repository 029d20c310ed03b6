/*
 * Attaches a status bar view, sets the background color, then applies the status bar style for
 * main tab fragments.
 */
package com.drarario.daily;

import com.drarario.daily.util.display.DisplayUtils;

public abstract class BaseMainTabFragment extends SlidingBackFragment {

    @Override
    public void updateStatusBarColor() {
        if (getActivity() == null) {
            return;
        }
        // Uses statusBarView when it is set and titleBar otherwise; the check above skips all of
        // this while detached.
        DisplayUtils.setStatusBarView(getActivity(), 0, statusBarView == null ? titleBar : statusBarView);
        DisplayUtils.setStatusBarColor(getActivity(), getBackgroundColorRes(), 0);
        applyStatusBarStyle();
    }
}
