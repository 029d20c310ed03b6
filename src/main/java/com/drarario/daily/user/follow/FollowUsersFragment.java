/*
 * Shows the list of users that a given user follows, fetched from the following-users API 20 at a
 * time, with pull-to-refresh and load-more. createContentView wires the swipe layout, list and
 * adapter. loadApiData posts setRefreshing(true) to that layout, which reports back to onRefresh;
 * reaching the bottom of the list triggers load-more the same way. Both paths run loadFollowUsers,
 * which merges each page into mFollowUsers, the list the inner adapter reads directly. Room-status
 * updates, coin rewards and follow/unfollow events from InteractionManager edit that list in place
 * and re-notify the adapter. Every asynchronous callback checks viewCreated before touching views.
 */
package com.drarario.daily.user.follow;

import com.drarario.daily.logic.image.ImageDisplayer2;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import androidx.core.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.drarario.daily.R;
import com.drarario.daily.SlidingBackFragment;
import sg.bigo.common.ToastUtils;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.model.Users;
import com.drarario.daily.api.model.UsersResult;
import com.drarario.daily.api.model.VideoCoinResult;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.hello.HelloRoomInfoManager;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.hello.converter.ModelConverter;
import com.drarario.daily.hello.DrararioHelloAdapter;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.util.Logger;
import com.drarario.daily.view.header.DrararioRefreshHeaderView;
import com.drarario.daily.view.inflate.header.HeadToolImageView;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.yy.sdk.module.chatroom.RoomInfo;

import java.util.Iterator;

/**
 * Implements both swipe listeners itself, so the layout calls onRefresh and onLoadMore on this
 * fragment once createContentView has registered it.
 */
public class FollowUsersFragment extends SlidingBackFragment implements OnLoadMoreListener, OnRefreshListener {
    private static final String TAG                       = "FollowUsersFragment";

    private SwipeToLoadLayout     mSwipeToLoadLayout;
    private ListView            mListView;
    private FollowUserAdapter   mAdapter;
    /**
     * Built in createContentView; nothing else here starts or stops it.
     */
    private Animation           mRotateAnimation                            = null;
    private static final int    ROTATION_ANIMATION_DURATION                 = 1200;
    private static final Interpolator ANIMATION_INTERPOLATOR                = new LinearInterpolator();

    /**
     * User whose follow list is shown. If it is null, loadFollowUsers returns before any request
     * and the title uses an empty argument.
     */
    private User                mUser;

    /**
     * Backing list for the adapter. A refresh clears it only after the new page arrives, load-more
     * appends to it, and markCoinGiven locks on it while scanning.
     */
    private Users               mFollowUsers                = new Users();
    /**
     * Passed unchanged as the source argument whenever a user's home page is opened from this
     * list.
     */
    private FsEventStatHelper.ArgFrom mFrom                 = new FsEventStatHelper.ArgFrom("7", "4");

    /**
     * Callers put a serializable User under "param_object_user"; onCreate reads it back from these
     * arguments.
     */
    public static FollowUsersFragment newInstance(Bundle arguments) {
        FollowUsersFragment fragment = new FollowUsersFragment();
        fragment.setArguments(arguments);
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
        if (getArguments() != null) {
            // The cast assumes the stored value is a User; a missing key leaves mUser null.
            mUser = (User) getArguments().getSerializable("param_object_user");
        }
    }

    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        View viewLayout = layoutInflater.inflate(R.layout.fragment_follow_user, null);

