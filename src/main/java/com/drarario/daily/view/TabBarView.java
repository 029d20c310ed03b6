/*
 * Builds a fixed five-tab bottom bar in code: a one-pixel divider above a horizontal row of
 * equally weighted TabView items. A click on a tab other than the selected one goes to the
 * listener's shouldSelectTab, and selection changes only if it agrees or no listener is set. A
 * click on the selected tab goes to onTabDoubleClick instead. Selection is stored in mSelectedTab
 * and mirrored to every TabView, while text colors change only through the color methods, never on
 * selection.
 */
package com.drarario.daily.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.drarario.daily.util.Logger;

/**
 * 主页底部 Tab 栏：匹配、广场、主页、消息、我。点击未选中的 Tab 先问监听能否切换，
 * 再点已选中的 Tab 当作重复点击交给监听。
 */
public class TabBarView extends LinearLayout {

    private static final String TAG = "TabBarView";

    public static final int TAB_INDEX_MATCH = 0;
    public static final int TAB_INDEX_TABLOIDS = 1;
    public static final int TAB_INDEX_MAIN = 2;
    public static final int TAB_INDEX_MESSAGE = 3;
    public static final int TAB_INDEX_MINE = 4;

    private static final String[] TAB_TITLES = {"匹配", "广场", "主页", "消息", "我"};

    /** 默认文字颜色：未选中灰色、选中主色 */
    private static final int COLOR_TEXT_NORMAL = 0xff999999;
    private static final int COLOR_TEXT_SELECTED = 0xff7b5cff;

    public interface TabItemClickListener {
        /**
         * @return {@code false} 拦截这次切换
         */
        boolean shouldSelectTab(int index);

        /**
         * 点击已选中的 Tab
         */
        void onTabDoubleClick(int tabIndex);
    }

    private final TabView[] mTabs = new TabView[TAB_TITLES.length];
    public TabView mTabTeam;

    private LinearLayout mTabContainer;
    private View mDividerView;

    /**
     * -1 means nothing is selected yet, so the first click on any tab goes through
     * shouldSelectTab.
     */
    private int mSelectedTab = -1;
    private TabItemClickListener mTabItemClickListener;

    public TabBarView(Context context) {
        super(context);
        initViews();
    }

    public TabBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TabBarView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);

        mDividerView = new View(getContext());
        mDividerView.setBackgroundColor(Color.LTGRAY);
        addView(mDividerView, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        mTabContainer = new LinearLayout(getContext());
        mTabContainer.setOrientation(HORIZONTAL);
        addView(mTabContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        for (int i = 0; i < mTabs.length; i++) {
            // Captured per iteration so each listener reports its own tab index.
            final int index = i;
            TabView tab = new TabView(getContext());
            tab.setTitle(TAB_TITLES[i]);
            tab.setTextColor(COLOR_TEXT_NORMAL);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClicked(index);
                }
            });
            // Zero width with weight 1 splits the row evenly among the five tabs.
            mTabContainer.addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            mTabs[i] = tab;
        }
        // mTabTeam is the same object as the tab at TAB_INDEX_MAIN, not a separate view.
        mTabTeam = mTabs[TAB_INDEX_MAIN];
    }

    private void onTabClicked(int index) {
        Logger.debug(TAG, "onTabClicked, index: " + index + ", selected: " + mSelectedTab);
        if (index == mSelectedTab) {
            if (mTabItemClickListener != null) {
                mTabItemClickListener.onTabDoubleClick(index);
            }
            return;
        }
        // 没有监听时直接切换；监听返回 false 时保持原选中
        if (mTabItemClickListener == null || mTabItemClickListener.shouldSelectTab(index)) {
            setTabSelected(index);
        }
    }

    public void setOnTabItemClickListener(TabItemClickListener listener) {
        mTabItemClickListener = listener;
    }

    /**
     * 越界的 index 不改变选中
     */
    public void setTabSelected(int index) {
        // Selecting from code skips shouldSelectTab; it updates every tab's selected state but not
        // its text color.
        if (index < 0 || index >= mTabs.length) {
            return;
        }
        mSelectedTab = index;
        for (int i = 0; i < mTabs.length; i++) {
            mTabs[i].setTabSelected(i == index);
        }
    }

    /**
     * @param tabBg    Tab 栏背景色
     * @param actionBg Tab 栏顶部分割线的颜色
     */
    public void setTabColor(int tabBg, int actionBg) {
        mTabContainer.setBackgroundColor(tabBg);
        mDividerView.setBackgroundColor(actionBg);
    }

    /**
     * 恢复默认文字颜色：选中 Tab 用主色，其余灰色
     */
    public void resetTabTextColor() {
        for (int i = 0; i < mTabs.length; i++) {
            // With nothing selected (-1), every tab gets the normal gray.
            mTabs[i].setTextColor(i == mSelectedTab ? COLOR_TEXT_SELECTED : COLOR_TEXT_NORMAL);
        }
    }

    /**
     * @param colorRes 颜色资源 id
     */
    public void setAllTabTextColor(int colorRes) {
        // Resolves the resource once and applies the same color to every tab, the selected one
        // included.
        int color = getResources().getColor(colorRes);
        for (TabView tab : mTabs) {
            tab.setTextColor(color);
        }
    }

    /**
     * @param colorRes 颜色资源 id
     */
    public void setTabTextColor(int index, int colorRes) {
        if (index < 0 || index >= mTabs.length) {
            return;
        }
        mTabs[index].setTextColor(getResources().getColor(colorRes));
    }

    /**
     * @param forHello {@code true} 深色背景下图标着白色，{@code false} 恢复原图标
     */
    public void setAllTabIcon(boolean forHello) {
        for (TabView tab : mTabs) {
            // 0 tells TabView.setIconTint to remove the filter rather than tint transparent.
            tab.setIconTint(forHello ? Color.WHITE : 0);
        }
    }

    public void updateReddot(int tabIndex, boolean show) {
        // Out-of-range indexes are ignored, as in setTabSelected.
        if (tabIndex < 0 || tabIndex >= mTabs.length) {
            return;
        }
        mTabs[tabIndex].setReddotVisible(show);
    }
}
