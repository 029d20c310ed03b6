/*
 * Shows or hides two shadow images at the edges of a horizontal tab strip according to the scroll
 * offset. setParam must be called first. Until then, and while shadows are disabled or the
 * activity is finishing, updates do nothing. Each scroll change, each setParam call and each
 * re-enable recomputes visibility in updateShade.
 */
package com.drarario.daily.ui.home;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 首页栏目横向滚动条：滚动时按内容位置显示或隐藏左右两侧的阴影。
 */
public class ColumnHorizontalScrollView extends HorizontalScrollView {

    /** 栏目内容（所有标签） */
    private View ll_content;
    /** 右侧“更多”栏 */
    private View ll_more;
    /** 栏目区域 */
    private View rl_column;
    private ImageView leftImage;
    private ImageView rightImage;
    /**
     * The width that the content is compared against; it stays 0 until setParam is called.
     */
    private int mScreenWidth = 0;
    private Activity activity;
    private boolean shadowEnable = true;

    public ColumnHorizontalScrollView(Context context) {
        super(context);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ColumnHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateShade(l);
    }

    /**
     * 传入父页面与各个要联动的视图，并按当前滚动位置刷新阴影。
     */
    public void setParam(Activity activity, int screenWidth, View content, ImageView leftImage,
                         ImageView rightImage, View more, View column) {
        this.activity = activity;
        this.mScreenWidth = screenWidth;
        this.ll_content = content;
        this.leftImage = leftImage;
        this.rightImage = rightImage;
        this.ll_more = more;
        this.rl_column = column;
        updateShade(getScrollX());
    }

    /**
     * 关闭后两侧阴影一直隐藏。
     */
    public void enableShadow(boolean enable) {
        shadowEnable = enable;
        if (!enable) {
            setShadeVisibility(View.GONE, View.GONE);
        } else {
            updateShade(getScrollX());
        }
    }

    private void updateShade(int scrollX) {
        // Skips silently until setParam has supplied the content and both images.
        if (!shadowEnable || ll_content == null || leftImage == null || rightImage == null) {
            return;
        }
        if (activity != null && activity.isFinishing()) {
            return;
        }
        // 内容不超过一屏：两侧都不需要阴影
        if (ll_content.getWidth() <= mScreenWidth) {
            setShadeVisibility(View.GONE, View.GONE);
            return;
        }
        // 最左端：只显示右侧阴影
        if (scrollX <= 0) {
            setShadeVisibility(View.GONE, View.VISIBLE);
            return;
        }
        int moreWidth = ll_more != null ? ll_more.getWidth() : 0;
        int columnLeft = rl_column != null ? rl_column.getLeft() : 0;
        // 滚到最右端：只显示左侧阴影
        if (ll_content.getWidth() - scrollX + moreWidth + columnLeft <= mScreenWidth) {
            setShadeVisibility(View.VISIBLE, View.GONE);
            return;
        }
        setShadeVisibility(View.VISIBLE, View.VISIBLE);
    }

    /**
     * Each null image is skipped on its own, so one missing image does not stop the other from
     * updating.
     */
    private void setShadeVisibility(int left, int right) {
        if (leftImage != null) {
            leftImage.setVisibility(left);
        }
        if (rightImage != null) {
            rightImage.setVisibility(right);
        }
    }
}
