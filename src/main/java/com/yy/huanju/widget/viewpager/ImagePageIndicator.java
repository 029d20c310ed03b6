/*
 * Shows a horizontal row of equal-width text tabs, one per adapter page, with a 2 dp bar along the
 * bottom under the selected tab. setViewPager rebuilds the tabs from the adapter's page titles and
 * registers this layout as the pager's page-change listener. Scroll callbacks move the bar
 * smoothly, while tab text colors change only on page selection or setCurrentItem. Tapping a tab
 * calls setCurrentItem, which moves the pager, and any extra listener gets each callback after the
 * indicator updates.
 */
package com.yy.huanju.widget.viewpager;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 页签式指示器：每页一个标题（取自适配器的 getPageTitle），选中项高亮，下方画随滑动移动的指示条。
 */
public class ImagePageIndicator extends LinearLayout implements PageIndicator {

    private static final int COLOR_NORMAL = 0x99FFFFFF;
    private static final int COLOR_SELECTED = 0xFFFFFFFF;

    /**
     * Paints the sliding bar in the selected-tab color.
     */
    private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mIndicatorHeight;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mSelectedIndex;
    private float mPageOffset;

    public ImagePageIndicator(Context context) {
        this(context, null);
    }

    public ImagePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        mIndicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                getResources().getDisplayMetrics());
        mIndicatorPaint.setColor(COLOR_SELECTED);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Re-attaching the same pager returns early, so the listener is not added twice and the
        // tabs are not rebuilt.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = view;
        view.addOnPageChangeListener(this);
        // Starts from the pager's current page with no offset, so the first highlight and bar
        // position match before any scroll.
        mSelectedIndex = view.getCurrentItem();
        mPageOffset = 0;
        buildTabs();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    private void buildTabs() {
        removeAllViews();
        // Tabs are built only once per attach, so adapter changes after setViewPager are not
        // reflected until it is called with a different pager.
        PagerAdapter adapter = mViewPager.getAdapter();
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // The loop index is copied into a final local so each click listener keeps its own tab
            // position.
            final int index = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                }
            });
            // Zero width with weight 1 gives every tab the same share of the row, which
            // dispatchDraw relies on when it divides the width by the child count.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabColors();
    }

    private void updateTabColors() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == mSelectedIndex ? COLOR_SELECTED : COLOR_NORMAL);
            }
        }
    }

    @Override
    public void setCurrentItem(int item) {
        // Sets the index before moving the pager; ViewPager.setCurrentItem may then call
        // onPageSelected, which sets the same index again.
        mSelectedIndex = item;
        if (mViewPager != null) {
            mViewPager.setCurrentItem(item);
        }
        updateTabColors();
        invalidate();
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Moves only the bar during a drag; text colors stay on the old tab until onPageSelected.
        mSelectedIndex = position;
        mPageOffset = positionOffset;
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        mSelectedIndex = position;
        mPageOffset = 0;
        updateTabColors();
        invalidate();
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The bar is drawn after the children so it covers the bottom of the tab text area.
        super.dispatchDraw(canvas);
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        float tabWidth = (float) getWidth() / count;
        // For example, a 300 px wide row with 3 tabs gives 100 px per tab; at position 1 with
        // offset 0.4, the bar spans 140 to 240 px.
        float left = (mSelectedIndex + mPageOffset) * tabWidth;
        canvas.drawRect(left, getHeight() - mIndicatorHeight, left + tabWidth, getHeight(), mIndicatorPaint);
    }
}
