/*
 * Shows the activity center screen: a pull-to-refresh list whose adapter is fed banner data
 * fetched for the banner type set up in onAttach. createContentView wires up the list, the
 * load-status container and the swipe layout. A retry, a pull-down refresh or a video response all
 * go through loadApiData, which shows the loading state and requests banners. The request's
 * callback stops the refresh indicators, stores any payload with setBanners and pushes it to the
 * adapter in applyBanners. The fragment is the layout's refresh and load-more listener, and
 * onDestroyView detaches it and releases the views it holds.
 */
package com.drarario.daily.ui.active;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.android.volley.VolleyError;
import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.BannersResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.bannervertical.ListVerticalHeaderAdapter;
import com.drarario.daily.ui.header.HeaderParam;
import com.drarario.daily.view.header.DrararioRefreshHeaderView;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;

import java.util.ArrayList;

public class ActiveCenterFragment extends SlidingBackFragment implements OnLoadMoreListener, OnRefreshListener {

    private static final String TAG = ActiveCenterFragment.class.getSimpleName();
    /**
     * Stored as mUIType in the header param that createContentView hands to the adapter.
     */
    private static final String UI_TYPE = "activity_center";

    private ListView listView;
    SwipeToLoadLayout swipeToLoadLayout;
    private HeaderParam headerParam;
    ListVerticalHeaderAdapter adapter;

    public ActiveCenterFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Built in onAttach so it exists before createContentView hands it to the adapter.
        // loadBanners sends UITypeBanner as the banner type.
        this.headerParam = new HeaderParam();
        this.headerParam.mUIType = UI_TYPE;
        this.headerParam.UITypeBanner = "huodongzhongxin";
    }

    public static ActiveCenterFragment newInstance(Bundle args) {
        final ActiveCenterFragment fragment = new ActiveCenterFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public boolean isLightStatusBar() {
        return false;
    }

    @Override
    public int getBackgroundColorRes() {
        return com.yy.huanju.R.color.color_main_no_1_background;
    }

    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        final View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_activity_center_list, null);

        this.listView = (ListView) view.findViewById(R.id.swipe_target);

        // Assigned to the inherited field; a retry from this container re-runs the full load, the
        // same as a pull-down refresh.
        this.loadStatusContainer = (LoadStatusContainer) view.findViewById(R.id.loadstatus);
        this.loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
            @Override
            public void onRetry() {
                ActiveCenterFragment.this.loadApiData();
            }
        });

        this.swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        this.swipeToLoadLayout.setOnRefreshListener(this);
        this.swipeToLoadLayout.setOnLoadMoreListener(this);
        this.swipeToLoadLayout.setLoadMoreEnabled(false);// 下拉没有更多了

        // adapter
        adapter = new ListVerticalHeaderAdapter(getContext(), this.headerParam);
        this.listView.setAdapter(adapter);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stops the indicators so they are not left running while the fragment is paused; a
        // pending request's callback would also stop them through refreshSettings.
        if(swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if(swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar.setButtonEnable(true, false);
        titleBar.background(com.yy.huanju.R.color.color_main_no_1_background);
        titleBar.setLeftImageRes(R.drawable.back_game);
        titleBar.setTitle(getString(R.string.s_active_center_title_text));
        titleBar.setTitleColor(com.yy.huanju.R.color.color_white_no_1_all_textcolor);
        titleBar.bottomLineBackground(com.yy.huanju.R.color.color_colour_no_14_all_background);
    }

    /**
     * Stops both indicators once a banner request finishes either way. The null check matters
     * because the callback can arrive after onDestroyView has set swipeToLoadLayout to null.
     */
    private void refreshSettings() {
        if (this.swipeToLoadLayout != null) {
            this.swipeToLoadLayout.setRefreshing(false);
            this.swipeToLoadLayout.setLoadingMore(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the status container and drops the reference so the destroyed view tree is not
        // kept by the fragment.
        if (isNotNull(loadStatusContainer)) {
            loadStatusContainer.onRelease();
            loadStatusContainer = null;
        }

        if (isNotNull(swipeToLoadLayout)) {
            // Clears both listeners so the layout stops calling back into this fragment, then
            // calls destroy on the refresh header when it is the custom header type.
            swipeToLoadLayout.setOnRefreshListener(null);
            swipeToLoadLayout.setOnLoadMoreListener(null);
            View header = swipeToLoadLayout.findViewById(com.yy.huanju.R.id.swipe_refresh_header);
            if (header instanceof DrararioRefreshHeaderView) {
                ((DrararioRefreshHeaderView) header).destroy();
            }
            swipeToLoadLayout = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Entry point for every reload: retry, refresh and video response all call it. The loading
     * status is shown before the banner request is sent.
     */
    @Override
    public final void loadApiData() {
        showLoadingStatus();
        loadBanners();
    }

    @Override
    public void onRefresh() {
        loadApiData();
    }

    /**
     * Left empty; load more is switched off in createContentView.
     */
    @Override
    public void onLoadMore() {}

    /**
     * Any video response, completed or not, triggers a full reload.
     */
    @Override
    public final void onVideoResponse(String vid, boolean playcompleted) {
        loadApiData();
    }

    private void loadBanners() {
        // The return value of getInstance is unused; the session comes from the static getSession,
        // and the banner type comes from headerParam.
        UserManager.getInstance();
        DailyApi.getBanners(UserManager.getSession(), this.headerParam.UITypeBanner, new ApiListener<BannersResult>() {
            @Override
            public void onResponse(BannersResult bannersResult) {
                handleResult(bannersResult);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure only the indicators stop; the stored banners and the adapter stay as
                // they were.
                refreshSettings();
            }

            private void handleResult(BannersResult result) {
                refreshSettings();

                // setBanners runs only when the payload and its list are both present, so a
                // partial or empty response keeps the banners stored earlier. Example: the first
                // load stores a payload, and a later refresh returns data == null; applyBanners
                // then pushes the first payload to the adapter again.
                if (result != null && result.data != null && result.data.banners != null) {
                    setBanners(result.data, result.data.banners);
                }

                applyBanners();
            }
        });
    }

    /**
     * Last payload and banner list received. They are kept across reloads and read by
     * applyBanners.
     */
    BannersResult.BannerPayload bannerData;
    ArrayList<BannersResult.Banner> banners;
    /**
     * Only stores the values. The adapter sees them when applyBanners runs.
     */
    public final void setBanners(BannersResult.BannerPayload bannerData, ArrayList<BannersResult.Banner> banners) {
        this.bannerData = bannerData;
        this.banners = banners;
    }

    private void applyBanners() {
        // Nothing reaches the adapter before the first response with a payload;
        // notifyDataSetChanged then makes the list redraw with it.
        if (this.bannerData != null) {
            adapter.setBanners(this.bannerData, this.banners);
            adapter.notifyDataSetChanged();
        }
    }
}
