/*
 * Shows the paged list of tags a user follows in a swipe-to-load ListView backed by a topic
 * adapter. The user and title come from the fragment arguments; the view is built in
 * createContentView, the follow flag and title are set in onViewCreated, and the references are
 * released in onDestroyView. loadApiData, the retry button and reaching the list end only switch
 * the SwipeToLoadLayout into its refreshing or loading-more state, while requests are made only in
 * onRefresh and onLoadMore through loadTopics, which keeps a page index in step with each request.
 * A listener on the shared InteractionManager keeps rows in step with follow, unfollow and push
 * changes.
 */
package com.drarario.daily.user.follow;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.core.view.ViewCompat;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.TopicTransform;
import com.drarario.daily.api.model.TopicTransforms;
import com.drarario.daily.api.model.TopicsResult;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.topic.adapter.NoOpTopicItemListener;
import com.drarario.daily.topic.adapter.TopicItemDispatch;
import com.drarario.daily.topic.adapter.TopicTransformAdapter;
import com.drarario.daily.topic.adapter.TopicTransformTypeAdapter;
import com.drarario.daily.util.Logger;
import com.drarario.daily.view.PushSubscribePopup;
import com.drarario.daily.view.header.DrararioRefreshHeaderView;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;

import java.util.Iterator;

/**
 * 用户个人中心关注的tag列表
 */
public class UserTabFollowedFragment extends SlidingBackFragment implements OnRefreshListener, OnLoadMoreListener {
    private static final String TAG = UserTabFollowedFragment.class.getSimpleName();

    public static final String ARG_UI_TITLE = "param_ui_title";

