/*
 * Flow-layout group of tag TextViews built from a string list. Selection is tracked by text in
 * mSelected, not by view. Each click flips the tapped tag, restyles it, and reports the position,
 * the new state and a copy of all selected texts. onMeasure and onLayout walk the children with
 * the same line-wrapping rule, so a change to one must be mirrored in the other.
 */
package com.yy.huanju.widget.textview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动换行排列的多选文字标签：点击切换选中状态，每次变化后把全部选中文字回调给监听者。
 */
public class MultipleTextViewGroup extends ViewGroup {

    public interface OnMultipleTVItemClickListener {
        void onMultipleTVItemClick(View view, int position, boolean isChecked);

        void onMultipleTVItemSelect(List<String> strings);
    }

    private static final int COLOR_NORMAL = 0xFF999999;
    private static final int COLOR_SELECTED = 0xFF7B5CFA;

    private final int mSpacing;
    private final int mPaddingH;
    private final int mPaddingV;
    /**
     * Keyed by text: entries from selectedList that match no tag stay here and are included in
     * every onMultipleTVItemSelect report.
     */
    private final List<String> mSelected = new ArrayList<>();
    private OnMultipleTVItemClickListener mListener;

    public MultipleTextViewGroup(Context context) {
        this(context, null);
    }

    public MultipleTextViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSpacing = dp(8);
        mPaddingH = dp(12);
        mPaddingV = dp(6);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnMultipleTVItemClickListener(OnMultipleTVItemClickListener listener) {
        mListener = listener;
    }

    /**
     * 用 textList 生成标签，selectedList 中的文字初始为选中。
     */
    public void setTextViews(List<String> textList, List<String> selectedList) {
        // Old tags and their listeners are dropped, and the selection is rebuilt from selectedList
        // alone.
        removeAllViews();
        mSelected.clear();
        if (selectedList != null) {
            mSelected.addAll(selectedList);
        }
        if (textList == null) {
            return;
        }
        for (int i = 0; i < textList.size(); i++) {
            final int position = i;
            final String text = textList.get(i);
            final TextView tv = new TextView(getContext());
            tv.setText(text);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setPadding(mPaddingH, mPaddingV, mPaddingH, mPaddingV);
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The state is looked up by text at click time, so the next click respects a
                    // later setSelectedStrongPoint call.
                    boolean checked = !mSelected.contains(text);
                    if (checked) {
                        mSelected.add(text);
                    } else {
                        // remove(Object) drops just the first equal entry, so a text listed twice
                        // stays selected in the list after one click even though the tag is drawn
                        // unchecked.
                        mSelected.remove(text);
                    }
                    applyStyle(tv, checked);
                    if (mListener != null) {
                        mListener.onMultipleTVItemClick(v, position, checked);
                        // A fresh copy is passed, so the listener cannot change the internal
                        // selection through it.
                        mListener.onMultipleTVItemSelect(new ArrayList<>(mSelected));
                    }
                }
            });
            applyStyle(tv, mSelected.contains(text));
            addView(tv);
        }
    }

    /**
     * 按给定文字重新设置选中状态。
     */
    public void setSelectedStrongPoint(List<String> selected) {
        mSelected.clear();
        if (selected != null) {
            mSelected.addAll(selected);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                // Children are matched by their current text, and non-TextView children are
                // skipped.
                applyStyle((TextView) child, mSelected.contains(((TextView) child).getText().toString()));
            }
        }
    }

    private void applyStyle(TextView tv, boolean checked) {
        int color = checked ? COLOR_SELECTED : COLOR_NORMAL;
        tv.setTextColor(color);
        // A new drawable is built on each call, so tags never share background state.
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.TRANSPARENT);
        bg.setStroke(dp(1), color);
        bg.setCornerRadius(dp(14));
        tv.setBackground(bg);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width available inside the padding; each child is measured with at most this width, so
        // an over-long tag is squeezed rather than overflowing.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            // The x > 0 test keeps a tag wider than the line on a line of its own instead of
            // adding an empty line. Example: maxWidth 300, spacing 16, tags of 120, 150 and 40:
            // after the first x is 136, 136+150=286 fits, then 302+40 exceeds 300 and the third
            // tag wraps.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            x += w + mSpacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
        // Width always takes the full spec size even when the tags are narrower; height goes
        // through resolveSize, so an exact or at-most limit from the parent can cut it.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Reuses the widths measured in onMeasure with the same wrap test, so lines break at the
        // same tags only while this width matches the measured one.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + mSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
