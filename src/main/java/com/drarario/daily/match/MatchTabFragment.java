/*
 * Builds the tab header and child container in code. In onViewCreated it reuses any child pages
 * the child FragmentManager restored, adds the missing ones, and shows the page for currentTab. A
 * header click switches children with a show/hide transaction or, on the current tab, asks that
 * child to return to the top. The container's view id goes into the saved state, so restored
 * children find the same container. refreshSettings and reloadCurrentTab reload children whose
 * views exist.
 */
package com.drarario.daily.match;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drarario.daily.BaseFragment;
import com.drarario.daily.util.Logger;

/**
 * 主页"匹配"Tab：顶部两个子 Tab，0 为卡片匹配（MatchFaceFragment），1 为附近的人（MatchNearFragment）。
 * 子页面放在子 FragmentManager 里，切换时显示/隐藏，不重建。
 */
public class MatchTabFragment extends BaseFragment {

    private static final String TAG = "MatchTabFragment";
    private static final String KEY_CONTAINER_ID = "match_tab_container_id";

    public static final int TAB_FACE = 0;
    public static final int TAB_NEAR = 1;

    /**
     * Titles for TAB_FACE and TAB_NEAR, in that order. The array length also sets how many header
     * views are built.
     */
    private static final String[] TAB_TITLES = {"\u5339\u914d", "\u9644\u8fd1"};
    private static final int COLOR_TAB_NORMAL = 0xff999999;
    private static final int COLOR_TAB_SELECTED = Color.BLACK;

    /**
     * Index into TAB_TITLES and tabViews. The show/hide logic treats only TAB_NEAR specially, so
     * only the two tab constants are meaningful.
     */
    public int currentTab = TAB_FACE;

    private MatchFaceFragment faceFragment;
    private MatchNearFragment nearFragment;
    private final TextView[] tabViews = new TextView[TAB_TITLES.length];
    /**
     * 0 means not yet assigned; View.generateViewId never returns 0.
     */
    private int containerId;

    @Override
    protected View createContentView(ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        LinearLayout tabs = new LinearLayout(getActivity());
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        tabs.setGravity(Gravity.CENTER);
        // 12 dp converted to pixels by screen density; for example, 36 px at density 3.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            final int index = i;
            TextView tab = new TextView(getActivity());
            tab.setText(TAB_TITLES[i]);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index == currentTab) {
                        // 再点当前子 Tab 回到顶部
                        getCurrentChildFragment().notifyReturnTop(false);
                    } else {
                        switchChild(index);
                    }
                }
            });
            tabs.addView(tab);
            tabViews[i] = tab;
        }
        root.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout childContainer = new FrameLayout(getActivity());
        // The id is kept across view and state restores, since restored child pages look their
        // container up by it.
        if (containerId == 0 && savedInstanceState != null) {
            containerId = savedInstanceState.getInt(KEY_CONTAINER_ID);
        }
        if (containerId == 0) {
            // Reached only on first creation. Later view rebuilds keep the value held in the
            // field.
            containerId = View.generateViewId();
        }
        childContainer.setId(containerId);
        // Height 0 with weight 1 lets the container take all the height left under the header.
        root.addView(childContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FragmentManager fm = getChildFragmentManager();
        // After a restore, the child manager already holds the pages. Picking them up here keeps a
        // second copy from being added.
        for (Fragment f : fm.getFragments()) {
            if (f instanceof MatchFaceFragment) {
                faceFragment = (MatchFaceFragment) f;
            } else if (f instanceof MatchNearFragment) {
                nearFragment = (MatchNearFragment) f;
            }
        }
        FragmentTransaction transaction = fm.beginTransaction();
        if (faceFragment == null) {
            faceFragment = MatchFaceFragment.newInstance();
            transaction.add(containerId, faceFragment);
        }
        if (nearFragment == null) {
            nearFragment = MatchNearFragment.newInstance();
            transaction.add(containerId, nearFragment);
        }
        // Runs on every view creation, so the page for currentTab is visible again after a
        // rebuild.
        transaction.show(currentTab == TAB_FACE ? faceFragment : nearFragment);
        transaction.hide(currentTab == TAB_FACE ? nearFragment : faceFragment);
        // Allowing state loss lets the commit run even after state was saved, at the cost of
        // losing this change if that state is restored.
        transaction.commitAllowingStateLoss();
        updateTabViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(KEY_CONTAINER_ID, containerId);
    }

    private void switchChild(int index) {
        // Before onViewCreated the pages do not exist, so clicks are ignored.
        if (faceFragment == null || nearFragment == null) {
            return;
        }
        Logger.debug(TAG, "switchChild " + currentTab + " -> " + index);
        currentTab = index;
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.show(index == TAB_FACE ? faceFragment : nearFragment);
        transaction.hide(index == TAB_FACE ? nearFragment : faceFragment);
        transaction.commitAllowingStateLoss();
        updateTabViews();
        // Marks the newly shown page as visible so it can start its refresh.
        isSubscribeType();
    }

    private void updateTabViews() {
        for (int i = 0; i < tabViews.length; i++) {
            // Views are null until createContentView has run.
            if (tabViews[i] != null) {
                tabViews[i].setTextColor(i == currentTab ? COLOR_TAB_SELECTED : COLOR_TAB_NORMAL);
            }
        }
    }

    public final BaseFragment getCurrentChildFragment() {
        // Any value other than TAB_NEAR maps to the face page. The result is null before
        // onViewCreated.
        return currentTab == TAB_NEAR ? nearFragment : faceFragment;
    }

    /**
     * 匹配设置变化后重新加载两个子页面
     */
    public final void refreshSettings() {
        // getView is null when a page has no view yet or its view was destroyed; reloading is
        // skipped then.
        if (faceFragment != null && faceFragment.getView() != null) {
            faceFragment.reload();
        }
        if (nearFragment != null && nearFragment.getView() != null) {
            nearFragment.loadApiData();
        }
    }

    /**
     * 重新加载当前子页面
     */
    public final void reloadCurrentTab() {
        if (currentTab == TAB_NEAR) {
            if (nearFragment != null && nearFragment.getView() != null) {
                nearFragment.loadApiData();
            }
        } else if (faceFragment != null && faceFragment.getView() != null) {
            faceFragment.reload();
        }
    }

    /**
     * 匹配页被选中时通知当前子页面它已可见，子页面据此按间隔刷新
     */
    public final void isSubscribeType() {
        BaseFragment child = getCurrentChildFragment();
        if (child != null) {
            child.setUserVisibleHint(true);
        }
    }
}
