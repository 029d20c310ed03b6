/*
 * Shows one topic's detail page: a zoomable cover header with the topic info, followed by the
 * topic's posts. loadApiData clears the head cache, then requests the topic info and the head
 * posts in parallel. HeadPostsListener stores the head posts and then calls reloadPosts, whose
 * first page gets a push-reminder placeholder at index 0 and the head posts from index 1.
 * Scrolling computes scrollAlpha, which fades the title, zooms the cover and decides whether the
 * right title button follows or shares. Follow toggles go through InteractionManager and
 * FollowResultListener, which reloads the topic info; async callbacks check viewCreated because
 * onDestroyView nulls the views, adapter and topic.
 */
package com.drarario.daily.topic;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.drarario.daily.BaseTransStatusBarFragment;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.Comment;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.PostsResult;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.TopicResult;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.api.model.Transforms;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.handler.MainThreadHandler;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.ScrollPositionTracker;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.offline.MetaRefreshThrottle;
import com.drarario.daily.logic.share.ShareManager;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.logic.stats.PageStatHelper;
import com.drarario.daily.tab.MainFragment;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.header.RootHeaderView;
import com.drarario.daily.ui.home.TransformItemView;
import com.drarario.daily.ui.home.TransformUIFragment;
import com.drarario.daily.ui.home.TransformUtils;
import com.drarario.daily.ui.home.optimize.EmptyTransformListener;
import com.drarario.daily.ui.home.optimize.TransformAdapter;
import com.drarario.daily.ui.home.optimize.TransformItemDispatch;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.StringUtils;
import com.drarario.daily.view.header.DrararioRefreshHeaderView;
import com.drarario.daily.view.pullzoom.PullToZoomBase;
import com.drarario.daily.view.pullzoom.PullToZoomListViewEx;
import com.drarario.widget.ZoomView;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;

import java.util.ArrayList;

/**
 * Registered as the swipe layout's refresh and load-more listener, but its own onLoadMore is
 * empty; paging comes from the list view's load-more listener, which calls loadPosts(true, false).
 */
public class TopicDetailFragment extends TransformUIFragment {

    /**
     * topic id
     */
    public static final String PARAM_TOPIC_ID = "param_topic_id";

    // param
    private long topicId = -1;

    /**
     * Head posts from getTopPosts. loadApiData clears it before each new request,
     * HeadPostsListener fills it, and applyPosts inserts it into the first page only.
     */
    Transforms headTransforms = new Transforms();

    // head
    private MainThreadHandler delayedTaskHelper;

    /**
     * Header height in pixels, recomputed in updateHeaderHeight as the user_topic_header_height
     * dimension plus descHeight.
     */
    private int headerHeight = 0;
    /**
     * Description height last reported by TopicHeaderView; reports that arrive while a user
     * refresh runs are not stored.
     */
    private int descHeight = 0;
    /**
     * Size of the last page returned by getTagPosts; it decides whether the footer is hidden and
     * how long the refresh spinners stay before scheduleRefreshEnd stops them.
     */
    private int postCount = 0;

    /**
     * FollowResultListener sets this after a successful follow toggle. The next topic-info
     * response then uses defaultPush() instead of push(), passes it to the header and to
     * adapter.mFollowStateExtra, and clears it again, so it affects one response only.
     */
    boolean useDefaultPush = false;

    /**
     * Scroll ratio from ScrollPositionTracker for the first visible item. It is compared against
     * 0.3 for the cover zoom and against 1, where the right title button switches from sharing to
     * following.
     */
    private float scrollAlpha = 0;

    /**
     * Set as the list view's zoom view; bindTopic loads the topic's big cover into it, and its
     * drawable becomes the title-bar background once.
     */
    private ZoomView zoomView;
    /**
     * topicPicView draws with this matrix (set in createContentView), so applyHeaderZoom only
     * edits the matrix and the picture follows.
     */
    private Matrix zoomMatrix = new Matrix();
    /**
     * Starting point of every zoom: applyHeaderZoom copies it into zoomMatrix before scaling, so
     * scales do not pile up across scroll events. Nothing here changes it after construction.
     */
    private Matrix baseMatrix = new Matrix();

    /**
     * Marks that the right title button just sent a follow while the header was scrolled out. A
     * second tap while still scrolled out sends the toggle again, and scrolling back below a ratio
     * of 1 clears it.
     */
    private boolean followPending = false;

    /**
     * Keeps the title-bar background from being replaced after the first bind that finds a cover
     * drawable; onDestroyView does not reset it.
     */
    private boolean toolbarBackgroundSet = false;

    private boolean pullZoomRequested = false;

    /**
     * True from onRefresh until scheduleRefreshEnd runs after the first page is applied; while
     * set, description height changes do not resize the header.
     */
    private boolean userRefreshing = false;

    /**
     * Value that the adapter reads through its Callback.isEnabled.
     */
    private boolean showAdminActions = false;

    /**
     * Package-visible so that RefreshStopRunnable can stop its spinners; onDestroyView sets it to
     * null.
     */
    protected SwipeToLoadLayout swipeLayout;
    private PullToZoomListViewEx listView;
    private View headerView;
    private TopicHeaderView topicHeaderView;
    private RootHeaderView rootHeaderView;
    private View footerView;
    // ListView 的adapter
    private TransformAdapter adapter;

    /**
     * Latest topic from getTagInfo. It is null until the first response and again after
     * onDestroyView. Most header and title-bar handlers return early while it is null, and the
     * follow toggles read its following() flag to choose the direction.
     */
    private Topic topic2;

