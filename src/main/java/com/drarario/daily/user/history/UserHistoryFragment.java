/*
 * Shows the post history of the current session's user as a paged ListView inside a swipe layout
 * that supports pull-to-refresh and load-more. A refresh resets the page index and replaces the
 * adapter's content. Load-more, started either by the gesture or by stopping at the bottom of the
 * list, appends the next page. Both paths go through loadHistory and DailyApi.getHistoryPosts.
 * While the view exists, historyListener copies likes, deletions, follow changes and comment
 * counts from InteractionManager into the adapter. It is registered in onViewCreated and removed
 * in onDestroyView. The toolbar's right button asks for confirmation, then posts a history-clean
 * request that closes the screen on success.
 */
package com.drarario.daily.user.history;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.drarario.daily.FromSource;
import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.model.PostsResult;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.PostObjectRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.ui.home.TransformItemView;
import com.drarario.daily.ui.home.TransformUtils;
import com.drarario.daily.ui.home.optimize.EmptyTransformListener;
import com.drarario.daily.ui.home.optimize.TransformItemDispatch;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.view.header.DrararioRefreshHeaderView;
import com.drarario.daily.view.inflate.header.HeadToolImageView;
import com.drarario.daily.view.inflate.header.HeaderToolbarWithIcons;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;

import sg.bigo.common.ToastUtils;

public class UserHistoryFragment extends SlidingBackFragment implements OnRefreshListener, OnLoadMoreListener {

    private static final String TAG = UserHistoryFragment.class.getSimpleName();

    // ================================================================================================================================
    // Fields
    // ================================================================================================================================
    private TransformAdapter adapter;
    /**
     * Receives interaction events raised elsewhere in the app. Most handlers return early once the
     * view is gone, because the list and adapter are torn down in onDestroyView.
     */
    private InteractionManager.InteractionListenerAdapter historyListener = new InteractionManager.InteractionListenerAdapter() {

        @Override
        public final void onPostLiked(TransformItemView itemView, long postId, boolean suc) {
            if (!viewCreated) return;

            if (adapter != null) {
                adapter.updatePostLike(itemView, postId, suc);
            }
        }

        @Override
        public final void onPostUnliked(TransformItemView itemView, long postId, boolean suc) {
            if (!viewCreated) return;
            if (adapter != null) {
                adapter.updatePostLike(itemView, postId, suc);
            }
        }

        @Override
        public final void onPostDeleted(long postId) {
            if (!viewCreated) return;
            if (adapter != null) {
                adapter.removePostById(postId);
            }
        }

        // Only follow events of type "tag", compared case-insensitively, are handled. Each one is
        // applied both to posts carrying that tag and to topic entries. This handler and
        // onUnfollowed skip the viewCreated check and rely on the adapter field being null after
        // onDestroyView.
        @Override
        public final void onFollowChanged(String type, long id) {
            if ("tag".equalsIgnoreCase(type)) {
                if (adapter != null) {
                    adapter.updatePostTagFollow(id, true);
                    adapter.updateTopicFollow(id, true);
                }
            }
        }

        @Override
        public final void onUnfollowed(String type, long id) {
            if ("tag".equalsIgnoreCase(type)) {
                if (adapter != null) {
                    adapter.updatePostTagFollow(id, false);
                    adapter.updateTopicFollow(id, false);
                }
            }
        }

        // The boolean tells the adapter whether a comment was added (true here) or deleted (false
        // in onCommentDeleted).
        @Override
        public final void onCommentAdded(long id) {
            if (!viewCreated) return;
            if (adapter != null) {
                adapter.updatePostCommentCount(id, true);
            }
        }

        @Override
        public final void onCommentDeleted(long id, long commentId) {
            if (!viewCreated) return;
            if (adapter != null) {
                adapter.updatePostCommentCount(id, false);
            }
        }
    };

    private ListView listView;
    private SwipeToLoadLayout swipeLayout;
    private HeaderToolbarWithIcons headToolView;

