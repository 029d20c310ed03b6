// Stand-in for FlycoTabLayout SlidingTabLayout: a scrolling row of tab titles bound to a ViewPager, with an underline indicator and unread badges.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.widget.MsgView;

import java.util.ArrayList;
import java.util.List;

public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private static final int TAB_BAR_HEIGHT_DP = 44;

    private final LinearLayout mTabsContainer;
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private final SparseBooleanArray mInitSetMap = new SparseBooleanArray();
    private final List<String> mTitles = new ArrayList<>();

    private ViewPager mViewPager;
    private int mCurrentTab;
    private float mCurrentPositionOffset;
    private int mTabCountLimit;
    private OnTabSelectListener mListener;

    /**
     * Colors, indicator height and text size are fixed in this stub, and the constructor reads
     * nothing from attrs; Flyco's SlidingTabLayout takes them from its tl_ XML attributes.
     */
    private int mIndicatorColor = 0xFFFFFFFF;
    private float mIndicatorHeight;
    private int mTextSelectColor = 0xFFFFFFFF;
    private int mTextUnselectColor = 0xAAFFFFFF;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setWillNotDraw(false);
        setClipChildren(false);
        setHorizontalScrollBarEnabled(false);
        mDensity = context.getResources().getDisplayMetrics().density;
        mIndicatorHeight = 2 * mDensity;
        mTabsContainer = new LinearLayout(context);
        addView(mTabsContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** A layout that leaves the height open gets a tab bar's height (the titles and the indicator), not all it offers. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        if (mode != MeasureSpec.EXACTLY) {
            int height = (int) (TAB_BAR_HEIGHT_DP * mDensity);
            if (mode == MeasureSpec.AT_MOST) {
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setViewPager(ViewPager vp) {
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        mTitles.clear();
        PagerAdapter adapter = vp.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence title = adapter.getPageTitle(i);
            mTitles.add(title == null ? "" : title.toString());
        }
        bind(vp);
    }

    public void setViewPager(ViewPager vp, String[] titles) {
        if (vp == null || vp.getAdapter() == null) {
            throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
        }
        // Flyco throws when the number of titles differs from the adapter's page count, but this
        // stub accepts any non-empty array and builds one tab per title.
        if (titles == null || titles.length == 0) {
            throw new IllegalStateException("Titles can not be EMPTY !");
        }
        mTitles.clear();
        for (String t : titles) {
            mTitles.add(t);
        }
        bind(vp);
    }

    private void bind(ViewPager vp) {
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = vp;
        mViewPager.addOnPageChangeListener(this);
        mCurrentTab = vp.getCurrentItem();
        notifyDataSetChanged();
    }

    public void notifyDataSetChanged() {
        mTabsContainer.removeAllViews();
        // Tabs come from the titles captured in setViewPager, so pages added to the adapter later
        // get no tab until setViewPager is called again; Flyco's notifyDataSetChanged rereads the
        // adapter when no titles array was given.
        int count = mTabCountLimit > 0 ? Math.min(mTabCountLimit, mTitles.size()) : mTitles.size();
        for (int i = 0; i < count; i++) {
            addTab(i, mTitles.get(i));
        }
        updateTabSelection(mCurrentTab);
    }

    /** Limits the tabs shown to the first n; 0 shows one tab per page. */
    public void setTabCount(int n) {
        mTabCountLimit = Math.max(0, n);
        if (mViewPager != null) {
            notifyDataSetChanged();
        }
    }

    public int getTabCount() {
        return mTabsContainer.getChildCount();
    }

    private void addTab(final int position, String title) {
        RelativeLayout tab = new RelativeLayout(getContext());
        TextView titleView = new TextView(getContext());
        titleView.setId(View.generateViewId());
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextSize(15);
        int pad = (int) (12 * mDensity);
        titleView.setPadding(pad, 0, pad, 0);
        RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        tlp.addRule(RelativeLayout.CENTER_IN_PARENT);
        tab.addView(titleView, tlp);
        MsgView msg = new MsgView(getContext());
        RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mlp.addRule(RelativeLayout.ALIGN_TOP, titleView.getId());
        mlp.addRule(RelativeLayout.RIGHT_OF, titleView.getId());
        msg.setVisibility(GONE);
        tab.addView(msg, mlp);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mViewPager == null) {
                    return;
                }
                if (mViewPager.getCurrentItem() != position) {
                    // no smooth scroll: the host draws no frames, so a pager's smooth scroll never ends there
                    mViewPager.setCurrentItem(position, false);
                    if (mListener != null) {
                        mListener.onTabSelect(position);
                    }
                } else if (mListener != null) {
                    mListener.onTabReselect(position);
                }
            }
        });
        // Every tab takes an equal share of the width, so the row never grows wider than the view;
        // Flyco by default (tl_tab_space_equal off) sizes each tab to its title and padding.
        mTabsContainer.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
    }

    public void setCurrentTab(int currentTab) {
        mCurrentTab = currentTab;
        if (mViewPager != null) {
            mViewPager.setCurrentItem(currentTab);
        }
        updateTabSelection(currentTab);
        invalidate();
    }

    public int getCurrentTab() {
        return mCurrentTab;
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        mListener = listener;
    }

    public TextView getTitleView(int tab) {
        View tabView = mTabsContainer.getChildAt(tab);
        return tabView == null ? null : (TextView) ((ViewGroup) tabView).getChildAt(0);
    }

    private MsgView msgView(int position) {
        View tabView = mTabsContainer.getChildAt(position);
        return tabView == null ? null : (MsgView) ((ViewGroup) tabView).getChildAt(1);
    }

    /** Shows the badge of a tab: a dot for num <= 0, else the number. */
    public void showMsg(int position, int num) {
        // A position with no tab is ignored here, while Flyco clamps a position past the end to
        // the last tab.
        MsgView msg = msgView(position);
        if (msg != null) {
            com.flyco.tablayout.b.UnreadMsgUtils.show(msg, num);
            if (!mInitSetMap.get(position)) {
                setMsgMargin(position, 4, 2);
                mInitSetMap.put(position, true);
            }
        }
    }

    public void hideMsg(int position) {
        MsgView msg = msgView(position);
        if (msg != null) {
            msg.setVisibility(GONE);
        }
    }

    /** Moves a tab's badge by dp offsets from the title's top right. */
    public void setMsgMargin(int position, float leftPadding, float bottomPadding) {
        MsgView msg = msgView(position);
        if (msg != null && msg.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) msg.getLayoutParams();
            lp.leftMargin = (int) (leftPadding * mDensity);
            lp.topMargin = (int) (-bottomPadding * mDensity);
            msg.setLayoutParams(lp);
        }
    }

    private void updateTabSelection(int position) {
        for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
            TextView title = getTitleView(i);
            if (title != null) {
                title.setTextColor(i == position ? mTextSelectColor : mTextUnselectColor);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentTab = position;
        mCurrentPositionOffset = positionOffset;
        View tab = mTabsContainer.getChildAt(position);
        if (tab != null) {
            int offset = (int) (positionOffset * tab.getWidth());
            scrollTo(tab.getLeft() + offset - (getWidth() - tab.getWidth()) / 2, 0);
        }
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        updateTabSelection(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View current = mTabsContainer.getChildAt(mCurrentTab);
        if (current == null) {
            return;
        }
        float left = current.getLeft();
        float right = current.getRight();
        View next = mTabsContainer.getChildAt(mCurrentTab + 1);
        if (next != null && mCurrentPositionOffset > 0) {
            left += mCurrentPositionOffset * (next.getLeft() - left);
            right += mCurrentPositionOffset * (next.getRight() - right);
        }
        float inset = (right - left) / 4f;
        mIndicatorPaint.setColor(mIndicatorColor);
        canvas.drawRect(left + inset, getHeight() - mIndicatorHeight, right - inset, getHeight(), mIndicatorPaint);
    }
}
