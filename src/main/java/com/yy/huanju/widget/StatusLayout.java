/*
 * A footer that switches between a loading child, found by R.id.loading_more, and a text error
 * view it creates on the first error. showLoadMore and showErrorPage make the layout visible and
 * show one of the two. hideLoadMore hides both children but leaves the layout itself visible.
 */
package com.yy.huanju.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yy.huanju.R;

/**
 * 列表底部的分页状态区：子 View R.id.loading_more 为“加载中”，出错时换成可点击重试的提示。
 */
public class StatusLayout extends FrameLayout {

    /**
     * Created on the first showErrorPage and reused after that; it is null until then, which is
     * why the show and hide calls check it.
     */
    private TextView mErrorView;

    public StatusLayout(Context context) {
        super(context);
    }

    public StatusLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StatusLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private View loadingView() {
        // Looked up on each call; if no such child exists, the loading steps are skipped without
        // error.
        return findViewById(R.id.loading_more);
    }

    public void showLoadMore() {
        setVisibility(View.VISIBLE);
        View loading = loadingView();
        if (loading != null) {
            loading.setVisibility(View.VISIBLE);
        }
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    public void hideLoadMore() {
        View loading = loadingView();
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
    }

    /**
     * 隐藏加载中，显示错误提示；点击提示交给 retryListener（为 null 时不可点）。
     */
    public void showErrorPage(int status, View.OnClickListener retryListener) {
        setVisibility(View.VISIBLE);
        View loading = loadingView();
        if (loading != null) {
            loading.setVisibility(View.GONE);
        }
        if (mErrorView == null) {
            mErrorView = new TextView(getContext());
            mErrorView.setGravity(Gravity.CENTER);
            // 12dp converted to pixels and truncated; at density 3 this is 36.
            int pad = (int) (12 * getResources().getDisplayMetrics().density);
            mErrorView.setPadding(pad, pad, pad, pad);
            addView(mErrorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        mErrorView.setText(R.string.network_error);
        mErrorView.setOnClickListener(retryListener);
        // A non-null listener makes the view clickable, but a null one does not undo that, so
        // clickability is set explicitly to match.
        mErrorView.setClickable(retryListener != null);
        mErrorView.setVisibility(View.VISIBLE);
    }
}
