/*
 * Shows team topics in a three-column grid. A fixed-width RecyclerView is centered on screen, and
 * group title rows span the full width. Loads start through the presenter: loadApiData and
 * onRefresh call onLoadEnd and then onLoadStart. Results come back through callbacks such as
 * handleTeamTopics, handleBanners and handleTopicKey. handleTeamTopics flattens the grouped
 * response into one list with a title topic before each group and replaces the adapter contents.
 * An item click stores selectedTopic, which cancelLoad and isRefreshing read later, and several
 * callbacks return early while viewCreated is false.
 */
package com.drarario.daily.topic.xueyuan;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.drarario.daily.OptionManager;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.BannersResult;
import com.drarario.daily.api.model.PostGroupsResult;
import com.drarario.daily.api.model.TeamTopicResult;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.TopicKeyResult;
import com.drarario.daily.api.model.TopicTransform;
import com.drarario.daily.api.model.TopicTransforms;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.api.model.TopicsResult;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.topic.adapter.NoOpTopicItemListener;
import com.drarario.daily.topic.adapter.TopicTransformAdapter2;
import com.drarario.daily.topic.adapter.TopicTransformTypeAdapter;
import com.drarario.daily.topic.contract.TopicContract;
import com.drarario.daily.topic.presenter.TeamTopicPresenter;
import com.drarario.daily.ui.FsLinkDispatcher;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.home.TransformUIFragment;
import com.drarario.daily.util.Logger;
import com.drarario.daily.view.header.DrararioRefreshHeaderView;
import com.drarario.widget.banner.SliderBannerHeaderView;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;
import com.google.gson.internal.$Gson$Preconditions;
import com.yy.huanju.commonModel.OsUtil;

import java.util.Iterator;

/**
 * Team list screen: team topics in a three-column grid, each group headed by a full-width title
 * row. Loading goes through the presenter, and results come back through the
 * TopicContract.TopicPresenter callbacks.
 */
public class TeamListFragment extends TransformUIFragment implements TopicContract.TopicPresenter {
    private static final String TAG = TeamListFragment.class.getSimpleName();
    /**
     * Set in createContentView and set to null in onDestroyView, so stopRefreshing and
     * onDestroyView check it before use.
     */
    protected SwipeToLoadLayout swipeLayout;

    private RecyclerView recyclerView;
    private TopicTransformAdapter2 adapter;
    private SliderBannerHeaderView bannerHeaderView;

    /**
     * Receives every load request, but it is null between onDestroyView and the next
     * createContentView or onAttach, so loadApiData, onRefresh and the click handlers must not run
     * in that window.
     */
    private TopicContract.TopicView presenter;

    /* 用户点击的选题 */
    private Topic selectedTopic = null;

    @Override
    public void setPresenter(TopicContract.TopicView o) {
        // checkNotNull rejects null, so
        // presenter is never set to null here.
        this.presenter = $Gson$Preconditions.checkNotNull(o);
    }

    /**
     * Attaches args through setArguments so the framework can rebuild the fragment with the same
     * bundle.
     */
    public static TeamListFragment newInstance(Bundle args) {
        TeamListFragment fragment = new TeamListFragment();
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A new presenter is built on every attach. onDestroyView detaches it and clears the
        // field, and createContentView builds a new one when the view is created again.
        presenter = new TeamTopicPresenter(this);
    }

    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        if (presenter == null) {
            presenter = new TeamTopicPresenter(this);
        }

        // Inflated with a null parent, so the root's XML layout params are not resolved against
        // container.
        View view = layoutInflater.inflate(R.layout.fragment_topic_team_list, null);
        swipeLayout = (SwipeToLoadLayout) view.findViewById(R.id.swipe_to_load_layout);
        swipeLayout.setOnRefreshListener(this);
        swipeLayout.setOnLoadMoreListener(this);
        // Only pull-to-refresh is active. onLoadMore does nothing, so turning this on would have
        // no effect on the data.
        swipeLayout.setLoadMoreEnabled(false);

