/*
 * FrameLayout that stacks an inflated failure view and a loading view and switches between three
 * states by visibility. performLoadSucceed hides both views, performLoading shows the loading view
 * with its progress bar, and performLoadFailed shows the failure view with an image. Taps on
 * either overlay or on the reload button are routed by view id to an optional listener.
 */
package com.yy.huanju.webcomponent;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.yy.huanju.R;

/**
 * 这个View的作用是，在webView加载时，显示一个Loading；<br/>
 * 在webview加载错误时，显示一个带错误提示说明和重试按钮的界面；<br/>
 */
class LoadStatusView extends FrameLayout implements View.OnClickListener{

    private View mLoadFailedView;
    private View mLoadingView;

    private ProgressBar mProgressBar;
    private ImageView mLoadFailedIv;

    public LoadStatusView(Context context) {
        super(context);
        init(context);
    }

    public LoadStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadStatusView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        init(context);
    }

    public LoadStatusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so addView gives these views the FrameLayout's default layout
        // params.
        mLoadFailedView = inflater.inflate(R.layout.web_view_load_failed_view, null);
        mLoadFailedIv = mLoadFailedView.findViewById(R.id.web_load_failed_image);
        mLoadFailedView.findViewById(R.id.webview_reload_btn).setOnClickListener(this);
        // Clicking anywhere on the failure overlay reaches onClick, but it is forwarded only if
        // the root carries the web_view_load_failed_root id. A clickable overlay also consumes
        // taps, so they do not reach the views beneath it.
        mLoadFailedView.setOnClickListener(this);

        mLoadingView = inflater.inflate(R.layout.web_view_loading_view, null);
        mProgressBar = mLoadingView.findViewById(R.id.web_view_loading_bar);
        mLoadingView.setOnClickListener(this);

        // The loading view is added last, so it draws on top; this would matter only if both were
        // visible, and the perform methods never show both.
        this.addView(mLoadFailedView);
        this.addView(mLoadingView);

        // The view starts with both overlays hidden.
        performLoadSucceed();
    }

    public void performLoadSucceed() {
        mProgressBar.setVisibility(View.GONE);
        // The failure image is shown only in the failed state and is cleared in the other two.
        mLoadFailedIv.setImageResource(android.R.color.transparent);
        mLoadingView.setVisibility(View.GONE);
        mLoadFailedView.setVisibility(View.GONE);
    }

    public void performLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
        mLoadFailedIv.setImageResource(android.R.color.transparent);
        mLoadingView.setVisibility(View.VISIBLE);
        mLoadFailedView.setVisibility(View.GONE);
    }

    public void performLoadFailed() {
        mLoadFailedIv.setImageResource(R.drawable.contact_search_empty_image);
        mProgressBar.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
        mLoadFailedView.setVisibility(View.VISIBLE);
    }

    /**
     * Makes the bar itself visible but not its container, so progress appears only while
     * performLoading has made the loading view visible.
     */
    public void changeLoadingProgress(int progress) {
        if (mProgressBar != null) {
            if (mProgressBar.getVisibility() != View.VISIBLE) {
                mProgressBar.setVisibility(View.VISIBLE);
            }
            mProgressBar.setProgress(progress);
        }
    }

    private LoadStatusViewClickListener mLoadStatusViewClickListener;

    /**
     *
     * You can derived from this abstract class and override onLoadingViewClicked、onLoadFailedViewClicked to do custom logic<br>.
     */
    public static abstract class LoadStatusViewClickListener {
        /**
         * Both callbacks are empty by default, so a subclass overrides only the ones it needs.
         */
        public void onLoadingViewClicked(View view) {
        }

        public void onLoadFailedViewClicked(View view) {
        }
    }

    public void setLoadStatusViewClickListener(LoadStatusViewClickListener loadStatusViewClickListener) {
        mLoadStatusViewClickListener = loadStatusViewClickListener;
    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id: unknown ids are ignored, and nothing happens while no listener
        // is set.
        final int viewId = v.getId();
        if (viewId == R.id.web_view_loading_root) {
            if (mLoadStatusViewClickListener != null) {
                mLoadStatusViewClickListener.onLoadingViewClicked(v);
            }
        } else if (viewId == R.id.webview_reload_btn
                || viewId == R.id.web_view_load_failed_root) {
            if (mLoadStatusViewClickListener != null) {
                mLoadStatusViewClickListener.onLoadFailedViewClicked(v);
            }
        }
    }
}
