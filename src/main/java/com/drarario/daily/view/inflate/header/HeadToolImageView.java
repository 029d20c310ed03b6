/*
 * A title bar with an icon button on each side and a centred, single-line title. Child views are
 * looked up by id and built in code when absent; this happens on first use, either after inflation
 * or on the first setter call. Each child gets a fixed click handler that forwards to whichever
 * listener field is set when the click happens. Every setter returns this so calls can be chained
 * through the HeaderToolbar interface.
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
 * 标题栏：左右两侧图标按钮、居中标题。
 * 布局中已有 leftMenu / rightMenu / title 子 View 时直接使用，否则在代码中创建。
 */
public class HeadToolImageView extends RelativeLayout implements HeaderToolbarWithIcons {

    /**
     * Set once by ensureViews, either to a view found in the layout or to one created here; never
     * replaced afterwards.
     */
    private ImageView mLeftImageView;
    private TextView mTitleTextView;
    private ImageView mRightImageView;

    /**
     * Read at click time by the forwarding handlers, so replacing or nulling one needs no
     * re-registration; null means the click is ignored.
     */
    private View.OnClickListener mLeftClickListener;
    private View.OnClickListener mRightClickListener;
    private View.OnClickListener mTitleClickListener;

    public HeadToolImageView(Context context) {
        super(context);
    }

    public HeadToolImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadToolImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs after XML children are attached, so views declared in the layout with the matching ids
     * are found and reused rather than duplicated.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ensureViews();
    }

    /**
     * Converts dp to pixels for this display and truncates; for example 48dp at density 2.0 gives
     * 96 px.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /**
     * Safe to call repeatedly. The title view is assigned last, so a non-null title means all
     * three views are already set. When the class is built in code with no inflation, the first
     * setter call creates the views instead.
     */
    private void ensureViews() {
        if (mTitleTextView != null) {
            return;
        }
        // A view with this id counts only if it is an ImageView; any other type makes the code add
        // its own icon view.
        View left = findViewById(com.drarario.xiaozu.R.id.leftMenu);
        if (left instanceof ImageView) {
            mLeftImageView = (ImageView) left;
        } else {
            mLeftImageView = new ImageView(getContext());
            mLeftImageView.setId(com.drarario.xiaozu.R.id.leftMenu);
            mLeftImageView.setScaleType(ImageView.ScaleType.CENTER);
            // Fixed 48dp width with full height gives a square touch target at each edge.
            LayoutParams lp = new LayoutParams(dp(48), LayoutParams.MATCH_PARENT);
            lp.addRule(ALIGN_PARENT_LEFT);
            lp.addRule(CENTER_VERTICAL);
            addView(mLeftImageView, lp);
        }
        View right = findViewById(com.drarario.xiaozu.R.id.rightMenu);
        if (right instanceof ImageView) {
            mRightImageView = (ImageView) right;
        } else {
            mRightImageView = new ImageView(getContext());
            mRightImageView.setId(com.drarario.xiaozu.R.id.rightMenu);
            mRightImageView.setScaleType(ImageView.ScaleType.CENTER);
            LayoutParams lp = new LayoutParams(dp(48), LayoutParams.MATCH_PARENT);
            lp.addRule(ALIGN_PARENT_RIGHT);
            lp.addRule(CENTER_VERTICAL);
            addView(mRightImageView, lp);
        }
        // The title uses the platform id android.R.id.title, unlike the two icons.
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
            // Centred on the whole bar, not between the icons.
            lp.addRule(CENTER_IN_PARENT);
            addView(mTitleTextView, lp);
        }
        // Installed once for the lifetime of the view and delegating through the field, so later
        // calls to leftClickListener only swap the field.
        mLeftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mLeftClickListener != null) {
                    mLeftClickListener.onClick(v);
                }
            }
        });
        mRightImageView.setOnClickListener(new View.OnClickListener() {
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
        // Each view may still be null if ensureViews never ran. Once the handlers are cleared
        // here, ensureViews returns early and does not install them again, so clicks stay inert
        // even though the stored listener fields are kept.
        if (mLeftImageView != null) {
            mLeftImageView.setOnClickListener(null);
        }
        if (mRightImageView != null) {
            mRightImageView.setOnClickListener(null);
        }
        if (mTitleTextView != null) {
            mTitleTextView.setOnClickListener(null);
        }
    }

    @Override
    public HeaderToolbar backgroundColor(int bg_color) {
        setBackgroundColor(bg_color);
        return this;
    }

    @Override
    public HeaderToolbar leftClickListener(View.OnClickListener listener) {
        // Every accessor and setter below first calls ensureViews, so they work even before or
        // without inflation.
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

    /**
     * Gives the raw view so callers can change it beyond what the setters cover.
     */
    @Override
    public View leftView() {
        ensureViews();
        return mLeftImageView;
    }

    @Override
    public View rightView() {
        ensureViews();
        return mRightImageView;
    }

    @Override
    public HeaderToolbar leftVisibility(int visibility) {
        ensureViews();
        mLeftImageView.setVisibility(visibility);
        return this;
    }

    @Override
    public HeaderToolbar rightVisibility(int visibility) {
        ensureViews();
        mRightImageView.setVisibility(visibility);
        return this;
    }

    @Override
    public HeaderToolbar leftImageResource(int left_drawable_res) {
        ensureViews();
        mLeftImageView.setImageResource(left_drawable_res);
        return this;
    }

    @Override
    public HeaderToolbar rightImageResource(int right_drawable_res) {
        ensureViews();
        mRightImageView.setImageResource(right_drawable_res);
        return this;
    }
}
