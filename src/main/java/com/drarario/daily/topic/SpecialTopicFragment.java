/*
 * Shows one topic group: a zoomable header with the group's cover and name sits above a
 * three-column grid of the group's topics. The user taps topic images to mark them, then presses
 * the follow button to follow every marked topic in one batch request. onCreate reads the group id
 * from the arguments, and createContentView builds the views, adapter and listeners. onViewCreated
 * styles the title bar and registers an interaction listener, and loadApiData requests the group
 * info and, through reloadTopics, the topic list. Async callbacks check viewCreated before
 * touching views, and onDestroyView unregisters the listener and drops view references.
 */
package com.drarario.daily.topic;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.android.volley.VolleyError;
import com.drarario.daily.FromSource;
import com.drarario.daily.BaseTransStatusBarFragment;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.BooleanResult;
import com.drarario.daily.api.model.PostMetas;
import com.drarario.daily.api.model.Tag;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.TopicResult;
import com.drarario.daily.api.model.TopicTransform;
import com.drarario.daily.api.model.TopicTransforms;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.api.model.TopicsResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.api.request.GetRequest;
import com.drarario.daily.api.request.RequestWrapper;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.stats.PageStatHelper;
import com.drarario.daily.topic.adapter.NoOpTopicItemListener;
import com.drarario.daily.topic.adapter.TopicItemDispatch;
import com.drarario.daily.topic.adapter.TopicTransformTypeAdapter;
import com.drarario.daily.ui.header.HeaderParam;
import com.drarario.daily.ui.header.RootHeaderView;
import com.drarario.daily.ui.home.TransformItemView;
import com.drarario.daily.ui.home.optimize.GridSpacingDecoration;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.StringUtils;
import com.drarario.daily.view.PushReminderPopup;
import com.drarario.daily.view.pullzoom.PullToZoomRecyclerViewEx;
import com.drarario.widget.ZoomView;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.common.ToastUtils;

public class SpecialTopicFragment extends BaseTransStatusBarFragment {
    /**
     * Log tag used by the Logger.debug calls in this class.
     */
    static final String TAG9 = SpecialTopicFragment.class.getSimpleName();

    /**
     * Bundle key for the group id, read with getLong in onCreate, so callers of newInstance should
     * store a long under it.
     */
    public static final String PARAM_TOPIC_GROUP_ID = "param_topic_group_id";