    /* Life Cycle */

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set in onAttach, before createContentView passes uiType to the adapter and before the
        // item dispatcher reads it.
        this.uiType = "话题详情页";
        this.readFrom = "话题详情页";
    }

    private static final String TAG = TopicDetailFragment.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // 允许显示options menu
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);

        // Also created in createContentView when it is null, because onDestroyView nulls it while
        // the fragment instance can create a new view later.
        delayedTaskHelper = new MainThreadHandler();

        // topicId keeps -1 when there are no arguments; with arguments that lack the key,
        // Bundle.getLong returns 0.
        if (null != getArguments()) {
            this.topicId = getArguments().getLong(PARAM_TOPIC_ID);
        }
    }

    /* Life Cycle */

    @Override
    public final View createContentView(ViewGroup parent, Bundle savedInstanceState) {
        super.createContentView(parent, savedInstanceState);

        // Covers a view recreated after onDestroyView, which dropped the handler and its pending
        // refresh-stop tasks.
        if (delayedTaskHelper == null) {
            delayedTaskHelper = new MainThreadHandler();
        }

        // Content View
        final View containerView = layoutInflater.inflate(R.layout.fragment_topic_detail, null);
        // list view
        this.listView = (PullToZoomListViewEx) containerView.findViewById(R.id.swipe_target);
        // Load Status Container
        this.loadStatusContainer = (LoadStatusContainer) containerView.findViewById(R.id.loadstatus);
        // Retry shows the loading status and repeats the whole load: topic info, head posts and
        // then the first page.
        this.loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {

            @Override
            public void onRetry() {
                showLoadingStatus();
                loadApiData();
            }
        });

        this.swipeLayout = (SwipeToLoadLayout) containerView.findViewById(R.id.swipeToLoadLayout);
        // Pull-to-refresh reaches onRefresh, which reruns loadApiData and marks a user refresh.
        this.swipeLayout.setOnRefreshListener(TopicDetailFragment.this);
        this.swipeLayout.setOnLoadMoreListener(TopicDetailFragment.this);

        // first time, hide the refresh view
        this.swipeLayout.setRefreshEnabled(false);
        /* ************************************************************************************* */
        // 滚动监听
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Every scroll handler checks viewCreated first, because the adapter and header
                // views it touches are nulled in onDestroyView.
                if (!viewCreated) {
                    return;
                }
                switch (scrollState) {
                    // When scrolling stops, image loading is told to resume and the visible range
                    // is re-enabled. The head top-posts view is refreshed if the list is at its
                    // head, and meta info for the posts on screen is synced through the throttle.
                    case SCROLL_STATE_IDLE:
                        Logger.debug(TAG, "SCROLL_STATE_IDLE");
                        ImageDisplayer2.notifyIdle(TAG);
                        if (adapter != null) {
                            // 停止滚动: 设置正在显示或准备显示的view的TAG为可访问的
                            adapter.setVisibleRangeEnable(true);
                            // 滚动完毕: 获取一屏中的view中的post
                            final ArrayList<Post> displayingPosts = adapter.getDisplayingPosts();

                            if (adapter.atHead) {
                                rootHeaderView.notifyRefreshHeaderTopPostsView();
                            }

                            // A null or empty list of on-screen posts sends no sync request.
                            if ((displayingPosts != null && !displayingPosts.isEmpty())) {
                                MetaRefreshThrottle.getInstance().syncMetaInfo(displayingPosts, TAG);
                            }
                        }
                        break;
                    // During touch scrolls and flings, the visible range is disabled so that item
                    // data is not read, and the image loader is told the scroll state.
                    case SCROLL_STATE_TOUCH_SCROLL:
                        Logger.debug(TAG, "SCROLL_STATE_TOUCH_SCROLL");
                        ImageDisplayer2.notifyTouchScroll(TAG);
                        // 滚动过程当中: 设置view中的数据为不可访问的
                        adapter.setVisibleRangeEnable(false);
                        break;
                    case SCROLL_STATE_FLING:
                        Logger.debug(TAG, "SCROLL_STATE_FLING");
                        ImageDisplayer2.notifyFling(TAG);
                        // 滚动过程当中: 设置view中的数据为不可访问的
                        adapter.setVisibleRangeEnable(false);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView absView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!viewCreated) {
                    return;
                }
                // Nothing about the header or title bar is computed before the topic info arrives.
                if (topic2 == null) {
                    return;
                }
                // The ratio is computed from the first visible item on every scroll callback, and
                // each later step in this handler reads it.
                scrollAlpha = ScrollPositionTracker.getScrollRatio(absView, firstVisibleItem);

                Logger.debug(TAG, firstVisibleItem + " - " + visibleItemCount + " - " + totalItemCount);

                if (adapter != null) {
                    // 根据最大显示view的下标及可显示的数目获取当前需要显示的Post
                    adapter.setVisibleRange(firstVisibleItem, visibleItemCount);
                }

                // The header title fades as the ratio grows; for example, a ratio of 0.2 gives an
                // alpha of 0.8.
                topicHeaderView.titleTextView.setAlpha(1 - scrollAlpha);

                // Zoom changes only while the ratio is between 0 and 0.3, giving scales from 1
                // down to 0.7. For example, a ratio of 0.1 scales the picture to 0.9 around its
                // centre. Past 0.3 the matrix keeps its last scale.
                if (scrollAlpha >= 0 && scrollAlpha <= 0.3) {
                    applyHeaderZoom(1 - scrollAlpha);
                }
                // updateTitleBar
                if (getTitleBar() != null && topic2 != null) {
                    updateTitleBarState(scrollAlpha, topic2.following(), false);
                }
                // updateTitleBar-right
                if (scrollAlpha < 1 && topic2 != null && !topic2.canShare()) {
                    // The second argument is true only when topic2.canShare() is true; in every
                    // other case, at any scroll position, it is false.
                    getTitleBar().setButtonEnable(true, false);
                } else if (topic2 != null && topic2.canShare()) {
                    getTitleBar().setButtonEnable(true, true);
                } else {
                    getTitleBar().setButtonEnable(true, false);
                }

                // reset states
                if (scrollAlpha < 1) {
                    // Scrolling back over the header clears a pending follow, so the next tap
                    // while scrolled out starts again from the following() check.
                    followPending = false;
                }
            }

        });
        /* ************************************************************************************* */
        // zoom header view
        listView.setOnPullZoomListener(new PullToZoomBase.PullZoomListener() {

            @Override
            public void onPullZoomStart() {

            }

            @Override
            public void onPullZoomRefresh() {

                if (!pullZoomRequested) {
                    pullZoomRequested = true;
                }

                // Pulling the zoom header does the same full reload as the swipe layout's refresh.
                onRefresh();
            }
        });

        // Sets the list's load-more state before any data arrives, with the same argument order as
        // the per-page call in loadPosts.
        listView.loadMoreFinish(false, true);

        listView.setOnLoadMoreListener(new OnLoadMoreListener() {
            
            @Override
            public void onLoadMore() {
                // List-level load more asks for posts from the last post id, with no push
                // placeholder, and appends them to the existing items.
                loadPosts(true, false);
            }

        });
        /* ************************************************************************************* */
        headerView = layoutInflater.inflate(R.layout.fragment_topic_header, null);
        this.topicHeaderView = (TopicHeaderView) this.headerView.findViewById(R.id.topic_header);
        topicHeaderView.setOnTopicOperatorListener(new TopicHeaderView.OnTopicOperatorListener() {

            @Override
            public void onTopicFollow(long topicId) {
                // The header's follow button toggles using the topic id that the header reports,
                // with the direction taken from topic2.
                toggleTopicFollowById(topicId);
            }
        });
        // Description height changes resize the list header, except when the view is gone, the
        // fragment is detached or a user refresh is running.
        topicHeaderView.setOnTopicDescHeightListener(new TopicHeaderView.OnTopicDescHeightListener() {

            @Override
            public void onHeightChanged(int descHeight) {
                if (!viewCreated) {
                    return;
                }
                
                if (!isAdded()) {
                    return;
                }

                // Heights reported during a user refresh are dropped rather than stored, so
                // descHeight keeps its value from before the refresh.
                if (userRefreshing) {
                    return;
                }
                
                TopicDetailFragment.this.descHeight = descHeight;
                TopicDetailFragment.this.updateHeaderHeight();
            }

        });

        this.rootHeaderView = (RootHeaderView) this.headerView.findViewById(R.id.root_header);
        // Inflated against listView without being attached, so it gets the list's layout params.
        this.zoomView = (ZoomView) layoutInflater.inflate(R.layout.view_user_home_zoom_box, listView, false);
        // zoom
        topicHeaderView.topicPicView.setMatrix(this.zoomMatrix);
        this.footerView = layoutInflater.inflate(R.layout.layout_footer_view, null, false);

        // adapter
        adapter = new TransformAdapter(context, new TransformAdapter.Callback() {

            @Override
            public boolean isEnabled() {
                return showAdminActions;
            }
        } , new FsEventStatHelper.ArgFrom("3", ""));
        // Uses the uiType set in onAttach.
        this.adapter.setUIType(uiType);

        this.adapter.setSubscribeFrom(this.subscribeFrom);
        this.adapter.setSubscribeFrom("话题详情页-%1$s");
        this.adapter.mUnInterestReportEnable = transformParam.unInterestReportEnable;
        this.adapter.mAboveHeaderTopicWithSubscribe = transformParam.aboveHeaderSubscribeEnable;

        // Item actions are routed through this listener. Most handlers first check viewCreated.
        // The compare, dismiss and post-select actions send the user to login when
        // isFeatureEnabled() is false.
        this.adapter.setOnItemViewClickListener(new EmptyTransformListener() {

            @Override
            public void onTransformSelected(View view, View anchor, Transform transform) {
                if (!viewCreated) {
                    return;
                }
                // Opens the share dialog for the item's post when the activity and post are
                // present.
                if (getAttachActivity() != null && transform != null && transform.post != null) {
                    ShareManager.getInstance().showShareDialog(getAttachActivity(), transform.post, false);
                }
            }

            @Override
            public void onTransformShare(View view, Transform transform) {
                if (!viewCreated) {
                    return;
                }
                // Opens the comment page for the item's post.
                if (transform != null && transform.post != null) {
                    UIHelper.openComment(getAttachActivity(), transform.post);
                }
            }

            @Override
            public void onPostSelectedWithType(View view, View anchor, Post post, String string) {
                // Shows the not-interested reason dialog; after a submit that is not a dismissal,
                // the post is removed from the list by its id.
                if (getAttachActivity() != null) {
                    DialogUtils.showInterestReasonDialog(getAttachActivity(), post,
                            new DialogUtils.InterestReasonCallback() {

                                @Override
                                public void onInterestReasonSubmitted(Post post, boolean isDismmiss) {
                                    // A dismissed dialog leaves the list unchanged.
                                    if (adapter != null && !isDismmiss) {
                                        adapter.removePost(post.id);
                                    }
                                }
                            });
                }

            }

            @Override
            public void onTransformAltSelected(View view, View anchor, Transform transform) {
                if (!viewCreated) {
                    return;
                }
                // Sends a like for the post, passing the item view so that InteractionManager can
                // update it.
                if (transform != null && transform.post != null) {
                    InteractionManager.getInstance().clickPostLike(getAttachActivity(), (TransformItemView) view,
                            transform.post);
                }
            }

            @Override
            public void onTransformPreview(View view, View anchor, Transform transform) {
                if (!viewCreated) {
                    return;
                }
                // Sends a praise for the post with no item view.
                if (transform != null && transform.post != null) {
                    InteractionManager.getInstance().clickPostPraise(getAttachActivity(), null, transform.post);
                }
            }

            @Override
            public void onTransformExpand(View view, Transform transform) {
                if (!viewCreated) {
                    return;
                }
                // Builds a Topic that carries only the post's tagId and uses it to open that
                // topic's page.
                Post post = transform == null ? null : transform.post;
                if (post != null) {
                    Topic topic = new Topic();
                    topic.id = post.tagId;
                    UIHelper.openTopicById(getAttachActivity(), topic, null);
                }

            }

            @Override
            public void onTransformCompare(View view, View anchor, Transform transform) {
                if (!viewCreated) {
                    return;
                }
                if (!isFeatureEnabled()) {
                    UIHelper.checkLoginAndOpen(getAttachActivity());
                    return;
                }
                // Only posts with a god comment reach the toggle; the first comment is used, and
                // its current isUp state is passed along.
                if (transform != null && transform.post != null && transform.post.hasGodComment()) {
                    Comment comment = transform.post.comments.get(0);
                    InteractionManager.getInstance().toggleCommentPraise((TransformItemView) view, transform.post.id,
                            comment.id, comment.isUp(), true);
                }
            }

            @Override
            public void onTransformAction(View view, Transform transform) {
                if (!viewCreated) {
                    return;
                }
                if (view == null || transform == null) {
                    return;
                }

                // 推送提醒占位项不响应点击
                if (transform.postTransformEnable() && transform.post != null && -10000 == transform.post.id) {
                    return;
                }

                // All other items go to the shared dispatcher with this page's uiType.
                TransformItemDispatch.dispatch(getAttachActivity(), view, transform, uiType);
            }

            @Override
            public void onTransformDismiss(View view, Transform transform) {
                if (!viewCreated) {
                    return;
                }
                if (!isFeatureEnabled()) {
                    UIHelper.checkLoginAndOpen(getAttachActivity());
                    return;
                }
                FsEventStatHelper.ArgFrom argFrom = new FsEventStatHelper.ArgFrom(
                        "3",
                        "");
                argFrom.addUIpath("12");
                Post post = transform == null ? null : transform.post;
                // Opens the author's home page for the post.
                if (post != null) {
                    UIHelper.openUserHomeById(getAttachActivity(), post.authorId, true, false, argFrom);
                }
            }

            @Override
            public void onPostSelected(View view, View anchor, Post post) {
                if (!viewCreated) {
                    return;
                }
                if (!isFeatureEnabled()) {
                    UIHelper.checkLoginAndOpen(getAttachActivity());
                    return;
                }

                // Starts a forward of the post: the configuration targets the post id, and the
                // camera source value and main-fragment return target are passed through as they
                // are.
                if (post != null) {
                    PublishNotifier.getInstance();
                    Configuration.Builder builder = PublishNotifier.newConfigurationBuilder();
                    builder.setReleaseToPostId(post.id)//
                            .setCameraFrom(2)//
                            .setTargetUIBack(Configuration.UIMainFragment);
                    Configuration conf = builder.build();
                    UIHelper.openReleaseForwardPost(getActivity(), post, conf);
                }

            }

            @Override
            public void onPostLongPressed(View view, View anchor, Post post) {
                if (!viewCreated) {
                    return;
                }

                 // Only reposts with metaExtra open a detail page. A video repost opens the video
                 // page for the inner post; an audio outer post opens the audio page for the outer
                 // post; anything else opens the inner post's URL in a web view.
                 if (post != null && post.typeRepost() && post.repost != null && post.repost.metaExtra != null) {
                     if (post.repost.metaExtra.typeVideo()) {
                         UIHelper.openVideoPost(getAttachActivity(), post.repost, new Bundle());
                     } else if (post.typeAudio()) {
                         UIHelper.openAudioPost(getAttachActivity(), post, new Bundle());
                     } else {
                         String title = getActivity().getString(R.string.s_ui_title_post_detail);
                         UIHelper.openWebViewPost(getAttachActivity(), post.repost, post.repost.url(), title, true);
                     }
                 }

            }

            @Override
            public void onTransformLongPressed(View view, Transform transform) {
                if (!viewCreated) {
                    return;
                }
                FsEventStatHelper.ArgFrom argFrom = new FsEventStatHelper.ArgFrom(
                        "3",
                        "");
                argFrom.addUIpath("12");
                if (transform != null && transform.post != null) {
                    UIHelper.openUserHomeById(getAttachActivity(), transform.post.authorId, true, false, argFrom);
                }
            }

            @Override
            public void onStateChanged(View view, boolean state) {
                // Toggles the topic's follow push with the negated state. topic2 must already be
                // loaded.
                InteractionManager.getInstance().toggleFollowPush(getAttachActivity(), !state, topic2.id,
                        new ApiListener() {

                            @Override
                            public void onResponse(Object result) {
                                // Only a successful reply stores the new state in the adapter; an
                                // error leaves the shown push state unchanged.
                                if (adapter != null) {
                                    adapter.setPushState2(state, false);
                                }
                            }

                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        });
            }
        });
        listView.setAdapter(this.adapter);
        // headerView holds both TopicHeaderView and RootHeaderView, which are looked up by id
        // above.
        listView.setHeaderView(headerView);
        listView.setHideHeader(false);
        listView.setZoomView(this.zoomView);
        listView.setLoadMoreView(footerView);

        return containerView;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_topic_detail;
    }

    @Override
    public final int getBackgroundColorRes() {
        return R.color.transparent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // TitleBar
        this.getTitleBar().setButtonEnable(true, false);// disable first
        // The title bar starts transparent with hidden, empty titles; bindTopic later fills the
        // left title and the cover background.
        this.getTitleBar().background(R.color.transparent);
        this.getTitleBar().setLeftTitleColor(com.yy.huanju.R.color.color_white_no_1_all_textcolor);
        this.getTitleBar().bottomLineEnable(false);
        this.getTitleBar().setLeftImageRes(R.drawable.back_game);
        this.getTitleBar().setRightButtonRes(R.drawable.topic_share_icon, "");
        this.getTitleBar().setTopicTitleBar(true);
        this.getTitleBar().titleTextView().setVisibility(View.INVISIBLE);
        this.getTitleBar().leftTitleTextView().setVisibility(View.INVISIBLE);
        this.getTitleBar().setLeftTitle("");
        // The right button has three roles. When scrolled past the header (ratio of 1 or more) and
        // not following, it follows and sets followPending. When still scrolled out with
        // followPending set, it toggles again. Otherwise it shares the topic if sharing is
        // allowed.
        this.getTitleBar().setRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (!viewCreated) {
                    return;
                }
                if (topic2 == null) {
                    return;
                }
                /* 关注 */
                if (scrollAlpha >= 1 && !topic2.following()) {
                    toggleTopicFollowById(topic2.id);
                    followPending = true;
                }
                /* 关注： 标记状态 */
                else if (scrollAlpha >= 1 && followPending) {
                    toggleTopicFollowById(topic2.id);
                    followPending = false;
                }
                /* 分享 */
                else if (topic2.canShare()) {
                    // Builds a Post only to carry the topic's share fields. The share URL is empty
                    // when the topic's is blank, the cover is the image and the name is the title.
                    // desc fills the excerpt and author fields.
                    Post post = new Post();
                    post.shareUrl = StringUtils.isBlank(topic2.topicShareUrl) ? "" : topic2.topicShareUrl;
                    post.imageSmall = topic2.cover;
                    post.title = topic2.name;
                    post.shareExcerpt = topic2.desc;
                    post.excerpt = topic2.desc;
                    post.authorName = topic2.desc;
                    post.canShare = topic2.canShare;
                    ShareManager.getInstance().showShareDialog(TopicDetailFragment.this.getActivity(), post, false);
                }

            }
        });

        // listener
        InteractionManager.getInstance().addListener(followListener);
        // Registered here and removed in onDestroyView, so they are active only while a view
        // exists.
        PublishNotifier.getInstance().addListener(publishListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void updateStatusBarColor() {
        BaseTransStatusBarFragment.applyTransparentStatusBar(this.getActivity(), this.titleBar);
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed first, then each view and helper is released and nulled; this is
        // why async callbacks check viewCreated before using them.
        super.onDestroyView();
        // 移除监听
        InteractionManager.getInstance().removeListener(followListener);
        PublishNotifier.getInstance().removeListener(publishListener);
        // release
        if (isNotNull(loadStatusContainer)) {
            loadStatusContainer.onRelease();
            loadStatusContainer = null;
        }
        if (isNotNull(listView)) {
            this.listView.setOnScrollListener(null);
            this.listView.setOnPullZoomListener(null);
            this.listView.setAdapter(null);
            this.listView = null;
        }
        if (isNotNull(adapter)) {
            this.adapter.setOnItemViewClickListener(null);
            this.adapter.clearAll();
            this.adapter.clearPosts();
            this.adapter = null;
        }
        if (isNotNull(delayedTaskHelper)) {
            // Drops pending RefreshStopRunnable posts, so none runs after the swipe layout is
            // released.
            this.delayedTaskHelper.removeCallbacksAndMessages(null);
            this.delayedTaskHelper = null;
        }
        if (isNotNull(topicHeaderView)) {
            topicHeaderView.setOnTopicDescHeightListener(null);
            topicHeaderView.setOnTopicOperatorListener(null);
            topicHeaderView = null;
        }
        if (isNotNull(rootHeaderView)) {
            rootHeaderView.releaseView();
            this.rootHeaderView = null;
        }

        if (isNotNull(zoomView)) {
            this.zoomView = null;
        }

        if (isNotNull(swipeLayout)) {
            swipeLayout.setOnRefreshListener(null);
            swipeLayout.setOnLoadMoreListener(null);
            View refreshHeader = swipeLayout.findViewById(com.yy.huanju.R.id.swipe_refresh_header);
            // The refresh header is destroyed only when it is a DrararioRefreshHeaderView.
            if (refreshHeader instanceof DrararioRefreshHeaderView) {
                ((DrararioRefreshHeaderView) refreshHeader).destroy();
            }
            this.swipeLayout = null;
        }

        // Clearing the topic makes a recreated view wait for fresh topic info before scroll and
        // title handlers act.
        if (isNotNull(topic2)) {
            this.topic2 = null;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /* Header View Size */

    private void updateHeaderHeight() {
        if (!viewCreated) {
            return;
        }
        
        if (!isAdded()) {
            return;
        }
        // 动态控制listview的headerView高度
        headerHeight = (int) getResources().getDimension(R.dimen.user_topic_header_height) + descHeight;

        // The width comes from the display metrics, and the height is the dimension plus the
        // description height. For example, a 200px dimension and a 60px description give a 260px
        // header.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(width, headerHeight);

        // 设置headerView高度属性
        listView.setHeaderLayoutParams(params);
    }

    /* Handle func of MainFragment */

    @Override
    public final boolean matches(String topicId) {

        // A blank id matches any topic page.
        if (StringUtils.isBlank(topicId)) {
            return true;
        }

        // Otherwise the id is compared as decimal text, ignoring case; for example, "42" matches
        // topicId 42.
        return topicId.equalsIgnoreCase(this.topicId + "");
    }

    @Override
    public final void refreshData(boolean isRefresh) {
    }

    @Override
    public final void loadApiData() {

        // The status bar is set up again on every load, including retries and refreshes.
        this.updateStatusBarColor();
        // 设置状态栏外观
        applyStatusBarStyle();

        // clear head's cache
        if (this.headTransforms != null) {
            // Cleared before the new head request, so a refresh does not add the head posts twice.
            this.headTransforms.clear();
        }

        // get header
        loadTopicInfo();

        // get first posts
        UserManager.getInstance();
        // Topic info and head posts are requested in parallel. The posts themselves are requested
        // only after the head request returns, because HeadPostsListener calls reloadPosts on
        // success and on error. The head posts are therefore ready when the first page is built.
        DailyApi.getTopPosts(UserManager.getSession(), this.topicId, new HeadPostsListener(this));
    }

    @Override
    public void onRefresh() {
        this.loadApiData();
        // Set after the requests are sent, but because they are asynchronous it is true before any
        // response arrives; scheduleRefreshEnd clears it.
        this.userRefreshing = true;
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Reports that it cannot scroll when there is no list view.
        if (listView != null) {
            return listView.canScrollVertically(direction);
        }
        return false;
    }

    @Override
    public void onFlingOver(int pos, long delayMillis) {
        // Continues a fling on the list by pos pixels vertically.
        if (listView != null) {
            listView.smoothScrollBy(0, pos);
        }
    }

    /* Load Data */

    private void bindTopic(Topic topic, boolean useDefaultPush) {
        // Fills the title, header and zoom cover from the topic. Any exception is caught and
        // printed, so the steps after the failing one are skipped for that bind.
        if (topic == null) {
            return;
        }

        try {
            getTitleBar().setLeftTitle(topic.name);// 设置左边title
            this.topicHeaderView.setData(topic, useDefaultPush);
            this.zoomView.setData(topic.bigCover);

            // The cover drawable becomes the toolbar background once; if the cover has no drawable
            // yet, a later bind tries again.
            if (!toolbarBackgroundSet && isNotNull(this.zoomView) && this.zoomView.getDrawable() != null) {
                getTitleBar().setToolBarBackground(this.zoomView.getDrawable());
                toolbarBackgroundSet = true;
            }

            // titleBar
            this.getTitleBar().rightTextView().setSelected(this.topic2.following());
            // The right button is updated here only while the header is visible; when scrolled
            // past it, onScroll manages the button.
            if (scrollAlpha < 1) {
                this.getTitleBar().setButtonEnable(true, this.topic2.canShare());
            }

            // save topic
            this.topic = topic;

            // The post level limit and UGC mode come from the topic; refreshButtons then applies
            // them.
            setLevelLimit(topic.createPostLevel);
            setMoreButtonVisible(false);

            // record UGC state
            publishMode = topic.ugc;

            refreshButtons();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadTopPosts() {
        UserManager.getInstance();
        DailyApi.getTopPosts(UserManager.getSession(), this.topicId, new HeadPostsListener(this));

    }

    /**
     * Called by HeadPostsListener: loads the first page with the push-reminder item, which
     * replaces the whole list.
     */
    void reloadPosts() {
        loadPosts(false, true);
    }

    @Override
    public final void refreshSettings() {
        // Toggles follow for the loaded topic; it does nothing before the topic info arrives.
        if (this.topic2 != null) {
            toggleTopicFollowById(topic2.id);
        }
    }

    /** 加载话题信息 */
    final void loadTopicInfo() {

        UserManager.getInstance();
        // On success, binds the header, sets the adapter's push and follow state, then clears
        // useDefaultPush. On error, shows the error status.
        DailyApi.getTagInfo(UserManager.getSession(), topicId, new ApiListener() {

            @Override
            public void onResponse(Object response) {
                if (!viewCreated) {
                    return;
                }
                final TopicResult result = (TopicResult) response;
                // UI
                TopicDetailFragment.this.showSuccessStatus();
                if (result != null && result.topic != null) {

                    topic2 = result.topic;

                    // header
                    TopicDetailFragment.this.bindTopic(topic2, useDefaultPush);

                    // push
                    boolean pushState = useDefaultPush ? topic2.defaultPush() : topic2.push();

                    // After a follow, useDefaultPush selects defaultPush() over push(); for
                    // example, with defaultPush() true and push() false, push is shown as on.
                    adapter.setPushState2(pushState, false);
                    // following
                    adapter.mFollowState = topic2.following();
                    adapter.mFollowStateExtra = useDefaultPush;
                    adapter.notifyDataSetChanged();

                    // Cleared here, so only the first topic response after a successful follow
                    // uses the default push flags.
                    useDefaultPush = false;
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // UI
                if (!viewCreated) {
                    return;
                }
                TopicDetailFragment.this.showErrorStatus();
            }
        });
    }

    /**
     * 加载更多
     *
     * @param isLoadMore
     * @param syncTagSub
     */
    private void loadPosts(final boolean isLoadMore, final boolean syncTagSub) {
        if (!viewCreated) {
            return;
        }

        if (adapter == null) {
            return;
        }

        final long tId = topicId;
        // pId 0 asks for the first page, and a load more with no items also falls back to 0; for
        // example, a load more whose last post id is 8812 passes 8812.
        final long pId = (isLoadMore && adapter.hasTransforms()) ? adapter.getLastPostId() : 0;// pId=0,代表从第一页
        final boolean pushRemind = syncTagSub;
        // The page index is increased before the request and decreased on error, so a failed page
        // can be asked for again.
        incrementPageIndex();
        UserManager.getInstance();
        DailyApi.getTagPosts(UserManager.getSession(), tId, 0, pId, new ApiListener() {

            @Override
            public void onResponse(Object response) {
                if (!viewCreated) {
                    return;
                }
                PostsResult result = (PostsResult) response;
                if (result != null && result.data != null && result.data.posts != null) {
                    // The page size is stored in the field, where applyPosts and
                    // scheduleRefreshEnd read it.
                    postCount = result.data.posts.size();
                    setRefreshFlags(postCount);
                    listView.loadMoreFinish(emptyRefresh, loadMore);
                    if (footerView != null) {
                        // The footer hides when a page has fewer than 20 posts; for example, 12
                        // posts hide it and 20 keep it.
                        listView.setHideFooter(postCount < 20);
                    }

                    // Posts are applied only once topic2 exists; otherwise this page is not shown.
                    if (topic2 != null) {
                        applyPosts(result, pushRemind, isLoadMore);
                    }

                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!viewCreated) {
                    return;
                }
                // Only the page index is rolled back on error; the list and spinners are left as
                // they are.
                decrementPageIndex();
                Logger.debug(TAG, "fail: " + error.toString());
            }
        });
    }

    /**
     * @describe 为UI配置数据
     */
    public void applyPosts(PostsResult result, boolean pushRemind, boolean isLoadMore) {
        // The placeholder goes in at index 0 of the raw posts before conversion, so it becomes the
        // first transform.
        if (pushRemind) {
            insertPushRemind(result);
        }
        if (result != null && result.data != null && result.data.posts != null) {
            // 移除Loading状态. Always
            this.adapter.removeLoadMore();

            // On load more, the refresh flags are recomputed from this page's size.
            if (isLoadMore) {
                setRefreshFlags(result.data.posts.size());
            }

            if (postCount < 20 && footerView != null) {
                listView.setHideFooter(true);
            }

            // Posts become transforms using the inherited transformParam settings.
            Transforms transforms1 = TransformUtils.fromPostsResult(result, this.transformParam.transformInsertEnable, true, this.transformParam.transformAdapterUIType);
            // A first page replaces everything in the adapter, while a load-more page is appended.
            if (pushRemind) {
                this.adapter.replaceAll(transforms1);
            } else {
                this.adapter.appendAll(transforms1);
            }

            // The root header config goes to the adapter only when it enables the header view.
            if (headerConfig != null) {
                if (headerConfig.headerViewEnable()) {
                    this.adapter.mRootHeaderConfig = headerConfig;
                    this.adapter.headerParam = this.transformParam;
                }
            }

            // 首页时把优质帖子插到列表头部
            if (!isLoadMore) {
                // Head posts go in at position 1, right after the push-reminder item, while
                // holding the adapter's transforms lock; for example, [remind, p1, p2] with head
                // [h1] becomes [remind, h1, p1, p2].
                if (headTransforms != null && !headTransforms.isEmpty()) {
                    Logger.debug(TransformAdapter.LOG_TAG, "addToHead");
                    if (adapter.transforms != null) {
                        synchronized (adapter.transforms) {
                            adapter.transforms.addAll(1, headTransforms);
                        }
                    }
                }
            }

            this.adapter.notifyDataSetChanged();
        }

        // The success status and refresh end also run when the result has no posts.
        this.showSuccessStatus();

        // Uses postCount from the response handler, not this result's size.
        this.scheduleRefreshEnd(postCount);
    }

    /** end refresh */
    private void scheduleRefreshEnd(int count) {
        // userRefreshing is cleared at once, while the spinners stop after the delay.
        this.userRefreshing = false;
        if (headerView == null) {
            return;
        }
        // The delay is 2 s after a non-empty page and 1 s after an empty one, and 0 when the
        // recommend engine is off; for example, 15 posts with the engine on wait 2000 ms.
        int delayMillis = count > 0 ? 2 * 1000 : 1 * 1000;
        if (!transformParam.useRecommendEngine) {
            delayMillis = 0;
        }
        if (this.delayedTaskHelper != null) {
            this.delayedTaskHelper.postDelayed(new RefreshStopRunnable(this), delayMillis);
        }
    }

    /**
     * Adds a post with id -10000 and type push_remind at the head of the result; onTransformAction
     * ignores taps on it by that id. The posts list must be non-null and must accept additions.
     */
    private static void insertPushRemind(PostsResult postsResult) {
        // 插入推送提醒数据
        Post post = new Post();
        post.id = -10000;
        post.type = "push_remind";
        postsResult.data.posts.add(0, post);
    }

    /** 表态： 关注或取消关注 */
    private void toggleTopicFollow(long topicId) {
        Topic topic = this.topic2;
        if (topic == null) {
            return;
        }

        final boolean isFollowed = topic.following();
        if (!isFollowed) {
            PageStatHelper.recordPage("话题详情页");
        }

        InteractionManager.getInstance()
                .toggleFollowTopic(getAttachActivity(), isFollowed, topicId, new FollowResultListener(this));
    }

    /** 表态： 关注或取消关注 */
    private void toggleTopicFollowById(long topicId) {
        // Does nothing until the topic info has loaded.
        Topic topic = this.topic2;
        if (topic == null) {
            return;
        }

        // The current following() value is passed to InteractionManager as isFollowed, and a page
        // stat is recorded only when not following. The reply goes to FollowResultListener, which
        // reloads the topic info.
        final boolean isFollowed = topic.following();

        if (!isFollowed) {
            PageStatHelper.recordPage("话题详情页");
        }

        InteractionManager.getInstance()
                .toggleFollowTopic(getAttachActivity(), isFollowed, topicId, new FollowResultListener(this));

    }

    @Override
    public final void onPublishFinished(Configuration configuration) {
        super.onPublishFinished(configuration);
    }

    @Override
    public final void onPublishSuccess(Configuration configuration) {
        // A finished publish is treated as a video response keyed by the release's topic id.
        super.onPublishSuccess(configuration);
        onVideoResponse(makeUiKey(configuration.getReleaseToTopicId()), true);
    }

    @Override
    public final void onVideoRequest(String key, boolean jump) {
        super.onVideoRequest(key, jump);
        if (!viewCreated) {
            return;
        }

        // Only the key built from this page's tag id scrolls: jump selects the first row at once,
        // otherwise the list scrolls smoothly to the top.
        if (makeUiKey(getTagId()).equalsIgnoreCase(key)) {
            if (jump) {
                listView.setSelection(0);
            } else {
                listView.smoothScrollToPositionFromTop(0, 0);
            }
        }
    }

    @Override
    public final void onVideoResponse(String key, boolean jump) {
        super.onVideoResponse(key, jump);
        onVideoRequest(key, jump);
        // Refreshes whether or not the key matched.
        onRefresh();
    }

    @Override
    public final void loadData(boolean isLoadMore) {
        // Every load request, including load more, becomes a full refresh.
        onRefresh();
    }

    /* FS Events */

    private void applyHeaderZoom(float alpha) {
        // Scales about the centre of topicPicView in screen coordinates; for example, a 400x300
        // picture at (0,100) with alpha 0.8 is scaled by 0.8 around (200,250).
        int[] location = new int[2];
        topicHeaderView.topicPicView.getLocationOnScreen(location);

        int cx = location[0] + topicHeaderView.topicPicView.getWidth() / 2;
        int cy = location[1] + topicHeaderView.topicPicView.getHeight() / 2;

        zoomMatrix.set(baseMatrix);
        zoomMatrix.postScale(alpha, alpha, cx, cy);
    }

    /**
     * Keeps the list and header in step with events reported by InteractionManager. Post and
     * comment events update the adapter, while tag follow events set topic2.following and rebind
     * the header.
     */
    private InteractionManager.InteractionListenerAdapter followListener = new InteractionManager.InteractionListenerAdapter() {

        @Override
        public final void onPostPraised(TransformItemView view, long postId, boolean isBlock) {
            if (!viewCreated) {
                return;
            }

            if (adapter != null) {
                adapter.updatePostUp(view, postId, isBlock);
            }
        }

        @Override
        public final void onPostLiked(TransformItemView view, long postId, boolean isBlock) {
            if (!viewCreated) {
                return;
            }

            if (adapter != null) {
                adapter.updatePostLike(view, postId, isBlock);
            }
        }

        @Override
        public final void onPostUnliked(TransformItemView view, long postId, boolean isBlock) {
            if (!viewCreated) {
                return;
            }

            if (adapter != null) {
                adapter.updatePostLike(view, postId, isBlock);
            }
        }

        @Override
        public final void onPostUnpraised(TransformItemView view, long postId, boolean isBlock) {
            if (!viewCreated) {
                return;
            }

            if (adapter != null) {
                adapter.updatePostUp(view, postId, isBlock);
            }
        }

        @Override
        public final void onPostDeleted(long postId) {
            if (!viewCreated) {
                return;
            }

            if (adapter != null) {
                adapter.removePost(postId);
            }
        }

        @Override
        public final void onUnfollowed(String type, long tagId) {
            // Only tag events for this topic's id count; an unfollow rebinds with the normal push
            // state.
            if ("tag".equalsIgnoreCase(type)) {
                if (topic2 != null && topic2.id == tagId) {
                    topic2.following = 0;
                    bindTopic(topic2, false);
                }
            }
        }

        @Override
        public final void onFollowChanged(String type, long tagId) {
            if ("tag".equalsIgnoreCase(type)) {
                if (topic2 != null && topic2.id == tagId) {
                    // A follow rebinds with the current useDefaultPush, which is true between a
                    // successful follow reply and the next topic-info response.
                    topic2.following = 1;
                    bindTopic(topic2, useDefaultPush);
                }
            }

        }

        @Override
        public void onPostPublished() {

        }

        @Override
        public void onCommentLiked(View postItemView, long postId, long commentId, boolean isUp) {
            if (!viewCreated) {
                return;
            }

            if (adapter != null) {
                // Comment like and unlike both pass isUp to the same adapter update.
                adapter.updateGodCommentUp((TransformItemView) postItemView, postId, isUp);
            }
        }

        @Override
        public void onCommentUnliked(View postItemView, long postId, long commentId, boolean isUp) {
            if (!viewCreated) {
                return;
            }

            if (adapter != null) {
                adapter.updateGodCommentUp((TransformItemView) postItemView, postId, isUp);
            }
        }
    };

    /**
     * 注册发布监听
     */
    private PublishNotifier.PublishListener publishListener = new PublishNotifier.PublishListener() {

        // Each callback acts only while the view exists, for configurations aimed at this page's
        // TAG, and when MainFragment exists. A request starts the main progress; a finish hides it
        // and refreshes through onPublishSuccess; a failure only hides it.
        @Override
        public final void onPublishRequest(Configuration configuration) {
            if (!viewCreated) {
                return;
            }
            if (!PublishNotifier.getInstance().isTargetUi(configuration, TAG)) {
                return;
            }
            Logger.debug(PublishNotifier.TAG, "callback.onPublishRequest：" + TAG);
            MainFragment fragment = MainFragment.getInstance();
            if (fragment == null) {
                return;
            }
            fragment.notifyPublishStart();
        }

        @Override
        public final void onChooseCancelled() {
            if (!viewCreated) {
                return;
            }
        }

        @Override
        public final void onPublishFinished(Configuration configuration) {
            if (!viewCreated) {
                return;
            }
            if (!PublishNotifier.getInstance().isTargetUi(configuration, TAG)) {
                return;
            }
            Logger.debug(PublishNotifier.TAG, "callback.onPublishFinished：" + TAG);
            MainFragment fragment = MainFragment.getInstance();
            if (fragment == null) {
                return;
            }
            fragment.hideProgress();
            TopicDetailFragment.this.onPublishSuccess(configuration);
        }

        @Override
        public final void onPublishFailed(String videoUuId, Configuration configuration) {
            if (!viewCreated) {
                return;
            }
            if (!PublishNotifier.getInstance().isTargetUi(configuration, TAG)) {
                return;
            }
            Logger.debug(PublishNotifier.TAG, "callback.onPublishFaild：" + TAG);
            MainFragment fragment = MainFragment.getInstance();
            if (fragment == null) {
                return;
            }
            fragment.hideProgress();
        }

        @Override
        public final void onImageChooseFinished() {

        }
    };

}
