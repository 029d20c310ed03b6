/*
 * Builds one bottom-bar tab in code: a centered vertical column holding an icon and a 12sp
 * single-line title, plus a small red dot overlaid near the top. The icon stays hidden until
 * setIcon supplies an image. TabBarView drives selection, colors, tint and the dot through the
 * setters.
 */
package com.drarario.daily.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 主页底部的单个 Tab：图标、标题和右上角的红点
 */
public class TabView extends FrameLayout {

    private static final String TAG = "TabView";

    private ImageView mIconView;
    private TextView mTitleView;
    private View mReddotView;

    private boolean mTabSelected;

    public TabView(Context context) {
        super(context);
        initViews();
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TabView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);

        mIconView = new ImageView(getContext());
        // Hidden until setIcon, so a text-only tab reserves no icon space.
        mIconView.setVisibility(GONE);
        int iconSize = dp(24);
        content.addView(mIconView, new LinearLayout.LayoutParams(iconSize, iconSize));

        mTitleView = new TextView(getContext());
        mTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTitleView.setGravity(Gravity.CENTER);
        mTitleView.setSingleLine(true);
        content.addView(mTitleView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));

        // 红点：圆形，默认隐藏
        mReddotView = new View(getContext());
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(Color.RED);
        mReddotView.setBackgroundDrawable(dot);
        mReddotView.setVisibility(GONE);
        int dotSize = dp(8);
        // With CENTER_HORIZONTAL, FrameLayout adds leftMargin to the centered position, so the dot
        // sits 14dp right of the tab's center and 4dp below the top padding.
        LayoutParams dotParams = new LayoutParams(dotSize, dotSize, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        dotParams.leftMargin = dp(14);
        dotParams.topMargin = dp(4);
        addView(mReddotView, dotParams);

        int padding = dp(6);
        setPadding(0, padding, 0, padding);
    }

    private int dp(int value) {
        // The result is truncated rather than rounded; at density 1.5, 6dp becomes 9px and 24dp
        // becomes 36px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setTitle(CharSequence title) {
        mTitleView.setText(title);
    }

    /**
     * 图标着色；color 为 0 时去掉着色，恢复原图
     */
    public void setIconTint(int color) {
        // Because 0 means no tint, fully transparent black cannot be used as a tint color.
        if (color == 0) {
            mIconView.clearColorFilter();
        } else {
            mIconView.setColorFilter(color);
        }
    }

    /**
     * 设置图标并显示
     */
    public void setIcon(int resId) {
        mIconView.setImageResource(resId);
        mIconView.setVisibility(VISIBLE);
    }

    public void setTextColor(int color) {
        mTitleView.setTextColor(color);
    }

    public void setTabSelected(boolean selected) {
        mTabSelected = selected;
        // The title and icon are marked as well, so selector drawables and color state lists on
        // them follow the tab.
        setSelected(selected);
        mTitleView.setSelected(selected);
        mIconView.setSelected(selected);
    }

    public void setReddotVisible(boolean visible) {
        mReddotView.setVisibility(visible ? VISIBLE : GONE);
    }
}
