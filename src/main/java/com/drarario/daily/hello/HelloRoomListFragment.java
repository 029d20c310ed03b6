/*
 * Room-list tab page built on MainPageFragment that adds a status-bar view and a background image.
 * Each time the page becomes visible it reapplies the dark status-bar style and, when
 * IntervalRefreshManager allows, selects pager item 1 and refreshes the room list there; hiding
 * the page marks the tab as refreshed. The background image is posted once, on the first visible
 * call.
 */
package com.drarario.daily.hello;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.drarario.daily.UIHelper;
import com.drarario.daily.tab.MainFragment;
import com.drarario.daily.tab.refresh.IntervalRefreshManager;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.display.DisplayUtils;
import com.yy.huanju.R;
import com.yy.huanju.mainpage.MainPageFragment;
import com.yy.huanju.mainpage.MainPageRoomListFragment;


/**
 * 房间列表页，继承 MainPageFragment
 */
public class HelloRoomListFragment extends MainPageFragment {

    private ImageView backgroundView;

    private View statusBarView;

    /**
     * Set on the first visible call so the background is posted only once per fragment instance.
     */
    private boolean backgroundLoaded = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Nothing to decorate if the parent builds no view.
        if (view == null) {
            return null;
        }

        statusBarView = view.findViewById(R.id.status_bar_view);
        backgroundView = view.findViewById(R.id.fragment_hello_main_bg);

        applyStatusBarStyle();

        return view;
    }

    protected static int getDefaultBgColor() {
        // A color resource id, not a color value.
        return R.color.color080a1f;
    }

    private static boolean isLightStatusBar() {
        return false;
    }

    protected static int getDefaultStatusBarPadding() {
        return 0;
    }

    public final void applyStatusBarStyle() {
        // Posted to the UI thread; does nothing if onCreateView has not found the status-bar view
        // yet.
        sg.bigo.common.RunUtils.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                if (statusBarView != null) {
                    DisplayUtils.setStatusBarView(getActivity(), 0, statusBarView);
                    DisplayUtils.setStatusBarColor(getActivity(), getDefaultBgColor(), 0);
                    applyDarkStatusBar();
                }
            }
        });
    }

    protected final void applyDarkStatusBar() {
        DisplayUtils.setDarkStatusBar(getActivity());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.debug(getClass().getSimpleName(), "setUserVisibleHint:" + isVisibleToUser);

        // Refresh throttling is tracked under this tab key.
        String tabKey = UIHelper.TAB_FRAGMENT_2;
        IntervalRefreshManager refreshManager = IntervalRefreshManager.getInstance();

        if (isVisibleToUser) {
            if (refreshManager.canRefresh(tabKey)) {
                // Any failure reaching the pager or fragment is swallowed so visibility handling
                // continues.
                try {
                    if (MainFragment.getInstance().getTabViewPager() != null) {
                        MainFragment.getInstance().getTabViewPager().setCurrentItem(1);
                        Fragment currentFragment = MainFragment.getInstance().getTabViewPager().getCurrentFragment();
                        if (currentFragment != null && currentFragment instanceof MainPageRoomListFragment) {
                            ((MainPageRoomListFragment) currentFragment).refreshData();
                        }
                    }
                } catch (Exception ignore) {
                }
            }

            // The flag is set right after posting, so a second visible call before the post runs
            // does not post again; the image is set only if the view still exists then.
            if (!backgroundLoaded) {
                sg.bigo.common.RunUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (backgroundView != null) {
                            backgroundView.setImageResource(com.drarario.xiaozu.R.drawable.match_bg);
                        }
                    }
                }, 500L);
            }
            backgroundLoaded = true;

        } else {
            // Hiding marks the tab refreshed, which canRefresh consults on the next visible call.
            refreshManager.markRefreshed(tabKey);
        }

        if (isVisibleToUser) {
            try {
                applyStatusBarStyle();
            } catch (Exception ignore) {
            }
        }
    }

}