    public static SpecialTopicFragment newInstance(Bundle bundle) {
        SpecialTopicFragment fragment = new SpecialTopicFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stays -1 when no arguments are set. It is narrowed to int for the group_id request
     * parameters and compared as text in matches.
     */
    private long topicGroupId = -1;
    private int screenWidth = 0;
    /**
     * Pixel height from a dimen resource; together with screenWidth it sizes the header's layout
     * params.
     */
    private int headerHeight;
    int topicCount = 0;
    /**
     * Running sum of every dy reported to the scroll listener. It is not reset in this class, so
     * it tracks the total scroll distance since the view was built.
     */
    private float scrollOffset;
    /**
     * Installed on the header picture in createContentView; scaleTopicPic rewrites it in place.
     */
    private Matrix picMatrix = new Matrix();
    /**
     * Left as an identity matrix here. scaleTopicPic copies it into picMatrix before each scale so
     * successive scales replace rather than compound each other.
     */
    private Matrix basePicMatrix = new Matrix();

    TextView followButton;
    private PushReminderPopup helper;

    private StaggeredGridLayoutManager staggeredLayoutManager;
    private PullToZoomRecyclerViewEx recyclerView;
    private View headerView;
    SpecialTopicHeaderView topicHeaderView;
    private RootHeaderView rootHeaderView;
    TopicTransformAdapter adapter;
    ZoomView zoomView;

    Topic topic;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // add menu to action bar
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Bundle.getLong returns 0 when the key is absent, so a bundle without the id yields 0
            // rather than -1.
            topicGroupId = getArguments().getLong(PARAM_TOPIC_GROUP_ID);
        }
    }

    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        View contentView = layoutInflater.inflate(R.layout.fragment_topic_special, null);
        followButton = contentView.findViewById(R.id.topic_ok);
        // The button starts selected; a successful batch follow in followSelectedTopics deselects
        // it.
        followButton.setSelected(true);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before the view is fully created are ignored.
                if (!viewCreated) {
                    return;
                }
                followSelectedTopics();
            }
        });

        helper = new PushReminderPopup(getActivity());

        recyclerView = contentView.findViewById(R.id.special_topic_zoom_recycler_view_ex);
        recyclerView.setZoomEnabled(true);

        staggeredLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3);
        // The first adapter position takes all three spans and fills a whole row; every later
        // position takes one span, so topics appear three per row.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (position == 0) ? 3 : 1;
            }
        });

        int padding = getResources().getDimensionPixelOffset(R.dimen.dimen_recycler_padding);
        GridSpacingDecoration itemSpacing = new GridSpacingDecoration(padding, 0, true);
        recyclerView.addItemDecoration(itemSpacing);

        loadStatusContainer = contentView.findViewById(R.id.loadstatus);
        // Retry shows the loading state again and repeats both the group-info request and the
        // topic-list request.
        loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
            @Override
            public void onRetry() {
                showLoadingStatus();
                loadApiData();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (!viewCreated) {
                    return;
                }
                // dy is positive when scrolling down. The factor grows linearly over 730 pixels
                // and is capped at 1: after 365 px it is 0.5, so the title alpha is 0.5.
                scrollOffset += dy;
                float alphaFactor = scrollOffset / 730.0F;
                if (alphaFactor > 1) {
                    alphaFactor = 1;
                }
                topicHeaderView.titleTextView.setAlpha(1 - alphaFactor);
                // The picture is scaled only while the factor is between 0 and 0.3 (offsets 0 to
                // 219 px), so it never shrinks below 0.7. Past 219 px it keeps the last scale
                // applied.
                if (alphaFactor >= 0 && alphaFactor <= 0.3) {
                    scaleTopicPic(1 - alphaFactor);
                }
                // The title bar state follows the same factor as the header title fade.
                if (titleBar != null) {
                    updateTitleBarState(alphaFactor, true, false);
                }
            }
        });

        // 初始化 header view
        headerView = layoutInflater.inflate(R.layout.special_topic_header_view, null);
        topicHeaderView = headerView.findViewById(R.id.special_topic_header);
        rootHeaderView = headerView.findViewById(R.id.root_header);

        //RecyclerView的放大控件
        zoomView = (ZoomView) layoutInflater.inflate(R.layout.view_user_home_zoom_box, null, false);

        // The header picture view shares picMatrix, so later changes to it by scaleTopicPic affect
        // this view.
        topicHeaderView.topicPicView.setMatrix(picMatrix);

        // 初始化 adapter
        adapter = new TopicTransformAdapter(context);
        adapter.listener = new NoOpTopicItemListener() {
            @Override
            public void onItemClick(View view, TopicTransform transform) {
                // Null views or items are dropped, as are clicks before the view exists.
                if (!viewCreated || view == null || transform == null) {
                    return;
                }
                // Opens the item through the shared dispatcher, passing this page's uiType.
                TopicItemDispatch.dispatchTopicItem(getAttachActivity(), view, transform, uiType);
            }

            @Override
            public void onItemSecondaryClick(View view, TopicTransform transform) {
                // Secondary clicks open the item the same way as normal clicks, but without the
                // viewCreated and null checks.
                TopicItemDispatch.dispatchTopicItem(getAttachActivity(), view, transform, uiType);
            }

            @Override
            public void onItemViewClick(View view, View v, TopicTransform transform, String thumbUrl) {
            }

            @Override
            public void onItemDetailClick(View view, TopicTransform transform) {
            }

            @Override
            public void onItemImageClick(View view, ImageView imageView,
                                         final TopicTransform transform) {
                // Only enabled transforms toggle selection. The selected flag set here is what
                // followSelectedTopics later collects for the batch follow.
                if (transform == null || !transform.topicTransformEnable()) {
                    return;
                }
                transform.topic.following();
                transform.topic.selectedSwitch();
                // The whole grid is refreshed because the changed item's position is not known in
                // this callback.
                adapter.notifyDataSetChanged();
            }
        };


        recyclerView.setHeaderView(headerView);
        recyclerView.setZoomView(zoomView);
        recyclerView.setHideFooter(true);
        // The grid manager with the span lookup above is the one given to the list.
        recyclerView.setAdapterAndLayoutManager(adapter, gridLayoutManager);

        headerHeight = getResources().getDimensionPixelOffset(R.dimen.special_topic_header_height);

        // The header is sized to the full screen width in pixels and to the header dimen height.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        AbsListView.LayoutParams layoutParam = new AbsListView.LayoutParams(screenWidth, headerHeight);
        recyclerView.setHeaderLayoutParams(layoutParam);

        return contentView;
    }

    @Override
    public final void updateStatusBarColor() {
        // Makes the status bar transparent over the title bar, so the header cover shows through
        // it.
        BaseTransStatusBarFragment.applyTransparentStatusBar(getActivity(), titleBar);
    }

    @Override
    public final int getBackgroundColorRes() {
        return R.color.transparent;
    }

    @Override
    public final boolean isLightStatusBar() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title bar starts transparent with both title texts hidden. bindTopic later puts the
        // group name into the left title.
        titleBar.setButtonEnable(true, false);
        titleBar.background(R.color.transparent);
        titleBar.setLeftTitleColor(com.yy.huanju.R.color.color_white_no_1_all_textcolor);
        titleBar.bottomLineEnable(false);
        titleBar.setLeftImageRes(R.drawable.back_game);
        titleBar.titleTextView().setVisibility(View.INVISIBLE);
        titleBar.leftTitleTextView().setVisibility(View.INVISIBLE);

        titleBar.setTopicTitleBar(true);
        titleBar.setLeftTitle("");

        // Registered here and removed in onDestroyView, so follow changes reach the adapter only
        // while the view exists.
        InteractionManager.getInstance().addListener(transformListener);

        // 设置标签Header
        if (rootHeaderView != null && headerConfig != null && headerConfig.headerViewEnable()) {
            rootHeaderView.setHeaderConfig(headerConfig);
            rootHeaderView.buildView();

            HeaderParam param = new HeaderParam();
            Tag tag = new Tag();
            tag.tagId = topicGroupId;
            tag.tagName = "话题页";
            param.tag = tag;
            param.mUIType = uiType;
            rootHeaderView.load(param);
        }
    }

    /**
     * Only the follow callbacks change state. For type "tag", matched without case, they pass the
     * id and the new follow state to the adapter. The other callbacks return early or do nothing.
     */
    private InteractionManager.InteractionListenerAdapter transformListener =
            new InteractionManager.InteractionListenerAdapter() {
        @Override
        public void onPostLiked(TransformItemView view, long likeCount, boolean isLiked) {
            if (!viewCreated) {
                return;
            }
        }

        @Override
        public void onPostUnliked(TransformItemView view, long likeCount, boolean isLiked) {
            if (!viewCreated) {
                return;
            }
        }

        @Override
        public void onPostDeleted(long post_id) {
            if (!viewCreated) {
                return;
            }
        }

        @Override
        public void onPostMetasLoaded(PostMetas metas) {
            if (!viewCreated) {
                return;
            }
            Logger.debug(TAG9, "onMetaInfoUpdate");
        }

        @Override
        public void onTopicsLoaded(Topics topics, int tab) {

        }

        @Override
        public void onFollowChanged(String type, long id) {
            if ("tag".equalsIgnoreCase(type)) {
                if (adapter != null) {
                    // true marks the tag as followed; onUnfollowed passes false for the same id.
                    adapter.updateFollowing(null, id, true);
                }
            }
        }

        @Override
        public void onUnfollowed(String type, long id) {
            if ("tag".equalsIgnoreCase(type)) {
                if (adapter != null) {
                    adapter.updateFollowing(null, id, false);
                }
            }
        }

        @Override
        public void onPostPublished() {

        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering first stops the singleton manager from calling back into this fragment
        // after its views are released.
        InteractionManager.getInstance().removeListener(transformListener);
        if (isNotNull(loadStatusContainer)) {
            // onRelease runs before the reference is cleared, so the container is released only
            // once.
            loadStatusContainer.onRelease();
            loadStatusContainer = null;
        }
        if (isNotNull(adapter)) {
            TopicTransformAdapter topicAdapter = adapter;
            // Items are cleared and the list notified before the adapter reference is dropped.
            if (topicAdapter.hasData()) {
                topicAdapter.transforms.clear();
                topicAdapter.notifyDataSetChanged();
            }
            adapter = null;
        }
        if (isNotNull(topicHeaderView)) {
            topicHeaderView = null;
        }
        if (isNotNull(recyclerView)) {
            headerView = null;
        }
        if (isNotNull(rootHeaderView)) {
            // The root header releases its own views before the reference is cleared.
            rootHeaderView.releaseView();
            rootHeaderView = null;
        }
        if (isNotNull(zoomView)) {
            zoomView = null;
        }
        if (isNotNull(topic)) {
            topic = null;
        }

        if (helper != null) {
            helper = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final boolean matches(String topicIdStr) {
        if (StringUtils.isBlank(topicIdStr)) {
            return true;
        }
        return topicIdStr.equalsIgnoreCase("" + topicGroupId);
    }

    @Override
    public final void loadApiData() {
        // The status bar is reapplied each time data is loaded, including on retry.
        updateStatusBarColor();
        applyStatusBarStyle();
        String session = UserManager.getInstance().getSession();
        // The API takes the group id as an int, so the long is narrowed here.
        int groupId = (int) topicGroupId;
        ApiListener<TopicResult> listener = new ApiListener<TopicResult>() {
            @Override
            public void onResponse(TopicResult result) {
                if (!viewCreated) {
                    return;
                }
                // Success is shown for any response. The header is bound only when the response
                // carries a topic, and that topic is kept in the topic field for toggleFollow.
                showSuccessStatus();
                if (result != null && result.topic != null) {
                    topic = result.topic;
                    bindTopic(result.topic);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!viewCreated) {
                    return;
                }
                showErrorStatus();
            }
        };
        // The GET request for "taggroupinfo" carries the session as s and the group id. The t
        // value is computed by request.sign() after those two parameters are added, and then all
        // parameters are appended to the URL before sending.
        RequestWrapper request = new RequestWrapper<>("taggroupinfo",
                FromSource.getRequestConfiguration().getAppRequestFrom());
        request.addParam("s", session);
        request.addParam("group_id", groupId);
        request.addParam("t", request.sign());
        request.appendParamsToUrl();
        request.setRequest(new GetRequest(request.getUrl(), new TopicResult(), listener));
        request.send();

        // The topic list request starts right away without waiting for the group info, so the two
        // responses can arrive in either order. Passing true replaces the current list instead of
        // appending to it.
        reloadTopics(true);
    }

    /**
     * Pushes the group name to the title bar, the topic to the header view and the big cover to
     * the zoom view. The cover becomes the toolbar background only if the zoom view already has a
     * drawable at this point.
     */
    private void bindTopic(Topic topic) {
        if (topic != null) {
            titleBar.setLeftTitle(topic.name);
            topicHeaderView.setData(topic);

            zoomView.setData(topic.bigCover);

            if (isNotNull(zoomView) && zoomView.getDrawable() != null) {
                titleBar.setToolBarBackground(zoomView.getDrawable());
            }
        }
    }

    /**
     * Fetches the group info through DailyApi rather than a hand-built request, then handles the
     * response the same way loadApiData does.
     */
    private void showLoading() {
        String session = UserManager.getInstance().getSession();
        DailyApi.getTagGroupInfo(session, (int) topicGroupId, new ApiListener<TopicResult>() {
            @Override
            public void onResponse(TopicResult result) {
                if (!viewCreated) {
                    return;
                }
                showSuccessStatus();
                if (result != null && result.topic != null) {
                    topic = result.topic;
                    bindTopic(result.topic);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!viewCreated) {
                    return;
                }
                showErrorStatus();
            }
        });
    }

    /**
     * With flag true the loaded topics replace the list; with false they are appended. The page
     * index goes up before the request and back down on error, so a failed request leaves it
     * unchanged.
     */
    private void reloadTopics(final boolean flag) {
        if (!viewCreated) {
            return;
        }
        if (adapter == null) {
            return;
        }
        incrementPageIndex();
        String session = UserManager.getInstance().getSession();
        DailyApi.getTagGroupTags(session, (int) topicGroupId, new ApiListener<TopicsResult>() {
            @Override
            public void onResponse(TopicsResult result) {
                if (!viewCreated) {
                    return;
                }
                if (result != null && result.topics != null) {
                    // topicCount holds the size of the raw result, counted before conversion into
                    // transforms.
                    topicCount = result.topics.size();
                    if (flag) {
                        TopicTransformAdapter topicAdapter = adapter;
                        // Each topic is converted into a transform with the
                        // "item_with_subscribe_big" item type. The insert setting comes from
                        // transformParam.
                        TopicTransforms transforms = TopicTransformTypeAdapter.convertResult(result,
                                "item_with_subscribe_big",
                                transformParam.transformInsertEnable);
                        Logger.debug(TopicTransformAdapter.TAG, "addToBeforeFlush");
                        if (topicAdapter.transforms != null) {
                            // The old items are cleared even when the new result converts to
                            // nothing, so an empty reply empties the list.
                            topicAdapter.transforms.clear();
                        }
                        if (transforms != null && !transforms.isEmpty()) {
                            topicAdapter.addTransforms(transforms);
                        }
                    } else {
                        adapter.addTransforms(TopicTransformTypeAdapter.convertResult(result,
                                "item_with_subscribe_big",
                                transformParam.transformInsertEnable));
                    }
                }
                // The list is refreshed even when the result or its topics are null.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!viewCreated) {
                    return;
                }
                decrementPageIndex();
                Logger.debug(TAG9, "fail: " + error.toString());
            }
        });
    }

    /**
     * Reads the current follow state and asks the manager to toggle it. On a true result it flips
     * topic.following between 1 and 0 locally and rebinds the header. Nothing runs when no topic
     * has loaded yet.
     */
    private void toggleFollow(final long topicId) {
        if (topic == null) {
            return;
        }
        final boolean follow = topic.following();
        InteractionManager.getInstance().toggleFollowTopic(getAttachActivity(), follow, topicId,
                new ApiListener<BooleanResult>() {
                    @Override
                    public void onResponse(BooleanResult result) {
                        if (!viewCreated) {
                            return;
                        }
                        if (result != null && result.result()) {
                            if (follow) {
                                topic.following = 0;
                            } else {
                                topic.following = 1;
                            }
                            bindTopic(topic);
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (!viewCreated) {
                            return;
                        }
                    }
                });
    }

    private void followSelectedTopics() {
        ArrayList<Long> ids = new ArrayList<Long>();
        // A local copy of the adapter field is used for the rest of the method.
        TopicTransformAdapter adapter = this.adapter;
        if (adapter != null) {
            // Collects the ids of topics whose selected flag was switched on by image taps in the
            // grid.
            for (TopicTransform t : adapter.transforms) {
                Topic topic = t.topic;
                if (topic.selected()) {
                    ids.add(topic.id);
                }
            }
            if (AppConfig.DEBUG) {
                // Debug builds show how many topics were selected.
                ToastUtils.show("选择: " + ids.size() + " 个", Toast.LENGTH_SHORT);
            }
            if (!ids.isEmpty()) {
                // For each selected id, the page is recorded for stats and the main feed is
                // notified with the current stat source.
                for (Long tagId : ids) {
                    Logger.debug(TAG9, "reportTagInfoFromStat: " + tagId);
                    PageStatHelper.recordPage("话题集合页");
                    InteractionManager.getInstance().notifyMainFeed(-1L,
                            PageStatHelper.getStatSource());
                }
            }
            String session = UserManager.getInstance().getSession();
            // The batch request is sent with whatever ids were collected, one call for all of
            // them. On a true result the follow button is deselected and a success toast is shown.
            DailyApi.batchFollowTags(session, ids, new ApiListener<BooleanResult>() {
                @Override
                public void onResponse(BooleanResult result) {
                    if (!viewCreated) {
                        return;
                    }
                    if (result != null && result.result()) {
                        followButton.setSelected(false);
                        ToastUtils.show(getString(R.string.s_follow_topic_succ),
                                Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (!viewCreated) {
                        return;
                    }
                }

            });
        }

    }

    /**
     * 缩放
     *
     * @param oritation
     */
    private void scaleTopicPic(float oritation) {
        // Reads the picture's position on screen to find its centre, then rebuilds picMatrix from
        // basePicMatrix and scales it by the given factor around that centre. For example, a
        // 300x400 view at (100, 200) scaled by 0.8 pivots on (250, 400).
        int[] picLocation = new int[2];
        topicHeaderView.topicPicView.getLocationOnScreen(picLocation);

        int width = topicHeaderView.topicPicView.getWidth();
        int height = topicHeaderView.topicPicView.getHeight();

        int x = picLocation[0] + width / 2;
        int y = picLocation[1] + height / 2;
        picMatrix.set(basePicMatrix);
        picMatrix.postScale(oritation, oritation, x, y);
    }
}
