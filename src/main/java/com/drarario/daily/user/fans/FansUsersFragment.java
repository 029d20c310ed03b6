/*
 * Shows a paged list of one user's fans in a swipe-to-load list, fetching 20 users per page from
 * DailyApi.getFansList. Pull-to-refresh resets the page index and replaces the list, load more
 * appends to it, and stopping a scroll at the bottom starts load more. The inner adapter reads the
 * shared mFansUsers list directly, so every change to it is followed by notifyDataSetChanged.
 * Follow and unfollow events from InteractionManager, listened to between onViewCreated and
 * onDestroyView, update rows in place. Row taps hand follow, profile, coin and room actions to the
 * interaction, UI and room helpers.
 */
package com.drarario.daily.user.fans;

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
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.drarario.daily.UIHelper;
import com.drarario.daily.R;
import com.drarario.daily.SlidingBackFragment;
import sg.bigo.common.ToastUtils;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.model.Users;
import com.drarario.daily.api.model.UsersResult;
import com.drarario.daily.api.model.VideoCoinResult;
import com.drarario.daily.hello.DrararioHelloAdapter;
import com.drarario.daily.hello.HelloRoomInfoManager;
import com.drarario.daily.hello.converter.ModelConverter;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.util.Logger;
import com.drarario.daily.view.header.DrararioRefreshHeaderView;
import com.drarario.daily.view.inflate.header.HeadToolImageView;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.yy.sdk.module.chatroom.RoomInfo;

/**
 * The fragment is its own refresh and load-more listener, so the swipe layout's gestures land in
 * onRefresh and onLoadMore below.
 */
public class FansUsersFragment extends SlidingBackFragment implements OnRefreshListener, OnLoadMoreListener {

    private static final String TAG = FansUsersFragment.class.getSimpleName();
    /**
     * Built in createContentView as a 0 to 720 degree turn about the view centre, so one 1200 ms
     * cycle is two full turns, restarting forever.
     */
    private Animation mRotateAnimation = null;
    private static final int ROTATION_ANIMATION_DURATION = 1200;
    private static final Interpolator ANIMATION_INTERPOLATOR = new LinearInterpolator();
    private SwipeToLoadLayout mSwipeToLoadLayout;
    private ListView mListView;
    private FansUsersAdapter mAdapter;
    /**
     * The single list behind the adapter: a refresh clears and refills it, load more appends, and
     * follow or coin changes edit its entries in place.
     */
    private Users mFansUsers = new Users();
    /**
     * Passed as the source argument when a row opens a user's home page.
     */
    private FsEventStatHelper.ArgFrom mFrom = new FsEventStatHelper.ArgFrom("7", "3");

    /**
     * The user whose fans are listed, read from the arguments; while it is null, loadFansUsers
     * returns without sending any request.
     */
    private User mUser;

