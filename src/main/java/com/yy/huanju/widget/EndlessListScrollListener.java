/*
 * A scroll listener that starts a load-more request when scrolling stops with the end of the list
 * in view. onScroll records whether the last items are visible, and onScrollStateChanged acts on
 * that at SCROLL_STATE_IDLE. It asks the listener whether to load, shows a footer or status
 * indicator, then calls onLoadData. The host must call onLoadComplete to remove the indicator and
 * allow the next load. Both callbacks are then passed on to an optional parent listener.
 */
package com.yy.huanju.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;

/**
 * A listener that helps with auto-load more when scroll to the bottom of ListView
 */
public class EndlessListScrollListener implements AbsListView.OnScrollListener {
    private static final String TAG = "EndlessListScrollListener";

    // Number of items between the bottom of the visible items and the bottom
    // of the full list within which the last item is considered visible
    private int visibleThreshold = 1;
    private EndlessListener mListener;
    /**
     * Blocks a second load while one is pending; it is set in onLoading and cleared only by
     * onLoadComplete.
     */
    private boolean mLoading = false;
    private ListView mListView;
    private View mFooter;
    private ViewGroup mLoadingViewContainer;
    private StatusLayout mStatus;

    private AbsListView.OnScrollListener mOnScrollListener;
    private boolean mLastItemVisible;

    public interface EndlessListener {
        boolean shouldLoadData();
        void onLoadData();
    }

    /**
     * Footer mode: the inflated loading view is added to and removed from the given container.
     */
    public EndlessListScrollListener(ViewGroup container, int loadingViewResId) {
        mLoadingViewContainer = container;
        setLoadingView(loadingViewResId);
    }

    /**
     * Status mode: loading is shown through the StatusLayout's load-more indicator, with no footer
     * view.
     */
    public EndlessListScrollListener(StatusLayout status) {
        mStatus = status;
    }

    public void setListener(EndlessListener listener) {
        mListener = listener;
    }

    public void setParentOnScrollListener(AbsListView.OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    protected void setLoadingView(int resId) {
        if (mLoadingViewContainer != null) {
            LayoutInflater inflater = (LayoutInflater) mLoadingViewContainer.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The footer is inflated without a parent, so it gets no layout params from the
            // container until addView.
            mFooter = inflater.inflate(resId, null);
        }
    }

    public void setVisibleThreshold(int count) {
        visibleThreshold = count;
    }

    public void onLoadComplete() {
        mLoading = false;
        if (mLoadingViewContainer != null) {
            mLoadingViewContainer.removeView(mFooter);
        }
        if (mListView != null) {
            mListView.removeFooterView(mFooter);
        }
        if (mStatus != null) {
            mStatus.hideLoadMore();
        }
    }

    /**
     * A subclass calling this must pair it with onLoadComplete, because addView rejects a footer
     * that already has a parent.
     */
    protected void onLoading() {
        mLoading = true;
        if (mLoadingViewContainer != null) {
            mLoadingViewContainer.addView(mFooter);
        }
        if (mListView != null) {
            mListView.addFooterView(mFooter);
        }
        if (mStatus != null) {
            mStatus.showLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // With threshold 1, 20 items, first visible 15 and 4 visible, 19 >= 19, so the end counts
        // as visible. An empty list never does.
        mLastItemVisible = (totalItemCount > 0) && (firstVisibleItem + visibleItemCount >= totalItemCount - visibleThreshold);
        // Scrolling away from the end hides the status indicator even while a load is pending;
        // footer mode is left alone.
        if (!mLastItemVisible && mStatus != null) {
            mStatus.hideLoadMore();
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            // Only the idle state triggers a load, so a fling that passes the end loads once it
            // stops.
            if (mListener != null && mLastItemVisible && !mLoading) {
                if (mListener.shouldLoadData()) {
                    // onLoading runs before onLoadData, so mLoading is already true if the
                    // listener completes synchronously and calls onLoadComplete.
                    onLoading();
                    mListener.onLoadData();
                }
            }
        }
        if (mOnScrollListener != null) {
            mOnScrollListener.onScrollStateChanged(view, scrollState);
        }
    }
}