    // ================================================================================================================================
    // Methods
    // ================================================================================================================================
    public static UserHistoryFragment newInstance(Bundle args) {
        UserHistoryFragment fragment = new UserHistoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public UserHistoryFragment() {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
    }

    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);

        View rootLayout = layoutInflater.inflate(R.layout.fragment_user_history, null);
        loadStatusContainer = (LoadStatusContainer) rootLayout.findViewById(R.id.loadstatus);
        // Retry goes through loadApiData, which restarts loading by putting the swipe layout into
        // its refreshing state.
        loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {

            @Override
            public final void onRetry() {
                if (!viewCreated) return;
                loadApiData();
            }
        });

        swipeLayout = (SwipeToLoadLayout) rootLayout.findViewById(R.id.swipe_to_load_layout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);

        listView = (ListView) rootLayout.findViewById(R.id.swipe_target);
        adapter = new TransformAdapter(context);
        adapter.setSubscribeFrom("收藏列表");
        // Row actions go to TransformItemDispatch with the hosting activity and this fragment's
        // uiType. Calls made after the view is gone, or with a null view or transform, are
        // dropped.
        adapter.itemClickListener = new EmptyTransformListener() {

            @Override
            public final void onTransformAction(View itemView, Transform transform) {
                if (!viewCreated || itemView == null || transform == null) return;
                TransformItemDispatch.dispatch(getAttachActivity(), itemView, transform, uiType);
            }
        };
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!viewCreated) return;
                Logger.debug(TAG, "RecyclerView.onScrolled");
            }

            @Override
            public final void onScrollStateChanged(AbsListView view, int scrollState) {
                if (!viewCreated) return;
                // Each scroll state is reported to ImageDisplayer2 under this fragment's tag and
                // passed on to the adapter's scrolling flag.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        Logger.debug(TAG, "SCROLL_STATE_IDLE");
                        ImageDisplayer2.notifyIdle(TAG);
                        adapter.setScrolling(true);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        Logger.debug(TAG, "SCROLL_STATE_DRAGGING");
                        ImageDisplayer2.notifyTouchScroll(TAG);
                        adapter.setScrolling(false);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        Logger.debug(TAG, "SCROLL_STATE_SETTLING");
                        ImageDisplayer2.notifyFling(TAG);
                        adapter.setScrolling(false);
                        break;
                }

                // canScrollVertically(view, 1) is false once the list cannot move further down.
                // Coming to rest at the bottom therefore starts load-more, just as the swipe
                // gesture would.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && !ViewCompat.canScrollVertically(view, 1)) {
                    startLoadingMore(true);
                }
            }
        });

        return rootLayout;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Starts in the content state rather than showing a loading status.
        showSuccessStatus();

        headToolView = (HeaderToolbarWithIcons) LayoutInflater.from(getContext().getApplicationContext()).inflate(R.layout.view_head_tool_imageview, null);
        headToolView.leftImageResource(R.drawable.theme_bg_selector_return);
        // The clear button stays hidden until a page of history has loaded; loadHistory shows it.
        headToolView.leftVisibility(View.VISIBLE).rightVisibility(View.INVISIBLE);
        headToolView.leftClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                onBackClicked();
            }
        });
        headToolView.rightImageResource(R.drawable.ic_history_delete);
        headToolView.rightClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                if (attachActivity != null) {
                    // On confirmation, showLoading sends the clean request; the neutral and
                    // negative choices do nothing here.
                    DialogUtils.showAlertDialogWithType(attachActivity, 2, getString(R.string.s_dialog_history_clean), getString(R.string.s_dialog_history_clean_sure), "", "", true, new DialogUtils.NoticeChoiceCallback() {

                        @Override
                        public final void onPositiveClick(Dialog dialog) {
                            showLoading();
                        }

                        @Override
                        public final void onNeutralClick() { }

                        @Override
                        public final void onNegativeClick(Dialog dialog) { }
                    });
                }
            }
        });
        headToolView.titleText(getString(R.string.s_user_item_history)).titleClickListener(null);
        getTitleBar().setUpHeadView((HeadToolImageView) headToolView);

        // Registered here and removed in onDestroyView, so events reach the adapter only while
        // this view exists.
        InteractionManager.getInstance().addListener(historyListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Unregisters before the adapter is dropped, so no later event reaches a torn-down list.
        InteractionManager.getInstance().removeListener(historyListener);

        // Detaches both swipe callbacks and destroys the refresh header before releasing the
        // layout reference.
        if (isNotNull(swipeLayout)) {
            swipeLayout.setOnRefreshListener(null);
            swipeLayout.setOnLoadMoreListener(null);
            View vh = swipeLayout.findViewById(com.yy.huanju.R.id.swipe_refresh_header);
            if (vh instanceof DrararioRefreshHeaderView) {
                ((DrararioRefreshHeaderView) vh).destroy();
            }
            swipeLayout = null;
        }

        if (isNotNull(loadStatusContainer)) {
            loadStatusContainer.onRelease();
            loadStatusContainer = null;
        }

        if (isNotNull(listView)) {
            listView.setOnScrollListener(null);
            listView.setAdapter(null);
            listView = null;
        }
        if (isNotNull(adapter)) {
            adapter.itemClickListener = null;
            // Empties the adapter's content, and notifies if transforms remain, so the detached
            // adapter holds no rows.
            adapter.clearAll();
            if (adapter.hasTransforms()) {
                adapter.transforms.clear();
                adapter.notifyDataSetChanged();
            }
            adapter = null;
        }

        if (isNotNull(swipeLayout)) {
            swipeLayout.setOnRefreshListener(null);
            swipeLayout.setOnLoadMoreListener(null);
            View vh = swipeLayout.findViewById(com.yy.huanju.R.id.swipe_refresh_header);
            if (vh instanceof DrararioRefreshHeaderView) {
                ((DrararioRefreshHeaderView) vh).destroy();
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
        if (swipeLayout != null) {
            // The refreshing state is set 10 ms later and rechecked inside the runnable, because
            // the view may be destroyed before it runs. Setting the layout to refreshing makes it
            // call onRefresh on this fragment.
            getMainHandler().postDelayed(new Runnable() {

                @Override
                public final void run() {
                    if (!viewCreated) return;
                    if (swipeLayout != null) {
                        swipeLayout.setRefreshing(true);
                    }
                }
            }, 10);
        }
    }

    // ================================================================================================================================
    // Refresh & LoadMore
    // ================================================================================================================================
    @Override
    public void onRefresh() {
        Logger.debug(TAG, "swipe callback: onRefresh");
        // resetPageIndex is followed by the increment inside loadHistory, so a refresh requests
        // the page after the reset value. loadHistory's empty-history check treats index 1 as the
        // first page.
        resetPageIndex();
        loadHistory(true);
    }

    @Override
    public void onLoadMore() {
        Logger.debug(TAG, "swipe callback: onLoadMore");
        loadHistory(false);
    }

    /**
     * Posts setLoadingMore(true) after 10 ms, and the layout then calls onLoadMore. The runnable
     * rechecks the view because the fragment may be gone by then.
     */
    protected final void startLoadingMore(boolean loadingMore) {
        if (swipeLayout != null) {
            Runnable r = new Runnable() {

                @Override
                public final void run() {
                    if (!viewCreated) return;
                    if (swipeLayout != null) {
                        swipeLayout.setLoadingMore(true);
                    }
                }
            };
            getMainHandler().postDelayed(r, 10);
        }
    }

    /**
     * Sends the history-clean POST with the session and the wrapper's signature as parameters,
     * using the default retry policy.
     */
    private void showLoading() {
        String session = UserManager.getInstance().getSession();

        RequestWrapper<BooleanResult> wrapper = new RequestWrapper<BooleanResult>(Request.Method.POST, "historyclean", FromSource.getRequestConfiguration().getAppRequestFrom());
        wrapper.addParam("s", session);
        wrapper.addParam("t", wrapper.sign());
        wrapper.setRequest(DailyApi.applyDefaultRetryPolicy(new PostObjectRequest(wrapper.getFullUrl(), wrapper.params, new BooleanResult(), new ApiListener() {

            @Override
            public final void onResponse(Object object) {
                BooleanResult result = (BooleanResult) object;
                // A null result, or one whose result() is false, counts as a failure.
                if (!viewCreated) return;
                if (result != null && result.result()) {
                    // On success, the screen closes before the success toast is shown.
                    onBackClicked();
                    showClearResult(true);
                } else {
                    showClearResult(false);
                }
            }

            @Override
            public final void onErrorResponse(VolleyError error) {
                // This error path has no view check; the isAdded check in showClearResult covers
                // it.
                showClearResult(false);
            }
        })));
        wrapper.send();
    }

    private void showClearResult(boolean result) {
        // Skips the toast once the fragment is detached, which can happen after onBackClicked or
        // if the response arrives late.
        if (!isAdded()) return;
        if (result) {
            ToastUtils.show(getResources().getString(R.string.s_post_history_clear_success), Toast.LENGTH_SHORT);
        } else {
            ToastUtils.show(getResources().getString(R.string.s_post_history_clear_fail), Toast.LENGTH_SHORT);
        }
    }

    private void loadHistory(final boolean refresh) {
        // The page index moves forward before the request and moves back on error, so a failed
        // load leaves it unchanged. For example, at page 2 a failed request for page 3 returns the
        // index to 2, and the next load-more asks for page 3 again.
        incrementPageIndex();

        DailyApi.getHistoryPosts(UserManager.getInstance().getSession(), getPageIndex(), new ApiListener() {

            @Override
            public final void onResponse(Object object) {
                PostsResult result = (PostsResult) object;
                if (!viewCreated) return;
                // Both spinners stop, whichever gesture started the load.
                stopRefreshing();
                showSuccessStatus();
                // If the result, its data or its posts list is missing, the rows stay as they are;
                // the spinners are already stopped and the content status is shown.
                if (result != null && result.data != null && result.data.posts != null) {
                    int count = result.data.posts.size();
                    // setRefreshFlags receives the number of posts returned, and the loadMore flag
                    // it leaves enables or disables the load-more gesture.
                    setRefreshFlags(count);

                    swipeLayout.setLoadMoreEnabled(loadMore);

                    // A refresh replaces the adapter's transforms and a load-more appends them. In
                    // both cases the bottom spacing is recomputed and the whole list is redrawn.
                    if (refresh) {
                        adapter.replaceTransforms(TransformUtils.fromPosts(result.data.posts));
                    } else {
                        adapter.appendTransforms(TransformUtils.fromPosts(result.data.posts));
                    }
                    adapter.updateBottomSpacing();
                    adapter.notifyDataSetChanged();

                    if (headToolView != null) {
                        headToolView.rightVisibility(View.VISIBLE);
                    }

                    // Only an empty first page means there is no history at all: it shows the
                    // empty status and hides the clear button again. An empty later page keeps the
                    // rows already loaded.
                    if (1 == getPageIndex() && 0 == count) {
                        showEmptyStatus(getString(R.string.s_status_tip_empty_history));
                        if (headToolView != null) headToolView.rightVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public final void onErrorResponse(VolleyError error) {
                if (!viewCreated) return;
                stopRefreshing();
                showErrorStatus();
                decrementPageIndex();
                Logger.debug(TAG, "fail: " + error.toString());
            }
        });
    }

    /**
     * Clears both the refreshing and loading-more states, since either can be in progress when a
     * response arrives.
     */
    private void stopRefreshing() {
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
            swipeLayout.setLoadingMore(false);
        }
    }
}