    /**
     * The arguments should carry a serializable User under "param_object_user", or the list never
     * loads.
     */
    public static FansUsersFragment newInstance(Bundle args) {
        final FansUsersFragment f = new FansUsersFragment();
        f.setArguments(args);
        return f;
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
            // A missing key leaves mUser null, which keeps the list empty.
            mUser = (User) getArguments().getSerializable("param_object_user");
        }
    }

    @Override
    public View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        // Inflated without a parent, so the root's layout params are not taken from container.
        View root = layoutInflater.inflate(R.layout.fragment_user_fans, null);

        // init
        mSwipeToLoadLayout = (SwipeToLoadLayout) root.findViewById(R.id.swipe_to_load_layout);
        mSwipeToLoadLayout.setOnRefreshListener(this);
        mSwipeToLoadLayout.setOnLoadMoreListener(this);
        mListView = (ListView) root.findViewById(R.id.swipe_target);
        // Forwards each scroll state to ImageDisplayer2 so image loading can follow scrolling, and
        // checks for the list end when scrolling stops.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        Logger.debug(TAG, "SCROLL_STATE_IDLE");
                        ImageDisplayer2.notifyIdle(TAG);
                        // slide to end of the list le.
                        if (!ViewCompat.canScrollVertically(view, 1)) {
                            // canScrollVertically(view, 1) is false when the list cannot move
                            // further down, which also holds when all rows fit on screen; load
                            // more is then posted after 10 ms.
                            autoLoadingMore(true);
                        }
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        Logger.debug(TAG, "SCROLL_STATE_TOUCH_SCROLL");
                        ImageDisplayer2.notifyTouchScroll(TAG);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Logger.debug(TAG, "SCROLL_STATE_FLING");
                        ImageDisplayer2.notifyFling(TAG);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        loadStatusContainer = (LoadStatusContainer) root.findViewById(R.id.loadstatus);
        loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
            @Override
            public void onRetry() {
            }
        });
        // The adapter has no copy of its own and reads mFansUsers on every call.
        mAdapter = new FansUsersAdapter();
        mListView.setAdapter(mAdapter);

        mRotateAnimation = new RotateAnimation(0, 720, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        mRotateAnimation.setInterpolator(ANIMATION_INTERPOLATOR);
        mRotateAnimation.setDuration(ROTATION_ANIMATION_DURATION);
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        mRotateAnimation.setRepeatMode(Animation.RESTART);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Marks the content as loaded at once, so the list area shows while the first page is
        // still being fetched.
        showSuccessStatus();
        HeadToolImageView headBuilder = (HeadToolImageView) LayoutInflater.from(getContext().getApplicationContext())
                .inflate(R.layout.view_head_tool_imageview, null);
        // Whether the back arrow shows depends on transformUIParam.UIBack; INVISIBLE keeps its
        // space in the header.
        headBuilder.leftVisibility(transformUIParam.UIBack ? View.VISIBLE : View.INVISIBLE).rightVisibility(
                View.INVISIBLE);
        headBuilder.leftImageResource(R.drawable.theme_bg_selector_return);
        headBuilder.leftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });

        // True only when a user was passed and its id matches the logged-in user's.
        boolean isMe = (mUser != null) && UserManager.getInstance().isUserId(mUser.id);
        // For another user the title string is formatted with "TA", and with an empty string when
        // no user was passed; the own-profile title below is a separate string.
        String userTitle = String.format(getString(R.string.s_fans_user_page_title), (mUser == null) ? "" : "TA");
        String title = isMe ? getString(R.string.s_fans_user_page_title_me) : userTitle;
        headBuilder.titleText(title).titleClickListener(null);

        titleBar.setUpHeadView((HeadToolImageView) headBuilder);
        // Paired with the removal in onDestroyView, so follow events reach the list only while its
        // view exists.
        InteractionManager.getInstance().addListener(mOperateChangeListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        InteractionManager.getInstance().removeListener(mOperateChangeListener);

        if (isNotNull(mSwipeToLoadLayout)) {
            mSwipeToLoadLayout.setOnRefreshListener(null);
            mSwipeToLoadLayout.setOnLoadMoreListener(null);
            // 手动释放FanshuRefreshHeaderView
            View head = mSwipeToLoadLayout.findViewById(R.id.swipe_refresh_header);
            if (head instanceof DrararioRefreshHeaderView) {
                ((DrararioRefreshHeaderView) head).destroy();
            }
            mSwipeToLoadLayout = null;
        }
        if (isNotNull(mListView)) {
            // Detaching the adapter lets the list drop its views.
            mListView.setAdapter(null);
            mListView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing mUser here makes any later loadFansUsers call return at once.
        if (isNotNull(mUser)) {
            mUser = null;
        }
    }

    @Override
    protected void loadApiData() {
        // Goes through autoRefresh so the first load shows the swipe layout's own refresh state,
        // posted 10 ms later.
        autoRefresh(true);
    }

    /**
     * clearExisting decides whether a successful page replaces the list (refresh) or is appended
     * to it (load more).
     */
    private void loadFansUsers(final boolean isLoadMore, final boolean clearExisting) {
        if (mUser == null) {
            return;
        }

        // The page index moves before the request and moves back on failure, so a failed page is
        // asked for again next time; a refresh resets the index first, and this step then selects
        // its first page.
        incrementPageIndex();
        // Requests 20 users per page under the "user" tag, for the session of the logged-in user.
        DailyApi.getFansList(UserManager.getSession(), "user", mUser.id, getPageIndex(), 20,
                new ApiListener<UsersResult>() {
                    @Override
                    public void onResponse(UsersResult result) {
                        // A response arriving after the view is gone is dropped, since the views
                        // and adapter it would touch are being released.
                        if (!viewCreated) {
                            return;
                        }
                        // The spinners stop before the null-result check, so an empty or broken
                        // response still ends the loading state.
                        showSuccessStatus();
                        if (mSwipeToLoadLayout != null) {
                            mSwipeToLoadLayout.setRefreshing(false);
                            mSwipeToLoadLayout.setLoadingMore(false);
                        }
                        if (result == null || result.users == null) {
                            return;
                        }
                        int userSize = result.users.size();
                        // Gets the size of this page alone, before it is merged into the list.
                        setRefreshFlags(userSize);

                        // The old rows are cleared only once a new page has arrived, so a failed
                        // refresh keeps what was shown.
                        if (clearExisting) {
                            mFansUsers.clear();
                        }
                        mFansUsers.addAll(result.users);
                        mAdapter.notifyDataSetChanged();
                        // The empty tip is shown only when the list holds no users at all.
                        if (mFansUsers.isEmpty()) {
                            showEmptyStatus(getString(R.string.s_status_tip_empty_fans));
                        }
                        // Registers the page's users with the room manager and asks for their room
                        // state using the ids it returns.
                        int[] relationIds = HelloRoomInfoManager.getInstance().addUsers(result.users);
                        HelloRoomInfoManager.getInstance().loadHelloRoomInfo(relationIds,
                                new HelloRoomInfoManager.RoomStatusListener() {
                            @Override
                            public void onStatusChanged(boolean havaLived) {
                                if (havaLived) {
                                    // Redraws the rows only when the callback reports true, and
                                    // posts to the main handler so the adapter is refreshed on the
                                    // UI thread whatever thread reports.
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
                    public void onErrorResponse(VolleyError e) {
                        if (!viewCreated) {
                            return;
                        }
                        // Undoes the increment made before the request.
                        decrementPageIndex();
                        if (mSwipeToLoadLayout != null) {
                            mSwipeToLoadLayout.setRefreshing(false);
                            mSwipeToLoadLayout.setLoadingMore(false);
                        }
                        // A failure is only logged; rows already loaded stay as they were.
                        Logger.debug(TAG, "fail: " + e.toString());
                    }
                });
    }

    // 订阅/取关: 遍历找到matched后修改界面
    private void doOnFollowClicked(String favoriteTagId, long followId, boolean isFollow) {
        // Only events tagged "user", in any letter case, apply to this list, and an empty list has
        // nothing to match.
        if (!"user".equalsIgnoreCase(favoriteTagId) || mFansUsers == null || mFansUsers.isEmpty()) {
            return;
        }
        // The search stops at the first user with the matching id, so the list is redrawn at most
        // once per event.
        for (User each : mFansUsers) {
            if (each.id == followId) {
                if (isFollow) {
                    each.following = 1;
                } else {
                    each.following = 0;
                }
                mAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onRefresh() {
        boolean isLoadMore = false;
        resetPageIndex();
        // The page index is reset before loading, and the new first page replaces the current
        // rows.
        loadFansUsers(isLoadMore, true);
    }

    @Override
    public void onLoadMore() {
        boolean isLoadMore = true;
        // No reset here: the next page index is taken and its users are appended.
        loadFansUsers(isLoadMore, false);
    }

    // ////////////////////////////Handling follow
    private InteractionManager.InteractionListenerAdapter mOperateChangeListener = new InteractionManager.InteractionListenerAdapter() {
        @Override
        public void onFollowChanged(String favoriteTagId, long followId) {
            doOnFollowClicked(favoriteTagId, followId, true);
        }

        @Override
        public void onUnfollowed(String favoriteTagId, long followId) {
            doOnFollowClicked(favoriteTagId, followId, false);
        }
    };
    // ////////////////////////////End handling follow

    protected void autoRefresh(final boolean immediately) {
        // With no swipe layout nothing is posted; the runnable checks again because the view may
        // be destroyed during the delay of 10 ms, or 800 ms when immediately is false.
        if (mSwipeToLoadLayout != null) {
            Runnable run = new Runnable() {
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
            getMainHandler().postDelayed(run, immediately ? 10L : 800L);
        }
    }

    /**
     * Works like autoRefresh, but turns on the load-more state instead of the refresh state.
     */
    protected void autoLoadingMore(final boolean immediately) {
        if (mSwipeToLoadLayout != null) {
            Runnable run = new Runnable() {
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
            getMainHandler().postDelayed(run, immediately ? 10L : 800L);
        }
    }

    /**
     * Row views are FansUserItemView instances filled from the user at each position.
     */
    public class FansUsersAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mFansUsers.size();
        }

        @Override
        public Object getItem(int position) {
            return getUser(position);
        }

        public User getUser(int position) {
            return mFansUsers.get(position);
        }

        /**
         * Looks for the user while holding the list's lock, sets coinGiveStatus to 1 on the first
         * match, and redraws after the lock is released, and only if a user was found.
         */
        private void markCoinGiven(long userId) {
            boolean hasChanged = false;
            synchronized (mFansUsers) {
                for (User user : mFansUsers) {
                    if (user.id == userId) {
                        user.coinGiveStatus = 1;
                        hasChanged = true;
                        break;
                    }
                }
            }
            if (hasChanged) {
                notifyDataSetChanged();
            }
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so they change when a refresh reorders the rows.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled rows are kept, and only the data and the listener are set again.
            if (convertView == null) {
                convertView = new FansUserItemView(context);
            }
            FansUserItemView equipmentItemView = (FansUserItemView) convertView;
            equipmentItemView.setData(getUser(position));
            // A fresh listener is set on every bind; the ids and user come from the row when it
            // calls back.
            equipmentItemView.setOnUserOperatorListener(new FansUserItemView.OnUserOperatorListener() {
                @Override
                public void onFollowClick(boolean forbid, long userId) {
                    if (!viewCreated) {
                        return;
                    }
                    // A guest is sent to the login flow and no follow request is made.
                    if (!UserManager.getInstance().isLogin()) {
                        UIHelper.checkLoginAndOpen((Context) getAttachActivity());
                        return;
                    }
                    // This call does not change the row; the following flag changes only when
                    // mOperateChangeListener receives onFollowChanged or onUnfollowed.
                    InteractionManager.getInstance().followUser(getAttachActivity(), forbid, userId, null);
                }

                @Override
                public void onUserClick(long userId) {
                    if (!viewCreated) {
                        return;
                    }
                    // Opens the tapped user's home page with mFrom as the source.
                    UIHelper.openUserHomeWithAttacher(getAttachActivity(), userId, true, false, mFrom, null);
                }

                @Override
                public void onGivingClick(final long coinId) {
                    if (!viewCreated) {
                        return;
                    }
                    // The same coinId is later matched against user ids in markCoinGiven, so the
                    // row whose user id equals it is marked as given.
                    InteractionManager.getInstance().rewardVideoCoin(coinId, new ApiListener<VideoCoinResult>() {
                        @Override
                        public void onResponse(VideoCoinResult result) {
                            // Records the stats event with this list's fixed label before the row
                            // is marked.
                            FsEventStatHelper.onEvent("粉丝列表", null);
                            markCoinGiven(coinId);
                        }

                        @Override
                        public void onErrorResponse(VolleyError e) {

                        }
                    });
                }

                @Override
                public void onRoomIconClick(final User user) {
                    if (!viewCreated) {
                        return;
                    }
                    // Both the user and a host activity are needed, since the activity is cast to
                    // FragmentActivity for entering the room.
                    if (user == null || getAttachActivity() == null) {
                        return;
                    }
                    FsEventStatHelper.onEvent("粉丝列表", null);
                    DrararioHelloAdapter.getInstance().enterRoomOfUser((FragmentActivity) getAttachActivity(),
                            ModelConverter.toUserModel(user),
                            6, new DrararioHelloAdapter.ResultCallback2<RoomInfo>() {
                                @Override
                                public void onSuccess2(RoomInfo roomInfo) {
                                    // A short toast confirms entry into the room.
                                    ToastUtils.show(R.string.s_enter_room_success, Toast.LENGTH_SHORT);
                                }

                                @Override
                                public void onFailed(int resCode) {
                                }
                            });
                }
            });
            return convertView;
        }
    }

}
