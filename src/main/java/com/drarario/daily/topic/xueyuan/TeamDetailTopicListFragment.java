/*
 * Shows one team's topics in a pull-to-refresh list that loads in a single request. onCreate reads
 * the team id from the "key_topic_id" argument. The first lazy load and the retry button go
 * through loadApiData, which shows the loading state before requesting. A pull refresh calls
 * requestTopics directly. Each successful response replaces the adapter's whole list and sets the
 * status to success or empty. Callbacks that arrive once viewCreated is false are dropped.
 */
package com.drarario.daily.topic.xueyuan;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.drarario.daily.BaseFragment;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.TopicTransform;
import com.drarario.daily.api.model.TopicTransforms;
import com.drarario.daily.api.model.TopicsResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.topic.adapter.NoOpTopicItemListener;
import com.drarario.daily.topic.adapter.TopicTransformAdapter2;
import com.drarario.daily.topic.adapter.TopicTransformTypeAdapter;
import com.drarario.daily.util.Logger;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;

/**
 * 小组详情里"话题列表"类型的分页：列出小组（key_topic_id）下的话题，下拉刷新，整表一次返回。
 */
public class TeamDetailTopicListFragment extends BaseFragment implements OnRefreshListener {

    private static final String TAG = TeamDetailTopicListFragment.class.getSimpleName();

    /** 未指定条目样式时，话题按可订阅的小条目显示 */
    private static final String DEFAULT_ITEM_TYPE = "item_with_subscribe_small";

    private SwipeToLoadLayout swipeLayout;
    private RecyclerView recyclerView;
    private TopicTransformAdapter2 adapter;
    /**
     * Stays 0 when the argument is missing or is not a Long, and that 0 is still sent to
     * getTeamTags.
     */
    private long teamId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // The instanceof test is false for a null value, a missing key or another type, so the
        // cast below cannot throw.
        if (args != null && args.getSerializable("key_topic_id") instanceof Long) {
            teamId = (Long) args.getSerializable("key_topic_id");
        }
    }

    @Override
    protected View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        View view = layoutInflater.inflate(R.layout.fragment_topic_team_list, null);
        swipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipe_to_load_layout);
        swipeLayout.setOnRefreshListener(this);
        // 整个列表一次返回，没有加载更多
        swipeLayout.setLoadMoreEnabled(false);

        loadStatusContainer = (LoadStatusContainer) view.findViewById(R.id.loadstatus);
        loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
            @Override
            public void onRetry() {
                loadApiData();
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        adapter = new TopicTransformAdapter2(context);
        adapter.listener = new NoOpTopicItemListener() {
            @Override
            public void onItemClick(View v, TopicTransform transform) {
                // Ignores clicks that land after the view is gone, and items that have no topic to
                // open.
                if (!viewCreated || transform == null || transform.topic == null) {
                    return;
                }
                XueYuanItemClickDispatcher.dispatchItemClick(getActivity(), transform.topic, uiType);
            }
        };
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    protected synchronized void lazyLoadData() {
        // The flag is read before super.lazyLoadData() runs, so the check sees the state from
        // before this call; a request goes out only when lazyLoaded was false on entry.
        boolean firstLoad = !lazyLoaded;
        super.lazyLoadData();
        if (firstLoad) {
            loadApiData();
        }
    }

    @Override
    protected void loadApiData() {
        // Only this path switches to the loading view; onRefresh skips it, so a pull refresh keeps
        // the current rows visible until the response arrives.
        showLoadingStatus();
        requestTopics();
    }

    @Override
    public void onRefresh() {
        requestTopics();
    }

    private void requestTopics() {
        DailyApi.getTeamTags(UserManager.getSession(), teamId, new ApiListener<TopicsResult>() {
            @Override
            public void onResponse(TopicsResult result) {
                if (!viewCreated) {
                    return;
                }
                // Both run before the null check, so a null result still ends the refresh and
                // leaves the loading view, but keeps the old rows.
                stopRefresh();
                showSuccessStatus();
                if (result == null) {
                    return;
                }
                // A null or empty topicItemType falls back to DEFAULT_ITEM_TYPE, and a missing
                // transformParam also turns insertion off.
                String itemType = (transformParam != null && !TextUtils.isEmpty(transformParam.topicItemType))
                        ? transformParam.topicItemType : DEFAULT_ITEM_TYPE;
                boolean insertEnable = transformParam != null && transformParam.transformInsertEnable;
                TopicTransforms transforms = TopicTransformTypeAdapter.convertResult(result, itemType, insertEnable);
                // Clear and refill under the list's own lock, so other code that synchronizes on
                // adapter.transforms never sees it half replaced.
                synchronized (adapter.transforms) {
                    adapter.transforms.clear();
                    adapter.transforms.addAll(transforms);
                }
                adapter.notifyDataSetChanged();
                // Checked after the refill, so a response with no topics clears the old rows and
                // then shows the empty status.
                if (adapter.transforms.isEmpty()) {
                    showEmptyStatus(null);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!viewCreated) {
                    return;
                }
                Logger.error(TAG, "getTeamTags failed: " + error);
                stopRefresh();
                showErrorStatus();
            }
        });
    }

    private void stopRefresh() {
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Returns false once onDestroyView has cleared recyclerView.
        return recyclerView != null && recyclerView.canScrollVertically(direction);
    }

    @Override
    public void onDestroyView() {
        // Unhooking the refresh listener stops further pull refreshes, and clearing
        // adapter.listener drops the anonymous click listener that holds this fragment.
        super.onDestroyView();
        if (swipeLayout != null) {
            swipeLayout.setOnRefreshListener(null);
            swipeLayout = null;
        }
        recyclerView = null;
        if (adapter != null) {
            adapter.listener = null;
            adapter = null;
        }
    }
}
