/*
 * Title bar with a left image button, a centered title and a right text button. ensureViews binds
 * the three children once, reusing layout children with ids leftMenu, rightMenu and
 * android.R.id.title when they have the expected type, and otherwise creating them with those ids.
 * It runs after inflation and at the start of every setter except backgroundColor, so a bar built
 * in code creates its children on first use. Children forward clicks to listener fields, which the
 * chainable setters can replace at any time.
 */
package com.drarario.daily.view.inflate.header;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 标题栏：左侧图标、居中标题、右侧文字按钮。
 * 布局中已有 leftMenu / rightMenu / title 子 View 时直接使用，否则在代码中创建。
 */
public class HeadToolImageTextView extends RelativeLayout implements HeaderToolbarRightText {

    private ImageView mLeftImageView;
    private TextView mTitleTextView;
    private TextView mRightTextView;

    /**
     * Read at click time by the forwarding listeners, so a null field makes that child's click do
     * nothing.
     */
    private View.OnClickListener mLeftClickListener;
    private View.OnClickListener mRightClickListener;
    private View.OnClickListener mTitleClickListener;

    public HeadToolImageTextView(Context context) {
        super(context);
    }

    public HeadToolImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadToolImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureViews();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private void ensureViews() {
        // mTitleTextView is assigned after the other two children, so once it is set all three are
        // bound.
        if (mTitleTextView != null) {
            return;
        }
        View left = findViewById(com.drarario.xiaozu.R.id.leftMenu);
        // A child with this id but another type is not reused; a new ImageView is created instead.
        if (left instanceof ImageView) {
            mLeftImageView = (ImageView) left;
        } else {
            mLeftImageView = new ImageView(getContext());
            mLeftImageView.setId(com.drarario.xiaozu.R.id.leftMenu);
            mLeftImageView.setScaleType(ImageView.ScaleType.CENTER);
            // 48dp wide and as tall as the bar; CENTER scaling shows the image unscaled in the
            // middle.
            LayoutParams lp = new LayoutParams(dp(48), LayoutParams.MATCH_PARENT);
            lp.addRule(ALIGN_PARENT_LEFT);
            lp.addRule(CENTER_VERTICAL);
            addView(mLeftImageView, lp);
        }
        View right = findViewById(com.drarario.xiaozu.R.id.rightMenu);
        if (right instanceof TextView) {
            mRightTextView = (TextView) right;
        } else {
            mRightTextView = new TextView(getContext());
            mRightTextView.setId(com.drarario.xiaozu.R.id.rightMenu);
            mRightTextView.setGravity(Gravity.CENTER);
            mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            mRightTextView.setPadding(dp(10), dp(4), dp(10), dp(4));
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.addRule(ALIGN_PARENT_RIGHT);
            lp.addRule(CENTER_VERTICAL);
            addView(mRightTextView, lp);
        }
        View title = findViewById(android.R.id.title);
        if (title instanceof TextView) {
            mTitleTextView = (TextView) title;
        } else {
            mTitleTextView = new TextView(getContext());
            mTitleTextView.setId(android.R.id.title);
            mTitleTextView.setGravity(Gravity.CENTER);
            mTitleTextView.setSingleLine(true);
            mTitleTextView.setTextColor(Color.BLACK);
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Centered in the whole bar regardless of the side views' widths, so a long title can
            // run under them.
            lp.addRule(CENTER_IN_PARENT);
            addView(mTitleTextView, lp);
        }
        // Forwarding through the fields lets callers set listeners before or after binding without
        // reattaching.
        mLeftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeftClickListener != null) {
                    mLeftClickListener.onClick(v);
                }
            }
        });
        mRightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mRightClickListener != null) {
                    mRightClickListener.onClick(v);
                }
            }
        });
        mTitleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mTitleClickListener != null) {
                    mTitleClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * 解除子 View 的点击转发
     */
    public void release() {
        // The null checks cover a release before any binding. Because ensureViews returns early
        // once the title exists, setting listeners after release does not restore forwarding.
        if (mLeftImageView != null) {
            mLeftImageView.setOnClickListener(null);
        }
        if (mRightTextView != null) {
            mRightTextView.setOnClickListener(null);
        }
        if (mTitleTextView != null) {
            mTitleTextView.setOnClickListener(null);
        }
    }

    @Override
    public HeaderToolbar backgroundColor(int bg_color) {
        // Sets only the bar's own background; no children are needed, so ensureViews is not
        // called.
        setBackgroundColor(bg_color);
        return this;
    }

    @Override
    public HeaderToolbar leftClickListener(View.OnClickListener listener) {
        ensureViews();
        mLeftClickListener = listener;
        return this;
    }

    @Override
    public HeaderToolbar rightClickListener(View.OnClickListener listener) {
        ensureViews();
        mRightClickListener = listener;
        return this;
    }

    @Override
    public HeaderToolbar titleClickListener(View.OnClickListener listener) {
        ensureViews();
        mTitleClickListener = listener;
        return this;
    }

    @Override
    public HeaderToolbar titleText(String text) {
        ensureViews();
        mTitleTextView.setText(text);
        return this;
    }

    @Override
    public HeaderToolbar titleTextColor(int color) {
        ensureViews();
        mTitleTextView.setTextColor(color);
        return this;
    }

    @Override
    public View leftView() {
        // Returns the bound child, created on demand, so after ensureViews it is never null.
        ensureViews();
        return mLeftImageView;
    }

    @Override
    public View rightView() {
        ensureViews();
        return mRightTextView;
    }

    @Override
    public HeaderToolbar leftVisibility(int visibility) {
        ensureViews();
        // Takes View visibility constants such as VISIBLE and GONE; hiding the left image does not
        // move the centered title.
        mLeftImageView.setVisibility(visibility);
        return this;
    }

    @Override
    public HeaderToolbar rightVisibility(int visibility) {
        ensureViews();
        mRightTextView.setVisibility(visibility);
        return this;
    }

    @Override
    public HeaderToolbar leftImageResource(int left_drawable_res) {
        ensureViews();
        mLeftImageView.setImageResource(left_drawable_res);
        return this;
    }

    @Override
    public HeaderToolbar rightText(String text) {
        ensureViews();
        mRightTextView.setText(text);
        return this;
    }

    @Override
    public HeaderToolbar rightTextColor(int color) {
        ensureViews();
        mRightTextView.setTextColor(color);
        return this;
    }

    @Override
    public HeaderToolbar rightTextSize(float dp) {
        ensureViews();
        // The size is taken in dp rather than sp, so it does not follow the system font scale.
        mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, dp);
        return this;
    }
}
