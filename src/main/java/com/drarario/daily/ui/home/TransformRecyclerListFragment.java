/*
 * Shows a feed of transform items in a RecyclerView wrapped in a SwipeToLoadLayout: cached items
 * appear first, and network pages then arrive through handlePostsResult. Pull and load-more
 * gestures call requestTransformsData. Results replace the list, go to its head or go to its tail.
 * After a head insert a load-more placeholder is placed in the list, and the merged list is
 * written back to the offline cache on the IO queue. Listener fields are registered with three
 * managers in onViewCreated, removed in onDestroyView and nulled in onDestroy, and callbacks check
 * viewCreated before they touch views. A fragment-owned MainThreadHandler delays the end of the
 * refresh animation and is cleared when the view or the fragment goes away.
 */
package com.drarario.daily.ui.home;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.PostMetas;
import com.drarario.daily.api.model.PostsResult;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.api.model.Transforms;
import com.drarario.daily.handler.MainThreadHandler;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.message.MessageStatManager;
import com.drarario.daily.logic.offline.TransformStorage;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.header.HeaderParam;
import com.drarario.daily.ui.header.RootHeaderView;
import com.drarario.daily.ui.home.optimize.EmptyTransformListener;
import com.drarario.daily.ui.home.optimize.TransformAdapter3;
import com.drarario.daily.ui.home.optimize.TransformItemDispatch;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.StringUtils;
import com.drarario.daily.view.header.DrararioRefreshHeaderView;
import com.drarario.widget.loadstatus.LoadStatusContainer;

import sg.bigo.core.task.TaskType;

public class TransformRecyclerListFragment extends TransformUIFragment {

    private final static String LOG_TAG = TransformRecyclerListFragment.class.getSimpleName();

    /**
     * Source of the pull and load-more gestures; its listeners are this fragment's onRefresh and
     * onLoadMore.
     */
    protected SwipeToLoadLayout swipeToLoadLayout;
    protected RecyclerView recyclerView;
    /**
     * Found by id ptr_header and holds the recommend_result_tips view. While it is null,
     * notifyRefreshComplete returns at once and showRecommendTips posts nothing.
     */
    private View refreshHeaderView;
    /**
     * Owns the transforms list that every merge, cache write and head or tail id lookup in this
     * class reads or changes; onDestroyView sets it to null.
     */
    protected TransformAdapter3 adapter;
    /**
     * Kept apart from getMainHandler() so that removeCallbacksAndMessages(null) drops only this
     * fragment's pending refresh-complete runnables.
     */
    protected MainThreadHandler refreshHandler;

