/*
 * Shows a paged deck of match cards in a cover-flow list and refreshes it with a loading animation
 * and a sound. loadData requests the first page and loadMore requests the next one from the
 * presenter. Answers come back through showMatchInfos or showFooter, which replace or append the
 * adapter's data depending on mIsRefresh. A reload shows its data only once both the page has
 * arrived and the sound has finished, which mDataReady, mReloading and mCompleted track. Card
 * clicks act only on the centered card, whose index onItemSelected keeps in mPosition, and
 * reaching the end of the deck requests the next page.
 */
package com.drarario.daily.match;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.VolleyError;
import com.drarario.daily.BaseFragment;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.MatchInfo;
import com.drarario.daily.api.model.MatchInfoResult;
import com.drarario.daily.api.model.MatchInfos;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.hello.DrararioHelloAdapter;
import com.drarario.daily.hello.HelloRoomInfoManager;
import com.drarario.daily.hello.converter.ModelConverter;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.tab.refresh.IntervalRefreshManager;
import com.drarario.daily.ui.LottieAnimationHelper;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.NetworkUtils;
import com.drarario.xiaozu.R;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.util.NetworkStatUtils;

import java.util.Random;

import sg.bigo.common.ToastUtils;

public class MatchFaceFragment extends BaseFragment implements MatchLayoutManger.OnItemSelectedListener,
    MatchAdapter.OnScrollListener ,MatchContract.View,MatchMusicPlayer.OnCompletionListener,sg.bigo.svcapi.linkd.LinkdConnListener {
    static final String TAG = MatchFaceFragment.class.getSimpleName();

    /**
     * Items asked for per page; a page that returns exactly this many is taken to mean more pages
     * may follow.
     */
    private static final int PAGE_SIZE = 20;

    private MatchRecyclerView mRecyclerView;
    private MatchMusicPlayer mMediaPlayer;

    private LottieAnimationView mLoadingAnimation;
    private MatchContract.Presenter mPresenter;
    MatchAdapter mAdapter;
    private MatchInfos mMatchInfos = new MatchInfos();
    /**
     * Per-page state keyed by page number: false once a page is requested or after showFooter,
     * true once showMatchInfos stored it; a missing key reads as false through get(page, false).
     */
    private SparseArray<Boolean> mLoadedPages = new SparseArray<>();
    /**
     * Page to request next or currently in flight; loadData resets it to 1 and showMatchInfos
     * increases it after each stored page.
     */
    private int mPage = 1;
    /**
     * Last known link state, compared with each new status so onLinkdConnStat reacts only to a
     * change.
     */
    private boolean mConnected = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by reload and cleared when that reload's data arrives, so showMatchInfos and showFooter
     * know to wait for the sound before showing it.
     */
    private boolean mReloading=false;
    /**
     * False from loadData until the presenter answers; onCompletion needs it true before finishing
     * a reload.
     */
    private boolean mDataReady = false;
    /**
     * True once the reload sound has finished; reset by each reload.
     */
    private boolean mCompleted=false;
    /**
     * True while the pending request is a first page, so its result replaces the list; false for
     * loadMore, so its result is appended.
     */
    private boolean mIsRefresh=false;
    /**
     * Blocks a second loadMore until showMatchInfos or showFooter answers the first.
     */
    private boolean mLoadingMore = false;
    /**
     * Index of the centered card; click handlers ignore events from any other card.
     */
    int mPosition;

    @Override
    public void setPresenter(Object presenter) {
        // Rejects a null presenter through bindPresenter.
        bindPresenter((MatchContract.Presenter) presenter);
    }
    public static MatchFaceFragment newInstance() {
        return new MatchFaceFragment();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug("test","setUserVisibleHint-mat="+ isVisibleToUser);
        IntervalRefreshManager refreshManager = IntervalRefreshManager.getInstance();
        String tag = UIHelper.TAB_FRAGMENT_0;
        if (isVisibleToUser) {
            // The refresh manager decides per tab whether enough has changed since the tab was
            // last left to reload on return.
            if (refreshManager.canRefresh(tag)) {
                // This hint can arrive before the view exists, while mAdapter and mMediaPlayer are
                // still null. reload would then throw, and the exception is swallowed.
                try {
                    reload();
                } catch (Exception e) {
                }
            }
        } else {
            // Leaving the tab records it as refreshed, which feeds the next canRefresh check.
            refreshManager.markRefreshed(tag);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Logger.debug("test","onAttach");
        // Created on attach so the presenter exists before onViewCreated calls loadData.
        mPresenter = new MatchPresenter(this);
    }

    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);

        Logger.debug("test","onCreateView");

        View view = layoutInflater.inflate(R.layout.fragment_match_face, container, false);
        mLoadingAnimation = view.findViewById(R.id.loadingAnimation);
        mLoadingAnimation.useHardwareAcceleration();
        mRecyclerView = view.findViewById(R.id.rv_match);
        mAdapter = new MatchAdapter(getContext(), this, 0);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnItemSelectedListener(this);
        try {
            // The view can be built again while the fragment lives, so an earlier player is
            // released before a new one replaces it.
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
            mMediaPlayer = new MatchMusicPlayer();
            // The reload sound is loaded from a raw resource; any failure is only logged so the
            // view is still returned.
            mMediaPlayer.prepare(getContext(), Uri.parse("android.resource://" + getContext().getPackageName() + "/2131689496"), false);
            // Registers onCompletion, which ends a reload once the sound is done.
            mMediaPlayer.listener = this;
        } catch (Exception e) {
            Logger.error(TAG, "create media player e:" + e.getLocalizedMessage());
        }

        /* 监听 Adapter 的各种事件 */
        mAdapter.listener = new OnMatchListener() {
            @Override
            public void onAvatarClick(int position, MatchInfo model) {
                if (model == null) {
                    return;
                }

                // Only the centered card reacts; taps on side cards in the cover flow are ignored.
                if (mPosition != position) {
                    return;
                }

                Logger.debug(TAG, "uid=" + model.uid);

                FsEventStatHelper.ArgFrom from = new FsEventStatHelper.ArgFrom("1000", "");
                from.addUIpath("10");
                UIHelper.openUserHomeWithAttacher(getAttachActivity(), model.uid, true, false, from, null);

                FsEventStatHelper.onEvent("060202004", null);
                FsEventStatHelper.onEvent("060202054", null);
            }

            @Override
            public void onPositionSelected(int position) {
                Logger.debug(TAG, "selectedPosition=" + mPosition+ "temview.mPosition=" + position);
                // Passes when the tapped card is the centered one, or when mPosition is still 0 as
                // it is right after a reload or before any selection.
                if (mPosition != position && mPosition != 0) {
                    return;
                }
                // A full reload: clears the list, plays the sound and shows the animation until
                // new data and sound are both done.
                reload();
                FsEventStatHelper.onEvent("060202010", null);
            }

            @Override
            public void onEnterRoomClick(int position, MatchInfo model) {
                if (model == null) {
                    return;
                }

                if (mPosition != position) {
                    return;
                }
                // Both room entry and the later toast need a live view.
                if (!viewCreated) {
                    return;
                }

                if (getAttachActivity() == null) {
                    return;
                }

                User user = new User();
                user.helloUid = model.helloUid;
                user.displayName = model.nickName;
                // Builds a minimal user holding only the uid and name needed to enter that user's
                // room; success shows a toast.
                DrararioHelloAdapter.getInstance().enterRoomOfUser((FragmentActivity) getAttachActivity(), ModelConverter.toUserModel(user), 6,
                    new DrararioHelloAdapter.ResultCallback2() {
                        @Override
                        public void onSuccess2(Object answerObject) {
                            ToastUtils.show(R.string.s_enter_room_success, Toast.LENGTH_SHORT);
                        }

                        @Override
                        public void onFailed(int resultCode) {
                        }
                    });
            }

            @Override
            public void onTimelineClick(int position, MatchInfo model) {
                if (model == null) {
                    return;
                }

                if (mPosition != position) {
                    return;
                }

                if (!viewCreated) {
                    return;
                }
                // Without the feature the user is sent to the login check instead of the timeline.
                if (!isFeatureEnabled()) {
                    UIHelper.checkLoginAndOpen((Context) getAttachActivity());
                    return;
                }
                FsEventStatHelper.ArgFrom from = new FsEventStatHelper.ArgFrom("1000", "");
                UIHelper.openTimeline(getAttachActivity(), model.helloUid, from);

                FsEventStatHelper.onEvent("060202005", null);
                FsEventStatHelper.onEvent("060202053", null);

                FsEventStatHelper.onEvent("060202055", null);
                FsEventStatHelper.onEvent("060202056", null);
            }

            @Override
            public void onFollowClick(int position, final MatchInfo model) {
                if (model == null) {
                    return;
                }

                if (mPosition != position) {
                    return;
                }
                // Only follows; a card already followed does nothing here, so this path never
                // unfollows.
                if (model.followStatus) {
                    return;
                }
                if (!viewCreated) {
                    return;
                }
                if (!isFeatureEnabled()) {
                    UIHelper.checkLoginAndOpen((Context) getAttachActivity());
                    return;
                }
                InteractionManager.getInstance().followUser((Activity) getContext(), model.followStatus, model.uid, new ApiListener() {
                    @Override
                    public void onResponse(Object object) {
                        MatchAdapter adapter = mAdapter;
                        // indexOf finds the card by equals; if a reload replaced the list
                        // meanwhile, it returns -1 and nothing changes.
                        int indexOf = adapter.mList.indexOf(model);
                        if (indexOf >= 0) {
                            ((MatchInfo) adapter.mList.get(indexOf)).followStatus = !model.followStatus;
                            adapter.refresh();
                            Logger.debug("MatchAdapter", "filterData=");
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                });

                FsEventStatHelper.onEvent("060202052", null);
            }


        };
        return view;
    }

    private void initViews(View view) {
        mLoadingAnimation = view.findViewById(R.id.loadingAnimation);
        mLoadingAnimation.useHardwareAcceleration();
        mRecyclerView = view.findViewById(R.id.rv_match);
        mAdapter = new MatchAdapter(getContext(), this, 0);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnItemSelectedListener(this);
        try {
            mMediaPlayer = new MatchMusicPlayer();
            mMediaPlayer.prepare(getContext(), Uri.parse("android.resource://" + getContext().getPackageName() + "/2131689496"), false);
            mMediaPlayer.listener = this;
        } catch (Exception e) {
            Logger.error(TAG, "create media player e:" + e.getLocalizedMessage());
        }

        /* 监听 Adapter 的各种事件 */
        mAdapter.listener = new OnMatchListener() {
            @Override
            public void onAvatarClick(int position, MatchInfo model) {
                if (model == null) {
                    return;
                }

                if (mPosition != position) {
                    return;
                }

                Logger.debug(TAG, "uid=" + model.uid);

                FsEventStatHelper.ArgFrom from = new FsEventStatHelper.ArgFrom("1000", "");
                from.addUIpath("10");
                UIHelper.openUserHomeWithAttacher(getAttachActivity(), model.uid, true, false, from, null);

                FsEventStatHelper.onEvent("060202004", null);
                FsEventStatHelper.onEvent("060202054", null);
            }

            @Override
            public void onPositionSelected(int position) {
                Logger.debug(TAG, "selectedPosition=" + mPosition+ "temview.mPosition=" + position);
                if (mPosition != position && mPosition != 0) {
                    return;
                }
                reload();
                FsEventStatHelper.onEvent("060202010", null);
            }

            @Override
            public void onEnterRoomClick(int position, MatchInfo model) {
                if (model == null) {
                    return;
                }

                if (mPosition != position) {
                    return;
                }
                if (!viewCreated) {
                    return;
                }

                if (getAttachActivity() == null) {
                    return;
                }

                User user = new User();
                user.helloUid = model.helloUid;
                user.displayName = model.nickName;
                DrararioHelloAdapter.getInstance().enterRoomOfUser((FragmentActivity) getAttachActivity(), ModelConverter.toUserModel(user), 6,
                        new DrararioHelloAdapter.ResultCallback2() {
                            @Override
                            public void onSuccess2(Object answerObject) {
                                ToastUtils.show(R.string.s_enter_room_success, Toast.LENGTH_SHORT);
                            }

                            @Override
                            public void onFailed(int resultCode) {
                            }
                        });
            }

            @Override
            public void onTimelineClick(int position, MatchInfo model) {
                if (model == null) {
                    return;
                }

                if (mPosition != position) {
                    return;
                }

                if (!viewCreated) {
                    return;
                }
                if (!isFeatureEnabled()) {
                    UIHelper.checkLoginAndOpen((Context) getAttachActivity());
                    return;
                }
                FsEventStatHelper.ArgFrom from = new FsEventStatHelper.ArgFrom("1000", "");
                UIHelper.openTimeline(getAttachActivity(), model.helloUid, from);

                FsEventStatHelper.onEvent("060202005", null);
                FsEventStatHelper.onEvent("060202053", null);

                FsEventStatHelper.onEvent("060202055", null);
                FsEventStatHelper.onEvent("060202056", null);
            }

            @Override
            public void onFollowClick(int position, final MatchInfo model) {
                if (model == null) {
                    return;
                }

                if (mPosition !=  position) {
                    return;
                }
                if (model.followStatus) {
                    return;
                }
                if (!viewCreated) {
                    return;
                }
                if (!isFeatureEnabled()) {
                    UIHelper.checkLoginAndOpen((Context) getAttachActivity());
                    return;
                }
                InteractionManager.getInstance().followUser((Activity) getContext(), model.followStatus, model.uid, new ApiListener() {
                    @Override
                    public void onResponse(Object object) {
                        MatchAdapter adapter = mAdapter;
                        int indexOf = adapter.mList.indexOf(model);
                        if (indexOf >= 0) {
                            ((MatchInfo) adapter.mList.get(indexOf)).followStatus = !model.followStatus;
                            adapter.refresh();
                            Logger.debug("MatchAdapter", "filterData=");
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                });

                FsEventStatHelper.onEvent("060202052", null);
            }


        };
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Seeds mConnected so later status callbacks are compared with the real starting state.
        mConnected = LinkdLet.isConnected();
        // Loads the first page without clearing, as long as either the link is up or the device
        // has a network.
        if (mConnected || NetworkUtils.isNetworkAvailable(getContext())) {
            loadData(false);
        }
        // Removed again in onDestroy.
        LinkdLet.addConnStatListener(this);
    }

    @Override
    public void onLinkdConnStat(int connStat) {
        Logger.debug("test","onLinkdConnStat"+connStat);
        // Once the current page is stored, a link change needs no retry.
        boolean hasData = mLoadedPages.get(mPage, false);
        if (!hasData) {
            // The code treats status 2 as connected and every other value as not connected.
            boolean currentConn = connStat == 2;
            if (currentConn != mConnected) {
                mConnected = currentConn;
                if (mConnected) {
                    // Work is posted to the main looper because it touches the adapter and views;
                    // mHandler's pending posts are removed in onDestroy.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // With no first page yet the whole first load is retried; otherwise
                            // the next page is requested if the user is near the end.
                            if (mPage == 1) {
                                loadData(false);
                            } else {
                                checkLoadMore();
                            }
                        }
                    });
                }
            }
        }
    }

    @Override
    public void onLinkdConnCookieChanged(int i, byte[] bytes) {

    }

    private void bindPresenter(MatchContract.Presenter presenter) {
        Logger.debug("test","setPresenter");
        // Replaces the presenter created in onAttach.
        this.mPresenter = com.google.gson.internal.$Gson$Preconditions.checkNotNull(presenter);
    }

    @Override
    public Activity getAttachActivity() {
        Logger.debug("test","getAttachActivity");
        // Returns null once the fragment is no longer added, which the click handlers check before
        // opening screens.
        return isAdded() ? MatchFaceFragment.this.getActivity() : null;
    }

    @Override
    public final void showMatchInfos(MatchInfoResult result) {
        // mMatchInfos is a buffer for one response: cleared here, filled, then handed to the
        // adapter.
        mMatchInfos.clear();
        if (result != null && result.matchInfos != null) {
            mMatchInfos.addAll(result.matchInfos);
        }

        // Each card's uid is cast to int and queued so the room status manager can look up whether
        // that user is in a room.
        int uids[] = new int[mMatchInfos.size()];
        for (int i = 0; i < uids.length; i++) {
            uids[i] = (int) ((MatchInfo) mMatchInfos.get(i)).helloUid;
            HelloRoomInfoManager.getInstance().addPendingUid(uids[i]);
        }
        // When the manager reports a change, the adapter is redrawn on the main thread so room
        // badges update.
        HelloRoomInfoManager.getInstance().loadHelloRoomInfo(uids, new HelloRoomInfoManager.RoomStatusListener() {
            @Override
            public void onStatusChanged(boolean unknownUids) {
                if (unknownUids) {
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
        // Marks this page as stored, which stops checkLoadMore and onLinkdConnStat from requesting
        // it again.
        mLoadedPages.put(mPage, true);
        mDataReady = true;
        mLoadingMore = false;

        Logger.debug(TAG, "showMatcnInfoList===============" + mMatchInfos.size());
        // For example, 20 cards sets loadMore true and 7 cards sets it false, which ends paging.
        loadMore = mMatchInfos.size() == PAGE_SIZE;

        // A type 1 card marks the end: with 7 cards it becomes the 8th, and an empty first page
        // shows only this card.
        if ((mPage == 1 && mMatchInfos.size() == 0) || !loadMore) {
            /* 加入到列表中 */
            MatchInfo emptyModel = new MatchInfo();
            emptyModel.type = 1;
            mMatchInfos.add(emptyModel);
        }
        // A first page either waits for the reload sound or replaces the list at once; a later
        // page is appended.
        if(mIsRefresh){
            if (mReloading) {
                mReloading = false;
                Logger.debug(TAG, "completeReLoad1111");
                // If the sound is still playing, onCompletion calls completeReload later since
                // mDataReady is now true.
                if (mCompleted) {
                    completeReload();
                    Logger.debug(TAG, "completeReLoad3333");
                }
            } else {
                // Plain first load without a reload: show at once and start from the first card.
                mAdapter.setData(mMatchInfos);
                mRecyclerView.scrollToPosition(0);
            }
        }else {
            Logger.debug(TAG, "completeLoadMore4444");
            mAdapter.appendData(mMatchInfos);
        }


        // Increased only after a stored page, so the next loadMore asks for the following page.
        mPage++;
    }
    private void loadHelloRoomStatus() {
        int uids[] = new int[mMatchInfos.size()];
        for (int i = 0; i < uids.length; i++) {
            uids[i] = (int) ((MatchInfo) mMatchInfos.get(i)).helloUid;
            HelloRoomInfoManager.getInstance().addPendingUid(uids[i]);
        }
        HelloRoomInfoManager.getInstance().loadHelloRoomInfo(uids, new HelloRoomInfoManager.RoomStatusListener() {
            @Override
            public void onStatusChanged(boolean unknownUids) {
                if (unknownUids) {
                    getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter != null) {
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            }
        });
    }
    @Override
    public final void showFooter() {
        // Called when the presenter answers with a footer and no card list; it still ends the wait
        // for data and any pending loadMore.
        mDataReady = true;
        mLoadingMore = false;
        MatchInfo emptyModel = new MatchInfo();
        emptyModel.type = 1;
        // On the first page the list becomes just the end card, going through the same reload wait
        // as showMatchInfos.
        if (mPage == 1) {
            mMatchInfos.clear();
            mMatchInfos.add(emptyModel);
            if (mReloading) {
                mReloading = false;
                Logger.debug(TAG, "completeReLoad1111");
                if (mCompleted) {
                    completeReload();
                    Logger.debug(TAG, "completeReLoad3333");
                }
            } else {
                mAdapter.setData(mMatchInfos);
                mRecyclerView.scrollToPosition(0);
            }

        } else {
            // For later pages the end card goes into both the buffer and, directly, the adapter's
            // list.
            mMatchInfos.add(emptyModel);
            MatchAdapter adapter = mAdapter;
            // only append the footer when the last item is not one already
            if (adapter.getItemCount() > 0 && ((MatchInfo) adapter.mList.get(adapter.getItemCount() - 1)).type != 1) {
                // Adapter type 0 gets a random value from 0 to 3 on the end card.
                if (adapter.mType == 0) {
                    emptyModel.random = new Random().nextInt(4);
                }
                adapter.mList.add(emptyModel);
                adapter.refresh();
            }
            Logger.debug("MatchAdapter", "addData=");
        }

        // Marks the page as not stored so checkLoadMore or a reconnect may request it again.
        mLoadedPages.put(mPage, false);
    }

    @Override
    public final void scrollTo(int position) {
        mRecyclerView.smoothScrollToPosition(position);
    }
    @Override
    public final void onCompletion() {
        // Whichever finishes last, sound or data, completes the reload: here the sound is done, so
        // completion waits only on data.
        mCompleted=true;
        Logger.debug(TAG, "onCompletion1111");
        if(mDataReady){
            completeReload();
            Logger.debug(TAG, "onCompletion3333");
        }
    }
    public final void reload() {

        Context context = getContext();
        // checkNetworkStatOrToast shows a message and blocks the reload when there is no network.
        if (context != null && NetworkStatUtils.checkNetworkStatOrToast(context)) {
            // Resetting to 0 lets onPositionSelected accept the next tap from any card.
            mPosition = 0;
            // Clears the list, page marks and layout, then asks for page 1 before the reload flags
            // are set.
            loadData(true);
            mReloading = true;
            mCompleted = false;
            showLoading(mLoadingAnimation);
            // Requires mMediaPlayer to exist, so reload must run after the view is created.
            mMediaPlayer.start();
        }
    }
    private void completeReload() {
        // Stops the sound and animation even when there is no data to show.
        mMediaPlayer.stop();
        hideLoading(mLoadingAnimation);
        if(!mMatchInfos.isEmpty()){
            mAdapter.setData(mMatchInfos);
            mRecyclerView.scrollToPosition(0);
            // Clearing the buffer after use makes a second call a no-op for the list, so
            // showMatchInfos and onCompletion both calling this cannot show data twice.
            mMatchInfos.clear();
            Logger.debug(TAG, "completeReLoad2222");
        }
    }

    @Override
    public void onStop() {
        Logger.debug("test","onStop");
        // Keeps the reload sound from playing while the fragment is not visible.
        mMediaPlayer.stop();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Logger.debug("test","onDestroy");
        super.onDestroy();
        // The player is released and dropped, so it is never used after this point.
        mMediaPlayer.release();
        mMediaPlayer = null;
        // Matches addConnStatListener in onViewCreated; clearing the handler drops any pending
        // reconnect loads.
        LinkdLet.removeConnStatListener(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        LottieAnimationHelper.destroy(mLoadingAnimation);
    }
    @Override
    public void onDestroyView() {
        Logger.debug("test","onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        Logger.debug("test","onDetach");
        super.onDetach();
        // Detaches and drops the presenter; loadData and loadMore skip their requests once it is
        // null.
        if (isNotNull(mPresenter)) {
            mPresenter.detach();
            mPresenter = null;
        }
    }

    @Override
    public final void onItemSelected(int position) {
        // Stores the centered card for the click guards, then checks whether the next page is
        // needed.
        mPosition = position;
        checkLoadMore();
    }

    private void checkLoadMore() {
        int count = mAdapter.getItemCount();
        int lastPosition = count - 1;
        Logger.debug(TAG, "getItemCount=" + mAdapter.getItemCount() +"-position=" + mPosition+"-containsKey="+!mLoadedPages.get(mPage, false) );
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            // For example, with 20 items the last index is 19, so positions 15 to 19 count as near
            // the end.
            boolean nearBottom = mPosition >= mAdapter.getItemCount() - 5 && mPosition <= lastPosition;
            // Loads only if the current page is not marked stored; loadMore applies its own
            // guards.
            if (nearBottom && !mLoadedPages.get(mPage, false)) {
                loadMore();
            }
        } else {
            // Without a network, a toast appears only when the user reaches the very last card.
            if (lastPosition == mPosition) {
                ToastUtils.show(com.yy.huanju.R.string.network_not_available, Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public final void loadApiData() {
        Logger.debug("test","onFirstTimeDataLoading");
    }
    @Override
    public final boolean isNotNull(Object item) {
        return item!=null;
    }
    public final void  loadData(boolean clear){
        Context context = getContext();
        // Does nothing, apart from the toast, when there is no context or no network.
        if (context != null && NetworkStatUtils.checkNetworkStatOrToast(context)) {
            mPage = 1;
            mIsRefresh= true;
            mDataReady = false;
            // Only a reload clears; the first load from onViewCreated keeps what the adapter
            // holds.
            if (clear) {
                mAdapter.clear();
                mLoadedPages.clear();
                mRecyclerView.getCoverFlowLayout().reset();
            }
            if (isNotNull(mPresenter)) {
                mPresenter.loadPage(mPage, PAGE_SIZE);
                // Marks page 1 as requested but not stored, so a reconnect before it arrives
                // retries it.
                mLoadedPages.put(mPage, false);
            }
        }
    }
    private void loadMore() {
        // Needs the last page to have been full, no other page in flight, and a presenter.
        if (loadMore && !mLoadingMore && isNotNull(mPresenter)) {
            mLoadingMore = true;
            // Sends the result to appendData instead of replacing the list.
            mIsRefresh= false;
            mPresenter.loadPage(mPage, PAGE_SIZE);
            mLoadedPages.put(mPage, false);
            FsEventStatHelper.onEvent("060202014", null);
        }
    }
    /**
     * Null-safe: logs and returns when the animation view was never found.
     */
    private static void showLoading(LottieAnimationView lottieAnimationView) {
        if (lottieAnimationView == null) {
            Logger.error(TAG, "startLoadingLottieAnimation: lottieAnimationView is null");
            return;
        }

        lottieAnimationView.setVisibility(View.VISIBLE);

        LottieAnimationHelper.startMatchCard(lottieAnimationView);
    }
    /**
     * Stops the animation before hiding its view; a null view is only logged.
     */
    private static void hideLoading(LottieAnimationView lottieAnimationView) {
        if (lottieAnimationView == null) {
            Logger.error(TAG, "stopLoadingLottieAnimation: lottieAnimationView is null");
            return;
        }
        LottieAnimationHelper.stop(lottieAnimationView);
        lottieAnimationView.setVisibility(View.GONE);
    }
}
