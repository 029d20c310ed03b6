/*
 * Shows the user's coin exchange records in a list with pull-to-refresh and load-more, paged
 * through DailyApi.getShopTransactions. loadApiData does not fetch directly. It posts a short
 * delayed task that puts the swipe layout into refreshing, and onRefresh then resets the page
 * index and loads. onLoadMore requests the next page, each good response is merged into the golds
 * list that the adapter shares, and a failed request steps the page index back. onDestroyView
 * detaches the swipe listeners and drops view references, and the callbacks check viewCreated or
 * null before touching views.
 */
package com.drarario.daily.user.coinstore;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.Golds;
import com.drarario.daily.api.model.GoldsResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.util.Logger;
import com.drarario.daily.view.header.DrararioRefreshHeaderView;
import com.drarario.daily.view.inflate.header.HeadToolImageTextView;
import com.drarario.daily.view.inflate.header.HeaderToolbarRightText;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;

public class CoinExchangeRecordFragment extends com.drarario.daily.SlidingBackFragment implements
        OnLoadMoreListener, OnRefreshListener {

    protected SwipeToLoadLayout swipeLayout;
    private ListView listView;
    private CoinExchangeRecordAdapter adapter;

    private static final String TAG30 = CoinExchangeRecordFragment.class.getSimpleName();
    /**
     * Holds every loaded page. It lives on the fragment, so onDestroyView does not clear it; it is
     * cleared only when a refresh response arrives.
     */
    private Golds golds = new Golds();

    public static CoinExchangeRecordFragment newInstance(Bundle args) {
        CoinExchangeRecordFragment fragment = new CoinExchangeRecordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        View root = layoutInflater.inflate(R.layout.fragment_user_coin_exp_record, null);

        // Retry goes through loadApiData, so it follows the same delayed refresh path as the first
        // load.
        loadStatusContainer = (LoadStatusContainer) root.findViewById(R.id.loadstatus);
        loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
            @Override
            public void onRetry() {
                loadApiData();
            }
        });

        swipeLayout = (SwipeToLoadLayout) root.findViewById(R.id.swipeToLoadLayout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        listView = (ListView) root.findViewById(R.id.swipe_target);
        adapter = new CoinExchangeRecordAdapter(getContext());
        listView.setAdapter(adapter);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showSuccessStatus();
        // 配置标题栏
        View tmpView = LayoutInflater.from(getContext().getApplicationContext()).inflate(
                R.layout.view_head_tool_image_text_view, null);
        // The inflated root is cast to HeaderToolbarRightText here and to HeadToolImageTextView
        // below, so that layout's root must be both types.
        HeaderToolbarRightText headerView = (HeaderToolbarRightText) tmpView;
        // 左侧按钮，返回
        headerView.leftVisibility(View.VISIBLE).rightVisibility(View.INVISIBLE);
        headerView.leftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
        headerView.rightText(getResources().getString(R.string.s_coin_exp_record_customer));
        headerView.rightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 客服
            }
        });
        headerView.rightTextColor(getResources().getColor(com.yy.huanju.R.color.color_gray_no_3_all_textcolor));
        headerView.rightTextSize(12.0F);
        headerView.titleText(getResources().getString(R.string.s_coin_exp_record))
            .titleClickListener(null);
        getTitleBar().setUpHeadView((HeadToolImageTextView) headerView);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (listView != null) {
            listView = null;
        }
        // Listeners are cleared and the refresh header's destroy is called before the reference is
        // dropped. This stops the swipe layout from calling back into this fragment once its view
        // is gone.
        if (isNotNull(swipeLayout)) {
            swipeLayout.setOnRefreshListener(null);
            swipeLayout.setOnLoadMoreListener(null);
            View header = swipeLayout.findViewById(com.yy.huanju.R.id.swipe_refresh_header);
            if (header instanceof DrararioRefreshHeaderView) {
                DrararioRefreshHeaderView headerView = (DrararioRefreshHeaderView) header;
                headerView.destroy();
            }
            swipeLayout = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void loadApiData() {
        // Does nothing without a view. The 10 ms post runs the refresh on a later main-thread
        // pass, and the viewCreated check inside covers a view destroyed in the meantime.
        if (swipeLayout != null) {
            // 稍后触发下拉刷新，由 onRefresh 加载数据
            getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!viewCreated) {
                        return;
                    }

                    if (swipeLayout != null) {
                        swipeLayout.setRefreshing(true);
                    }
                }
            }, 10);
        }
    }

    @Override
    public void onRefresh() {
        // The index is reset before loadRecords, and loadRecords increments it first. A refresh
        // therefore asks for the page one step past the reset value.
        resetPageIndex();
        loadRecords(true);
    }

    @Override
    public void onLoadMore() {
        loadRecords(false);
    }

    private void loadRecords(final boolean refresh) {
        // The index is raised before the request and lowered only on error. For example, at page 2
        // a load-more asks for 3; if that fails the index falls back to 2, and the next load-more
        // asks for 3 again.
        incrementPageIndex();
        String session = UserManager.getInstance().getSession();
        DailyApi.getShopTransactions(session, getPageIndex(),
                new ApiListener() {

                    @Override
                    public void onResponse(Object object) {
                        GoldsResult result = (GoldsResult) object;
                        // Placed before any view work, so a response that arrives after
                        // onDestroyView changes no views.
                        if (!viewCreated) {
                            return;
                        }
                        showSuccessStatus();
                        if (swipeLayout != null) {
                            swipeLayout.setRefreshing(false);
                            swipeLayout.setLoadingMore(false);
                        }
                        // A response without data or golds leaves the rows and flags as they were,
                        // although the spinners above have already stopped.
                        if (result != null && result.data != null && result.data.golds != null) {
                            int resultCount = result.data.golds.size();
                            setRefreshFlags(resultCount);
                            if (refresh) {
                                // Clearing happens only on refresh and only once a good response
                                // is in hand, so the old rows stay visible while the first page is
                                // loading.
                                golds.clear();
                            }
                            golds.addAll(result.data.golds);
                            // The adapter receives the same list instance each time, so later
                            // clears and appends change its data directly. notifyDataSetChanged is
                            // what makes the list redraw.
                            adapter.records = golds;
                            adapter.notifyDataSetChanged();
                            // This checks the whole loaded list, so an empty load-more page does
                            // not show the empty status over rows that are already loaded.
                            if (golds.isEmpty()) {
                                showEmptyStatus(getString(R.string.s_coin_exp_empty_record));
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!viewCreated) {
                            return;
                        }

                        decrementPageIndex();
                        Logger.error(TAG30, "fail: " + error.toString());
                        if (swipeLayout != null) {
                            swipeLayout.setRefreshing(false);
                            swipeLayout.setLoadingMore(false);
                        }
                    }
                });
    }

}
