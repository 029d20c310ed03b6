/*
 * Shows a paged list of nearby match entries, loaded only after fine-location permission is held.
 * The first page comes in one of two ways: a manual pull-to-refresh, or a reload that plays a
 * Lottie animation and a sound clip until both finish. Every request goes through showEmpty (first
 * page) or onLoadMore (next page) to the presenter, which answers through showMatchNearInfo or
 * onLoadError. Shared flags (isRefreshing, isReloading, hasLoadedData, isPlaybackCompleted) decide
 * whether a response replaces the list, is appended, or waits in matchInfos for the reload's sound
 * to end.
 */
package com.drarario.daily.match;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.drarario.daily.BaseFragment;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.MatchInfo;
import com.drarario.daily.api.model.MatchInfos;
import com.drarario.daily.api.model.MatchNearInfoResult;
import com.drarario.daily.api.model.User;
import com.drarario.daily.hello.DrararioHelloAdapter;
import com.drarario.daily.hello.HelloRoomInfoManager;
import com.drarario.daily.hello.converter.ModelConverter;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.permission.PermissionRequester;
import com.drarario.daily.permission.PermissionResult;
import com.drarario.daily.tab.refresh.IntervalRefreshManager;
import com.drarario.daily.ui.LottieAnimationHelper;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.NetworkUtils;
import com.drarario.daily.view.header.DrararioRefreshHeaderView;
import com.drarario.xiaozu.R;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.util.NetworkStatUtils;

import io.reactivex.functions.Consumer;
import sg.bigo.common.ToastUtils;

/**
 * Acts as the view for the presenter, the listener for swipe refresh and load-more, the callback
 * for the end of the sound clip, and a listener for connection state changes.
 */
