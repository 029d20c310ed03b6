/*
 * ViewPager subclass with only the two standard constructors and no added behavior, so it acts
 * exactly like ViewPager.
 */
package com.yy.huanju.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * 座驾页的 ViewPager（布局中以此类名声明）。
 */
public class ScrollablePage extends ViewPager {

    public ScrollablePage(Context context) {
        super(context);
    }

    public ScrollablePage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
