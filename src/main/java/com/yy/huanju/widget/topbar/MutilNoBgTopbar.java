/*
 * A top bar variant that paints no container background and leaves the right slot empty, so
 * callers fill or clear it at runtime with their own view.
 */
package com.yy.huanju.widget.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.yy.huanju.commonModel.OsUtil;

public class MutilNoBgTopbar extends DefaultRightTopBar {
    public MutilNoBgTopbar(Context context) {
        super(context);
    }

    public MutilNoBgTopbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MutilNoBgTopbar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Leaves the child container unpainted so the parent shows through.
     */
    @Override
    protected void setBgColor(int bgColor) {
        // doNothing
    }

    @Override
    protected void inflateRightChild() {
        // doNothing
    }

    public void removeRightChild() {
        // removeAllViewsInLayout does not request a layout; the GONE change that follows triggers
        // one.
        mRightLayout.removeAllViewsInLayout();
        mRightLayout.setVisibility(View.GONE);
    }

    /**
     * The right view is 80 dp wide, or 60 dp when needNoMarigin is true (240 or 180 px at density
     * 3). Both widths get a 1 px bottom margin and are pinned right and centred.
     */
    public void setRightChild(View v, boolean needNoMarigin) {
        float density = OsUtil.densityFactor(mContext);
        RelativeLayout.LayoutParams lp = null;

        if (!needNoMarigin) {
            lp = new RelativeLayout.LayoutParams((int) (80 * density), LayoutParams.MATCH_PARENT);
            lp.bottomMargin = 1;
        } else {
            lp = new RelativeLayout.LayoutParams((int) (60 * density), LayoutParams.MATCH_PARENT);
            // TODO:怎么消除这个差异？
            lp.bottomMargin = 1;
        }

        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        v.setLayoutParams(lp);
        // Adds without removing earlier views, so call removeRightChild first to replace one.
        mRightLayout.addView(v);
        mRightLayout.setVisibility(View.VISIBLE);
    }
}