    /**
     * Built in createContentView, loaded in onViewCreated only when headerConfig enables it, and
     * released in onDestroyView.
     */
    private RootHeaderView headerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created with the fragment rather than with the view, so it outlives a view rebuild;
        // onDestroy clears it and sets it to null.
        refreshHandler = new MainThreadHandler();
    }


    @SuppressWarnings("deprecation")
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public View createContentView(ViewGroup paramViewGroup, Bundle paramBundle) {
        super.createContentView(paramViewGroup, paramBundle);

        // Inflated without a parent, so layout parameters on the layout's root element are not
        // applied at this point.
        View container = LayoutInflater.from(getContext()).inflate(com.drarario.xiaozu.R.layout.fragment_post_recycler, null);

        loadStatusContainer = (LoadStatusContainer) container.findViewById(com.drarario.xiaozu.R.id.loadstatus);
        // Retry shows the loading state and repeats the first-load path: the cache is shown at
        // once, then the refresh spinner is scheduled after 10 ms.
        loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {

            @Override
            public final void onRetry() {
                showLoadingStatus();
                requestUnreadPosts(true);
            }
        });

        swipeToLoadLayout = (SwipeToLoadLayout) container.findViewById(com.drarario.xiaozu.R.id.swipeToLoadLayout);
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);

        refreshHeaderView = container.findViewById(com.drarario.xiaozu.R.id.ptr_header);
        // Hides the recommend tips 10 ms later, so the header starts without a result message.
        showRecommendTips(false, 10L);

        headerView = new RootHeaderView(getContext());

        recyclerView = (RecyclerView) container.findViewById(com.drarario.xiaozu.R.id.swipe_target);

        // The adapter takes its UI type, subscription source and switches from transformParam;
        // handlePostsResult later reads loadMoreEnable to decide whether to insert the
        // placeholder.
        adapter = new TransformAdapter3(getContext());
        adapter.setUiType(uiType);
        adapter.setSubscribeFrom(subscribeFrom);
        adapter.offlineEnable = transformParam.offlineEnable;
        adapter.unInterestReportEnable = transformParam.unInterestReportEnable;
        adapter.loadMoreEnable = transformParam.loadMoreEnable;
        adapter.itemListener = new EmptyTransformListener() {

            @Override
            public final void onTransformAction(View view, Transform transform) {
                // Clicks that arrive while viewCreated is false are ignored instead of being
                // dispatched.
                if(!viewCreated) return;

                if(view != null && transform != null) {
                    TransformItemDispatch.dispatch(getAttachActivity(), view, transform, uiType);
                }
            }

            @Override
            public final void onTransformRefresh(View view, Transform transform) {
                if(!viewCreated) return;

                if(view != null && transform != null) {
                    // Same path as the title bar's right button: when the key matches, the list
                    // scrolls to the top and a refresh is scheduled after 10 ms.
                    onVideoResponse(TransformRecyclerListFragment.this.makeUiKey(getTagId()), true);
                }
            }

            @Override
            public final void onPostSelectedWithType(View paramView, View paramString, final Post paramPost, String interestReportType) {
                if(getAttachActivity() != null) {
                    // When the dialog reports flag false, the post is removed, and the cache for a
                    // non-blank UKey is rewritten so that a later cache load does not show it
                    // again.
                    DialogUtils.showInterestReasonDialog(getAttachActivity(), paramPost, new DialogUtils.InterestReasonCallback() {

                        @Override
                        public final void onInterestReasonSubmitted(Post post, boolean flag) {
                            if ((adapter != null) && (!flag)) {
                                adapter.removePost(post.id);
                                if(!StringUtils.isBlank(getUKey())) {
                                    adapter.storeToCache(getUKey());
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public final void onPostAction(View paramView, Post paramPost) {
            }
        };

        recyclerView.setAdapter(adapter);
        // Scroll state sets the image loading mode in ImageDisplayer2 and the adapter's scrolling
        // flag; an idle list that is already at its bottom starts a load-more.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if(!viewCreated) return;

                Logger.debug(LOG_TAG, "RecyclerView.onScrolled");
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if(!viewCreated) return;

                switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    Logger.debug(LOG_TAG, "SCROLL_STATE_IDLE");
                    ImageDisplayer2.notifyIdle(LOG_TAG);
                    adapter.setScrolling(true);
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    Logger.debug(LOG_TAG, "SCROLL_STATE_DRAGGING");
                    ImageDisplayer2.notifyTouchScroll(LOG_TAG);
                    adapter.setScrolling(false);
                    break;
                case RecyclerView.SCROLL_STATE_SETTLING:
                    Logger.debug(LOG_TAG, "SCROLL_STATE_SETTLING");
                    ImageDisplayer2.notifyFling(LOG_TAG);
                    adapter.setScrolling(false);
                    break;
                }

                // canScrollVertically(recyclerView, 1) is false when the list cannot move further
                // down. A list shorter than the screen also gives false, so any idle state on it
                // calls refreshData.
                if(newState == RecyclerView.SCROLL_STATE_IDLE &&
                        !ViewCompat.canScrollVertically(recyclerView, 1)) {
                    refreshData(true);
                }
            }
        });

        return container;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Resets any running refresh or load-more state when the fragment pauses.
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

        // The title bar starts fully transparent at alpha 0, and its right button uses the same
        // key-matching refresh as onTransformRefresh.
        if(titleBar != null) {
            titleBar.setRightClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    onVideoResponse(TransformRecyclerListFragment.this.makeUiKey(getTagId()), true);
                }
            });
            titleBar.setTitle(this.getEnabledTag().tagName);
            titleBar.setBackgroundColor(getResources().getColor(com.yy.huanju.R.color.color_white_no_1_all_background));
            titleBar.setAlpha(0.0f);
        }

        // These registrations pair with the removals in onDestroyView. The MessageStatManager
        // listener is added only when isTag30() is true, but it is removed in every case.
        TransformStorage.getInstance().addListener(cacheListener);
        InteractionManager.getInstance().addListener(itemListener);
        if(isTag30()) {
            MessageStatManager.getInstance().addListener(loadStateListener);
        }

        //header view
        if(headerView != null && headerConfig != null && headerConfig.headerViewEnable()) {
            headerView.setHeaderConfig(headerConfig);
            headerView.buildView();

            HeaderParam headerParam = new HeaderParam();
            headerParam.tag = transformParam.tag;
            headerParam.mUIType = uiType;
            headerParam.topic = transformParam.topic;
            headerView.load(headerParam);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Each listener is unregistered here, so the singletons stop calling into this fragment.
        // The fields are kept so a recreated view can register them again.
        TransformStorage.getInstance().removeListener(cacheListener);

        MessageStatManager.getInstance().removeListener(loadStateListener);

        InteractionManager.getInstance().removeListener(itemListener);

        // Drops any pending refresh-complete runnable. Otherwise it would run against released
        // views.
        if(isNotNull(refreshHandler)) {
            refreshHandler.removeCallbacksAndMessages(null);
        }

        if(isNotNull(loadStatusContainer)) {
            loadStatusContainer.onRelease();
            loadStatusContainer = null;
        }

        if(isNotNull(recyclerView)) {
            // Detaching the adapter before the field is nulled unhooks the RecyclerView from it.
            recyclerView.setAdapter(null);
            recyclerView = null;
        }

        if(isNotNull(adapter)) {
            // Clears the listener, the items and the placeholder, so the adapter keeps no
            // references to this fragment's callbacks or data.
            adapter.itemListener = null;
            if(adapter.hasTransforms()) {
                adapter.transforms.clear();
            }
            if(adapter.placeholder != null) {
                adapter.placeholder = null;
            }
            adapter = null;
        }

        if(isNotNull(headerView)) {
            headerView.releaseView();
            headerView = null;
        }

        if(isNotNull(swipeToLoadLayout)) {
            swipeToLoadLayout.setOnRefreshListener(null);
            swipeToLoadLayout.setOnLoadMoreListener(null);
            // The refresh header is looked up by id inside the layout and destroyed only when it
            // is a DrararioRefreshHeaderView.
            View headerView = swipeToLoadLayout.findViewById(com.yy.huanju.R.id.swipe_refresh_header);
            if(headerView instanceof DrararioRefreshHeaderView) {
                ((DrararioRefreshHeaderView)headerView).destroy();
            }
            swipeToLoadLayout = null;
        }

        if(isNotNull(refreshHeaderView)) {
            refreshHeaderView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The fragment is finishing, so the listener instances that onDestroyView already
        // unregistered are dropped.
        if(isNotNull(cacheListener)) {
            cacheListener = null;
        }

        if(isNotNull(loadStateListener)) {
            loadStateListener = null;
        }

        if(isNotNull(itemListener)) {
            itemListener = null;
        }

        // Removes any message queued after onDestroyView, then releases the handler.
        if(isNotNull(refreshHandler)) {
            refreshHandler.removeCallbacksAndMessages(null);
            refreshHandler = null;
        }
    }

    @Override
    protected int getLayoutId() {
        return com.drarario.xiaozu.R.layout.fragment_post_recycler;
    }

    @Override
    public final void loadApiData() {
        printUiParams("onFirstTimeDataLoading");
        requestUnreadPosts(true);
    }

    /**
     * Turns both gestures on or off together; it does nothing while viewCreated is false.
     */
    private void setPullEnabled(boolean flag) {
        if(!viewCreated) return;

        if(swipeToLoadLayout != null) {
            swipeToLoadLayout.setRefreshEnabled(flag);
            swipeToLoadLayout.setLoadMoreEnabled(flag);
        }
    }

    @Override
    protected final void loadData(boolean flag) {
        if(swipeToLoadLayout != null) {
            Runnable r = new Runnable() {

                @Override
                public final void run() {
                    if(!viewCreated) return;

                    if(swipeToLoadLayout != null) {
                        swipeToLoadLayout.setRefreshing(true);
                    }
                }
            };
            this.getMainHandler().postDelayed(r, flag ? 10L : 800L);
        }
    }

    @Override
    protected final void refreshData(boolean flag) {
        if(swipeToLoadLayout != null) {
            Runnable r = new Runnable() {

                @Override
                public final void run() {
                    if(!viewCreated) return;

                    if(swipeToLoadLayout != null) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            };
            this.getMainHandler().postDelayed(r, 10L);
        }
    }

    /**
     * The cache is shown synchronously. requestHistory(true) then always gives hasMask true, so
     * loadData waits 10 ms.
     */
    protected final void requestUnreadPosts(boolean flag) {
        loadCachedPosts();
        requestHistory(true);
    }

    @Override
    public void onRefresh() {
        Logger.debug(LOG_TAG, "swipe callback: onRefresh");
        // A pull passes false and a load-more passes true; requestPage maps refresh true to false
        // in the same way.
        requestTransformsData(false);
    }

    @Override
    public void onLoadMore() {
        Logger.debug(LOG_TAG, "swipe callback: onLoadMore");
        requestTransformsData(true);
    }

    /**
     * When the offline storage clears, the adapter list is emptied and redrawn, and
     * loadData(false) schedules a refresh after 800 ms.
     */
    private TransformStorage.OnClearListener cacheListener = new TransformStorage.OnClearListener() {

        @Override
        public final void onClear() {
            if(!viewCreated) return;

            if(getEnabledTag() != null) {
                Logger.debug(LOG_TAG, "************ onClear -> " + getEnabledTag().tagName + " - " + getEnabledTag().tagId + " ************");
            }
            if(adapter != null) {
                if(adapter.hasTransforms()) {
                    adapter.transforms.clear();
                    adapter.notifyDataSetChanged();
                }
            }
            loadData(false);
        }
    };

    private void loadCachedPosts() {
        Logger.debug(LOG_TAG, "invokeInitCache");
        // The cache is looked up by getUKey(). A null result leaves the adapter as it is, but
        // setTransforms still shows the success status.
        Transforms cacheTransforms = TransformStorage.getInstance().loadOfflineTransforms(getUKey());
        Logger.debug(LOG_TAG, "load posts: invokeInitCache, getUKey() = " +
                getUKey() + ", cache size = " + (cacheTransforms == null ? 0 : cacheTransforms.size()));
        setTransforms(cacheTransforms);
    }

    private void setTransforms(Transforms transforms) {
        // The whole list is replaced, not merged; the success status is shown even when nothing
        // was replaced.
        if(adapter != null && transforms != null) {
            adapter.replaceAll(transforms);
            adapter.notifyDataSetChanged();
        }

        showSuccessStatus();
    }

    private void requestHistory(boolean isFirstTime) {
        Logger.debug(LOG_TAG, "load posts: invokeInitData, tagId = " + getTagId() + ", is CR = " + isTag30());
        // hasMask is true when the load is the first one or any of the three tag checks holds.
        // With isFirstTime false and all three checks false, loadData(false) waits 800 ms instead
        // of 10 ms.
        boolean hasCache = isTag30() || isTagMinus100() || isRightSide();
        boolean hasMask = isFirstTime || hasCache;
        loadData(hasMask);
    }

    @Override
    public final void onVideoRequest(String uKey, boolean pause) {
        super.onVideoRequest(uKey, pause);

        if(!viewCreated) return;

        // Acts only when uKey equals this fragment's key for its tag id, ignoring case, and then
        // scrolls smoothly to position 0.
        if(makeUiKey(getTagId()).equalsIgnoreCase(uKey)) {
            recyclerView.smoothScrollToPosition(0);
        }
    }

    @Override
    public final void onVideoResponse(String uKey, boolean pause) {
        super.onVideoResponse(uKey, pause);

        if(!viewCreated) return;

        // When the key matches, the list scrolls to the top and loadData(true) starts the refresh
        // spinner after 10 ms.
        if(makeUiKey(getTagId()).equalsIgnoreCase(uKey)) {
            onVideoRequest(uKey, pause);
            loadData(true);
        }
    }

    @Override
    public final void onConfigChanged(Configuration configuration) {
        super.onConfigChanged(configuration);
        // No viewCreated check happens here; the delayed runnable inside loadData performs it.
        loadData(true);
    }

    private void requestPage(boolean refresh) {
        if(refresh) {
            requestTransformsData(false);
        } else {
            requestTransformsData(true);
        }
    }

    @Override
    protected final void handlePostsResult(PostsResult result, boolean head) {
        super.handlePostsResult(result, head);

        // count stays 0 when the result, its data or its posts is null; only the success status
        // and notifyRefreshComplete(0) run then.
        int count = 0;
        if(result != null && result.data != null && result.data.posts != null) {
            count = result.data.posts.size();
            String sName = count + "篇帖子";

            // drop the load-more placeholder before new items arrive
            try {
                // A loadMoreIndex of -1 marks that no placeholder is in the list. An exception
                // from the removal is printed and the merge goes on.
                if(adapter.hasLoadMore()) {
                    adapter.removeTransformAt(adapter.loadMoreIndex);
                    adapter.loadMoreIndex = -1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(head) {
                setRefreshFlags(result.data.posts.size());
            }
            setRefreshFlags(result.data.posts.size());

            // Both spinner states are stopped before the merge; notifyRefreshComplete later sets
            // refreshing to false again after its delay.
            if(swipeToLoadLayout != null) {
                swipeToLoadLayout.setRefreshing(false);
                swipeToLoadLayout.setLoadingMore(false);
            }

            // Posts become transforms using the insert switch and adapter UI type from
            // transformParam.
            Transforms transforms = TransformUtils.fromPostsResult(result, transformParam.transformInsertEnable, false, transformParam.transformAdapterUIType);
            // Flush results replace the list, head results are prepended and tail results are
            // appended by the adapter. If no mode matches, the list stays as it is but is still
            // redrawn and cached.
            if(result.isInsertAfterFlush()) {
                adapter.replaceAll(transforms);
            } else if(result.isInsertToHead()) {
                Logger.debug(TransformAdapter3.TAG, "addToHead");
                if(adapter.transforms != null) {
                    // Locks the list object while prepending; this keeps out only other code that
                    // synchronizes on the same list.
                    synchronized (adapter.transforms) {
                        if(transforms != null && !transforms.isEmpty()) {
                            adapter.transforms.addAll(0, transforms);
                        }
                    }
                }
            } else if(result.isInsertToTail()) {
                adapter.addToTail(transforms);
            }
            if(result.isInsertToHead()) {
                // put the load-more placeholder right after the new head items
                try {
                    // The placeholder index is the number of posts in the result. For example, 5
                    // posts put it at index 5, and loadMoreIndex records 5 so that the next result
                    // can remove it.
                    if(adapter.loadMoreEnable && count > 0 && !adapter.hasLoadMore()) {
                        Transform loadMore = adapter.placeholder;
                        Logger.debug(TransformAdapter3.TAG, "addToIndex");
                        if(loadMore != null) {
                            adapter.transforms.add(count, loadMore);
                        }
                        adapter.loadMoreIndex = count;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // A single full redraw covers the removal, the merge and the placeholder insert.
            adapter.notifyDataSetChanged();
            showSuccessStatus();

            String info = "succ: " + sName + ", tagId = " +  getTagId() + ", append -> " + result.data.appendType;
            Logger.debug(LOG_TAG, info);
            // The cache write runs later on the IO queue, so it checks viewCreated and the adapter
            // again before storing the current list under a non-blank UKey.
            runOnTaskQueue(TaskType.IO, new Runnable() {

                @Override
                public final void run() {
                    if(!viewCreated) return;

                    if(adapter != null && !StringUtils.isBlank(getUKey())) {
                        adapter.storeToCache(getUKey());
                    }
                }
            });
        } else {
            // An empty or null result still leaves the loading status; the refresh spinner is
            // stopped by notifyRefreshComplete's delayed runnable.
            showSuccessStatus();
        }

        notifyRefreshComplete(count);
    }

    @Override
    protected final void onLoadError(VolleyError error) {
        super.onLoadError(error);

        // A failed request shows the zero-count message and stops the spinner like an empty result
        // does.
        notifyRefreshComplete(0);
    }

    /**
     * The change is posted on the main handler after timeout ms, and refreshHeaderView is checked
     * again when it runs. INVISIBLE keeps the tip's space in the layout.
     */
    private void showRecommendTips(final boolean show, long timeout) {
        if(refreshHeaderView != null) {
            getMainHandler().postDelayed(new Runnable() {

                @Override
                public final void run() {
                    if(refreshHeaderView != null) {
                        View tipsView = refreshHeaderView.findViewById(com.drarario.xiaozu.R.id.recommend_result_tips);
                        tipsView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
                    }
                }
            }, timeout);
        }
    }

    protected void notifyRefreshComplete(final int count) {
        if(refreshHeaderView == null) return;

        // Delay before the spinner stops: 2000 ms when posts arrived, 1000 ms when none did, and 0
        // when useRecommendEngine is false. For example, 12 posts with the engine on format the
        // complete string with 12, show it after 10 ms, stop the spinner at 2000 ms and hide the
        // tip 600 ms after that.
        int cd1 = 1000;
        int cd2 = 2000;
        int cd = cd1;
        cd = count > 0 ? cd2 : cd1;
        cd = (transformParam.useRecommendEngine ? cd : 0);
        String info = String.format(getString(count > 0 ? com.drarario.xiaozu.R.string.s_pull_refresh_complete : com.drarario.xiaozu.R.string.s_pull_refresh_empty), count);
        TextView tips = (TextView) refreshHeaderView.findViewById(com.drarario.xiaozu.R.id.recommend_result_tips);
        tips.setText(info);
        showRecommendTips(true, 10);

        // Posted on refreshHandler rather than the main handler, so onDestroyView can cancel it.
        refreshHandler.postDelayed(new Runnable() {

            @Override
            public final void run() {
                if(!viewCreated) return;

                if(swipeToLoadLayout != null) {
                    swipeToLoadLayout.setRefreshing(false);
                }
                showRecommendTips(false, 600);
            }
        }, cd);

        if(TransformRecyclerListFragment.this.getEnabledTag() != null) {
            info = TransformRecyclerListFragment.this.getEnabledTag().tagName + " - " + TransformRecyclerListFragment.this.getEnabledTag().tagId;
            Logger.debug(LOG_TAG, "====== notifyRefreshComplete -> " + getListCount() + "条帖子, " + info + " ======");
        }

        Logger.debug(LOG_TAG, "notifyRefreshComplete: tagId = " + getTagId());
    }

    @Override
    protected long getHeadId() {
        if(adapter != null) {
            int count = adapter.transforms.size();
            if(adapter.hasTransforms()) {
                Transform transform = null;
                for(int i=0;i<count;i++) {
                    transform = adapter.transforms.get(i);
                    if(transform != null && transform.postTransformEnable()) {
                        return transform.post.id;
                    }
                }
            }
            return 0L;
        }
        return super.getHeadId();
    }

    @Override
    protected long getTailId() {
        if(adapter != null) {
            int count = adapter.transforms.size();
            if(adapter.hasTransforms()) {
                Transform transform = null;
                for(int i=count-1;i>=0;i--) {
                    transform = adapter.transforms.get(i);
                    if(transform != null && transform.postTransformEnable()) {
                        return transform.post.id;
                    }
                }
            }
            return 0L;
        }
        return super.getTailId();
    }

    @Override
    protected int getListCount() {
        int size = 0;
        if(adapter != null) {
            size = adapter.getTransformCount();
            if(adapter.hasLoadMore()) {
                size -= 1;
            }
        }

        return size;
    }

    /**
     * Registered only for isTag30(). None of its callbacks changes any state; they are empty or
     * return after the viewCreated check.
     */
    private MessageStatManager.MessageStatListener loadStateListener = new MessageStatManager.MessageStatListener() {

        @Override
        public void onTimerStart() {

        }

        @Override
        public void onTimerTick() {
            if(!viewCreated) return;
        }

        @Override
        public void onStatsReady() {
            if(!viewCreated) return;
        }

        @Override
        public void onStatsDone() {
            if(!viewCreated) return;
        }

        @Override
        public void onRefreshStart() {

        }

        @Override
        public void onRefreshEnd() {
            if(!viewCreated) return;
        }

        @Override
        public void setHasUnread(boolean hasUnread) {
            if(!viewCreated) return;
        }

        @Override
        public void setLikeCount(boolean changed, int category) {
            if(!viewCreated) return;
        }

        @Override
        public void setCommentCount(boolean changed, int category) {
            if(!viewCreated) return;
        }

        @Override
        public void setFollowCount(boolean changed, int category) {
            if(!viewCreated) return;
        }
    };

    /**
     * Like and unlike results go to adapter.updateLike. A deletion removes the post and rewrites
     * the cache, meta updates refresh item counts, and follow changes update topic flags.
     */
    private InteractionManager.InteractionListenerAdapter itemListener = new InteractionManager.InteractionListenerAdapter() {

        @Override
        public final void onPostLiked(TransformItemView view, final long postId, boolean success) {
            if(!viewCreated) return;

            if(adapter != null) {
                adapter.updateLike(view, postId, success);
            }
        }

        @Override
        public final void onPostUnliked(TransformItemView view, final long postId, boolean success) {
            if(!viewCreated) return;

            if(adapter != null) {
                adapter.updateLike(view, postId, success);
            }
        }

        @Override
        public void onCommentAdded(final long commentCount) {
            if(!viewCreated) return;
        }

        @Override
        public final void onPostDeleted(long postId) {
            if(!viewCreated) return;

            if(adapter != null) {
                adapter.removePost(postId);
                if(!StringUtils.isBlank(getUKey())) {
                    adapter.storeToCache(getUKey());
                }
            }
        }

        @Override
        public final void onPostPublished() {
        }

        @Override
        public final void onPostMetasLoaded(PostMetas postMetas) {
            if(!viewCreated) return;

            Logger.debug(LOG_TAG, "onMetaInfoUpdate");

            // While a video is playing, meta updates are dropped, so the adapter items are not
            // changed during playback.
            if(isPlayingVideo()) {
                Logger.debug(LOG_TAG, "onMetaInfoUpdate breaked. isItemRunning = " + isPlayingVideo());
                return;
            }

            if(adapter != null && postMetas != null) {
                adapter.updatePostMetas(postMetas);
            }
        }

        @Override
        public final void onTopicsLoaded(Topics topics, int paramInt) {
        }

        @Override
        public final void onFollowChanged(String from, long id) {
            // Only a "tag" source, matched ignoring case, updates both the topic flag and the
            // recommended-topic flag. These follow callbacks check the adapter but not
            // viewCreated.
            if ("tag".equalsIgnoreCase(from) && adapter != null) {
                adapter.updateTopicFollow(id, true);
                adapter.updateRecommendTopicFollow(id, true);
            }
        }

        @Override
        public final void onUnfollowed(String from, long id) {
            if ("tag".equalsIgnoreCase(from) && adapter != null) {
                adapter.updateTopicFollow(id, false);
                adapter.updateRecommendTopicFollow(id, false);
            }
        }
    };
}
