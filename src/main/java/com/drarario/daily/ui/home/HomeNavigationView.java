/*
 * Builds the home column bar: a horizontal row of tab views, one per Tag, inside a
 * ColumnHorizontalScrollView, plus a more button that opens the topic category screen. Callers
 * store tags with setTags, then call initCategoryTabsUI to inflate one tab per stored tag into
 * mRadioGroup_content; clearRealCategoryTabsUI removes those tabs. The selected index lives in
 * columnSelectIndex, which styles the matching tab when tabs are built. selectTab and tab clicks
 * update that index, and a click also notifies the NavigationTabListener. release hands the scroll
 * view null parameters and drops the view and listener references.
 */
package com.drarario.daily.ui.home;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Tag;
import com.drarario.daily.api.model.Tags;
import com.drarario.daily.ui.ViewUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.xiaozu.R;

/**
 * 首页 导航栏
 *
 */
public class HomeNavigationView extends RelativeLayout {
    private static final String TAG = "HomeNavigationView";

    public interface NavigationTabListener {
        void onTabSelected();
    }

    private LinearLayout mRadioGroup_content;
    private LinearLayout ll_more_columns;
    private ImageView buttonMore;
    private ImageView buttonModule;
    public ImageView shade_left;
    public ImageView shade_right;
    /**
     * Index into mTags of the selected tab. It starts at 0, so the first tab built is selected
     * unless selectTab ran earlier.
     */
    private int columnSelectIndex = 0; // 当前栏目 索引
    private LinearLayout ll_module_columns;
    private Tag mCurrentTag;
    /**
     * Holds the copied tags: setTags refills it and initCategoryTabsUI reads it.
     */
    private Tags mTags = new Tags();
    private RelativeLayout rl_column;

    private NavigationTabListener mHomeNavigationTagClickedListener;

    private Context mContext;
    private int mScreenWidth = 0;

    private ColumnHorizontalScrollView mHorizontalScrollView;