public class MatchNearFragment extends BaseFragment implements OnRefreshListener, OnLoadMoreListener,
        MatchMusicPlayer.OnCompletionListener, MatchNearContract.View, sg.bigo.svcapi.linkd.LinkdConnListener {
    /**
     * Log tag, also used by the static animation helpers below.
     */
    static final String TAG = MatchNearFragment.class.getSimpleName();
    /**
     * Request code used when opening the system app-details page after location was denied with no
     * rationale to show.
     */
    public static final int REQUEST_CODE_APP_SETTINGS = 10001;
    protected SwipeToLoadLayout swipeToLoadLayout;

    private RecyclerView recyclerView;
    private LinearLayout permissionLayout;
    private TextView emptyView;
    private TextView goSettingView;
    private LottieAnimationView loadingAnimationView;

    private MatchNearContract.Presenter presenter;

    MatchAdapter adapter;

    private MatchMusicPlayer mediaPlayer;


    /**
     * Staging buffer for one response. It is cleared at the start of each response and again once
     * its entries reach the adapter. During a reload it keeps the entries until completeReload
     * runs.
     */
    private MatchInfos matchInfos = new MatchInfos();

    // 数据请求参数
    private int pageNum = 1;
    /**
     * Sent with pageNum on every request and overwritten by each response's level. It is reset to
     * 1 together with pageNum whenever the first page is requested.
     */
    private int level = 1;

    /**
     * Last known connection state, first read in onViewCreated and then kept up to date by
     * onLinkdConnStat.
     */
    private boolean connected = false;
    /**
     * True for a first-page request and false for a next-page request; showMatchNearInfo uses it
     * to choose between replacing and appending.
     */
    private boolean isRefreshing = false;
    /**
     * Set just before opening the settings page, so onStart checks the permission again once the
     * user comes back.
     */
    private boolean pendingPermissionCheck = false;

    //是否处于带加载动画的重新加载中
    private boolean isReloading = false;
    //网络请求是否已返回
    private boolean hasLoadedData = false;
    //动画是否播放结束
    private boolean isPlaybackCompleted = false;

    /**
     * Gate for fetchData and showEmpty: no request is sent while this is false.
     */
    boolean permissionGranted = false;

    /**
     * Used to move connection callbacks onto the main thread; its pending posts are dropped in
     * onDestroy.
     */
    private Handler mainHandler3 = new Handler(Looper.getMainLooper());


    /**
     * Click handler for the permission prompt, debounced so repeated taps do not stack several
     * permission requests.
     */
    DebouncedClickListener goSettingClickListener = new DebouncedClickListener() {
        @Override
        public void onMultiClick(View v) {
            PermissionRequester.request(getAttachActivity(),
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION})
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        handleResult((PermissionResult) o);

                    }

                    // Granted: hides the prompt and starts an animated reload if there is a link
                    // or network. Denied with no rationale to show: the user can only grant it in
                    // system settings, so this opens the app-details page there. Denied with a
                    // rationale: nothing happens, and the prompt stays visible for another tap.
                    private void handleResult(PermissionResult result) throws Exception {
                        if (result.status == PermissionResult.Status.GRANTED) {
                            permissionGranted = true;
                            permissionLayout.setVisibility(View.GONE);
                            if (connected || NetworkUtils.isNetworkAvailable(getContext())) { // 网络连接
                                fetchData(false);
                            }
                        } else if (!PermissionRequester.shouldShowRationale(getAttachActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                            pendingPermissionCheck = true;
                            // 去设置页
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                            intent.setData(uri);
                            getAttachActivity().startActivityForResult(intent, REQUEST_CODE_APP_SETTINGS);
                        }
                    }
                });
        }
    };


    /**
     * Takes an untyped presenter and casts it to the contract presenter; a wrong type throws
     * ClassCastException here.
     */
    @Override
    public void setPresenter(Object presenter) {
        setPresenter((MatchNearContract.Presenter) presenter);
    }

    public static MatchNearFragment newInstance() {
        return new MatchNearFragment();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    /**
     * When the tab becomes visible, starts an animated reload if IntervalRefreshManager allows it.
     * When the tab is hidden, marks the tab as refreshed so that the next canRefresh check uses
     * that mark. Exceptions from fetchData are caught and ignored.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug("test", "setUserVisibleHint-mat=" + isVisibleToUser);
        String tabId = UIHelper.TAB_FRAGMENT_1;
        if (isVisibleToUser) {
            if (IntervalRefreshManager.getInstance().canRefresh(tabId)) {
                try {
                    fetchData(false);
                } catch (Exception e) {
                }
            }
        } else {
            IntervalRefreshManager.getInstance().markRefreshed(tabId);
        }
    }

    /**
     * Creates the presenter as early as possible; onDetach destroys it and sets it to null.
     */
    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);

        Logger.debug("test", "onAttach");
        presenter = new MatchNearPresenter(this);
    }

    /**
     * Creates the presenter again if it is null, which happens when the fragment was detached and
     * then attached again without onAttach making a new one.
     */
    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        if (presenter == null) {
            presenter = new MatchNearPresenter(this);
        }
        Logger.debug("test", "onCreateView");
        View view = getLayoutInflater().inflate(R.layout.fragment_match_near, container, false);
        //initView
        initViews(view);
        return view;
    }

    /**
     * Binds the views, the swipe listeners and the scroll check, prepares the sound clip and sets
     * the adapter's click callbacks. It must run before any fetch, because fetchData and the
     * response handlers use these fields without null checks.
     */
    private void initViews(View view) {
        loadingAnimationView = view.findViewById(R.id.loadingAnimation);
        loadingAnimationView.useHardwareAcceleration();
        swipeToLoadLayout = view.findViewById(R.id.swipe_to_load_layout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        swipeToLoadLayout.setLoadMoreEnabled(true);
        emptyView = view.findViewById(com.yy.huanju.R.id.tv_empty);
        permissionLayout = view.findViewById(R.id.ll_permission);
        goSettingView = view.findViewById(R.id.tv_go_setting);
        // 初始化RecyclerView
        recyclerView = view.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Starts with no data; rows arrive later through setData or appendData.
        adapter = new MatchAdapter(getContext(), null, 1);
        recyclerView.setAdapter(adapter);

        //添加权限监听
        goSettingView.setOnClickListener(goSettingClickListener);

        // 添加滚动监听（可选，用于加载更多）
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // When scrolling stops and the list cannot scroll down any further, the load-more
            // indicator is switched on. This covers reaching the bottom by a fling as well as by
            // dragging.
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // 检查是否滚动到底部
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!ViewCompat.canScrollVertically(recyclerView, 1)) {
                        if (null != swipeToLoadLayout) {
                            swipeToLoadLayout.setLoadingMore(true);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Prepares the bundled sound clip from the raw resource URI. A failure is only logged, so
        // the screen still opens without sound.
        try {
            mediaPlayer = new MatchMusicPlayer();
            mediaPlayer.prepare(getContext(), Uri.parse("android.resource://" + getContext().getPackageName() + "/" + R.raw.match_music), false);
            // Registers this fragment for the end-of-clip callback, onCompletion, which helps
            // decide when an animated reload ends.
            mediaPlayer.listener = this;
        } catch (Exception e) {
            Logger.error(TAG, "create media player e:" + e.getLocalizedMessage());
        }

        adapter.listener = new OnMatchListener() {
            @Override
            public void onAvatarClick(int position, MatchInfo userInfo) {
                // Opens the tapped user's home page with the stat source arguments, then records a
                // click event.
                if (userInfo == null) {
                    return;
                }
                Logger.debug(TAG, "uid=" + userInfo.uid);
                FsEventStatHelper.ArgFrom argFrom = new FsEventStatHelper.ArgFrom("1002", "");
                argFrom.addUIpath("10");
                UIHelper.openUserHomeWithAttacher(getAttachActivity(), userInfo.uid, true, false, argFrom, null);
                FsEventStatHelper.onEvent("060202034", null);
            }

            @Override
            public void onEnterRoomClick(int position, MatchInfo userInfo) {
                // Gives up unless the view exists and the fragment is still attached. It then
                // builds a User from the entry's helloUid and nickname and asks to enter that
                // user's room. Success shows a toast; a failure code is ignored.
                if (userInfo == null) return;

                if (!viewCreated) return;
                if (getAttachActivity() == null) return;
                FsEventStatHelper.onEvent("060202018", null);
                User user = new User();
                user.helloUid = userInfo.helloUid;
                user.displayName = userInfo.nickName;
                DrararioHelloAdapter.getInstance().enterRoomOfUser((FragmentActivity) getAttachActivity(), ModelConverter.toUserModel(user), 6, new DrararioHelloAdapter.ResultCallback2() {
                    @Override
                    public void onSuccess2(Object result) {
                        ToastUtils.show(R.string.s_enter_room_success, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onFailed(int code) {

                    }
                });
            }

            @Override
            public void onPositionSelected(int position) {

            }

            @Override
            public void onTimelineClick(int position, MatchInfo userInfo) {

            }

            @Override
            public void onFollowClick(int position, MatchInfo userInfo) {


            }
        };
    }

    /**
     * After coming back from the settings page, checks the permission again and loads the first
     * page if it was granted. The permission prompt is hidden later, by updateEmptyView when the
     * response arrives.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (pendingPermissionCheck) {
            pendingPermissionCheck = false;
            boolean isRequestPermission = PermissionRequester.hasPermissions((Activity) getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
            if (isRequestPermission) {
                permissionGranted = true;
                showEmpty();
            }
        }
    }

    /**
     * Reads the current link state before registering, so onLinkdConnStat only has to react to
     * changes from that value.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        connected = LinkdLet.isConnected();
        LinkdLet.addConnStatListener(this);

    }

    /**
     * Treats a stat value of 2 as connected and acts only when the state changes. On a switch to
     * connected it posts to the main thread a reload of the first page. That reload runs only if
     * pageNum is still 1, which means no response has arrived since the last first-page request,
     * so a list that is already paged is left alone.
     */
    @Override
    public void onLinkdConnStat(int stat) {
        Logger.debug("test", "onLinkdConnStat" + stat);
        boolean connected = stat == 2;
        if (connected != this.connected) {
            this.connected = connected;
            if (this.connected) {
                mainHandler3.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pageNum == 1) {
                            showEmpty();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onLinkdConnCookieChanged(int netId, byte[] cookie) {
    }

    /**
     * Throws NullPointerException for a null presenter instead of storing it.
     */
    private void setPresenter(MatchNearContract.Presenter presenter) {
        Logger.debug("test", "setPresenter");
        this.presenter = com.google.gson.internal.$Gson$Preconditions.checkNotNull(presenter);
    }

    /**
     * Returns null once the fragment is no longer added, so callers must check for null, as
     * onEnterRoomClick does.
     */
    @Override
    public Activity getAttachActivity() {
        Logger.debug("test", "getAttachActivity");
        if (isAdded()) {
            return getActivity();
        }
        return null;
    }

    /**
     * Handles a successful response. It sets hasLoadedData, copies level, loadMore and the
     * entries, and requests room status for them. A first-page response without a reload replaces
     * the list; a next-page response is appended. During a reload the entries stay in matchInfos,
     * and completeReload runs only if the sound clip has already ended. Otherwise onCompletion
     * runs it later. A null result or null body counts as an empty page.
     */
    @Override
    public void showMatchNearInfo(MatchNearInfoResult infos) {
        matchInfos.clear();
        // 标记请求网络数据成功
        hasLoadedData = true;
        if (infos != null && infos.matchNearInfo != null) {
            level = infos.matchNearInfo.level;
            loadMore = infos.matchNearInfo.hasMore;
            if (infos.matchNearInfo.matchInfos != null) {
                matchInfos.addAll(infos.matchNearInfo.matchInfos);
            }
        }
        loadHelloStatus();

        Logger.debug(TAG, "showNearMatcnInfoList===============" + matchInfos.size());
        if (isRefreshing) {
            if (isReloading) {
                isReloading = false;
                Logger.debug(TAG, "completeReLoad1111");
                //重新加载
                if (isPlaybackCompleted) {
                    //播放已经结束才去执行结束动画流程
                    completeReload();
                    Logger.debug(TAG, "completeReLoad3333");
                }
            } else {
                // updateEmptyView must run before matchInfos is cleared, because it reads
                // matchInfos' size to decide whether the empty view shows.
                adapter.setData(matchInfos);
                updateEmptyView();
                matchInfos.clear();
                finishLoading();
            }
        } else {
            Logger.debug(TAG, "completeLoadMore4444");
            adapter.appendData(matchInfos);
            matchInfos.clear();
            finishLoading();
        }
        // Runs after every response, whichever path it took. Example: a first-page request is sent
        // with page 1, the response moves pageNum to 2, and the next load-more request asks for
        // page 2.
        pageNum++;
    }

    /**
     * Hides the permission prompt, which a response can only follow once permission is held. It
     * then shows the empty view when the staged response had no entries. Callers must call it
     * before clearing matchInfos.
     */
    private void updateEmptyView() {
        //是否获取到权限
        if (permissionLayout.getVisibility() == View.VISIBLE) {
            permissionLayout.setVisibility(View.GONE);
        }

        //是否没有数据
        if (matchInfos.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            if (emptyView.getVisibility() == View.VISIBLE) {
                emptyView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Collects the helloUid of each staged entry, marks each one as pending and asks for their
     * room info in a single call. An empty page sends an empty array. On success the adapter
     * refresh is posted to the main handler so that it runs on the main thread.
     */
    private void loadHelloStatus() {
        int[] helloList = new int[matchInfos.size()];
        for (int i = 0; i < helloList.length; ++i) {
            helloList[i] = (int) matchInfos.get(i).helloUid;
            HelloRoomInfoManager.getInstance().addPendingUid(helloList[i]);
        }

        HelloRoomInfoManager.getInstance().loadHelloRoomInfo(helloList, new HelloRoomInfoManager.RoomStatusListener() {
            @Override
            public void onStatusChanged(boolean success) {
                if (success) {
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Sets hasLoadedData even on failure, so that an animated reload still waiting for the sound
     * clip ends through onCompletion. That path is also where refresh and load-more are enabled
     * again. Outside a reload it only stops the swipe indicators.
     */
    @Override
    public void onLoadError() {
        hasLoadedData = true;
        if (isRefreshing) {
            if (isReloading) {
                //请求失败，停止加载动画
                isReloading = false;
                stopLoadingAnimation(loadingAnimationView);
            } else {
                finishLoading();
            }
            updateEmptyView();
        } else {
            finishLoading();
        }
    }

    /**
     * The other half of the reload wait. Whichever of this callback and the response comes second
     * calls completeReload. Example: if the response comes first, it is held in matchInfos; then
     * this callback, seeing hasLoadedData set, puts it on screen.
     */
    @Override
    public void onCompletion() {
        isPlaybackCompleted = true;
        Logger.debug(TAG, "onCompletion1111");
        if (hasLoadedData) {
            completeReload();
            Logger.debug(TAG, "onCompletion3333");
        }
    }

    /**
     * Ends an animated reload. It stops the sound and the animation, updates the empty view from
     * the held entries, shows them if there are any, and enables the swipe gestures that fetchData
     * disabled. Load-more follows the latest hasMore value.
     */
    private void completeReload() {
        mediaPlayer.stop();
        stopLoadingAnimation(loadingAnimationView);
        updateEmptyView();
        if (!matchInfos.isEmpty()) {
            adapter.setData(matchInfos);
            matchInfos.clear();
            Logger.debug(TAG, "completeReLoad2222");
        }
        //加载完成后恢复刷新和加载更多
        swipeToLoadLayout.setLoadMoreEnabled(loadMore);
        swipeToLoadLayout.setRefreshEnabled(true);
    }

    boolean isManualRefresh = false;

    /**
     * Starts a first-page load, but only once the view exists and permission is held. The list is
     * cleared first; if it was already empty, the permission prompt, or else the empty view, is
     * hidden. The manual path here only shows the refresh indicator and sends no request itself.
     * The automatic path resets the reload flags, locks both swipe gestures, sends the request
     * through showEmpty, and starts the animation and the sound together.
     */
    public final void fetchData(boolean isManual) {
        if (viewCreated && permissionGranted) {
            isManualRefresh = isManual;
            // 清空当前数据和适配器
            if (adapter.getItemCount() > 0) {
                adapter.clear();
            } else {
                if (permissionLayout.getVisibility() == View.VISIBLE) {
                    permissionLayout.setVisibility(View.GONE);
                } else if (emptyView.getVisibility() == View.VISIBLE) {
                    emptyView.setVisibility(View.GONE);
                }
            }
            if (isManualRefresh) {
                swipeToLoadLayout.setRefreshing(true);
                FsEventStatHelper.onEvent("060202017", null);
            } else {
                isReloading = true;
                hasLoadedData = false;
                isPlaybackCompleted = false;
                swipeToLoadLayout.setLoadMoreEnabled(false);
                swipeToLoadLayout.setRefreshEnabled(false);
                showEmpty();
                startLoadingAnimation(loadingAnimationView);
                mediaPlayer.start();
            }
        }
    }

    /**
     * A pull-to-refresh asks for the first page again without the reload animation, because
     * isReloading is not set on this path.
     */
    @Override
    public void onRefresh() {
        showEmpty();
    }

    /**
     * Stops both swipe indicators and enables load-more only while the last response said there
     * are more pages. Null-safe because it can run after the layout was released.
     */
    private void finishLoading() {
        if (swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshing(false);
            swipeToLoadLayout.setLoadingMore(false);
            swipeToLoadLayout.setLoadMoreEnabled(loadMore);
        }
    }

    @Override
    public void onStop() {
        Logger.debug("test", "onStop");
        super.onStop();
    }

    /**
     * Stops the sound, unregisters from link state and drops pending main-thread posts. Since
     * onDestroyView normally runs first and sets swipeToLoadLayout to null, the layout cleanup
     * here usually finds nothing left to do.
     */
    @Override
    public void onDestroy() {
        Logger.debug("test", "onDestroy");
        super.onDestroy();
        mediaPlayer.release();
        mediaPlayer = null;
        LinkdLet.removeConnStatListener(this);
        if (mainHandler3 != null) {
            mainHandler3.removeCallbacksAndMessages(null);
        }

        LottieAnimationHelper.destroy(loadingAnimationView);

        if (isNotNull(swipeToLoadLayout)) {
            swipeToLoadLayout.setOnRefreshListener(null);
            swipeToLoadLayout.setOnLoadMoreListener(null);

            View headerView = swipeToLoadLayout.findViewById(com.yy.huanju.R.id.swipe_refresh_header);

            if (headerView instanceof DrararioRefreshHeaderView) {
                ((DrararioRefreshHeaderView) headerView).destroy();
            }
            swipeToLoadLayout = null;
        }
    }

    /**
     * Detaches the swipe listeners and destroys the custom refresh header, then sets the layout to
     * null so the cleanup in onDestroy does not run a second time.
     */
    @Override
    public void onDestroyView() {
        Logger.debug("test", "onDestroyView");
        super.onDestroyView();

        if (isNotNull(swipeToLoadLayout)) {
            swipeToLoadLayout.setOnRefreshListener(null);
            swipeToLoadLayout.setOnLoadMoreListener(null);

            View headerView = swipeToLoadLayout.findViewById(com.yy.huanju.R.id.swipe_refresh_header);

            if (headerView instanceof DrararioRefreshHeaderView) {
                ((DrararioRefreshHeaderView) headerView).destroy();
            }
            swipeToLoadLayout = null;
        }
    }

    /**
     * Destroys the presenter. Because it is set to null, every later showEmpty or onLoadMore sends
     * no request until createContentView or onAttach makes a new one.
     */
    @Override
    public void onDetach() {
        Logger.debug("test", "onDetach");
        super.onDetach();
        if (isNotNull(presenter)) {
            presenter.destroy();
            presenter = null;
        }
    }

    /**
     * First data load for the tab. With permission held, it loads the first page if there is a
     * link or network. Without it, it shows the permission prompt and loads nothing.
     */
    @Override
    public void loadApiData() {
        boolean isRequestPermission = PermissionRequester.hasPermissions((Activity) getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (isRequestPermission) {
            permissionGranted = true;
            //是否链接
            if (connected || NetworkUtils.isNetworkAvailable(getContext())) {
                showEmpty();
            }
        } else {
            permissionLayout.setVisibility(View.VISIBLE);
        }
        Logger.debug("test", "onFirstTimeDataLoading");
    }

    /**
     * Same check as loadApiData: with permission held it loads the first page when there is a link
     * or network, and otherwise it shows the permission prompt.
     */
    private void checkLocationPermission() {
        boolean isRequestPermission = PermissionRequester.hasPermissions((Activity) getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (isRequestPermission) {
            permissionGranted = true;
            //是否链接
            if (connected || NetworkUtils.isNetworkAvailable(getContext())) {
                showEmpty();
                return;
            }
        } else {
            permissionLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lets the caller mark permission as held. It sends no request, so data must be loaded
     * separately.
     */
    public final void markPermissionGranted() {
        permissionGranted = true;
    }

    @Override
    public void notifyReturnTop(boolean immediately) {
        if (recyclerView == null) {
            return;
        }
        if (immediately) {
            recyclerView.scrollToPosition(0);
        } else {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    /**
     * Despite its name this requests the first page rather than showing an empty state. It needs a
     * context, a working network (the check may show a toast) and the permission. It resets
     * pageNum and level to 1 and sets isRefreshing so the response replaces the list. A stat event
     * is recorded unless the last fetchData was manual.
     */
    public final void showEmpty() {
        Context context = getContext();
        if (context != null && NetworkStatUtils.checkNetworkStatOrToast(context) && permissionGranted) {
            pageNum = 1;
            level = 1;
            isRefreshing = true;
            if (isNotNull(presenter)) {
                presenter.loadNearMatchInfo(level, pageNum);
            }
            if (!isManualRefresh) {
                FsEventStatHelper.onEvent("060202016", null);
            }
        }
    }

    /**
     * Requests the next page with the level and page number from the last response, but only while
     * that response said there are more pages. isRefreshing is cleared so that the result is
     * appended.
     */
    private void loadNextPage() {
        if (loadMore && isNotNull(presenter)) {
            isRefreshing = false;
            presenter.loadNearMatchInfo(level, pageNum);
            FsEventStatHelper.onEvent("060202015", null);
        }
    }

    /**
     * Makes the animation view visible and starts the match-card animation; a null view is only
     * logged.
     */
    private static void startLoadingAnimation(LottieAnimationView lottieAnimationView) {
        if (lottieAnimationView == null) {
            Logger.error(TAG, "startLoadingLottieAnimation: lottieAnimationView is null");
            return;
        }
        lottieAnimationView.setVisibility(View.VISIBLE);
        LottieAnimationHelper.startMatchCard(lottieAnimationView);
    }

    /**
     * Stops the animation and hides its view; a null view is only logged.
     */
    private static void stopLoadingAnimation(LottieAnimationView lottieAnimationView) {
        if (lottieAnimationView == null) {
            Logger.error(TAG, "stopLoadingLottieAnimation: lottieAnimationView is null");
            return;
        }
        LottieAnimationHelper.stop(lottieAnimationView);
        lottieAnimationView.setVisibility(View.GONE);
    }

    /**
     * Same request as loadNextPage, reached from the load-more gesture or from the scroll listener
     * turning load-more on.
     */
    @Override
    public void onLoadMore() {
        if (loadMore && isNotNull(presenter)) {
            isRefreshing = false;
            presenter.loadNearMatchInfo(level, pageNum);
            FsEventStatHelper.onEvent("060202015", null);
        }

    }

    @Override
    public final boolean isNotNull(Object object) {
        return object != null;
    }
}
