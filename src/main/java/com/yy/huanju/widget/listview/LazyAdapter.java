/*
 * Adapter base holding two flags that LazyListView keeps current: whether the list is still in its
 * first load since the data last changed, and the latest scroll state. Subclasses implement
 * onLazyLoad, which the list calls with the visible range whenever scrolling stops.
 */
package com.yy.huanju.widget.listview;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * 自动加载Adapter<br>
 * <p/>
 * 此适配器还需与{@link LazyListView}配合使用才能实现自动加载<br>
 */
public abstract class LazyAdapter extends BaseAdapter {

    public abstract void onLazyLoad(int first, int last);

    private boolean isFirstLoad;

    private int mCurrentScrollState;

    public boolean isFirstLoad() {
        return isFirstLoad;
    }

    public boolean isTouchScroll() {
        return mCurrentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
    }

    public boolean isFling() {
        return mCurrentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING;
    }

    @Override
    public void notifyDataSetChanged() {
        resetFirstLoad();
        super.notifyDataSetChanged();
    }

    public void resetFirstLoad() {
        isFirstLoad = true;
    }

    public void setFirstLoad(boolean isFirstLoad) {
        this.isFirstLoad = isFirstLoad;
    }

    public void setScrollState(int scrollState) {
        this.mCurrentScrollState = scrollState;
    }

    public int getScrollState() {
        return mCurrentScrollState;
    }

}
