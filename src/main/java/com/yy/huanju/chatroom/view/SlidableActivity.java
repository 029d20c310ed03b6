/*
 * Base screen for a pull-to-refresh list that loads its rows from the network: subclasses supply
 * the adapter, the fetch and the empty-state text, and call setDatas then onInitWhenDataReturn
 * when a result arrives. onCreate builds the top bar and list, and onYYCreate starts the first
 * fetch through getDataFirst, which resets the paging state; a pull-to-refresh takes the same
 * path. Flags gate the automatic load-more: it waits until the first result has been handled and
 * skips while a fetch is pending. The bottom loading footer is attached when a load-more starts
 * and removed in setDatas.
 */
package com.yy.huanju.chatroom.view;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.yy.huanju.R;
import com.yy.huanju.chatroom.vote.ExpandAdapter;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.widget.topbar.DefaultRightTopBar;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.common.ToastUtils;

/**
 * 1.初始化listView
 * 2.listView滑到底部时加载更多
 * 3.监听refresh刷新
 */
public abstract class SlidableActivity<T> extends BaseActivity {

    protected static final String TAG = SlidableActivity.class.toString();
    /**
     * Page index left to subclasses; getDataFirst sets it back to 0 before a fresh load.
     */
    protected short mPageCount = 0;
    private boolean isLvScrollOver;
    private boolean isLvInitialized;
    private boolean isLvLoading;
    private ExpandAdapter<T> mExpandAdapter;
    private View mBottomLoadingView;
    private TextView mNoDataView;
    /**
     * Copy of the latest result, read only to decide whether the first result was empty.
     */
    private List<T> mDatas = new ArrayList<T>();
    protected ListView mListView;
    protected PullToRefreshListView mRefreshListView;
    protected DefaultRightTopBar mTopBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_slidable);

        initTopBar();
        initViews();
    }

    protected void initTopBar() {
        mTopBar = (DefaultRightTopBar) findViewById(R.id.top_bar);
        mTopBar.setCompoundDrawablesForBack(R.drawable.actionbar_back_icon);
        mTopBar.setShowConnectionEnabled(true);
    }

    private void initViews() {
        mNoDataView = (TextView) findViewById(R.id.tv_no_data);
        // Only a positive resource id replaces the layout's default no-data text.
        if (getNoDataRes() > 0) {
            mNoDataView.setText(getString(getNoDataRes()));
        }

        mRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_refresh);
        mRefreshListView.setListViewId(10892);
        mListView = mRefreshListView.getRefreshableView();
        mExpandAdapter = getAdapter();
        mListView.setAdapter(mExpandAdapter);
        // Inflated once with no parent and reused as the load-more footer on every load.
        mBottomLoadingView = getLayoutInflater().inflate(R.layout.layout_loading_roomlist_item, null);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 滑到底部后自动加载：最后可视的条目等于adapter的条目
                if (firstVisibleItem == 0) return;
                // All conditions must hold: the last visible row is the last row, no load is
                // pending, the first result has been handled and the service is bound; e.g. rows
                // 10 to 19 of 20 visible gives 10 + 10 == 20. The early return on firstVisibleItem
                // 0 keeps a list that fits on screen from loading more.
                if (firstVisibleItem + visibleItemCount == totalItemCount && !isLvScrollOver && !isLvLoading &&
                        isLvInitialized && YYGlobals.isBound()) {
                    // Set before the fetch so further scroll callbacks while the list sits at the
                    // bottom don't start a second load.
                    isLvLoading = true;
                    // The footer is added only when exactly one footer is present, which keeps the
                    // loading view from being added twice.
                    if (mListView.getFooterViewsCount() == 1) {
                        mListView.addFooterView(mBottomLoadingView);
                        // Before KitKat a footer added after setAdapter is not shown, so the
                        // adapter is set again to be wrapped together with the footer.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                            mListView.setAdapter(mExpandAdapter);
                        }
                        getDataFromNet();
                    }
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }
        });

        mRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                getDataFirst();
            }
        });
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();
        getDataFirst();
    }

    private void getDataFirst() {
        // Clearing isLvInitialized also blocks load-more until the new first result has been
        // handled.
        mPageCount = 0;
        isLvLoading = false;
        isLvScrollOver = false;
        isLvInitialized = false;
        getDataFromNet();
    }

    protected void setDatas(List<T> data) {
        // Ends the pull animation and the pending load and drops the loading footer whether or not
        // data came back.
        mRefreshListView.onRefreshComplete();
        isLvLoading = false;
        if (mListView.getFooterViewsCount() > 0) {
            mListView.removeFooterView(mBottomLoadingView);
        }
        // A null list keeps the previous data, so the emptiness check in onInitWhenDataReturn
        // still sees the old rows.
        if (data != null) {
            mDatas.clear();
            mDatas.addAll(data);
        }
    }

    /**
     * 数据返回后执行
     */
    protected void onInitWhenDataReturn() {
        // Before the list is initialized, an empty result switches to the no-data text, any other
        // result shows the list, and the adapter is cleared either way; the list then counts as
        // initialized. Otherwise the list is shown and the no-data text hidden.
        if (!isLvInitialized && mExpandAdapter != null) {
            if (mDatas.isEmpty()) {
                onEmptyDataReturn();
            } else {
                mRefreshListView.setVisibility(View.VISIBLE);
                mNoDataView.setVisibility(View.GONE);
            }
            mExpandAdapter.clearDatas();
            isLvInitialized = true;
        } else {
            mRefreshListView.setVisibility(View.VISIBLE);
            mNoDataView.setVisibility(View.GONE);
        }
    }

    protected void onEmptyDataReturn() {
        mRefreshListView.setVisibility(View.GONE);
        mNoDataView.setVisibility(View.VISIBLE);
    }

    protected abstract ExpandAdapter getAdapter();

    protected abstract void getDataFromNet();

    protected abstract int getNoDataRes();

    protected void showToast(int res) {
        ToastUtils.show(res, Toast.LENGTH_SHORT);
    }

}
