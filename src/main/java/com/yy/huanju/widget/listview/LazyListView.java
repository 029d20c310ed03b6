/*
 * ListView that listens to its own scrolling to drive a LazyAdapter: it records the visible window
 * on every scroll, asks the adapter to load that window when scrolling becomes idle, clears the
 * adapter's first-load flag when a touch scroll starts, and passes on each new scroll state. Only
 * LazyAdapter instances are accepted.
 */
package com.yy.huanju.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 定制化ListView<br>
 * <p/>
 * 实现自动加载的功能
 */

public class LazyListView extends ListView implements OnScrollListener {

    public LazyAdapter mLazyAdapter;

    public int mFirstCount, mVisibleCount;

    public LazyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A later setOnScrollListener call replaces this view as the listener.
        setOnScrollListener(this);
    }

    public LazyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public LazyListView(Context context) {
        super(context);
        setOnScrollListener(this);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        this.mFirstCount = firstVisibleItem;
        this.mVisibleCount = visibleItemCount;

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            mLazyAdapter.onLazyLoad(mFirstCount, mFirstCount + mVisibleCount);
        }

        if (mLazyAdapter.isFirstLoad() && scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            mLazyAdapter.setFirstLoad(false);
        }

        // The state is stored after the checks, so during the idle load getScrollState still
        // returns the previous state.
        mLazyAdapter.setScrollState(scrollState);
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A null adapter also fails this check and throws.
        if (!(adapter instanceof LazyAdapter)) {
            throw new IllegalArgumentException("The adapter must be LazyAdapter");
        }
        mLazyAdapter = (LazyAdapter) adapter;
        // Each new adapter starts in first-load mode before the list attaches it.
        mLazyAdapter.setFirstLoad(true);
        super.setAdapter(adapter);
    }
}