    public HomeNavigationView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public HomeNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public HomeNavigationView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView();
    }

    /**
     * Clears mTags and copies the given tags in, so null input leaves it empty. Tab views are not
     * rebuilt here; that needs initCategoryTabsUI.
     */
    public void setTags(Tags tags) {
        if (mTags != null) {
            mTags.clear();
            if (tags != null) {
                mTags.addAll(tags);
            }
        }
    }

    /**
     * Reads the screen width from the activity's display and hands it, with the content row,
     * shades and side views, to the scroll view. It then inflates one tab per stored tag at
     * indexes 0 to count-1. Tabs from an earlier call are not removed, so the new ones are
     * inserted ahead of them; clearRealCategoryTabsUI removes the old ones. With no tags, only the
     * scroll view parameters are set.
     */
    public void initCategoryTabsUI(Activity context) {
        DisplayMetrics dm = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidth = dm.widthPixels;
        final int count = mTags.size();

        mHorizontalScrollView.setParam(context, mScreenWidth, mRadioGroup_content, shade_left, shade_right,
                ll_more_columns, rl_column);

        ScreenUtil.measureScreen(mContext);

        for (int i = 0; i < count; i++) {
            View layout = LayoutInflater.from(getContext()).inflate(R.layout.view_home_column_tab, null);
            View tabItemBox = layout.findViewById(R.id.tab_item_box);
            if (columnSelectIndex == i) {
                tabItemBox.setSelected(true);
            }

            final Tag tag = mTags.get(i);
            TextView tabTitle = (TextView) layout.findViewById(com.yy.huanju.R.id.tab_title);
            tabTitle.setText(tag.tagName);
            if (this.columnSelectIndex == i) {
                tabTitle.setTextAppearance(getContext(), R.style.top_category_scroll_view_item_text_focus);
            } else {
                tabTitle.setTextAppearance(getContext(), R.style.top_category_scroll_view_item_text);
            }

            // Bold, selection and text style all follow columnSelectIndex.
            boolean initUI = i == columnSelectIndex;
            fakeBoldText(layout, initUI);
            // The red dot shows only when the tag's redotEnable is true.
            showTabItemRedot(layout, tag.redotEnable);

            // A click walks every tab in the row, selects the one that is the clicked view, clears
            // the rest and restyles each. The matching tab stores its index in columnSelectIndex
            // and calls onTabSelected. The clicked view's red dot is then hidden.
            tabItemBox.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // After release the row reference is null, so clicks on tabs still on screen
                    // do nothing.
                    if (mRadioGroup_content == null) return;

                    for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
                        View localView = mRadioGroup_content.getChildAt(i);
                        boolean isSelected = (v == localView);
                        localView.setSelected(isSelected);

                        TextView tab_title = (TextView) localView.findViewById(com.yy.huanju.R.id.tab_title);
                        if (isSelected) {
                            tab_title.setTextAppearance(getContext(), R.style.top_category_scroll_view_item_text_focus);
                        } else {
                            tab_title.setTextAppearance(getContext(), R.style.top_category_scroll_view_item_text);
                        }

                        fakeBoldText(localView, isSelected);
                        if (isSelected) {
                            columnSelectIndex = i;
                            if (mHomeNavigationTagClickedListener != null) {
                                mHomeNavigationTagClickedListener.onTabSelected();
                            }
                        }
                    }
                    showTabItemRedot(v, false);
                }

            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            // Each tab wraps its content in width and fills the row's height.
            mRadioGroup_content.addView(layout, i , params);
        }
    }

    /**
     * Stores the position, scrolls so that tab's centre sits at the screen's centre, then selects
     * and bolds only that tab. Unlike a click, it neither changes the text appearance nor calls
     * the listener.
     */
    public void selectTab(int position) {
        columnSelectIndex = position;
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View localView2 = mRadioGroup_content.getChildAt(position);
            int k = localView2.getMeasuredWidth();
            int l = localView2.getLeft();
            // Centring offset: for a tab 200 px wide with its left edge at 900 px on a 1080 px
            // screen, 900 + 100 - 540 = 460, so the row scrolls to x 460.
            int i2 = l + k / 2 - mScreenWidth / 2;
            mHorizontalScrollView.smoothScrollTo(i2, 0);

        }
        //判断是否选中
        for (int i = 0; i < mRadioGroup_content.getChildCount(); i++) {
            View checkView = mRadioGroup_content.getChildAt(i);
            boolean ischeck = (i == position);
            checkView.setSelected(ischeck);
            fakeBoldText(checkView, ischeck);
        }
    }

    /**
     * Index of the selected tab: set by selectTab and by a tab click.
     */
    public int getSelectedIndex() {
        return columnSelectIndex;
    }

    public void clearRealCategoryTabsUI() {
        if (mRadioGroup_content != null) {
            mRadioGroup_content.removeAllViews();
        }
    }

    /**
     * Static, so it can mark any tab view. The tab_tip image is made visible or gone, so a hidden
     * dot takes no space.
     */
    public static void showTabItemRedot(View tabItemView, boolean redot) {
        ImageView tag = (ImageView) tabItemView.findViewById(R.id.tab_tip);
        tag.setVisibility(redot ? View.VISIBLE : View.GONE);
    }

    /**
     * 字体加粗
     */
    private void fakeBoldText(View v, boolean bold) {
        TextView tv = (TextView)v.findViewById(com.yy.huanju.R.id.tab_title);
        ViewUtils.setBoldText(tv, bold);
    }


    protected void initView() {

        View view;
        view = LayoutInflater.from(mContext).inflate(R.layout.view_home_navigation, this, true);
        mHorizontalScrollView = (ColumnHorizontalScrollView) view.findViewById(R.id.mColumnHorizontalScrollView);
        mRadioGroup_content = (LinearLayout) view.findViewById(R.id.mRadioGroup_content);
        ll_more_columns = (LinearLayout) view.findViewById(R.id.ll_more_columns);
        ll_module_columns = (LinearLayout) view.findViewById(R.id.ll_module_columns);
        rl_column = (RelativeLayout) view.findViewById(R.id.rl_column);

        buttonMore = (ImageView) view.findViewById(R.id.button_more);
        shade_left = (ImageView) view.findViewById(R.id.shade_left);
        shade_right = (ImageView) view.findViewById(R.id.shade_right);

        // The more button opens the topic category screen with 0 only when the view's context
        // resolves to an Activity; otherwise it just logs that context.
        buttonMore.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context  = ViewUtils.getActivity(v.getContext());
                if (context instanceof Activity) {
                    UIHelper.openTopicCategory((Activity)context, 0);
                } else {
                    Logger.debug(TAG, "onClick:" + context);
                }
            }
        });


        buttonModule = (ImageView) view.findViewById(R.id.button_module);

    }

    /**
     * 启用左右滑动的阴影效果
     */
    public void enableLeftRightShadow(boolean enable) {
        // Skipped after release, when the scroll view reference is null.
        if (mHorizontalScrollView != null) {
            mHorizontalScrollView.enableShadow(enable);
        }
    }

    /**
     * 最左边的首页图标
     */
    public HomeNavigationView enableModuleLeft(boolean enable) {
        // Both module setters return this so calls can be chained. release clears neither
        // ll_module_columns nor buttonModule, so these setters keep working after it.
        if (ll_module_columns != null) {
            ll_module_columns.setVisibility(enable ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    /**
     * 最左边的首页图标
     */
    public HomeNavigationView moduleLeftImage(int resid) {
        // A resource id of 0 or below is ignored and the current image stays.
        if (buttonModule != null && resid > 0) {
            buttonModule.setImageResource(resid);
        }
        return this;
    }

    /**
     * 释放
     */
    public void release() {

        // The scroll view first gets null parameters so it lets go of the row, shades and side
        // views; then the held views and the listener are dropped. Afterwards tab clicks do
        // nothing, and clearRealCategoryTabsUI and enableLeftRightShadow have no effect, while the
        // tags in mTags remain.
        if (isNotNull(mHorizontalScrollView)) {
            mHorizontalScrollView.setParam(null, 0, null, null, null, null, null);
            mHorizontalScrollView = null;
        }
        if (isNotNull(mRadioGroup_content)) {
            mRadioGroup_content = null;
        }
        if (isNotNull(ll_more_columns)) {
            ll_more_columns = null;
        }
        if (isNotNull(rl_column)) {
            rl_column = null;
        }
        if (isNotNull(buttonMore)) {
            buttonMore = null;
        }
        if (isNotNull(shade_left)) {
            shade_left = null;
        }
        if (isNotNull(shade_right)) {
            shade_right = null;
        }

        if (isNotNull(mHomeNavigationTagClickedListener)) {
            mHomeNavigationTagClickedListener = null;
        }
    }

    public void setHomeNavigationTagClickedListener(NavigationTabListener l) {
        this.mHomeNavigationTagClickedListener = l;
    }

    /**
     * 判断变量非空
     */
    public boolean isNotNull(Object obj) {
        return null != obj;
    }
}
