/*
 * A ListView that ignores the height offered by its parent and measures itself tall enough to hold
 * all its rows.
 */
package com.yy.huanju.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class FixHeightListview extends ListView {
    public FixHeightListview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FixHeightListview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixHeightListview(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 以 AT_MOST 和极大的高度测量，使列表展开显示全部条目
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);

        // MAX_VALUE >> 2 fits the size into the low 30 bits a MeasureSpec keeps for it. The width
        // spec passes through unchanged.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
