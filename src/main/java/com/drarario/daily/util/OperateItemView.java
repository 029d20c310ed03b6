/*
 * A TextView configured in its constructor as one full-width, fixed-height, centered, clickable
 * menu row; setData only sets its text.
 */
package com.drarario.daily.util;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 操作菜单里的一行：居中的一段文字，整行可点
 */
public class OperateItemView extends TextView {

    private static final int ROW_HEIGHT_DP = 48;
    private static final int TEXT_SIZE_SP = 16;

    public OperateItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP);
        setClickable(true);
        // 48 dp is converted to pixels with the display density, for example 96 px at density 2.0.
        // The LinearLayout params assume a LinearLayout parent.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ROW_HEIGHT_DP,
                getResources().getDisplayMetrics());
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public void setData(String text) {
        setText(text);
    }
}