    /**
     * Passes the Bundle through unchanged as the arguments; onCreate reads the User under the key
     * param_object_user and the title under ARG_UI_TITLE from it.
     */
    public static UserTabFollowedFragment newInstance(Bundle args) {
        UserTabFollowedFragment fragment = new UserTabFollowedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private User user;
    private PushSubscribePopup popupHelper;
    private ListView listView;
    SwipeToLoadLayout swipeToLoadLayout;
    private TopicTransformAdapter topicAdapter;

    private String title;
    /**
     * Result of UserManager.isUserId for the shown user, set in onViewCreated and handed to the
     * adapter with each loaded page; it stays false when the user is missing or its id is 0 or
     * less.
     */
    private boolean isFollowed = false;
    /**
     * Set as a topic's extraInfo just before an item click is dispatched.
     */
    private FsEventStatHelper.ArgFrom statFrom = new FsEventStatHelper.ArgFrom("7", "1");

    @Override
    public void onAttach(Activity activify) {
        super.onAttach(activify);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The options menu is requested before super.onCreate runs. Arguments may be absent, which
        // leaves user and title null.
        this.setHasOptionsMenu(true);

        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            user = (User) args.getSerializable("param_object_user");
            title = args.getString(ARG_UI_TITLE);
        }
    }

    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);

        View view = layoutInflater.inflate(R.layout.fragment_user_tab_followed, null);

        // init ui
        popupHelper = new PushSubscribePopup(getActivity());
        loadStatusContainer = (LoadStatusContainer) view.findViewById(R.id.loadstatus);
        // Retry goes through loadApiData, which only puts the layout into its refreshing state
        // after a short delay rather than calling the API itself.
        loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {

            @Override
            public void onRetry() {
                loadApiData();
            }
        });

        listView = (ListView) view.findViewById(R.id.swipe_target);
        swipeToLoadLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipe_to_load_layout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Each scroll state is reported to ImageDisplayer2 under this fragment's TAG.
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        Logger.debug(TAG, "SCROLL_STATE_IDLE");
                        ImageDisplayer2.notifyIdle(TAG);
                        // When scrolling stops and the list cannot move further down (direction
                        // 1), the end has been reached and the loading-more state is requested.
                        if (!ViewCompat.canScrollVertically(view, 1)) {
                            startLoadingMore(true);
                        }
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        Logger.debug(TAG, "SCROLL_STATE_TOUCH_SCROLL");
                        ImageDisplayer2.notifyTouchScroll(TAG);
                        break;
                    case SCROLL_STATE_FLING:
                        Logger.debug(TAG, "SCROLL_STATE_FLING");
                        ImageDisplayer2.notifyFling(TAG);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        topicAdapter = new TopicTransformAdapter(context);
        // The adapter takes uiType and subscribeFrom from this fragment before it is attached to
        // the list.
        topicAdapter.setUIType(uiType);
        topicAdapter.setSubscribeFrom(subscribeFrom);
        listView.setAdapter(topicAdapter);

        topicAdapter.itemListener = new NoOpTopicItemListener() {
            @Override
            public void onItemSubViewClick(View itemRoot, View subView, TopicTransform transform, String sourceTag) {

            }

            @Override
            public void onItemClick(View itemRoot, TopicTransform transform) {
                // The viewCreated check drops clicks that arrive after the view was torn down. The
                // try block keeps a failure while setting extraInfo, such as a null topic, from
                // stopping the dispatch.
                if (viewCreated && itemRoot != null && transform != null) {
                    try {
                        transform.topic.extraInfo = statFrom;
                    } catch (Exception e) {
                        // nothing
                    }
                    TopicItemDispatch.dispatchTopicItem(getAttachActivity(), itemRoot, transform, uiType);
                }
            }

            @Override
            public void onItemLongClick(View itemRoot, TopicTransform transform) {
                // A long press binds the row's topic to the popup and shows or hides it anchored
                // at that row.
                if (popupHelper != null) {
                    popupHelper.bindTopic(transform, true);
                    popupHelper.toggle(itemRoot);
                }
            }

            @Override
            public void onItemTopicClick(TopicTransform transform) {
                // The current state is read before anything changes: a topic whose isZhiDing is
                // true calls togglePin(true, id) and a false one calls togglePin(false, id). The
                // same value then decides the local change below.
                if (transform != null && transform.topicTransformEnable()) {
                    boolean zhiding = transform.topic.isZhiDing();
                    InteractionManager interactionManager = InteractionManager.getInstance();
                    Activity activity = getAttachActivity();
                    long tagId = transform.topic.id;
                    if (zhiding) {
                        interactionManager.togglePin(true, tagId, null);
                    } else {
                        interactionManager.togglePin(false, tagId, null);
                    }
                    // update ui: toggle the pin flag and move the item to the top or the end
                    TopicTransformAdapter adapter = topicAdapter;
                    long topicId = transform.topic.id;
                    if (adapter.transformList != null) {
                        boolean changed = false;
                        synchronized (adapter.transformList) {
                            Iterator<TopicTransform> iterator = adapter.transformList.iterator();
                            while (iterator.hasNext()) {
                                TopicTransform item = iterator.next();
                                Topic topic = item.topic;
                                // Only the first entry with a matching id is changed; the loop
                                // breaks right after removing it, so the iterator is never
                                // advanced over the changed list.
                                if (topic == null || topic.id != topicId) {
                                    continue;
                                }
                                // The flag is flipped locally. With rows [A, B, C] and B not
                                // zhiding, B gets zhiding 1, is removed, and is passed to
                                // insertTransform at index 0. If B was zhiding it gets 0 and is
                                // passed index 2, which is the list size after removal.
                                item.topic.zhiding = zhiding ? 0 : 1;
                                adapter.transformList.remove(item);
                                if (zhiding) {
                                    adapter.insertTransform(adapter.transformList.size(), item);
                                } else {
                                    adapter.insertTransform(0, item);
                                }
                                changed = true;
                                break;
                            }
                        }
                        // The list is redrawn only if a matching row was found.
                        if (changed) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        };

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The success status is shown before any data arrives, so the list area is visible while
        // the first load runs.
        showSuccessStatus();

        // isUserId is asked only for a user with a positive id.
        if (user != null && user.id > 0) {
            UserManager userManager = UserManager.getInstance();
            isFollowed = userManager.isUserId(user.id);
        }

        String titleString = null;
        if (isFollowed) {
            titleString = getString(R.string.s_user_item_order);
        } else {
            titleString = getString(R.string.s_user_item_order);
        }
        titleBar.setTitle(titleString);
        titleBar.setLeftImageBackground(R.drawable.theme_bg_selector_return);

        // Added each time a view is created and removed in onDestroyView, so adds and removes stay
        // paired when the view is rebuilt.
        InteractionManager.getInstance().addListener(eventListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The listener is removed first, so no InteractionManager event reaches the adapter while
        // it is being cleared and dropped below.
        InteractionManager.getInstance().removeListener(eventListener);

        if (isNotNull(loadStatusContainer)) {
            loadStatusContainer.onRelease();
            loadStatusContainer = null;
        }

        if (isNotNull(swipeToLoadLayout)) {
            swipeToLoadLayout.setOnRefreshListener(null);
            swipeToLoadLayout.setOnLoadMoreListener(null);

            // The refresh header is found by id and destroyed only when it is a
            // DrararioRefreshHeaderView.
            View lastView = swipeToLoadLayout.findViewById(com.yy.huanju.R.id.swipe_refresh_header);
            if (lastView instanceof DrararioRefreshHeaderView) {
                ((DrararioRefreshHeaderView) lastView).destroy();
            }

            swipeToLoadLayout = null;
        }

        if (isNotNull(listView)) {
            listView.setAdapter(null);
            listView = null;
        }

        // The item listener is cleared and both adapter lists are emptied before the reference is
        // dropped.
        if (isNotNull(topicAdapter)) {
            topicAdapter.itemListener = null;
            topicAdapter.clearTransformList();
            topicAdapter.clearTransforms();
            topicAdapter = null;
        }

        if (popupHelper != null) {
            popupHelper = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (isNotNull(user)) {
            user = null;
        }
    }

    @Override
    public void onRefresh() {
        // A refresh resets the page index first; loadTopics then advances it, so the request asks
        // for the page one step past the reset value.
        resetPageIndex();
        loadTopics(true);
    }

    @Override
    public void onLoadMore() {
        // Load-more keeps the current index and lets loadTopics advance it by one.
        loadTopics(false);
    }

    /**
     * Posts setRefreshing(true) to the main handler 10 ms later. The runnable checks viewCreated
     * and the layout again because the view can be destroyed in between.
     */
    private void startRefreshing(final boolean performClick) {
        if (swipeToLoadLayout != null) {
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (!viewCreated) {
                        return;
                    }
                    if (swipeToLoadLayout != null) {
                        swipeToLoadLayout.setRefreshing(true);
                    }
                }
            };
            getMainHandler().postDelayed(runnable, 10);
        }
    }

    /**
     * Same delayed pattern as startRefreshing, but switches the layout into its loading-more
     * state.
     */
    protected final void startLoadingMore(final boolean performClick) {
        if (swipeToLoadLayout != null) {
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (!viewCreated) {
                        return;
                    }
                    if (swipeToLoadLayout != null) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            };
            getMainHandler().postDelayed(runnable, 10);
        }
    }

    private void loadTopics(final boolean refresh) {
        // A missing user sends id 0 to the API.
        final long userId = user != null ? user.id : 0l;

        // The index is advanced before the request, so getPageIndex below names the page being
        // fetched; onErrorResponse steps it back, so the next attempt asks for the same page.
        incrementPageIndex();

        // api
        UserManager.getInstance();
        String session = UserManager.getSession();
        // Requests up to 20 tags per page with the current session.
        DailyApi.getFollowingTags(session, userId, getPageIndex(), 20, new ApiListener<TopicsResult>() {
            @Override
            public void onResponse(TopicsResult result) {
                // Responses are ignored once viewCreated is false.
                if (!viewCreated) {
                    return;
                }
                showSuccessStatus();
                // Both indicators are stopped, whichever one started this request.
                if (swipeToLoadLayout != null) {
                    swipeToLoadLayout.setRefreshing(false);
                    swipeToLoadLayout.setLoadingMore(false);
                }

                if (result != null && result.topics != null) {
                    int size = result.topics.size();
                    // setRefreshFlags receives the number of topics on this page.
                    setRefreshFlags(size);

                    // A refresh replaces the adapter contents, while a load-more appends to them.
                    TopicTransforms transforms = TopicTransformTypeAdapter.convertResult(result,
                            "item_with_subscribe_zhiding",
                            transformParam.transformInsertEnable);

                    if (refresh) {
                        topicAdapter.replaceTransforms(transforms);
                    } else {
                        topicAdapter.appendTransforms(transforms);
                    }

                    // The follow flag is applied again with every page before the list is redrawn.
                    topicAdapter.setMeFollow(isFollowed);
                    topicAdapter.notifyDataSetChanged();

                    // A page with no topics switches to the empty-subscribe tip when the list is empty.
                    if (size == 0 && topicAdapter.getCount() == 0) {
                        String tip = null;
                        tip = getString(R.string.s_status_tip_empty_subscribe);
                        showEmptyStatus(tip);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!viewCreated) {
                    return;
                }
                // Rolls back the increment made in loadTopics, so a failed page is not skipped.
                decrementPageIndex();

                Logger.debug(TAG, "fail: " + error.toString());
                if (swipeToLoadLayout != null) {
                    swipeToLoadLayout.setRefreshing(false);
                    swipeToLoadLayout.setLoadingMore(false);
                }
                // The error status replaces the screen only on a refresh or when nothing is shown;
                // a failed load-more over existing rows keeps them visible.
                if (refresh || topicAdapter.getCount() == 0) {
                    showErrorStatus();
                }
            }
        });
    }

    @Override
    public final void loadApiData() {
        if (swipeToLoadLayout != null) {
            final Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    if (!viewCreated) {
                        return;
                    }
                    if (swipeToLoadLayout != null) {
                        swipeToLoadLayout.setRefreshing(true);
                    }
                }
            };
            getMainHandler().postDelayed(runnable, 10);
        }
    }

    /**
     * Reacts to follow events from the shared InteractionManager, matching the category names
     * "tag" and "push" without regard to case.
     */
    private InteractionManager.InteractionListenerAdapter eventListener = new InteractionManager.InteractionListenerAdapter() {

        @Override
        public void onFollowChanged(String category, long itemId) {
            // A followed tag and a push follow both set the push state to true for that item id.
            if ("tag".equalsIgnoreCase(category)) {
                if (topicAdapter != null) {
                    topicAdapter.updatePushState(itemId, true);
                }
            }
            if ("push".equalsIgnoreCase(category)) {
                if (topicAdapter != null) {
                    topicAdapter.updatePushState(itemId, true);
                }
            }
        }

        @Override
        public void onUnfollowed(String category, long itemId) {
            // Unfollowing a tag removes the first row whose topic id matches while holding the
            // list's lock, redraws only if a row was removed, then sets its push state to false.
            if ("tag".equalsIgnoreCase(category)) {
                if (topicAdapter != null) {
                    // drop the unfollowed tag from the list
                    TopicTransformAdapter adapter = topicAdapter;
                    if (adapter.transformList != null) {
                        boolean removed = false;
                        synchronized (adapter.transformList) {
                            Iterator<TopicTransform> iterator = adapter.transformList.iterator();
                            while (iterator.hasNext()) {
                                TopicTransform transform = iterator.next();
                                Topic topic = transform.topic;
                                if (topic != null && topic.id == itemId) {
                                    removed = true;
                                    adapter.transformList.remove(transform);
                                    break;
                                }
                            }
                        }
                        if (removed) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    topicAdapter.updatePushState(itemId, false);
                }
            }
            // A push unfollow only sets the push state to false and keeps the row.
            if ("push".equalsIgnoreCase(category)) {
                if (topicAdapter != null) {
                    topicAdapter.updatePushState(itemId, false);
                }
            }
        }
    };
}