        loadStatusContainer = (LoadStatusContainer) view.findViewById(R.id.loadstatus);
        loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
            @Override
            public void onRetry() {
                // Retry shows the loading status again and restarts the load in the same way as
                // the first load.
                loadApiData();
            }
        });

        recyclerView = (RecyclerView) view.findViewById(R.id.swipe_target);
        recyclerView.setFocusable(false);
        // Width of three 85dp cells plus six 12dp gaps. If dpToPx gives 170 and 24 px, the width
        // is 170*3 + 24*6 = 654 px.
        int width = OsUtil.dpToPx(85) * 3 + OsUtil.dpToPx(12) * 6;
        SwipeToLoadLayout.LayoutParams params = new SwipeToLoadLayout.LayoutParams(width, SwipeToLoadLayout.LayoutParams.MATCH_PARENT);
        // Splits the leftover width evenly: on a 1080 px screen with width 654, each side margin
        // is (1080 - 654) / 2 = 213 px. The margin turns negative if the screen is narrower than
        // width.
        int margin = (OsUtil.getScreenWidth() - width) / 2;
        params.setMargins( margin ,0, margin, 0);
        recyclerView.setLayoutParams(params);


        // Three spans per row. Ordinary items take one span each, so three items sit side by side.
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 3, GridLayoutManager.VERTICAL, false);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // group title items span the whole row
                if (adapter.getItemViewType(position) == 9) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TopicTransformAdapter2(context);
        adapter.listener = new NoOpTopicItemListener() {
            @Override
            public void onItemClick(View view, TopicTransform topicTransform) {
                // Stored before the presenter is told, so cancelLoad and isRefreshing later act on
                // this same topic.
                selectedTopic = topicTransform.topic;
                presenter.onTopicLoaded(topicTransform.topic);
            }
        };
        // Created with the content view and set to null in onDestroyView. onResume, onPause and
        // handleBanners drive it.
        bannerHeaderView = new SliderBannerHeaderView(context);
        recyclerView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // handleTeamTopics calls setButtonEnable again after data arrives, with the second
        // argument taken from the options.
        getTitleBar().setButtonEnable(false, true);
        getTitleBar().setTitle(getString(R.string.s_tab_main_team));

        String textRight = getResources().getString(R.string.s_team_invite_code);
        getTitleBar().setRightButtonText(textRight);
        getTitleBar().rightTextView().setTextColor(getResources().getColor(com.yy.huanju.R.color.color_main));
        getTitleBar().setRightButtonTextSize(12);
        getTitleBar().setRightButtonLeftDrawable(getResources().getDrawable(R.drawable.team_invite_code_icon), 10);
        getTitleBar().setRightButtonTextPadding(0,0,20,0);
        getTitleBar().setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks before the view is marked created are dropped. After that each click
                // calls the presenter's onLoadFailed.
                if (!viewCreated) {
                    return;
                }
                presenter.onLoadFailed();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The null check covers a resume after onDestroyView has cleared the banner.
        if ( bannerHeaderView != null ) {
            bannerHeaderView.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if ( bannerHeaderView != null ) {
            bannerHeaderView.pause();
        }
    }

    @Override
    public void onDestroyView() {
        // Unhooks the swipe listeners and destroys the refresh header before releasing view
        // fields. The presenter is detached before its reference is dropped.
        super.onDestroyView();
        if (isNotNull(swipeLayout)) {
            swipeLayout.setOnRefreshListener(null);
            swipeLayout.setOnLoadMoreListener(null);
            Object obj = swipeLayout.findViewById(com.yy.huanju.R.id.swipe_refresh_header);
            // The header is destroyed only when it is a DrararioRefreshHeaderView; any other view
            // found under that id is left alone.
            if (obj instanceof DrararioRefreshHeaderView) {
                ((DrararioRefreshHeaderView) obj).destroy();
            }
            swipeLayout = null;
        }
        if (isNotNull(recyclerView)) {
            recyclerView = null;
        }
        if (isNotNull(bannerHeaderView)) {
            bannerHeaderView = null;
        }
        if (isNotNull(adapter)) {
            adapter = null;
        }
        if (isNotNull(presenter)) {
            presenter.detach();
            presenter = null;
        }
    }

    @Override
    public final void loadApiData() {
        // Differs from onRefresh only by showing the loading status first. The retry listener uses
        // it too.
        showLoadingStatus();

        presenter.onLoadEnd();
        presenter.onLoadStart();
    }

    @Override
    public void onRefresh() {
        presenter.onLoadEnd();
        presenter.onLoadStart();
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public final void onConfigChanged(Configuration configuration) {
        // A null configuration is ignored. Otherwise a Topic carrying only the release topic id is
        // dispatched with this fragment's uiType.
        if (null == configuration) {
            return;
        }

        Logger.debug(TAG, "dispatch -> " + configuration.toString());
        Topic topic = new Topic();
        topic.id = configuration.getReleaseToTopicId();
        XueYuanItemClickDispatcher.dispatchItemClick(getActivity(), topic, uiType);
    }

    @Override
    public final void onConfigApplied(Configuration configuration) {
    }

    /**
     * Null-safe, so late result callbacks can call it after the view is gone.
     */
    private void stopRefreshing() {
        if (swipeLayout != null) {
            swipeLayout.setRefreshing(false);
        }
    }

    private void emptyHookB() {
        // Calls onLoadStart alone, without the onLoadEnd that loadApiData and onRefresh call
        // first.
        presenter.onLoadStart();
    }

    private void requestTeamListAgain() {
        presenter.onLoadStart();
    }

    @Override
    public final void handlePostGroupsResult(PostGroupsResult result, boolean isLoadMore) {
        super.handlePostGroupsResult(result, isLoadMore);
    }


    @Override
    public final void onLoadError(VolleyError error) {
        super.onLoadError(error);
        // The base class handles the error first, and then the error status replaces whatever
        // state was shown.
        showErrorStatus();
    }

    @Override
    public final void loadMore() {
        // Opens a separate screen through UIHelper instead of paging more items into this grid.
        UIHelper.openTabloidsOrSubscribe(attachActivity);
    }

    @Override
    public final void cancelLoad() {
        // Finds the adapter item whose topic id matches selectedTopic and resets its updatedNums
        // to 0, then redraws only if a match was found. Only the first match is changed.
        // selectedTopic must already be set by a click whenever the list has items.
        if (!viewCreated) {
            return;
        }
        TopicTransformAdapter2 transformAdapter = adapter;
        if (transformAdapter != null) {
            Topic topic = selectedTopic;
            if (transformAdapter.transforms != null) {
                boolean found;
                // Locks the same list that handleTeamTopics locks when it adds items.
                synchronized (transformAdapter.transforms) {
                    found = false;
                    Iterator<TopicTransform> iterator = transformAdapter.transforms.iterator();
                    while (iterator.hasNext()) {
                        Topic item = iterator.next().topic;
                        if (item.id == topic.id) {
                            found = true;
                            item.updatedNums = 0;
                            break;
                        }
                    }
                }
                if (found) {
                    transformAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public final boolean isRefreshing() {
        // Passes selectedTopic, which is still null before any click, to the dispatcher and
        // returns its result.
        return XueYuanItemClickDispatcher.dispatchItemClick(getActivity(), selectedTopic, uiType);
    }

    @Override
    public final void loadTopic(String topic) {
        // Null or empty strings are ignored; anything else is dispatched as a link against
        // attachActivity.
        if (!TextUtils.isEmpty(topic)) {
            FsLinkDispatcher.getInstance().dispatch(attachActivity, topic, null, null);
        }
    }

    private static void clearCache() {
        // Only asks UserManager to refresh the user info.
        UserManager.getInstance().refreshUserInfo();
    }

    private void attachPresenter(TopicContract.TopicView presenter) {
        // Same check as setPresenter: a null argument is rejected, not stored.
        this.presenter = $Gson$Preconditions.checkNotNull(presenter);
    }

    @Override
    public final void refresh() {
        // Ends the pull-to-refresh animation and then shows the error status.
        if (!viewCreated) {
            return;
        }
        stopRefreshing();
        showErrorStatus();
    }


    @Override
    public Activity getAttachActivity() {
        // Returns null once the fragment is not added, so callers have to handle a null activity.
        if (isAdded()) {
            return getActivity();
        } else {
            return null;
        }
    }

    @Override
    public final void handleBanners(BannersResult result) {
        // Incomplete results are skipped, so the banner keeps what it last played.
        if ( result == null || result.data == null || result.data.banners == null ) {
            return;
        }
        bannerHeaderView.play(result);
    }

    @Override
    public final void handleTeamTopics(TeamTopicResult result) {
        if (!viewCreated) {
            return;
        }

        // The first argument is always true here. The second is true only when
        // option.secretTagLink is non-empty.
        boolean isIgnore2G = !TextUtils.isEmpty(OptionManager.getInstance().option.secretTagLink);
        getTitleBar().setButtonEnable(true, isIgnore2G);

        stopRefreshing();
        showSuccessStatus();

        if (result != null && result.data != null) {
            TopicTransformAdapter2 transformAdapter = adapter;
            TopicsResult topicsResult = buildTopicsResult(result);
            // Converted with the item_topic_team layout key and the base class's insert flag.
            TopicTransforms transforms = TopicTransformTypeAdapter.convertResult(topicsResult, "item_topic_team", transformParam.transformInsertEnable);
            Logger.debug(TopicTransformAdapter2.TAG, "addToBeforeFlush");
            // Old items are cleared first, so the list is replaced rather than appended. An empty
            // conversion leaves the grid empty.
            if (transformAdapter.transforms != null) {
                transformAdapter.transforms.clear();
            }
            if (transforms != null && !transforms.isEmpty()) {
                Logger.debug(TopicTransformAdapter2.TAG, "addToTail");
                if (transformAdapter.transforms != null) {
                    synchronized (transformAdapter.transforms) {
                        transformAdapter.transforms.addAll(transforms);
                    }
                }
            }
            // Runs whenever result.data is present, including when the new list is empty.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Flattens groups into one list, each group led by a title topic. For groups A with t1 and t2
     * and B with a null group list, the result is [titleA, t1, t2]; B and its title are dropped.
     * The title is inserted into the response's own group list, so the response is changed too.
     */
    private static TopicsResult buildTopicsResult(TeamTopicResult teamTopicResult) {
        Topics topics = new Topics();
        if ( teamTopicResult.data != null && teamTopicResult.data.size() > 0) {
            Topics groupTopics = null;
            Topic spliter = null;
            for ( TeamTopicResult.TeamTopicItem item : teamTopicResult.data ) {
                // each group is headed by a title item
                spliter = new Topic();
                // The title topic carries only this type and a name; it has no id or cover.
                spliter.type = "team_topic_type";
                spliter.name = item.title;

                groupTopics = item.groupTopic;
                if ( groupTopics != null ) {
                    groupTopics.add(0, spliter);
                    topics.addAll(groupTopics);
                }
            }
        }
        TopicsResult topicsResult = new TopicsResult();
        topicsResult.topics = topics;

        return topicsResult;
    }

    @Override
    public final void handleTopicKey(TopicKeyResult result) {
        if (!viewCreated) {
            return;
        }
        // result.topicKey must be non-null. The activity passed on is null if the fragment has
        // already been removed.
        hideKeyboard();
        if (result != null) {
            UIHelper.openTopicById(getAttachActivity(), result.topicKey.topic, null);
        }
    }

    @Override
    public final int getLayoutId() {
        // The same layout that createContentView inflates.
        return R.layout.fragment_topic_team_list;
    }

    /**
     * The video, status bar, loadData and refreshData callbacks below do nothing here. Loading
     * goes through loadApiData and onRefresh.
     */
    @Override
    public final void onVideoRequest(String topicName, boolean needRequestVideo) {
    }

    @Override
    public final void onVideoResponse(String topicName, boolean isRequestCompleted) {
    }

    @Override
    public final void updateStatusBarColor() {
    }

    @Override
    public final void loadData(boolean refreshUI) {
    }

    @Override
    public final void refreshData(boolean refreshUI) {
    }

}
