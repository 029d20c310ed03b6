package com.yy.huanju.promo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 列表头部占位的空白视图。
 */
public class HeaderFillerView extends View {

    public HeaderFillerView(Context context) {
        super(context);
    }

    public HeaderFillerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
