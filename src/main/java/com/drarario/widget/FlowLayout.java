/*
 * Lays out children in rows from left to right, starting a new row when the next child, margins
 * included, would pass the content width. onMeasure sorts the visible children into rows and
 * records each row's views, height and width in three parallel lists. onLayout reads those lists
 * to place the children, so it depends on the pass that onMeasure just made. Rows at or past the
 * max-lines limit stay in the lists but get a zero-size layout, and optional centering shifts each
 * row right by half its spare width.
 */
package com.drarario.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 流式布局：子 View 从左到右排列，一行放不下时换行。支持子 View 的 margin、
 * 最大行数（超出的子 View 不显示）与整行居中。
 */
public class FlowLayout extends ViewGroup {

    /**
     * Row limit. Rows whose index is at or past it add no height and get a zero-size layout.
     */
    private int mMaxLines = Integer.MAX_VALUE;
    private boolean mLineCenter;
    /**
     * Index i in these three lists describes the same row. All three are cleared and rebuilt on
     * every measure.
     */
    private final List<List<View>> mLines = new ArrayList<List<View>>();
    private final List<Integer> mLineHeights = new ArrayList<Integer>();
    private final List<Integer> mLineWidths = new ArrayList<Integer>();

    public FlowLayout(Context context) {
        super(context);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMaxLines(int maxLines) {
        // Zero or a negative value means no limit.
        mMaxLines = maxLines > 0 ? maxLines : Integer.MAX_VALUE;
        requestLayout();
    }

    /**
     * 每一行在水平方向居中
     */
    public void setLineCenter(boolean lineCenter) {
        mLineCenter = lineCenter;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an unspecified width nothing wraps, so every child goes on one row. Otherwise the
        // room is the width minus the horizontal padding.
        int available = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        mLines.clear();
        mLineHeights.clear();
        mLineWidths.clear();
        List<View> line = new ArrayList<View>();
        int lineWidth = 0;
        int lineHeight = 0;
        int maxLineWidth = 0;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Each child is measured against the full width spec with no width used, so a child's
            // own size does not shrink as a row fills up.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int childWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // The non-empty check puts a child wider than the room on a row of its own, with no
            // empty row before it. Example: room 100, child widths 40, 40 and 30. 40+40=80 fits,
            // but 80+30=110 does not, so the 30 starts the second row.
            if (!line.isEmpty() && lineWidth + childWidth > available) {
                mLines.add(line);
                mLineHeights.add(lineHeight);
                mLineWidths.add(lineWidth);
                maxLineWidth = Math.max(maxLineWidth, lineWidth);
                line = new ArrayList<View>();
                lineWidth = 0;
                lineHeight = 0;
            }
            line.add(child);
            lineWidth += childWidth;
            lineHeight = Math.max(lineHeight, childHeight);
        }
        // Closes the last row, which the loop never closes itself. With no visible children no row
        // is added, and the height is only the padding.
        if (!line.isEmpty()) {
            mLines.add(line);
            mLineHeights.add(lineHeight);
            mLineWidths.add(lineWidth);
            maxLineWidth = Math.max(maxLineWidth, lineWidth);
        }

        int totalHeight = 0;
        // Only shown rows add height, while maxLineWidth above covers every row, hidden ones too.
        int shownLines = Math.min(mLines.size(), mMaxLines);
        for (int i = 0; i < shownLines; i++) {
            totalHeight += mLineHeights.get(i);
        }
        // EXACTLY takes the given size. AT_MOST takes the widest row plus padding, capped at the
        // size. UNSPECIFIED takes the widest row plus padding.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(maxLineWidth + getPaddingLeft() + getPaddingRight(),
                widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = getPaddingTop();
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < mLines.size(); i++) {
            List<View> line = mLines.get(i);
            // Children of a hidden row are still laid out, at zero size, so they take no space and
            // keep no earlier position.
            boolean shown = i < mMaxLines;
            int left = getPaddingLeft();
            if (mLineCenter) {
                // Shifts by half the spare width, clamped at zero for a row wider than the
                // content. Example: content 300 and row 200 move the row right by 50.
                left += Math.max(0, (contentWidth - mLineWidths.get(i)) / 2);
            }
            for (View child : line) {
                if (!shown) {
                    child.layout(0, 0, 0, 0);
                    continue;
                }
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                int cl = left + lp.leftMargin;
                int ct = top + lp.topMargin;
                child.layout(cl, ct, cl + child.getMeasuredWidth(), ct + child.getMeasuredHeight());
                // Advances by the full width including both margins, matching what onMeasure added
                // to the row width.
                left += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            }
            if (shown) {
                top += mLineHeights.get(i);
            }
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new MarginLayoutParams((MarginLayoutParams) p);
        }
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        // Children whose params are of another type have them converted through
        // generateLayoutParams, which keeps the MarginLayoutParams casts in onMeasure and onLayout
        // valid.
        return p instanceof MarginLayoutParams;
    }
}
