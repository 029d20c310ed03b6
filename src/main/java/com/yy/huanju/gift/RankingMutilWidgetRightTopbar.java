/*
 * Puts the supplied tab indicator into the bar centred both ways. Its width is the screen width
 * minus 60 dp on each side, but never less than 250 px.
 */
package com.yy.huanju.gift;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.yy.huanju.commonModel.OsUtil;
import com.yy.huanju.widget.topbar.MutilWidgetRightTopbar;

public class RankingMutilWidgetRightTopbar extends MutilWidgetRightTopbar {

    public RankingMutilWidgetRightTopbar(Context context) {
        super(context);
    }

    public RankingMutilWidgetRightTopbar(Context context, AttributeSet attrs) {
        // Passes a default style of 0 to the three-argument super constructor.
        super(context, attrs, 0);
    }

    public RankingMutilWidgetRightTopbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setTabPageIndicatorChild(View indicator) {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int widthPixel = dm.widthPixels;

        mTabPageIndicatorLayout.addView(indicator);
        mTabPageIndicatorLayout.setVisibility(View.VISIBLE);
        // For example, a 1080 px screen at 3x density loses 180 px per side, which leaves 720 px.
        int maxIndicatorLayoutWidth = widthPixel - OsUtil.dpToPx(60) * 2;
        // Keeps the indicator at least 250 px wide on narrow screens.
        if(maxIndicatorLayoutWidth < 250) {
            maxIndicatorLayoutWidth = 250;
        }
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(maxIndicatorLayoutWidth, RelativeLayout.LayoutParams.MATCH_PARENT);
        titleLp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleLp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mTabPageIndicatorLayout.setLayoutParams(titleLp);
    }
}
