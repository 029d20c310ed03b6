/*
 * Shows the hot room tab, with a slider banner above a four-column grid fed by
 * RecommendRoomAdapter and pull-to-refresh. getDatas is the shared load path. It starts the banner
 * load, then on an IO thread fires the hot room, recommended room and recommended user requests
 * together and waits on a latch until all three have answered. The results go into fields, and
 * updateFlowContainer pushes them to the adapter on the UI thread, either at once when resumed or
 * later through mNeedUpdateRoomUI and showDataView. A linkd connection listener, added in
 * onYYCreate and removed in onDestroy, reloads on reconnect, and delayOnRefreshComplete ends the
 * spinner after each attempt.
 */
package com.yy.huanju.recommond;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.drarario.daily.HotRoomModels;
import com.drarario.daily.RoomBannerModels;
import com.drarario.daily.KeyValuePair;
import com.drarario.daily.api.model.hello.HotRecommendRoomsResult;
import com.drarario.daily.api.model.hello.RecommendUsersResult;
import com.drarario.daily.config.AppSettings;
import com.drarario.daily.RoomActions;
import com.drarario.daily.ui.web.nativebridge.ShulinkProcessor;
import com.yy.huanju.R;
import com.yy.huanju.commonView.BaseFragment;
import com.yy.huanju.deepLink.DeepLinkWeihuiActivity;
import com.yy.huanju.image.SquareNetworkImageView;
import com.yy.huanju.mainpage.SliderBannerRoomHeaderView;
import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.settings.WebPageActivity;

import java.util.concurrent.CountDownLatch;

import sg.bigo.common.RunUtils;
import sg.bigo.common.ToastUtils;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;
import sg.bigo.svcapi.linkd.LinkdConnListener;

public class RecommendHotRoomFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener, LinkdConnListener {

    private SwipeToLoadLayout mSwipeToLoadLayout;
    private RecyclerView hotRoomRecyclerView;
    private ProgressBar mLoadingView = null;
    /**
     * Last known linkd state; onLinkdConnStat compares against it so only real changes act.
     */
    private boolean mIsConnected = false;
    /**
     * True while a getDatas load is in flight, so refreshes during it do not start a second one;
     * the IO task clears it once the latch opens.
     */
    private boolean mIsLoadingRoom = false;
    private HotRoomModels hotRoomModels;
    private HotRecommendRoomsResult recommendRoomsResult;
    private RecommendUsersResult recommendUsersResult;
    /**
     * Set when a load finishes while the fragment is not resumed; showDataView then applies the
     * stored data and clears it.
     */
    private boolean mNeedUpdateRoomUI;
    /**
     * True only after a non-empty banner load, so an empty or failed load is asked for again on
     * the next getDatas.
     */
    private boolean mSliderBannerLoaded;
    private SliderBannerRoomHeaderView mBannerHeaderView;
    private SquareNetworkImageView hotRoomHeaderBanner;
    private static final String TAG = "RecommendHotRoomFragment";
    private String link = "";
    private RecommendRoomAdapter mAdapter;
    private View headerView;
    private View footerView;

