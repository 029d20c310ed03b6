/*
 * Implements the text-variant header toolbar as a RelativeLayout whose left, right and title
 * TextViews come from its inflated XML children. The children are looked up only in
 * onFinishInflate, so the view must be inflated from a layout. Until then, every setter silently
 * does nothing and leftView and rightView return null. Each child gets one fixed click listener
 * that forwards to a replaceable handler field, so callers may set, swap or clear handlers at any
 * time. Every setter returns this for chaining.
 */
package com.drarario.daily.view.inflate.header;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yy.huanju.R;

public class HeadToolTextView extends RelativeLayout implements HeaderToolbarWithText {
    // left text view
    private TextView		      mLeftTextView;

    // right text view
    private TextView			  mRightTextView;

    // title text view
    private TextView			  mTitleTextView;

    /**
     * Caller-supplied handler for the left view, read at click time by the forwarding listener
     * from initViews; while it is null, left taps are ignored.
     */
    private View.OnClickListener  mLeftClickListener;

    private View.OnClickListener  mRightClickListener;

    private View.OnClickListener  mTitleClickListener;

    public HeadToolTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public HeadToolTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadToolTextView(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The children exist only once inflation has finished, so the lookup must wait until here
        // rather than run in the constructors.
        initViews();
    }

    /**
     * Detaches the forwarding listeners from the three text views but keeps the stored handlers.
     * Afterwards, setting new handlers through the fluent setters has no effect, because nothing
     * forwards to them any more.
     */
    public void release() {
        if (null != mLeftTextView) {
            mLeftTextView.setOnClickListener(null);
        }

        if (null != mRightTextView) {
            mRightTextView.setOnClickListener(null);
        }

        if (null != mTitleTextView) {
            mTitleTextView.setOnClickListener(null);
        }
    }

    private void initViews() {
        // The default background is resolved from a color resource; backgroundColor can replace it
        // later.
        this.setBackgroundColor(this.getResources().getColor(R.color.color_white_no_1_all_background));

        mLeftTextView = (TextView) findViewById(com.drarario.xiaozu.R.id.leftMenu);
        // Installed once; the null check lets the handler field stay null or be replaced without
        // reinstalling a listener.
        mLeftTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mLeftClickListener) {
                    mLeftClickListener.onClick(v);
                }
            }
        });

        mRightTextView = (TextView) findViewById(com.drarario.xiaozu.R.id.rightMenu);
        mRightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mRightClickListener) {
                    mRightClickListener.onClick(v);
                }
            }
        });

        mTitleTextView = (TextView) findViewById(androidx.media.R.id.title);
        // The title color is set from a resource here; titleTextColor overrides it with an already
        // resolved color value.
        mTitleTextView.setTextColor(getResources().getColor(R.color.color_main_ui_title_bar));
        mTitleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != mTitleClickListener) {
                    mTitleClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Unlike the text color setters, bg_color is a color resource id, resolved through
     * getResources().getColor before it is applied.
     */
    @Override
    public HeaderToolbar backgroundColor(int bg_color) {
        this.setBackgroundColor(this.getResources().getColor(bg_color));
        return this;
    }

    @Override
    public HeaderToolbar leftClickListener(View.OnClickListener listener) {
        mLeftClickListener = listener;
        return this;
    }

    @Override
    public HeaderToolbar rightClickListener(View.OnClickListener listener) {
        mRightClickListener = listener;
        return this;
    }

    @Override
    public HeaderToolbar titleClickListener(View.OnClickListener listener) {
        mTitleClickListener = listener;
        return this;
    }

    @Override
    public HeaderToolbar leftText(String text) {
        if (null != mLeftTextView) {
            mLeftTextView.setText(text);
        }
        return this;
    }

    @Override
    public HeaderToolbar rightText(String text) {
        if (null != mRightTextView) {
            mRightTextView.setText(text);
        }
        return this;
    }

    @Override
    public HeaderToolbar titleText(String text) {
        if (null != mTitleTextView) {
            mTitleTextView.setText(text);
        }
        return this;
    }

    /**
     * Takes an already resolved ARGB color, not a resource id.
     */
    @Override
    public HeaderToolbar leftTextColor(int color) {
        if (null != mLeftTextView) {
            mLeftTextView.setTextColor(color);
        }
        return this;
    }

    @Override
    public HeaderToolbar rightTextColor(int color) {
        if (null != mRightTextView) {
            mRightTextView.setTextColor(color);
        }
        return this;
    }

    /**
     * TextView.setTextSize(float) interprets the value in scaled pixels (sp).
     */
    @Override
    public HeaderToolbar leftTextSize(float dp) {
        if (null != mLeftTextView) {
            mLeftTextView.setTextSize(dp);
        }
        return this;
    }

    @Override
    public HeaderToolbar rightTextSize(float dp) {
        if (null != mRightTextView) {
            mRightTextView.setTextSize(dp);
        }
        return this;
    }

    @Override
    public HeaderToolbar titleTextColor(int color) {
        if (null != mTitleTextView) {
            mTitleTextView.setTextColor(color);
        }
        return this;
    }

    /**
     * Returns null if the view was never inflated from XML.
     */
    @Override
    public View leftView() {
        return mLeftTextView;
    }

    @Override
    public View rightView() {
        return mRightTextView;
    }

    @Override
    public HeaderToolbar leftVisibility(int visibility) {
        if (null != mLeftTextView) {
            mLeftTextView.setVisibility(visibility);
        }
        return this;
    }

    @Override
    public HeaderToolbar rightVisibility(int visibility) {
        if (null != mRightTextView) {
            mRightTextView.setVisibility(visibility);
        }
        return this;
    }
}
