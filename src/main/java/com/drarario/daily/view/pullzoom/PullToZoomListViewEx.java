/*
 * A ListView whose first row is the PullToZoomBase header container and whose last row is a footer
 * holding a load-more view. Touch events go to the zoom helper first and reach the list only when
 * it declines them. The list registers itself as its own scroll listener and forwards to the
 * caller's listener. The onScroll check starts a load when the last row comes into view. The
 * loadingMore and hasMore flags gate further loads until loadMoreFinish is called.
 */
package com.drarario.daily.view.pullzoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;

/**
 * 头部可下拉放大的 ListView，滑到底部时自动加载更多。
 * 加载更多：最后一行露出时调用一次 OnLoadMoreListener，直到 loadMoreFinish 之后才会再次触发；
 * loadMoreFinish 传入 hasMore=false 后不再触发。
 */
public class PullToZoomListViewEx extends ListView implements AbsListView.OnScrollListener {

    private static final String TAG = "PullToZoomListViewEx";

    private PullToZoomBase zoom;
    private FrameLayout footerContainer;
    private View loadMoreView;

    private OnScrollListener userScrollListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean loadingMore;
    /**
     * Starts true; only loadMoreFinish changes it, so passing false stops all later loads.
     */
    private boolean hasMore = true;
    private boolean hideFooter;

    public PullToZoomListViewEx(Context context) {
        super(context);
        init(context);
    }

    public PullToZoomListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PullToZoomListViewEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The header is added with AbsListView params and is not selectable. Because these params
     * bypass zoom.setHeaderLayoutParams, zooming stays off until a caller sets a fixed height
     * through setHeaderLayoutParams.
     */
    private void init(Context context) {
        zoom = new PullToZoomBase(context);
        zoom.getHeaderContainer().setLayoutParams(new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addHeaderView(zoom.getHeaderContainer(), null, false);
        footerContainer = new FrameLayout(context);
        // The footer row always exists but stays GONE until a load is in progress.
        footerContainer.setVisibility(GONE);
        addFooterView(footerContainer, null, false);
        // Calls the super method directly; the overridden setter only records the caller's
        // listener, so this class keeps receiving scroll events.
        super.setOnScrollListener(this);
    }

    public final void setZoomView(View view) {
        zoom.setZoomView(view);
    }

    public final void setHeaderView(View view) {
        zoom.setHeaderView(view);
    }

    public final void setHideHeader(boolean hide) {
        zoom.setHideHeader(hide);
    }

    public final void setHeaderLayoutParams(AbsListView.LayoutParams params) {
        zoom.setHeaderLayoutParams(params);
    }

    public final void setOnPullZoomListener(PullToZoomBase.PullZoomListener listener) {
        zoom.setOnPullZoomListener(listener);
    }

    /**
     * Removes any previous load-more view, and detaches the new one from its old parent before
     * adding it.
     */
    public final void setLoadMoreView(View view) {
        footerContainer.removeAllViews();
        loadMoreView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            footerContainer.addView(view);
        }
        updateFooter();
    }

    public final void setHideFooter(boolean hide) {
        hideFooter = hide;
        updateFooter();
    }

    public final void setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * 一次加载结束
     *
     * @param empty   这次没有取到数据
     * @param hasMore 之后是否还有数据
     */
    public final void loadMoreFinish(boolean empty, boolean hasMore) {
        // Clearing loadingMore lets the next onScroll that reaches the bottom start another load,
        // and hides the footer.
        loadingMore = false;
        this.hasMore = hasMore;
        updateFooter();
    }

    private void updateFooter() {
        // 加载中才显示加载更多视图
        boolean show = !hideFooter && loadMoreView != null && loadingMore;
        footerContainer.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Replaces only the forwarded listener; the list itself stays registered for load-more
     * detection.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        userScrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (userScrollListener != null) {
            userScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (userScrollListener != null) {
            userScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // 只有头部和尾部时不算有数据
        int dataCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        // The condition is true when the last adapter row, the footer, is at least partly visible.
        // loadingMore is set before the callback so that further scroll events during the load do
        // not trigger it again.
        if (loadMoreListener != null && hasMore && !loadingMore && dataCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loadingMore = true;
            updateFooter();
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * True only when position 0, the header, is the first visible row and its top has not scrolled
     * above the top padding; an empty list also counts as at the top.
     */
    private boolean isAtTop() {
        if (getFirstVisiblePosition() != 0) {
            return false;
        }
        View first = getChildAt(0);
        return first == null || first.getTop() >= getPaddingTop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When the zoom helper consumes an event, the list does not scroll for that move.
        if (zoom.onTouchEvent(ev, isAtTop())) {
            return true;
        }
        return super.onTouchEvent(ev);
    }
}
