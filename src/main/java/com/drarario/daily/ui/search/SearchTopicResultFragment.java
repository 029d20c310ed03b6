/*
 * Shows the topics that match a search keyword in a pull-to-refresh list, and keeps their follow
 * buttons in step with follow events. setKeyword stores the keyword and can start loading.
 * showLoading turns on the layout's refreshing state, and onRefresh sends the search. handleResult
 * picks tag or group topics by transformParam.tagId(), rewrites their names with highlightTopic
 * and hands them to the adapter. handleResultCount then stops any refresh or load-more animation
 * and shows the empty status when nothing came back. followListener is registered with
 * InteractionManager in onViewCreated and removed in onDestroyView, where the views are also
 * released and set to null.
 */
package com.drarario.daily.ui.search;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.SearchTopicsResult;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.TopicTransform;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.stats.PageStatHelper;
import com.drarario.daily.topic.adapter.NoOpTopicItemListener;
import com.drarario.daily.topic.adapter.TopicItemDispatch;
import com.drarario.daily.topic.adapter.TopicTransformAdapter;
import com.drarario.daily.topic.adapter.TopicTransformTypeAdapter;
import com.drarario.daily.ui.home.TransformFragment;
import com.drarario.daily.util.Logger;
import com.drarario.daily.view.header.DrararioRefreshHeaderView;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;

import sg.bigo.common.ToastUtils;

