/*
 * RecyclerView that installs the cover-flow layout manager and a LinearSnapHelper in every
 * constructor. It keeps equal side padding of a tenth of its width, so the first and last cards
 * can still be snapped to the centre.
 */
package com.drarario.daily.match;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 卡片匹配用的 RecyclerView：自带 MatchLayoutManger，滑动停下时卡片吸附到中间。
 */
public class MatchRecyclerView extends RecyclerView {

    private MatchLayoutManger mCoverFlowLayout;

    public MatchRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public MatchRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MatchRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /** 两侧各留出的宽度比例，让首尾卡片也能停在中间、露出相邻卡片 */
    private static final float SIDE_PADDING_RATIO = 0.1f;

    private void init(Context context) {
        mCoverFlowLayout = new MatchLayoutManger(context);
        setLayoutManager(mCoverFlowLayout);
        // Without this, children drawn in the padding would be clipped and the neighbouring cards
        // hidden.
        setClipToPadding(false);
        new LinearSnapHelper().attachToRecyclerView(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: width 1080 gives 108 px on each side. Padding is only set again when either
        // side differs, which avoids a needless relayout on each size change.
        int side = (int) (w * SIDE_PADDING_RATIO);
        if (side != getPaddingLeft() || side != getPaddingRight()) {
            setPadding(side, getPaddingTop(), side, getPaddingBottom());
        }
    }

    public MatchLayoutManger getCoverFlowLayout() {
        return mCoverFlowLayout;
    }

    public void setOnItemSelectedListener(MatchLayoutManger.OnItemSelectedListener listener) {
        mCoverFlowLayout.setOnItemSelectedListener(listener);
    }
}
