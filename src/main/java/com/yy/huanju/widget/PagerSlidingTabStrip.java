/*
 * Shows one text tab per page of a ViewPager inside a horizontal scroll view and keeps the tabs in
 * step with the pager. setViewPager registers an inner page listener and builds the tabs. That
 * listener records the current position and swipe offset, scrolls the strip, redraws, then
 * forwards each event to an optional delegate. onDraw uses the recorded position and offset to
 * slide the indicator between tabs and also paints the underline and separators. Style setters
 * store values and then redraw, relayout or restyle the existing tabs.
 */
package com.yy.huanju.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.Locale;

/**
 * 与 ViewPager 联动的标签栏：每页一个文字标签，当前页下方画指示条，底部可画分隔线，标签间可画竖分隔。
 * 选中页的文字颜色可单独设置（setTextColorAtIndex），其他标签使用普通文字颜色。
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * Holds the TextView tabs; each child's index equals its page index.
     */
    private final LinearLayout mTabsContainer;
    /**
     * The one listener added to the pager; it forwards to mDelegatePageListener after doing its
     * own work.
     */
    private final PageListener mPageListener = new PageListener();
    private ViewPager.OnPageChangeListener mDelegatePageListener;
    private ViewPager mPager;

    private int mTabCount;
    /**
     * Page index and the fraction (0 to 1) toward the next page, taken from the last
     * onPageScrolled; onDraw interpolates the indicator from these.
     */
    private int mCurrentPosition;
    private float mCurrentPositionOffset;

    private final Paint mRectPaint;
    private final Paint mDividerPaint;

    private int mIndicatorColor = 0xFF666666;
    private int mUnderlineColor = 0x1A000000;
    private int mDividerColor = 0x1A000000;
    private boolean mShouldExpand;
    private boolean mTextAllCaps = true;

    private int mIndicatorHeight;
    private int mIndicatorWidth;
    private int mIndicatorMarginTop;
    private int mUnderlineHeight;
    private int mDividerPadding;
    private int mTabPadding;
    private final int mDividerWidth;

    private float mTabTextSizeSp = 12;
    private int mTabTextColor = 0xFF666666;
    /**
     * -1 means no tab uses the selected text color.
     */
    private int mSelectedIndex = -1;
    private int mSelectedTextColor;
    private int mTabBackgroundResId;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Fill viewport lets the tabs stretch when they are narrower than the strip.
        // setWillNotDraw(false) makes sure onDraw runs for the indicator, underline and dividers.
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        mTabsContainer = new LinearLayout(context);
        mTabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        mTabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mTabsContainer);

        // Default sizes in pixels: indicator 8dp, underline 2dp, divider padding 12dp, tab side
        // padding 24dp and divider 1dp.
        mIndicatorHeight = dp(8);
        mUnderlineHeight = dp(2);
        mDividerPadding = dp(12);
        mTabPadding = dp(24);
        mDividerWidth = dp(1);

        mRectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRectPaint.setStyle(Paint.Style.FILL);
        mDividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The divider width is fixed at construction; no setter changes it.
        mDividerPaint.setStrokeWidth(mDividerWidth);
    }

    private int dp(float value) {
        // applyDimension returns a float and the cast truncates: dp(8) at density 2.75 gives 22,
        // and dp(1) gives 2.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setViewPager(ViewPager pager) {
        // Precondition: the pager already has an adapter; otherwise IllegalStateException is
        // thrown before the listener is added.
        mPager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(mPageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Only one delegate is kept, and a new call replaces it. The delegate hears each event
        // after the strip has updated itself.
        mDelegatePageListener = listener;
    }

    /**
     * Reads mPager, so it must run after setViewPager; call it again whenever the adapter's page
     * count or titles change.
     */
    public void notifyDataSetChanged() {
        // Tabs are rebuilt from scratch, so the tab index always equals the adapter position.
        mTabsContainer.removeAllViews();
        PagerAdapter adapter = mPager.getAdapter();
        mTabCount = adapter.getCount();
        for (int i = 0; i < mTabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            // A null page title becomes an empty tab.
            addTextTab(i, title == null ? "" : title.toString());
        }
        // Styles are applied only after every tab exists, because updateTabStyles walks children 0
        // to mTabCount-1.
        updateTabStyles();
        mCurrentPosition = mPager.getCurrentItem();
        // Scrolls the strip to the pager's current page with no offset.
        scrollToChild(mCurrentPosition, 0);
    }

    private void addTextTab(final int position, String title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setFocusable(true);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking a tab selects its page; the strip then follows through the page
                // listener.
                mPager.setCurrentItem(position);
            }
        });
        tab.setPadding(mTabPadding, 0, mTabPadding, 0);
        // With mShouldExpand each tab gets width 0 and weight 1, so all tabs share the width
        // equally; otherwise each tab is as wide as its text plus padding. The flag is read only
        // here, so setShouldExpand affects tabs from the next notifyDataSetChanged.
        LinearLayout.LayoutParams lp = mShouldExpand
                ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
                : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        mTabsContainer.addView(tab, position, lp);
    }

    private void updateTabStyles() {
        for (int i = 0; i < mTabCount; i++) {
            View v = mTabsContainer.getChildAt(i);
            // A zero resource id leaves each tab's current background as it is.
            if (mTabBackgroundResId != 0) {
                v.setBackgroundResource(mTabBackgroundResId);
            }
            v.setPadding(mTabPadding, 0, mTabPadding, 0);
            if (v instanceof TextView) {
                TextView tab = (TextView) v;
                tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTabTextSizeSp);
                // Only the tab at mSelectedIndex gets the selected color; with -1, none does.
                tab.setTextColor(i == mSelectedIndex ? mSelectedTextColor : mTabTextColor);
                // Upper-casing rewrites the tab text itself, so turning caps off later keeps the
                // upper case until the tabs are rebuilt.
                if (mTextAllCaps) {
                    tab.setText(tab.getText().toString().toUpperCase(Locale.getDefault()));
                }
            }
        }
    }

    private void scrollToChild(int position, int offset) {
        // Nothing to scroll before tabs exist or for an index past the last tab.
        if (mTabCount == 0 || position >= mTabsContainer.getChildCount()) {
            return;
        }
        int newScrollX = mTabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            // Except at the first tab with no offset, the target tab is placed a third of the
            // strip width from the left edge. For example, a 900px strip with a tab at left 1200
            // and offset 0 gives scrollX 1200 - 300 = 900.
            newScrollX -= getWidth() / 3;
        }
        scrollTo(newScrollX, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The layout preview and an empty strip draw nothing beyond the base class.
        if (isInEditMode() || mTabCount == 0) {
            return;
        }
        final int height = getHeight();

        // mCurrentPosition must be a valid child index here; it comes from the pager, which has
        // one tab per page.
        View currentTab = mTabsContainer.getChildAt(mCurrentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // While swiping toward the next page, both edges are blended linearly. At offset 0.25
        // between tabs at left 0 and left 200, the left edge is 0.25*200 + 0.75*0 = 50.
        if (mCurrentPositionOffset > 0f && mCurrentPosition < mTabCount - 1) {
            View nextTab = mTabsContainer.getChildAt(mCurrentPosition + 1);
            lineLeft = mCurrentPositionOffset * nextTab.getLeft() + (1f - mCurrentPositionOffset) * lineLeft;
            lineRight = mCurrentPositionOffset * nextTab.getRight() + (1f - mCurrentPositionOffset) * lineRight;
        }
        // A fixed width keeps the indicator centered on the interpolated span instead of matching
        // the tab width.
        if (mIndicatorWidth > 0) {
            float center = (lineLeft + lineRight) / 2f;
            lineLeft = center - mIndicatorWidth / 2f;
            lineRight = center + mIndicatorWidth / 2f;
        }
        if (mIndicatorHeight > 0) {
            mRectPaint.setColor(mIndicatorColor);
            float top;
            // With a top margin, the indicator sits below the vertically centered text: half the
            // height plus half the text size plus the margin. For a 120px strip, 36px text and an
            // 8px margin, top = 60 + 18 + 8 = 86.
            if (mIndicatorMarginTop > 0 && currentTab instanceof TextView) {
                top = height / 2f + ((TextView) currentTab).getTextSize() / 2f + mIndicatorMarginTop;
            } else {
                // Without a margin, the indicator rests on the bottom edge.
                top = height - mIndicatorHeight;
            }
            canvas.drawRect(lineLeft, top, lineRight, top + mIndicatorHeight, mRectPaint);
        }
        if (mUnderlineHeight > 0) {
            mRectPaint.setColor(mUnderlineColor);
            // The underline spans the whole tab container, which may be wider than the visible
            // strip when the tabs scroll.
            canvas.drawRect(0, height - mUnderlineHeight, mTabsContainer.getWidth(), height, mRectPaint);
        }
        // A fully transparent divider color skips the separators.
        if (Color.alpha(mDividerColor) != 0) {
            mDividerPaint.setColor(mDividerColor);
            // A separator goes at the right edge of every tab except the last, inset top and
            // bottom by mDividerPadding.
            for (int i = 0; i < mTabCount - 1; i++) {
                View tab = mTabsContainer.getChildAt(i);
                canvas.drawLine(tab.getRight(), mDividerPadding, tab.getRight(), height - mDividerPadding, mDividerPaint);
            }
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Position and offset are stored before invalidate so that onDraw sees the current
            // swipe.
            mCurrentPosition = position;
            mCurrentPositionOffset = positionOffset;
            if (position < mTabsContainer.getChildCount()) {
                // The scroll offset is the swipe fraction times the current tab's width, so the
                // strip scrolls in step with the pager.
                scrollToChild(position, (int) (positionOffset * mTabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // When the swipe settles, the strip snaps to the selected page with no offset.
                scrollToChild(mPager.getCurrentItem(), 0);
            }
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Selecting a page does not restyle the tabs; the selected text color changes only
            // through setTextColorAtIndex.
            if (mDelegatePageListener != null) {
                mDelegatePageListener.onPageSelected(position);
            }
        }
    }

    public void setIndicatorColor(int indicatorColor) {
        mIndicatorColor = indicatorColor;
        invalidate();
    }

    public void setIndicatorHeight(int indicatorLineHeightPx) {
        mIndicatorHeight = indicatorLineHeightPx;
        invalidate();
    }

    /**
     * 指示条固定宽度（像素），0 表示与标签同宽。
     */
    public void setIndicatorWidth(int indicatorWidthPx) {
        mIndicatorWidth = indicatorWidthPx;
        invalidate();
    }

    /**
     * 指示条距标签文字底部的距离（像素），0 表示贴在底部。
     */
    public void setIndicatorMarginTop(int marginTopPx) {
        mIndicatorMarginTop = marginTopPx;
        invalidate();
    }

    public void setUnderlineColor(int underlineColor) {
        mUnderlineColor = underlineColor;
        invalidate();
    }

    public void setUnderlineHeight(int underlineHeightPx) {
        mUnderlineHeight = underlineHeightPx;
        invalidate();
    }

    public void setDividerColor(int dividerColor) {
        mDividerColor = dividerColor;
        invalidate();
    }

    public void setDividerPadding(int dividerPaddingPx) {
        mDividerPadding = dividerPaddingPx;
        invalidate();
    }

    public void setShouldExpand(boolean shouldExpand) {
        mShouldExpand = shouldExpand;
        requestLayout();
    }

    public void setAllCaps(boolean textAllCaps) {
        // Only stores the flag; it takes effect on the next updateTabStyles, for example from a
        // text setter or notifyDataSetChanged.
        mTextAllCaps = textAllCaps;
    }

    /**
     * 标签文字大小（sp）。
     */
    public void setTextSize(int textSizeSp) {
        mTabTextSizeSp = textSizeSp;
        updateTabStyles();
    }

    public void setTextColor(int textColor) {
        mTabTextColor = textColor;
        updateTabStyles();
    }

    public void setTextColorResource(int resId) {
        // Resolves the color resource, then applies it like setTextColor.
        setTextColor(getResources().getColor(resId));
    }

    /**
     * 第 index 个标签使用 textColor，其余标签恢复普通文字颜色。
     */
    public void setTextColorAtIndex(int textColor, int index) {
        mSelectedIndex = index;
        mSelectedTextColor = textColor;
        updateTabStyles();
    }

    public void setTextColorResourceAtIndex(int resId, int index) {
        setTextColorAtIndex(getResources().getColor(resId), index);
    }

    public void setTabBackground(int resId) {
        mTabBackgroundResId = resId;
        // Applied to the existing tabs at once; tabs built later get it from the restyle in
        // notifyDataSetChanged.
        updateTabStyles();
    }

    public void setTabPaddingLeftRight(int paddingPx) {
        mTabPadding = paddingPx;
        // Applied to the existing tabs now, and to new tabs through addTextTab.
        updateTabStyles();
    }
}