public class SearchTopicResultFragment extends TransformFragment implements OnLoadMoreListener, OnRefreshListener {
    private static final String TAG = SearchTopicResultFragment.class.getSimpleName();
    private SwipeToLoadLayout refreshLayout;
    private ListView listView;
    private TopicTransformAdapter topicAdapter;
    /**
     * Size of the topic list from the last response; handleResult resets it to 0 each time, so a
     * missing or unmatched list counts as no results.
     */
    int resultCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_operate_topic_list, null);

        this.loadStatusContainer = (LoadStatusContainer) view.findViewById(R.id.loadstatus);
        // The retry button of the load status view goes through loadApiData, so a retry with an
        // empty keyword does nothing.
        this.loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
            @Override public final void onRetry() {
                loadApiData();
            }
        });
        refreshLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipeToLoadLayout);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        // Load-more is turned off, so each search shows a single page and onLoadMore only logs.
        refreshLayout.setLoadMoreEnabled(false);
        listView = (ListView) view.findViewById(R.id.swipe_target);
        topicAdapter = new TopicTransformAdapter(getContext());
        topicAdapter.setUIType(uiType);
        topicAdapter.setSubscribeFrom(subscribeFrom);
        topicAdapter.setFollowVisible(true);
        topicAdapter.itemListener = new NoOpTopicItemListener() {
            @Override
            public final void onItemClick(View view, TopicTransform transform) {
                // Taps that arrive with no view or no transform are ignored.
                if (view == null || transform == null) {
                    return;
                }
                TopicItemDispatch.dispatchTopicItem(getAttachActivity(), view, transform, uiType);
            }

            @Override
            public final void onItemImageClick(View view, ImageView drawee, TopicTransform transform) {
                // Only transforms that report themselves enabled can toggle follow; the current
                // following() value is passed to toggleFollowTopic together with the topic id.
                if (transform == null || !transform.topicTransformEnable()) {
                    return;
                }
                // The page stat is recorded only when the topic is not yet followed, so an
                // unfollow tap records nothing.
                if (!transform.topic.following()) {
                    PageStatHelper.recordPage(subscribeFrom);
                }
                InteractionManager.getInstance().toggleFollowTopic(getContext(), transform.topic.following(), transform.topic.id, null);
            }

            @Override
            public final void onItemSecondaryClick(View view, TopicTransform transform) {
                TopicItemDispatch.dispatchTopicItem(getAttachActivity(), view, transform, uiType);
            }

            @Override
            public final void onItemActionClick(View view, View target, TopicTransform transform, String action) {
            }
        };
        listView.setAdapter(topicAdapter);
        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen stops any running refresh or load-more animation; the list itself is
        // not cleared.
        showEmpty();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (titleBar != null) {
            titleBar.setRightClickListener(new View.OnClickListener() {
                @Override public final void onClick(View v) { onVideoResponse(makeUiKey(getTagId()), true); }
            });
        }
        // Paired with removeListener in onDestroyView, so follow events stop reaching the adapter
        // once the view is gone.
        InteractionManager.getInstance().addListener(followListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        InteractionManager.getInstance().removeListener(followListener);
        if (isNotNull(loadStatusContainer)) {
            loadStatusContainer.onRelease();
            loadStatusContainer = null;
        }
        if (isNotNull(refreshLayout)) {
            refreshLayout.setOnRefreshListener(null);
            refreshLayout.setOnLoadMoreListener(null);
            // The refresh header is found by id under the layout and is destroyed only if it is a
            // DrararioRefreshHeaderView.
            View header = refreshLayout.findViewById(com.yy.huanju.R.id.swipe_refresh_header);
            if (header instanceof DrararioRefreshHeaderView) {
                ((DrararioRefreshHeaderView) header).destroy();
            }
            refreshLayout = null;
        }
        if (isNotNull(listView)) {
            listView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public final void loadApiData() {
        // Without a keyword there is nothing to search, so no loading status or refresh is
        // started.
        if (TextUtils.isEmpty(keyword)) {
            Logger.debug(TAG, "ignore onFirstTimeDataLoading");
            return;
        }
        showLoading();
    }

    private void showLoading() {
        // If refreshLayout is still null because the view is not built yet, only the loading
        // status is shown and no refresh is started.
        showLoadingStatus();
        if (refreshLayout != null) {
            Runnable task = new Runnable() {
                @Override public final void run() {
                    if (!viewCreated) {
                        return;
                    }
                    if (refreshLayout != null) {
                        refreshLayout.setRefreshing(true);
                    }
                }
            };
            // The short delay lets the layout settle first. By the time the task runs, the view
            // may be gone, so both viewCreated and refreshLayout are checked again. The search
            // request itself starts from onRefresh, which SwipeToLoadLayout calls once refreshing
            // is set.
            getMainHandler().postDelayed(task, 10);
        }
    }

    /**
     * swipe to load layout callback
     */
    @Override
    public void onLoadMore() {
        Logger.debug(TAG, "swipe callback: onLoadMore");
    }

    /**
     * Starts empty, so loadApiData does nothing until setKeyword supplies a non-empty keyword;
     * setKeyword turns null into an empty string, so this is never null.
     */
    private String keyword = "";
    public final void setKeyword(String keyword, boolean toLoad) {
        this.keyword = TextUtils.isEmpty(keyword) ? "" : keyword;
        if (toLoad) {
            showLoading();
        }
    }

    /**
     * swipe to load layout callback
     */
    @Override
    public void onRefresh() {
        // 加载第一页
        pageIndex = 1;
        UserManager.getInstance();
        // pageIndex is set to 1 but is not passed here; the request carries only the session and
        // the keyword.
        DailyApi.searchTags(UserManager.getSession(), keyword,
                new ApiListener<SearchTopicsResult>() {
                    @Override
                    public void onResponse(SearchTopicsResult o) {
                        handleResult(o);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request shows the error text as a toast and is then handled as
                        // zero results, so the empty status appears.
                        ToastUtils.show(error.toString(), 0);
                        handleResultCount(0);
                    }
                });
    }

    private void searchFirstPage() {
        // 加载第一页
        pageIndex = 1;
        UserManager.getInstance();
        DailyApi.searchTags(UserManager.getSession(), keyword,
                new ApiListener<SearchTopicsResult>() {
                    @Override
                    public void onResponse(SearchTopicsResult o) {
                        handleResult(o);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.show(error.toString(), 0);
                        handleResultCount(0);
                    }
                });
    }

    /**
     * 处理结果集
     */
    private void handleResult(SearchTopicsResult searchTopicsResult) {
        // The success status is shown first even for an empty response; handleResultCount may then
        // replace it with the empty status.
        showSuccessStatus();
        resultCount = 0;
        if (searchTopicsResult != null && searchTopicsResult.data != null && transformParam != null) {
            // tagId() 2 selects tagTopics and 1 selects groupTopics, and any other id leaves
            // resultCount at 0. If the chosen list is null, showTopics is not called, and the
            // adapter keeps its previous items while the empty status shows. Example: tagId 1 with
            // three groupTopics gives resultCount 3 and no empty status.
            if (transformParam.tagId() == 2) {
                if (searchTopicsResult.data.tagTopics != null) {
                    resultCount = searchTopicsResult.data.tagTopics.size();
                    showTopics(searchTopicsResult.data.tagTopics);
                }
            }
            else if (transformParam.tagId() == 1) {
                if (searchTopicsResult.data.groupTopics != null) {
                    resultCount = searchTopicsResult.data.groupTopics.size();
                    showTopics(searchTopicsResult.data.groupTopics);
                }
            }
        }
        handleResultCount(resultCount);
    }

    public final void showTopics(Topics list) {
        if (list != null && !list.isEmpty()) {
            // highlightTopic edits each Topic in place, so the list passed to convertTopics
            // already holds the rewritten names.
            for (Topic topic : list) {
                topic = highlightTopic(topic, keyword);
            }
        }
        // The adapter's items are replaced, not appended to, so every search result fully replaces
        // the previous list.
        topicAdapter.replaceTransforms(TopicTransformTypeAdapter.convertTopics(list, "topic_sticky_head"));
        topicAdapter.notifyDataSetChanged();
    }

    private InteractionManager.InteractionListenerAdapter followListener = new InteractionManager.InteractionListenerAdapter() {
        @Override
        public final void onFollowChanged(String interactType, long topicID) {
            // Only "tag" events, compared ignoring case, are applied. The topic id goes to
            // updateFollowState with true here and with false in onUnfollowed.
            if ("tag".equalsIgnoreCase(interactType) && topicAdapter != null) {
                topicAdapter.updateFollowState(null, topicID, true);
            }
        }

        @Override
        public final void onUnfollowed(String interactType, long topicID) {
            if ("tag".equalsIgnoreCase(interactType) && topicAdapter != null) {
                topicAdapter.updateFollowState(null, topicID, false);
            }
        }
    };

    private void handleResultCount(int resultCount) {
        showEmpty();
        // isAdded guards getResources, which needs the fragment to be attached. A positive count
        // leaves the success status in place.
        if (isAdded() && resultCount == 0) {
            showEmptyStatus(getResources().getString(R.string.s_search_result_null_text));
        }
    }

    final void showEmpty() {
        if (refreshLayout != null) {
            // Each indicator is switched off only if it is currently on.
            if (refreshLayout.isRefreshing()){
                refreshLayout.setRefreshing(false);
            }
            if (refreshLayout.isLoadingMore()) {
                refreshLayout.setLoadingMore(false);
            }
        }

    }

    private static Topic highlightTopic(Topic topic, String keyword) {
        // Nothing changes unless both the name and the keyword are non-empty. The keyword itself
        // is not searched for in the name; the <em> marks already in the name decide what is
        // highlighted.
        if (topic != null && !TextUtils.isEmpty(topic.name) && !TextUtils.isEmpty(keyword)) {
            // Example: the name "a<em>bc</em>" gives htmlName "a<font color="#2ea9df">bc</font>"
            // and name "abc". A name without <em> stays as it is and leaves htmlName untouched.
            // The replaceAll patterns hold no regex metacharacters, so they match literally.
            if (topic.name.contains("<em>")) {
                topic.htmlName = topic.name.replaceAll("<em>", "<font color=\"#2ea9df\">")
                        .replaceAll("</em>", "</font>");
            }
            // The same test runs on the still unchanged name. htmlName has to be built above
            // before the tags are stripped here.
            if (topic.name.contains("<em>")) {
                topic.name = topic.name.replaceAll("<em>", "").replaceAll("</em>", "");
            }
        }
        return topic;
    }
}