    /**
     * Its layout pass catches any exception and prints its stack trace, so an error while laying
     * out children does not propagate out of the RecyclerView.
     */
    class GridLayoutManagerWrapper extends GridLayoutManager {
        public GridLayoutManagerWrapper(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        public GridLayoutManagerWrapper(Context context, int span) {
            super(context, span);
        }

        public GridLayoutManagerWrapper(Context context, int span, @RecyclerView.Orientation int orientation, boolean reverseLayout) {
            super(context, span, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming visible pushes the page name and, if the user is in a room, starts the spinner;
        // becoming hidden pops the page name and leaves the room.
        if (isVisibleToUser) {
            pushPrePageName();
            RoomActions drararioAdapter = HelloApp.getInstance().getDrararioAdapter();
            getActivity();
            if (drararioAdapter.isInRoom()) {
                if (mSwipeToLoadLayout != null && !mSwipeToLoadLayout.isRefreshing()) {
                    mSwipeToLoadLayout.setRefreshing(true);
                }
            }
        } else {
            popPrePageName();
            RoomActions drararioAdapter = HelloApp.getInstance().getDrararioAdapter();
            getActivity();
            drararioAdapter.leaveRoom();
        }
    }


    /**
     * Builds a new fragment with no arguments on each call.
     */
    public static RecommendHotRoomFragment getInstance() {
        RecommendHotRoomFragment fragment = new RecommendHotRoomFragment();
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }


    @Override
    public View getScrollToTopActionView() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_recommend_hot_room_header, container, false);
        mSwipeToLoadLayout = (SwipeToLoadLayout) rootView.findViewById(R.id.swipe_to_load_layout);
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        mSwipeToLoadLayout.setRefreshEnabled(true);
        // Only pull-down refresh is enabled; onLoadMore has no body.
        mSwipeToLoadLayout.setLoadMoreEnabled(false);
        mLoadingView = (ProgressBar) rootView.findViewById(R.id.recommond_loading);
        hotRoomRecyclerView = (RecyclerView) rootView.findViewById(R.id.swipe_target);
        // The adapter's user-refresh action reloads only the recommended users, outside getDatas;
        // its more-rooms action opens MoreHotRoomActivity.
        mAdapter = new RecommendRoomAdapter(getActivity(), new RecommendRoomAdapter.IRoomListener() {
            @Override
            public void refreshRecommendUser() {
                getRecommendUsers();
            }

            @Override
            public void moreHotRoom() {
                MoreHotRoomActivity.Companion.launch(getActivity());
            }
        }, false);
        mAdapter.setIfHasMore(false);
        hotRoomRecyclerView.setAdapter(mAdapter);
        GridLayoutManagerWrapper gridLayoutManager = new GridLayoutManagerWrapper(getActivity(), 4);
        // Of four columns, title items and the item at position 1 fill a whole row; every other
        // item takes one column, so rooms sit four to a row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (mAdapter.getData(i) instanceof RecommendRoomAdapter.Title) {
                    return 4;

                } else if (i == 1) {
                    return 4;
                }
                return 1;
            }
        });
        hotRoomRecyclerView.setLayoutManager(gridLayoutManager);
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_hot_room_header, hotRoomRecyclerView, false);
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_hot_room_space_layout, hotRoomRecyclerView, false);
        mBannerHeaderView = (SliderBannerRoomHeaderView) rootView.findViewById(R.id.slider_banner_room);
        mBannerHeaderView.setOnItemClickListener(new SliderBannerRoomHeaderView.OnItemClickListener() {
            @Override
            public void onItemClicked(int position, KeyValuePair item) {
                // A null item is ignored; otherwise its value is handled as a link by jumpPage.
                if (item == null) {
                    return;
                }
                jumpPage(item.value);
            }
        });
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onYYCreate() {
        super.onYYCreate();
        // Loads at once only if already connected; otherwise the listener added next calls
        // showDataView when the connection comes up.
        mIsConnected = LinkdLet.isConnected();
        if (mIsConnected) {
            refreshData();
        }
        LinkdLet.addConnStatListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onVisible() {
        // The visible tab is refreshed only while resumed.
        if (mIsResume) {
            showDataView();
        }
    }

    @Override
    public void onHidden() {
    }

    @Override
    public void onRefresh() {
        // When checkNetToast fails, the spinner is still stopped so the pull does not stay stuck
        // refreshing.
        if (!checkNetToast()) {
            delayOnRefreshComplete();
            return;
        }
        getDatas();
    }

    @Override
    public void onLoadMore() {
    }

    private void getDrararioSliderBanner() {
        if (mSliderBannerLoaded) {
            return;
        }

        if (HelloApp.getInstance().getDrararioAdapter() == null) {
            return;
        }
        // The callback returns early if the header view is gone; otherwise it plays non-empty
        // banner data and hides the header when there is none.
        HelloApp.getInstance().getDrararioAdapter().loadBanners("roomlist",
                new RoomActions.DataCallback<RoomBannerModels>() {
                    @Override
                    public void callback(RoomBannerModels data) {
                        if (mBannerHeaderView == null) {
                            return;
                        }
                        boolean hasBanner = data != null && data.size() > 0;
                        if (hasBanner) {
                            mBannerHeaderView.play(data);
                        }
                        mBannerHeaderView.setVisibility(hasBanner ? View.VISIBLE : View.GONE);

                        mSliderBannerLoaded = hasBanner;
                    }

                    // An error leaves mSliderBannerLoaded false, so the next load asks for banners
                    // again.
                    @Override
                    public void onError(int errorCode, String desc) {
                    }
                });
    }

    /**
     * Matches by contains, not by prefix, so a scheme anywhere in the string picks that branch.
     * The link must be non-null, or contains throws. Any other link is first offered to the app's own
     * link processor (a group or a web page); what it does not take loads in WebPageActivity.
     */
    private void jumpPage(String link) {
        if (link.contains("hello://")) {
            Intent intent = new Intent(getActivity(), DeepLinkWeihuiActivity.class);
            intent.setData(Uri.parse(link));
            getActivity().startActivity(intent);
        } else if (link.contains("drarario://")) {
            HelloApp.getInstance().getDrararioAdapter().openDeepLink(getActivity(), link);
            AppSettings appSettings = new AppSettings();
            appSettings.label = link;
            HelloApp.getInstance().getDrararioAdapter().handleSettings(appSettings);
        } else {
            if (getActivity() != null && !ShulinkProcessor.getInstance().process(getActivity(), link)) {
                Intent intent = new Intent(getActivity(), WebPageActivity.class);
                intent.putExtra("tutorial_url", link);
                intent.putExtra("need_top_bar", true);
                intent.putExtra("extra_web_title", true);
                getActivity().startActivity(intent);
            }
        }
    }

    private void showDataView() {
        // Applies a pending result if one is waiting, else starts a fresh load, and stops the
        // spinner in both cases.
        if (isDestory() || isDetached()) {
            return;
        }
        if (mNeedUpdateRoomUI) {
            hideLoadingView();
            if (mNeedUpdateRoomUI) {
                // The update is posted 300 ms later instead of run in place, and the flag is
                // cleared right away so a second call does not post it twice.
                mUIHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateFlowContainer();
                    }
                }, 300);
                mNeedUpdateRoomUI = false;
            } else {
                getDatas();
            }
        } else {
            getDatas();
        }
        delayOnRefreshComplete();
    }

    private void updateFlowContainer() {
        // Nothing is applied when the fragment is destroyed, detached or hidden; the fields keep
        // their data for a later call.
        if (isDestory()) {
            return;
        }

        if (isDetached()) {
            return;
        }

        if (isHidden()) {
            return;
        }

        // Each data set is applied only when non-null. Error callbacks leave their field
        // untouched, so after a failed request that section gets its previous result again.
        if (hotRoomModels != null) {
            mAdapter.updateHotRooms(hotRoomModels);
        }

        if (recommendRoomsResult != null) {
            mAdapter.updateRecommendRooms(recommendRoomsResult);
        }

        if (recommendUsersResult != null) {
            mAdapter.updateRecommendUsers(this.recommendUsersResult);
        }
    }


    @Override
    public void refreshData() {
        // Same path as onRefresh: a failed network check only stops the spinner.
        if (!checkNetToast()) {
            delayOnRefreshComplete();
            return;
        }
        getDatas();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        LinkdLet.removeConnStatListener(this);
        // Drops the delayed spinner-stop and pending UI-update runnables so none run after
        // destroy.
        if (mUIHandler != null) {
            mUIHandler.removeCallbacksAndMessages(null);
        }
    }

    private void getDatas() {
        // Skipped while a load is running or linkd is down, but the spinner is still stopped
        // either way.
        if (mIsLoadingRoom || !LinkdLet.isConnected()) {
            delayOnRefreshComplete();
            return;
        }
        mIsLoadingRoom = true;
        getDrararioSliderBanner();
        TaskExecutor.getInstance().execute(TaskType.IO, () -> {
            //WARN CountDownLatch 不适合循环使用
            CountDownLatch countDownLatch = new CountDownLatch(3);
            // A count of 3 matches the three requests below. Each one counts down once, on success
            // or on error, so await returns only after every request has answered.
            getHotRooms(countDownLatch);
            getRecommendRooms(countDownLatch);
            getRecommendUsers(countDownLatch);
            try {
                // Blocks this IO thread, not the UI thread; an interrupt is printed and whatever
                // results have arrived are used anyway.
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Cleared before the UI hop, so a later refresh can load again even when the fragment
            // is not resumed.
            mIsLoadingRoom = false;
            RunUtils.runOnUiThread(() -> {
                if (isRemoving() || isDetached() || isDestory()) return;
                // A fragment that is not resumed only marks the update as pending; showDataView
                // applies it on the next visible or reconnect.
                if (mIsResume) {
                    hideLoadingView();
                    delayOnRefreshComplete();
                    updateFlowContainer();
                } else {
                    mNeedUpdateRoomUI = true;
                }
            });
        });
    }

    private void getHotRooms(CountDownLatch countDownLatch) {
        // Asks for page 0 of hot rooms; the result is kept in hotRoomModels for
        // updateFlowContainer.
        HelloApp.getInstance().getDrararioAdapter().loadHotRooms(0, new RoomActions.DataCallback<HotRoomModels>() {
            @Override
            public void callback(HotRoomModels data) {
                hotRoomModels = data;
                countDownLatch.countDown();
            }

            @Override
            public void onError(int errorCode, String desc) {
                countDownLatch.countDown();
            }
        });
    }

    private void getRecommendRooms(CountDownLatch countDownLatch) {
        HelloApp.getInstance().getDrararioAdapter().loadHotRecommendRooms(new RoomActions.DataCallback<HotRecommendRoomsResult>() {
            @Override
            public void callback(HotRecommendRoomsResult data) {
                recommendRoomsResult = data;
                countDownLatch.countDown();
            }

            @Override
            public void onError(int errorCode, String desc) {
                countDownLatch.countDown();
            }
        });
    }

    private void getRecommendUsers(CountDownLatch countDownLatch) {
        HelloApp.getInstance().getDrararioAdapter().loadRecommendUsers(new RoomActions.DataCallback<RecommendUsersResult>() {
            @Override
            public void callback(RecommendUsersResult data) {
                recommendUsersResult = data;
                countDownLatch.countDown();
            }

            @Override
            public void onError(int errorCode, String desc) {
                countDownLatch.countDown();
            }
        });
    }

    /**
     * Reloads only the recommended users for the adapter's refresh action and pushes them straight
     * to the adapter, showing the error text as a toast on failure. Unlike getDatas, it is not
     * guarded by mIsLoadingRoom.
     */
    private void getRecommendUsers() {
        HelloApp.getInstance().getDrararioAdapter().loadRecommendUsers(new RoomActions.DataCallback<RecommendUsersResult>() {
            @Override
            public void callback(RecommendUsersResult data) {
                recommendUsersResult = data;
                if (recommendUsersResult != null) {
                    mAdapter.updateRecommendUsers(recommendUsersResult);
                }
            }

            @Override
            public void onError(int errorCode, String desc) {
                ToastUtils.show(desc, Toast.LENGTH_SHORT);
            }
        });
    }

    @Override
    public void onLinkdConnStat(int state) {
        // state 2 means the link is connected
        boolean connected = (state == 2);
        // Acts only on a change of state. Connecting posts showDataView to the UI handler, and
        // disconnecting just stops the spinner.
        if (connected != mIsConnected) {
            mIsConnected = connected;
            if (mIsConnected) {
                mUIHandler.post( () -> showDataView());
            } else {
                delayOnRefreshComplete();
            }
        }
    }

    @Override
    public void onLinkdConnCookieChanged(int linkdTs, byte[] cookie) {
    }


    private void hideLoadingView() {
        // Hides the progress bar only if it is showing, so repeated calls do nothing.
        if (mLoadingView != null && mLoadingView.getVisibility() == View.VISIBLE) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    private void delayOnRefreshComplete() {
        // Waits 300 ms, then stops the spinner only if it is still refreshing, so calls from
        // several paths at once are harmless.
        mUIHandler.postDelayed( () -> {
            if (mSwipeToLoadLayout != null && mSwipeToLoadLayout.isRefreshing()) {
                mSwipeToLoadLayout.setRefreshing(false);
            }
        }, 300);
    }
}