        loadStatusContainer = (LoadStatusContainer) viewLayout.findViewById(R.id.loadstatus);
        // A retry goes through loadApiData, so it restarts from the first page rather than
        // repeating the failed request.
        loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
            @Override
            public void onRetry() {
                loadApiData();
            }
        });
        mSwipeToLoadLayout = (SwipeToLoadLayout) viewLayout.findViewById(R.id.swipe_to_load_layout);
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        mListView = (ListView) viewLayout.findViewById(R.id.swipe_target);
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        Logger.debug(TAG, "SCROLL_STATE_TOUCH_SCROLL");
                        // Each scroll state is reported to the image displayer under this
                        // fragment's tag, so image loading can follow touch, fling and idle
                        // phases.
                        ImageDisplayer2.notifyTouchScroll(TAG);
                        break;

                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Logger.debug(TAG, "SCROLL_STATE_FLING");
                        ImageDisplayer2.notifyFling(TAG);
                        break;

                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        Logger.debug(TAG, "SCROLL_STATE_IDLE");
                        ImageDisplayer2.notifyIdle(TAG);
                        // A direction of 1 asks whether the list can still scroll down; false
                        // means the last row is in view. A list short enough to fit on screen also
                        // lands here on every idle event.
                        if (!ViewCompat.canScrollVertically(view, 1)) {
                            autoLoadingMore(true);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        mAdapter = new FollowUserAdapter();
        mListView.setAdapter(mAdapter);

        //创建animation
        mRotateAnimation = new RotateAnimation(0, 720, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        // With a linear interpolator and infinite RESTART repeats, the 0 to 720 degree turn about
        // the view's centre spins at a constant rate: 720 degrees per 1200 ms, or 600 degrees per
        // second.
        mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);
        return viewLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts in the content state; the load callbacks switch to the empty or error state
        // later.
        showSuccessStatus();

        HeadToolImageView builder = (HeadToolImageView) LayoutInflater.from(getContext()
                .getApplicationContext()).inflate(R.layout.view_head_tool_imageview, null);

        //按左边键返回 
        builder.leftVisibility(View.VISIBLE)
                .rightVisibility(View.INVISIBLE);
        builder.leftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });

        // "Me" applies only when mUser exists and its id is the logged-in user's. Otherwise the
        // format string is filled with "TA", or with an empty string when mUser is null.
        boolean isself = mUser != null && UserManager.getInstance().isUserId(mUser.id);
        String tuserTitle = String.format(getString(R.string.s_follow_user_page_title),
                mUser == null ? "" : "TA");
        builder.titleText(isself ? getString(R.string.s_follow_user_page_title_me) : tuserTitle)
                .titleClickListener(null);

        titleBar.setUpHeadView((HeadToolImageView) builder);
        // Paired with removeListener in onDestroyView, so follow events reach doOnFollowClicked
        // only while the view exists.
        InteractionManager.getInstance().addListener(mOperateChangeListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Listeners are cleared and mSwipeToLoadLayout is nulled, so runnables already posted by
        // autoRefresh or autoLoadingMore and late API callbacks find no layout and skip it.
        InteractionManager.getInstance().removeListener(mOperateChangeListener);
        if (isNotNull(mSwipeToLoadLayout)) {
            mSwipeToLoadLayout.setOnRefreshListener(null);
            mSwipeToLoadLayout.setOnLoadMoreListener(null);
            View swipeHeader = mSwipeToLoadLayout.findViewById(R.id.swipe_refresh_header);
            // Only the project's own header view needs explicit teardown; any other header type is
            // left alone.
            if (swipeHeader instanceof DrararioRefreshHeaderView) {
                ((DrararioRefreshHeaderView) swipeHeader).destroy();
            }
            mSwipeToLoadLayout = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void loadApiData() {
        // Uses the shortest delay, so the refresh header appears about 10 ms after loading is
        // requested.
        autoRefresh(true);
    }

    /**
     * loadmore marks a bottom-of-list request and only affects error handling; showtip marks a
     * refresh and makes a successful response replace the list. The page index is advanced before
     * the request and rolled back on error. For example, an index of 2 makes load-more ask for
     * page 3, and a failure returns it to 2 so the same page is asked for next time.
     */
    private void loadFollowUsers(final boolean loadmore, final boolean showtip) {
        if (mUser == null) {
            return;
        }
        incrementPageIndex();
        DailyApi.getFollowingUsers(UserManager.getSession(), mUser.id, getPageIndex(), 20,
                new ApiListener<UsersResult>() {

                    @Override
                    public void onResponse(UsersResult result) {
                        // The response may arrive after the view is gone; nothing is touched then,
                        // and the advanced page index is kept.
                        if (!viewCreated) {
                            return;
                        }
                        showSuccessStatus();
                        // A missing payload stops both spinners but neither rolls back the page
                        // index nor changes the list.
                        if (result == null || result.users == null) {
                            if (mSwipeToLoadLayout != null) {
                                mSwipeToLoadLayout.setRefreshing(false);
                                mSwipeToLoadLayout.setLoadingMore(false);
                            }
                            return;
                        }
                        int size = result.users.size();
                        setRefreshFlags(size);
                        if (showtip) {
                            // Clearing here rather than in onRefresh keeps the old rows on screen
                            // until the replacement page has arrived.
                            mFollowUsers.clear();
                        }
                        if (mSwipeToLoadLayout != null) {
                            mSwipeToLoadLayout.setRefreshing(false);
                            mSwipeToLoadLayout.setLoadingMore(false);
                        }
                        mFollowUsers.addAll(result.users);
                        mAdapter.notifyDataSetChanged();
                        // The empty state depends on the merged total, so an empty load-more page
                        // after earlier pages leaves the list showing.
                        if (mFollowUsers.isEmpty()) {
                            showEmptyStatus(getString(R.string.s_status_tip_empty_follow));
                        }
                        // The ids returned by addUsers are the ones whose room info is then
                        // loaded. Status changes are posted to the main handler so
                        // notifyDataSetChanged runs on the UI thread whichever thread delivers
                        // them.
                        int[] uids = HelloRoomInfoManager.getInstance().addUsers(result.users);
                        HelloRoomInfoManager.getInstance().loadHelloRoomInfo(uids, new HelloRoomInfoManager.RoomStatusListener() {
                            @Override
                            public void onStatusChanged(final boolean hasStatusChanged) {
                                if (hasStatusChanged) {
                                    getMainHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Guards against the adapter being unset when the
                                            // posted runnable finally runs.
                                            if (mAdapter != null)
                                                mAdapter.notifyDataSetChanged();
                                        }
                                    });
                                }
                            }
                        });
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!viewCreated) {
                            return;
                        }
                        // Undoes the increment made before the request, so the next attempt asks
                        // for the same page again.
                        decrementPageIndex();
                        Logger.debug(TAG, "fail: " + error.toString());
                        if (mSwipeToLoadLayout != null) {
                            mSwipeToLoadLayout.setRefreshing(false);
                            mSwipeToLoadLayout.setLoadingMore(false);
                        }
                        // A failed refresh, or any failure with nothing loaded, shows the error
                        // view with its retry. A failed load-more keeps the rows already shown.
                        if (!loadmore || mFollowUsers.isEmpty()) {
                            showErrorStatus();
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        // The reset must come first, because loadFollowUsers increments before requesting; the
        // refresh therefore asks for the page just after the reset value.
        resetPageIndex();
        loadFollowUsers(false, true);
    }

    @Override
    public void onLoadMore() {
        loadFollowUsers(true, false);
    }

    /**
     * Posts rather than calls directly, 10 ms or 800 ms later. The runnable rechecks viewCreated
     * and the layout because the view may be destroyed during the delay. Setting refreshing on the
     * layout is what leads to onRefresh.
     */
    protected void autoRefresh(boolean immediately) {
        if (mSwipeToLoadLayout != null) {
            Runnable runner = new Runnable() {
                @Override
                public void run() {
                    if (!viewCreated) {
                        return;
                    }
                    if (mSwipeToLoadLayout != null) {
                        mSwipeToLoadLayout.setRefreshing(true);
                    }
                }
            };
            getMainHandler().postDelayed(runner, immediately ? 10 : 800);
        }
    }

    /**
     * Same delayed pattern as autoRefresh, but it sets the loading-more state, which leads to
     * onLoadMore.
     */
    protected void autoLoadingMore(boolean immediately) {
        if (mSwipeToLoadLayout != null) {
            Runnable runner = new Runnable() {
                @Override
                public void run() {
                    if (!viewCreated) {
                        return;
                    }
                    if (mSwipeToLoadLayout != null) {
                        mSwipeToLoadLayout.setLoadingMore(true);
                    }
                }
            };
            getMainHandler().postDelayed(runner, immediately ? 10 : 800);
        }
    }

    /**
     * Handles only the "user" type, in any letter case. The first user with a matching id gets
     * following set to 1 or 0 and triggers one adapter refresh; an id that is not in the list
     * changes nothing.
     */
    private void doOnFollowClicked(String type, final long objId, boolean isfollow) {
        if ("user".equalsIgnoreCase(type)) {
            if (mFollowUsers == null || mFollowUsers.isEmpty())
                return;
            for (User user : mFollowUsers) {
                if (user.id == objId) {
                    if (isfollow) {
                        user.following = 1;
                    } else {
                        user.following = 0;
                    }
                    mAdapter.notifyDataSetChanged();
                    return;
                }
            }
        }
    }

    /**
     * Inner class reading the fragment's mFollowUsers directly, so every change to that list must
     * be followed by notifyDataSetChanged.
     */
    public class FollowUserAdapter extends BaseAdapter {

        @Override
        public Object getItem(int i) {
            return getUserAt(i);
        }

        @Override
        public long getItemId(int i) {
            // Positions double as ids, so an id names a row only until the list changes.
            return i;
        }

        @Override
        public int getCount() {
            return mFollowUsers.size();
        }

        public User getUserAt(int index) {
            return mFollowUsers.get(index);
        }

        /**
         * Sets coinGiveStatus to 1 on the first matching user and refreshes only when one was
         * found.
         */
        private void markCoinGiven(long uid) {
            boolean hasFound = false;
            synchronized (mFollowUsers) {
                for (User u : mFollowUsers) {
                    if (u.id == uid) {
                        u.coinGiveStatus = 1;
                        hasFound = true;
                        break;
                    }
                }
            }
            if (hasFound) {
                notifyDataSetChanged();
            }
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled rows are reused, and a new item view is built only when there is none to
            // reuse.
            if (view==null)
                view = new FollowUserItemView(context);
            FollowUserItemView userItemView = (FollowUserItemView) view;

            userItemView.setData(getUserAt(i));
            // A fresh listener is attached on every bind. It holds no row data of its own; user
            // ids arrive through the callback arguments.
            userItemView.setOnUserOperatorListener(new FollowUserItemView.OnUserOperatorListener() {
                @Override
                public void onFollowClick(boolean toFollow, long uid) {
                    if (!viewCreated) {
                        return;
                    }
                    // Without a login, the user is only sent to the login flow and no follow
                    // request is made. The row is not edited here in either case; its following
                    // flag changes when mOperateChangeListener receives the follow event.
                    if (!UserManager.getInstance().isLogin()) {
                        //需要进行登录过程
                        UIHelper.checkLoginAndOpen((Context) ((FollowUsersFragment) FollowUsersFragment.this)
                                .getAttachActivity()); // 去登录
                    } else {
                        InteractionManager.getInstance().followUser(((FollowUsersFragment) FollowUsersFragment.this).getAttachActivity(), toFollow, uid, null);
                    }
                }

                @Override
                public void onUserClick(long uid) {
                    if (!viewCreated) {
                        return;
                    }
                    UIHelper.openUserHomeWithAttacher(((FollowUsersFragment) FollowUsersFragment.this).getAttachActivity(), uid, true, false, mFrom, null);
                }

                @Override
                public void onGivingClick(final long uid) {
                    if (!viewCreated) {
                        return;
                    }
                    // Success records a stats event and marks the row as rewarded. A failure is
                    // ignored and leaves the row unchanged.
                    ApiListener<VideoCoinResult> callback = new ApiListener<VideoCoinResult>() {
                        @Override
                        public void onResponse(VideoCoinResult resVideo) {
                            FsEventStatHelper.onEvent("\u5173\u6ce8\u5217\u8868", null);
                            markCoinGiven(uid);
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    };

                    InteractionManager.getInstance().rewardVideoCoin(uid, callback);
                }

                @Override
                public void onRoomIconClick(User user) {
                    if (!viewCreated) {
                        return;
                    }
                    // Needs both a user and an attached activity, which is cast to
                    // FragmentActivity for the room entry call. Success shows a toast and failure
                    // is ignored.
                    if (user != null && ((FollowUsersFragment) FollowUsersFragment.this)
                            .getAttachActivity() != null) {
                        // 进入房间
                        FsEventStatHelper.onEvent("\u5173\u6ce8\u7684\u4eba", null);
                        DrararioHelloAdapter.getInstance().enterRoomOfUser((FragmentActivity) ((FollowUsersFragment) FollowUsersFragment.this)
                                .getAttachActivity(), ModelConverter.toUserModel(user),
                                6,
                                new DrararioHelloAdapter.ResultCallback2<RoomInfo>() {

                                    @Override
                                    public void onSuccess2(RoomInfo roomInfo) {
                                        ToastUtils.show(R.string.s_enter_room_success, Toast.LENGTH_SHORT);
                                    }

                                    @Override
                                    public void onFailed(int errorCode) {

                                    }
                                });

                    }
                }
            });

            return view;
        }
    }

    /**
     * Maps follow events to true and unfollow events to false for doOnFollowClicked. It is
     * registered in onViewCreated and removed in onDestroyView.
     */
    private InteractionManager.InteractionListenerAdapter mOperateChangeListener = new InteractionManager.InteractionListenerAdapter() {

        @Override
        public void onFollowChanged(String type, long objId) {
            doOnFollowClicked(type, objId, true);

        }

        @Override
        public void onUnfollowed(String type, long objId) {
            doOnFollowClicked(type, objId, false);
        }
    };

}
