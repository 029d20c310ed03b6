/*
 * Shows a feed of transforms in a ListView with a header view and an empty-state footer, backed by
 * a TransformAdapter, inside a pull-to-refresh and swipe-to-load layout. createContentView wires
 * the list, the adapter's item callbacks, the retry action and the swipe and scroll listeners,
 * while onViewCreated registers the storage, interaction and message-stat listeners that
 * onDestroyView removes again. onRefresh first fills the adapter from offline storage and then
 * requests fresh data, and onLoadMore requests the next page. handlePostsResult and
 * handlePostGroupsResult merge each result by its insertion mode, save the adapter offline on an
 * IO task, and finish through notifyRefreshComplete, which stops the swipe indicators. The
 * loadingMore flag, set by onRefresh and onLoadMore, is carried into that completion and decides
 * whether the count is reported to the listener.
 */
package com.drarario.daily.ui.home;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.Comment;
import com.drarario.daily.api.model.NewComment;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.PostGroupsResult;
import com.drarario.daily.api.model.PostMetas;
import com.drarario.daily.api.model.PostsResult;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.Topics;
import com.drarario.daily.api.model.Transform;
import com.drarario.daily.api.model.Transforms;
import com.drarario.daily.api.model.Users;
import com.drarario.daily.hello.DrararioHelloAdapter;
import com.drarario.daily.hello.HelloRoomInfoManager;
import com.drarario.daily.hello.converter.ModelConverter;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.ScrollPositionTracker;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.message.MessageStatManager;
import com.drarario.daily.logic.offline.MetaRefreshThrottle;
import com.drarario.daily.logic.offline.TransformStorage;
import com.drarario.daily.logic.share.PendingShareManager;
import com.drarario.daily.logic.share.ShareManager;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.tab.MainFragment;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.header.HeaderParam;
import com.drarario.daily.ui.header.RootHeaderView;
import com.drarario.daily.ui.home.optimize.EmptyTransformListener;
import com.drarario.daily.ui.home.optimize.TransformAdapter;
import com.drarario.daily.ui.home.optimize.TransformItemDispatch;
import com.drarario.daily.ui.home.optimize.TransformListener;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.StringUtils;
import com.drarario.daily.view.header.DrararioRefreshHeaderView;
import com.drarario.daily.view.inflate.header.HeadToolImageView;
import com.drarario.daily.view.inflate.header.HeaderToolbarWithIcons;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;

import java.util.ArrayList;

import sg.bigo.common.ToastUtils;
import sg.bigo.core.task.TaskType;

/**
 * Relies on inherited state such as transformParam, uiType, headerConfig, titleBar, listener and
 * viewCreated, and registers itself with the swipe layout as both the refresh and the load-more
 * listener.
 */
public class TransformListFragment extends TransformUIFragment {
    
    private static final String TAG = TransformListFragment.class.getSimpleName();
    /**
     * Set to null in onDestroyView, so every delayed runnable checks it again before it touches
     * the layout.
     */
    protected SwipeToLoadLayout swipeToLoadLayout;
    private ListView listView;
    private RootHeaderView headerView;
    private TransformAdapter adapter;
    private View emptyView;
    private View footerView;
    /**
     * Checked when scrolling comes to rest at the bottom to decide on an automatic load-more; in
     * this class only requestTagPostsTopic changes it.
     */
    protected boolean loadMoreEnabled = true;
    /**
     * Size of the last posts page, or 0 after an empty or missing result; resetTabTitle and
     * isDiscoveryTypeChecked compare it with the last visible list position.
     */
    private int postCount = 0;
    /**
     * Set by touch and fling scroll states and cleared by isDiscoveryTypeChecked.
     */
    private boolean userScrolling = false;
    /**
     * Set when scrolling comes to rest and cleared by isDiscoveryTypeChecked.
     */
    private boolean idleScrolling = false;
    /**
     * True only between a fling and the next touch-scroll or idle state; the adapter reads it
     * through its Callback.isEnabled.
     */
    private boolean flingScrolling = false;
    /**
     * true while the running request was started by onLoadMore, false after onRefresh.
     */
    private boolean loadingMore = false;
    /**
     * Statistics origin built once from the fragment arguments; copyArgFrom copies it so that
     * per-click path additions never change this instance.
     */
    private FsEventStatHelper.ArgFrom argFrom2;

    /**
     * True resumes the header banner and false pauses it.
     */
    public final void requestUnreadPosts(boolean isRequest) {
        requestEssencePosts(isRequest);
    }
    
    /**
     * The bundle is stored as the fragment arguments, so createContentView can later read the two
     * stat origin keys from it.
     */
    public static TransformListFragment newInstance(Bundle args) {
        TransformListFragment args2 = new TransformListFragment();
        args2.setArguments(args);
        return args2;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated without a parent, so the layout params of the root come from whoever adds the
        // returned view.
        View contentView = inflater.inflate(R.layout.fragment_transform_list_post, null);
        
        // Each origin stays an empty string when its key is absent or the arguments are null.
        String argFrom1 = "";
        String argFrom2 = "";
        if (getArguments() != null && getArguments().containsKey("param_home_read_from2")) {
        	argFrom1 = getArguments().getString("param_home_read_from2");
        }
        if (getArguments() != null && getArguments().containsKey("param_home_subscribe_from2")) {
        	argFrom2 = getArguments().getString("param_home_subscribe_from2");
        }
        this.argFrom2 = new FsEventStatHelper.ArgFrom(argFrom1, argFrom2);
        
        // list view
        listView = (ListView) contentView.findViewById(R.id.swipe_target);
        // header view
        headerView = new RootHeaderView(getContext());
        // Position 0 of the list is this header, so the first feed row sits at position 1.
        headerView.setHeaderExpandListener(headerExpandListener);
        listView.addHeaderView(headerView);
        // empty view
        this.footerView = layoutInflater.inflate(R.layout.layout_empty_footer_view, null, false);
        this.emptyView = this.footerView.findViewById(R.id.empty_view);
        this.emptyView.setVisibility(View.GONE);
        listView.addFooterView(this.footerView);
        
        // The callback reports flingScrolling, so the adapter sees true only while a fling is
        // under way.
        adapter = new TransformAdapter(context, new TransformAdapter.Callback() {
            @Override
            public boolean isEnabled() {
                return flingScrolling;
            }
        }, this.argFrom2);
        adapter.setUIType(uiType);
        adapter.setSubscribeFrom(subscribeFrom);
        // Copies switches from transformParam, which must therefore be set before the content view
        // is created.
        adapter.mOfflineEnable = transformParam.offlineEnable;
        adapter.mUnInterestReportEnable = transformParam.unInterestReportEnable;
        adapter.mLoadMoreEnable = transformParam.loadMoreEnable;
        adapter.mAboveHeaderTopicWithSubscribe = transformParam.aboveHeaderSubscribeEnable;
        // Most handlers return early once the view is gone, because they act on the activity, the
        // adapter or the list.
        adapter.setOnItemViewClickListener(new ListItemCallback() {

            @Override
            public void onTransformAction(View parent, Transform transform) {
                if (!viewCreated) return;
                if (parent == null || transform == null) return;
                // Hands the action to TransformItemDispatch together with the current uiType.
                TransformItemDispatch.dispatch(getAttachActivity(), parent, transform, uiType);
            }

            @Override
            public void onTransformRefresh(View parent, Transform transform) {
                if (!viewCreated) return;
                if (parent == null || transform == null) return;
                // resetTabTitle acts only for the subscribe feed and only after the user has
                // scrolled past postCount rows.
                resetTabTitle(makeUiKey(getTagId()), true);
            }

            @Override
            public void onPostSelectedWithType(View parent, View from, Post post, String type) {
                if (getAttachActivity() != null) {
                    // After a reason is submitted without error, the post is removed from the
                    // adapter and, when the user key is not blank, the list is saved offline so
                    // the removed post does not return from cache.
                    DialogUtils.showInterestReasonDialog(getAttachActivity(), post, new DialogUtils.InterestReasonCallback() {
                        @Override
                        public void onInterestReasonSubmitted(Post post, boolean error) {
                            if (adapter != null && !error) {
                                adapter.removePost(post.id);
                                if (!StringUtils.isBlank(getUKey())) {
                                    adapter.storeOffline(getUKey());
                                }
                            }
                        }
                    });
                }
            }

            @Override
            public void onTopicAction(View parent, Topic topic) {
                if (topic != null) {
                    // The long-press handler below opens the same topic screen.
                    UIHelper.openTopicById(getAttachActivity(), topic, null);
                }
            }

            @Override
            public void onTopicLongPressed(View parent, Topic topic) {
                if (topic != null) {
                    UIHelper.openTopicById(getAttachActivity(), topic, null);
                }
            }

            @Override
            public void onTransformLongPressed(View parent, Transform transform) {
                if (!viewCreated) return;
                // Works on a copy, so appending the path "12" affects only this navigation and
                // leaves argFrom2 as it is.
                FsEventStatHelper.ArgFrom argFrom = copyArgFrom();
                argFrom.addUIpath("12");
                if (transform != null && transform.post != null)
                    UIHelper.openUserHomeById(getAttachActivity(), transform.post.authorId, true, false, argFrom);
            }

            @Override
            public void onTransformSelected(View parent, View from, Transform transform) {
                if (!viewCreated) return;
                if (getAttachActivity() == null) return;
                if (transform != null && transform.post != null) {
                    // The third argument is false in this call.
                    ShareManager.getInstance().showShareDialog(getAttachActivity(), transform.post, false);
                }
            }

            @Override
            public void onTransformShare(View parent, Transform transform) {
                if (!viewCreated) return;
                if (transform != null && transform.post != null) {
                    // Despite the handler name, this opens the comment screen for the post.
                    UIHelper.openComment(getAttachActivity(), transform.post);
                }
            }

            @Override
            public void onTransformAltSelected(View parent, View from, Transform transform) {
                if (!viewCreated) return;
                if (transform != null && transform.post != null) {
                    // The parent view is cast to TransformItemView, so this handler expects to be
                    // called with such a row.
                    InteractionManager.getInstance().clickPostLike(getAttachActivity(), (TransformItemView) parent, transform.post);
                }
            }

            @Override
            public void onTransformPreview(View parent, View from, Transform transform) {
                if (!viewCreated) return;
                if (transform != null && transform.post != null) {
                    // Passes a null item view, unlike the like handler, so the adapter is updated
                    // only through the later onPostPraised event.
                    InteractionManager.getInstance().clickPostPraise((Context) getAttachActivity(), (TransformItemView) null, transform.post);
                }
            }

            @Override
            public void onTransformCompare(View parent, View from, Transform transform) {
                if (!viewCreated) return;
                // When the feature is off the user goes to the login check instead, and nothing
                // else happens.
                if (!TransformListFragment.isFeatureEnabled())
                    UIHelper.checkLoginAndOpen((Context) getAttachActivity());
                else if (transform != null && transform.post != null && transform.post.hasGodComment()) {
                    // hasGodComment guards this, so the first entry in comments is the one whose
                    // state and id are sent.
                    Comment god = transform.post.comments.get(0);
                    // The current up state is passed along so the interaction manager can toggle
                    // it.
                    boolean likeState = god.isUp();
                    InteractionManager.getInstance().clickCommentPraise(getAttachActivity(), (TransformItemView) parent, transform.post, god.id, likeState, true);
                }
            }

            @Override
            public void onPostSelected(View parent, View from, Post post) {
                if (!viewCreated) return;
                if (!TransformListFragment.isFeatureEnabled())
                    UIHelper.checkLoginAndOpen((Context) getAttachActivity());
                else {
                    if (post != null) {
                        // make sure the notifier is initialized
                        PublishNotifier.getInstance();
                        Configuration.Builder builder = PublishNotifier.newConfigurationBuilder();
                        // Builds the forward configuration for this post with camera source 2 and
                        // UIMainFragment as the screen to return to.
                        builder.setReleaseToPostId(post.id).setCameraFrom(2).setTargetUIBack(Configuration.UIMainFragment);
                        Configuration config = builder.build();
                        // Uses getActivity here rather than getAttachActivity, unlike the other
                        // handlers.
                        UIHelper.openReleaseForwardPost(getActivity(), post, config);
                    }
                }
            }

            @Override
            public void onPostLongPressed(View parent, View from, Post post) {
                if (!viewCreated) return;
                // Acts only on reposts that carry metaExtra; video and audio get their own players
                // and anything else opens the repost's url in a web view.
                if (post != null && post.typeRepost() && post.repost != null && post.repost.metaExtra != null) {
                    if (post.repost.metaExtra.typeVideo()) {
                        UIHelper.openVideoPost(getAttachActivity(), post.repost, new Bundle());
                    } else if (post.repost.metaExtra.typeAudio()) {
                        UIHelper.openAudioPost((Context) getAttachActivity(), post.repost, new Bundle());
                    } else {
                        String postTitle = getActivity().getString(R.string.s_ui_title_post_detail);
                        UIHelper.openWebViewPost(getAttachActivity(), post.repost, post.repost.url(), postTitle, true);
                    }
                }
            }

            @Override
            public void onTransformDismiss(View parent, Transform transform) {
                if (!viewCreated) return;
                if (!TransformListFragment.isFeatureEnabled())
                    UIHelper.checkLoginAndOpen((Context) getAttachActivity());
                else {
                    FsEventStatHelper.ArgFrom argFrom = copyArgFrom();
                    argFrom.addUIpath("12");
                    // A null transform yields a null post, so nothing opens.
                    Post post = transform == null ? null : transform.post;
                    if (post != null) {
                        UIHelper.openUserHomeById(getAttachActivity(), post.authorId, true, false, argFrom);
                    }
                }
            }

            @Override
            public void onTransformExpand(View parent, Transform transform) {
                if (!viewCreated) return;
                if ((transform == null ? null : transform.post) != null) {
                    // The topic screen receives a Topic that holds only the post's tagId.
                    Topic topic = new Topic();
                    topic.id = transform.post.tagId;
                    UIHelper.openTopicById(getAttachActivity(), topic, null);
                }
            }

            @Override
            public void onTransformCollapse(View parent, Transform transform) {
                if (!viewCreated) return;
                if (transform == null || transform.post == null || transform.post.user == null) return;
                // 进入聊天室的回调
                if (getAttachActivity() == null) return;
                // Enters the chat room of the post's author with source 6; success shows a toast
                // and failure is ignored.
                DrararioHelloAdapter.getInstance().enterRoomOfUser((FragmentActivity) getAttachActivity(), ModelConverter.toUserModel(transform.post.user), 6, new DrararioHelloAdapter.ResultCallback2() {
                    @Override
                    public void onSuccess2(Object extra) {
                        ToastUtils.show(R.string.s_enter_room_success, Toast.LENGTH_SHORT);
                    }

                    @Override
                    public void onFailed(int extra) {
                    }
                });
            }

            @Override
            public void onTransformLoad(View parent, Transform transform) {
                if (!viewCreated) return;
                if (!TransformListFragment.isFeatureEnabled())
                    UIHelper.checkLoginAndOpen((Context) getAttachActivity());
                else {
                    // Requires the post's user, whose helloUid selects the timeline to open.
                    if (transform == null || transform.post == null || transform.post.user == null) return;
                    FsEventStatHelper.ArgFrom argFrom = copyArgFrom();
                    argFrom.addUIpath("12");
                    UIHelper.openTimeline(getAttachActivity(), transform.post.user.helloUid, argFrom);
                }
            }
        });
        // Set after the header and footer were added, as ListView requires.
        listView.setAdapter(adapter);
        
        // load status
        loadStatusContainer = (LoadStatusContainer) contentView.findViewById(R.id.loadstatus);
        loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
            @Override
            public void onRetry() {
                // Shows the loading state first so the retry is visible, then runs the same first
                // load as the initial one.
                showLoadingStatus();
                loadApiData();
            }
        });
        
        // swipe
        swipeToLoadLayout = (SwipeToLoadLayout) contentView.findViewById(R.id.swipe_to_load_layout);
        // Both callbacks land in onRefresh and onLoadMore of this fragment.
        swipeToLoadLayout.setOnRefreshListener(this);
        swipeToLoadLayout.setOnLoadMoreListener(this);
        
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (!viewCreated) return;
                switch (scrollState) {
                // Idle runs four steps in order: resume image loading, enable visible-range
                // tracking, auto load-more at the bottom, then refresh the header top posts and
                // sync meta data for the displayed posts.
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // 1.image loading state
                    idleScrolling = true;
                    flingScrolling = false;
                    Logger.verbose(TAG, "SCROLL_STATE_IDLE");
                    ImageDisplayer2.notifyIdle(TAG);
                    // 2.setting range
                    adapter.setVisibleRangeEnable(true);
                    // 3.load more
                    if (loadMoreEnabled) {
                        // canScrollVertically with direction 1 is false once the list cannot move
                        // further down; refreshData only posts setLoadingMore(true) to the swipe
                        // layout after 10 ms and requests nothing itself.
                        boolean noMore = !ViewCompat.canScrollVertically(view, 1);
                        if (noMore) {
                            refreshData(true);
                        }
                    }
                    // 4.sync meta info
                    if (adapter != null) {
                        ArrayList<Post> posts = adapter.getDisplayingPosts();
                        // The header's top posts view is refreshed only when the adapter reports
                        // it is at the head.
                        if (adapter.atHead) {
                            headerView.notifyRefreshHeaderTopPostsView();
                        }
                        if (posts != null && !posts.isEmpty()) {
                            // The meta sync is given only the posts currently displayed, and only
                            // when there is at least one.
                            MetaRefreshThrottle.getInstance().syncMetaInfo(posts, TAG);
                        }
                    }
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                    // Fling tells the image displayer and turns off visible-range tracking, so
                    // rows passing at speed are not treated as seen.
                    userScrolling = true;
                    flingScrolling = true;
                    Logger.verbose(TAG, "SCROLL_STATE_FLING");
                    // 1.image loading state
                    ImageDisplayer2.notifyFling(TAG);
                    // 2.setting range
                    adapter.setVisibleRangeEnable(false);
                    break;
                case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                    // Touch scrolling does the same as fling, except that flingScrolling stays
                    // false.
                    userScrolling = true;
                    flingScrolling = false;
                    Logger.verbose(TAG, "SCROLL_STATE_TOUCH_SCROLL");
                    // 1.image loading state
                    ImageDisplayer2.notifyTouchScroll(TAG);
                    // 2.setting range
                    adapter.setVisibleRangeEnable(false);
                    break;
                default:
                    break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!viewCreated) return;
                // 1.visible range
                if (adapter != null) {
                    // Runs on every scroll step; firstVisibleItem counts the header row as
                    // position 0.
                    adapter.setVisibleRange(firstVisibleItem, visibleItemCount);
                }
                // 2.update title bar text gradient
                if (titleBarTextGradient && titleBar != null) {
                    // The title bar alpha follows how far the list has scrolled, but only when the
                    // gradient is enabled and a title bar exists.
                    setTitleBarAlpha(ScrollPositionTracker.getScrollRatio(view, firstVisibleItem));
                }
            }
        });
        
        return contentView;
    }
    
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (titleBar != null) {
            // The title bar's right button scrolls to the top and reloads through onVideoResponse.
            titleBar.setRightClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onVideoResponse(makeUiKey(getTagId()), true);
                }
            });
        }
        // Only the user-center feed gets this custom header; gender 1 picks 他的发布, gender 0 picks
        // 她的发布, and any other value or a missing user keeps TA的发布.
        if ("USER_CENTER".equals(uiType) && isNotNull(getTitleBar())) {
            HeaderToolbarWithIcons header = (HeaderToolbarWithIcons)LayoutInflater.from(getContext()
                    .getApplicationContext()).inflate(R.layout.view_head_tool_imageview, null);
            header.leftVisibility(View.VISIBLE).rightVisibility(View.INVISIBLE);
            header.leftClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackClicked();
                }
            });
            
            String title = "TA的发布";
            if (transformParam != null && transformParam.user != null) {
                if (transformParam.user.gender == 1) {
                    title  = "他的发布";
                } else if (transformParam.user.gender == 0) {
                    title  = "她的发布";
                }
            }
            header.titleText(title).titleClickListener(null);
            getTitleBar().setUpHeadView((HeadToolImageView) header);
        }
        // These registrations are undone in onDestroyView; the message-stat listener is added only
        // for interface codes 21, 22 and 15.
        TransformStorage.getInstance().addListener(tagListener);
        InteractionManager.getInstance().addListener(itemListener);
        if (isMessageStatEnable()) MessageStatManager.getInstance().addListener(groupListener);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Resumes the header banner on every resume.
        requestEssencePosts(true);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Stops both swipe indicators so that a paused fragment does not keep showing a spinner,
        // and pauses the banner to match onResume.
        if (swipeToLoadLayout.isRefreshing()) {
            swipeToLoadLayout.setRefreshing(false);
        }
        if (swipeToLoadLayout.isLoadingMore()) {
            swipeToLoadLayout.setLoadingMore(false);
        }
        requestEssencePosts(false);
    }
    
    @Override
    public void onStop() {
        super.onStop();
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each listener is unregistered; the fields are kept so a recreated view registers them
        // again.
        MessageStatManager.getInstance().removeListener(groupListener);
        // Removal runs before the views are released, so storage and interaction callbacks stop
        // arriving first; any already queued still meet the viewCreated checks.
        InteractionManager.getInstance().removeListener(itemListener);
        TransformStorage.getInstance().removeListener(tagListener);
        // error action
        if (isNotNull(loadStatusContainer)) {
            loadStatusContainer.onRelease();
            loadStatusContainer = null;
        }
        // list view
        if (isNotNull(listView)) {
            // The header is detached before headerView is released below, so the list no longer
            // holds the released view.
            listView.removeHeaderView(headerView);
            listView.setOnScrollListener(null);
            listView.setAdapter(null);
            listView = null;
        }
        // adapter
        if (isNotNull(adapter)) {
            // The adapter loses its click listener and its data before the field is cleared.
            adapter.setOnItemViewClickListener((TransformListener) null);
            adapter.clearAll();
            adapter = null;
        }
        // header view
        if (isNotNull(headerView)) {
            headerView.releaseView();
            headerView = null;
        }
        // swipe
        if (isNotNull(swipeToLoadLayout)) {
            swipeToLoadLayout.setOnRefreshListener(null);
            swipeToLoadLayout.setOnLoadMoreListener(null);
            // Looks the refresh header up by an id from a different R class and destroys it only
            // when it is a DrararioRefreshHeaderView.
            View header = swipeToLoadLayout.findViewById(com.yy.huanju.R.id.swipe_refresh_header);
            if (header instanceof DrararioRefreshHeaderView) {
                ((DrararioRefreshHeaderView) header).destroy();
            }
            swipeToLoadLayout = null;
        }
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    public void setUserVisibleHint(boolean isUserVisible) {
        super.setUserVisibleHint(isUserVisible);
    }
    
    /**
     * Does nothing when headerView is null, that is before createContentView or after
     * onDestroyView.
     */
    public void requestEssencePosts(boolean isRequest) {
        if (headerView != null) {
            if (isRequest) {
                headerView.resumeBanner();
            } else {
                headerView.pauseBanner();
            }
        }
    }
    
    private void bindHeader() {
        // Builds the header only when it exists and the header config enables it, then loads it
        // with the tag, topic, user and theme taken from transformParam; onRefresh runs the same
        // steps.
        if (headerView != null && headerConfig != null && headerConfig.headerViewEnable()) {
            headerView.setHeaderConfig(headerConfig);
            headerView.buildView();
            
            HeaderParam args = new HeaderParam();
            args.tag = transformParam.majorTag;
            args.mUIType = uiType;
            args.topic = transformParam.topic;
            args.user = transformParam.user;
            args.themeId = getTagId();
            args.UIRecommendTopicDataEnable = transformParam.unRecommendTopicEnable;
            headerView.load(args);
        }
    }
    
    @Override
    public final void loadApiData() {
        logState("onFirstTimeDataLoading");
        boolean loadFromJuv = false;
        if (transformParam != null && transformParam.interfaceCode == 23) {
            loadFromJuv = true;
        }
        if (loadFromJuv) {
            onRefresh();
        } else {
            loadData(true);
        }
    }
    
    /**
     * load data
     */
    @Override
    public final void loadData(boolean refresh) {
        // Posts setRefreshing(true) after 10 ms when refresh is true and after 800 ms otherwise,
        // and does nothing when the swipe layout is gone; it starts no request itself.
        if (swipeToLoadLayout != null) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    if (!viewCreated) return;
                    if (swipeToLoadLayout != null) {
                        swipeToLoadLayout.setRefreshing(true);
                    }
                }
            };
            // The runnable checks viewCreated and the layout again, because either can change
            // during the delay.
            getMainHandler().postDelayed(r, refresh ? 10 : 800);
        }
    }
    
    /**
     * load more
     */
    @Override
    protected final void refreshData(boolean refresh) {
        // Always posts setLoadingMore(true) after 10 ms and does nothing when the swipe layout is
        // gone.
        if (swipeToLoadLayout != null) {
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    if (!viewCreated) return;
                    if (swipeToLoadLayout != null) {
                        swipeToLoadLayout.setLoadingMore(true);
                    }
                }
            };
            getMainHandler().postDelayed(r, 10);
        }
    }
    
    private void requestTagPostsTopic(boolean isPush) {
        // Sets the flag that controls the automatic load-more when scrolling stops at the bottom.
        loadMoreEnabled = isPush;
    }
    
    private void scrollToFirstItem() {
        // Position 1 is the first row after the header view, so the list needs more than one item
        // for it to exist.
        if (listView != null && adapter != null && adapter.getCount() > 1) {
            listView.setSelection(1);
        }
    }
    
    @Override
    public void onRefresh() {
        Logger.verbose(TAG, "swipe callback: onRefresh");
        // Cleared first so that the completion of this request does not report a page count to the
        // listener.
        loadingMore = false;
        if (headerView != null && headerConfig != null && headerConfig.headerViewEnable()) {
            headerView.setHeaderConfig(headerConfig);
            headerView.buildView();
            
            HeaderParam args = new HeaderParam();
            args.tag = transformParam.majorTag;
            args.mUIType = uiType;
            args.topic = transformParam.topic;
            args.user = transformParam.user;
            args.themeId = getTagId();
            args.UIRecommendTopicDataEnable = transformParam.unRecommendTopicEnable;
            headerView.load(args);
        }
        
        Logger.verbose(TAG, "invokeInitCache");
        Logger.verbose(TAG, "load posts: invokeInitCache, getUKey() = " + getUKey());
        // Cached transforms are shown before the network request; a null cache leaves the adapter
        // as it is, yet the success status is still shown.
        Transforms transforms = TransformStorage.getInstance().loadOfflineTransforms(getUKey());
        if (adapter != null && transforms != null) {
            adapter.replaceAll(transforms);
            adapter.notifyDataSetChanged();
        }
        showSuccessStatus();
        // With cache true only the first post that has a user is added, and no room info is
        // requested.
        fetchHelloStatus(transforms, true);
        
        requestTransformsData(false);
    }
    
    @Override
    public void onLoadMore() {
        Logger.verbose(TAG, "swipe callback: onLoadMore");
        // Set before the request so that its completion, successful or not, reports the count to
        // the listener.
        loadingMore = true;
        requestTransformsData(true);
    }
    
    /**
     * 只加载缓存，不请求接口
     */
    private void loadCachedPostsOnly() {
        Logger.verbose(TAG, "invokeInitCache");
        Logger.verbose(TAG, "load posts: invokeInitCache, getUKey() = " + getUKey());
        // setTransforms shows the success status even when no cache exists for the key.
        Transforms transforms = TransformStorage.getInstance().loadOfflineTransforms(getUKey());
        setTransforms(transforms);
        fetchHelloStatus(transforms, true);
    }
    
    private void setTransforms(Transforms transforms) {
        // Replaces the whole adapter content, then redraws the list.
        if (adapter != null && transforms != null) {
            adapter.replaceAll(transforms);
            adapter.notifyDataSetChanged();
        }
        showSuccessStatus();
    }
    
    private void refreshPosts() {
        // Requests data with false, the argument that onRefresh also uses.
        requestTransformsData(false);
    }
    
    @Override
    public final void onVideoRequest(String uiKey, final boolean animate) {
        super.onVideoRequest(uiKey, animate);
        if (!viewCreated) return;
        if (animate) {
            listView.setSelection(0);
        } else {
            listView.smoothScrollToPositionFromTop(0, 0);
        }
    }
    
    @Override
    public final void onVideoResponse(final String uiKey, final boolean animate) {
        super.onVideoResponse(uiKey, animate);
        if (!viewCreated) return;
        // Scrolls first and then schedules refreshing: animate true posts it after 10 ms, false
        // after 800 ms.
        onVideoRequest(uiKey, animate);
        loadData(animate);
    }
    
    @Override
    public final void onConfigChanged(Configuration newConfig) {
        super.onConfigChanged(newConfig);
        // Any configuration change schedules a refresh after 10 ms.
        loadData(true);
    }
    
    public final void resetTabTitle(String uiKey, boolean animate) {
        // Acts only for the subscribe feed after the user has scrolled past the last page size,
        // for example postCount 20 and last visible position 25; it restores the community tab,
        // reloads and jumps to the top.
        if (isSubscribeType() && listView.getLastVisiblePosition() > postCount) {
            setTabTitle(getResources().getString(R.string.s_tab_main_community), R.drawable.drawable_tab_publish);
            loadData(true);
            onVideoRequest(uiKey, true);
        }
    }
    
    public final void requestHistory(boolean isPush) {
        // The isPush argument is not read; the request is the same one refreshPosts makes.
        requestTransformsData(false);
    }
    
    public final void isDiscoveryTypeChecked() {
        if (isSubscribeType()) {
            // With postCount 20 and last visible position 25 the tab offers refresh; with
            // postCount 0 it always shows community.
            if (postCount != 0 && listView.getLastVisiblePosition() > postCount) {
                setTabTitle(getResources().getString(R.string.s_tab_main_refresh), R.drawable.tab_refresh_icon);
            } else {
                setTabTitle(getResources().getString(R.string.s_tab_main_community), R.drawable.drawable_tab_publish);
            }
            
            // Both flags are cleared each time the subscribe feed is checked, so the next scroll
            // sets them again.
            userScrolling = false;
            idleScrolling = false;
        }
    }
    
    private static void setTabTitle(String title, int icon) {
        // Does nothing when no MainFragment instance exists.
        MainFragment main = MainFragment.getInstance();
        if (main != null) {
            main.getTeamTabView().setTitle(title);
            main.getTeamTabView().setIcon(icon);
        }
    }
    
    @Override
    protected final void handlePostsResult(final PostsResult result, final boolean refresh) {
        // The superclass handles the result first; interface codes 21, 22 and 15 also trigger a
        // message stat check.
        super.handlePostsResult(result, refresh);
        if (transformParam.interfaceCode == 21 || transformParam.interfaceCode == 22
                || transformParam.interfaceCode == 15) {
            MessageStatManager.getInstance().checkMessageStats();
        }
        String countString = "";
        // A result without data or posts sets postCount to 0 and still shows success.
        if (result != null && result.data != null && result.data.posts != null) {
            postCount = result.data.posts.size();
            countString = postCount + "篇帖子";
            postCount = result.data.posts.isEmpty() ? 0 : postCount;
            
            // The load-more row is removed before merging, so at most one is added back below.
            adapter.removeLoadMore();
            if (refresh) {
                setRefreshFlags(result.data.posts.size());
            }
            setRefreshFlags(result.data.posts.size());
            Transforms transforms = TransformUtils.fromPostsResult(result, transformParam.transformInsertEnable, false, transformParam.transformAdapterUIType);
            // Exactly one insertion mode is applied: flush replaces everything, head prepends and
            // tail appends.
            if (result.isInsertAfterFlush()) {
                adapter.replaceAll(transforms);
            } else if (result.isInsertToHead()) {
                adapter.prependAll(transforms);
            } else if (result.isInsertToTail()) {
                adapter.appendAll(transforms);
            }
            // footer
            if (result.isInsertToHead() && transformParam.interfaceCode != 23) {
                if (result.isInsertTransformEnable()) {
                    adapter.addLoadMore(postCount + result.data.insertTransforms.size());
                } else {
                    adapter.addLoadMore(postCount);
                }
            }
            adapter.notifyDataSetChanged();
            showSuccessStatus();
            
            Logger.verbose(TAG, "succ: " + countString + ", tagId = " + getTagId() + ", append -> " + result.data.appendType);
            // Room info is requested for the authors of the new transforms, not for the whole
            // list.
            fetchHelloStatus(transforms, false);
            // The adapter is saved on an IO task, which rechecks viewCreated and the adapter
            // because it may run after the view is gone.
            runOnTaskQueue(TaskType.IO, new Runnable() {
                @Override
                public void run() {
                    if (!viewCreated) return;
                    if (adapter != null && !StringUtils.isBlank(getUKey())) {
                        adapter.storeOffline(getUKey());
                    }
                }
            });
            // notify posts data
            PendingShareManager.getInstance().notifyListeners(result.data.posts);
        } else {
            postCount = 0;
            showSuccessStatus();
        }
        // Runs whether or not the result had posts, so the swipe indicators always stop.
        notifyRefreshComplete(postCount, loadingMore);
    }
    
    @Override
    protected final void handlePostGroupsResult(final PostGroupsResult result, final boolean refresh) {
        // Unlike handlePostsResult, only codes 21 and 15 trigger the message stat check, and the
        // result does not change postCount.
        super.handlePostGroupsResult(result, refresh);
        if (transformParam != null) {
            if (transformParam.interfaceCode == 21 || transformParam.interfaceCode == 15)
                MessageStatManager.getInstance().checkMessageStats();
        }
        String countString = "";
        int count = 0;
        if (result != null && result.data != null && result.data.groups != null) {
            count = result.data.groups.size();
            countString = count + "篇帖子";
            // Same merge as for posts: remove the load-more row, apply one insertion mode, then
            // add the row back for head insertions with the group count.
            adapter.removeLoadMore();
            if (refresh) {
                setRefreshFlags(result.data.groups.size());
            }
            setRefreshFlags(result.data.groups.size());
            Transforms transforms = TransformUtils.fromPostGroups(result, transformParam.transformInsertEnable);
            if (result.isInsertAfterFlush()) {
                adapter.replaceAll(transforms);
            } else if (result.isInsertToHead()) {
                adapter.prependAll(transforms);
            } else if (result.isInsertToTail()) {
                adapter.appendAll(transforms);
            }
            // footer
            if (result.isInsertToHead()) {
                adapter.addLoadMore(count);
            }
            adapter.notifyDataSetChanged();
            showSuccessStatus();
            
            Logger.verbose(TAG, "succ: " + countString + ", tagId = " + getTagId() + ", append -> " + result.data.appendType);
            // Saved on an IO task that checks viewCreated and the adapter before it writes.
            runOnTaskQueue(TaskType.IO, new Runnable() {
                @Override
                public void run() {
                    if (!viewCreated) return;
                    if (adapter != null && !StringUtils.isBlank(getUKey())) {
                        adapter.storeOffline(getUKey());
                    }
                }
            });
        } else {
            showSuccessStatus();
        }
        // Completes with the group count, which is 0 when the result had no groups.
        notifyRefreshComplete(count, loadingMore);
    }
    
    @Override
    protected final void onLoadError(VolleyError error) {
        // Errors report zero items, but still stop the indicators and report to the listener if a
        // load-more was running.
        super.onLoadError(error);
        notifyRefreshComplete(0, loadingMore);
    }
    
    private void notifyRefreshComplete(final int count, final boolean loadMore) {
        // The view updates are posted after 10 ms and check viewCreated, while the log lines below
        // run at once.
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!viewCreated) return;
                // The empty view shows only on interface 23 when the feed belongs to a user other
                // than the current one; in every other case it is hidden.
                if (transformParam != null && transformParam.user != null
                        && !UserManager.getInstance().isUserId(transformParam.user.id)
                        && transformParam.interfaceCode == 23) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                if (swipeToLoadLayout != null) {
                    swipeToLoadLayout.setRefreshing(false);
                    swipeToLoadLayout.setLoadingMore(false);
                }
                // Only a load-more reports its item count to the listener; a refresh does not.
                if (loadMore && listener != null) {
                    listener.onIndexChanged(count);
                }
            }
        }, 10);
        if (getEnabledTag() != null) {
            String tagInfo = getEnabledTag().tagName + " - " + getEnabledTag().tagId;
            Logger.verbose(TAG, "====== notifyRefreshComplete -> " + getListCount() + "条帖子, " + tagInfo + " ======");
        }
        Logger.verbose(TAG, "notifyRefreshComplete: tagId = " + getTagId());
    }
    
    private void fetchHelloStatus(Transforms transforms, boolean cache) {
        if (transforms == null) return;
        final Users users = new Users();
        // Every transform whose post has a user adds that user to one shared Users list, which is
        // passed to addUsers each time.
        for (Transform transform : transforms) {
            if (transform != null && transform.post != null && transform.post.user != null) {
                users.add(transform.post.user);
                // get helloUserId
                int[] helloUserIds = HelloRoomInfoManager.getInstance().addUsers(users);
                // In cache mode the loop stops after the first post with a user, so no room info
                // is requested.
                if (cache) {
                    break;
                }
                HelloRoomInfoManager.getInstance().loadHelloRoomInfo(helloUserIds, new HelloRoomInfoManager.RoomStatusListener() {
                    @Override
                    public void onStatusChanged(boolean success) {
                        // A successful room status redraws the adapter on the main handler once
                        // the view is still there; failures are ignored.
                        if (success) {
                            getMainHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!viewCreated) return;
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            });
                        }
                    }
                });
            }
        }
    }
    
    private TransformStorage.OnClearListener tagListener = new TransformStorage.OnClearListener() {
        @Override
        public void onClear() {
            // When offline storage is cleared, the adapter drops its posts and a refresh is
            // scheduled after 800 ms.
            if (!viewCreated) return;
            if (getEnabledTag() != null) {
                Logger.verbose(TAG, "************ onClear -> " + getEnabledTag().tagName + " - " + getEnabledTag().tagId + " ************");
            }
            if (adapter != null) {
                adapter.clearPosts();
            }
            loadData(false);
        }
    };
    /**
     * Keeps visible rows in step with likes, praises, comments, deletions, meta data and follows
     * that the interaction manager reports from anywhere in the app.
     */
    private InteractionManager.InteractionListenerAdapter itemListener = new InteractionManager.InteractionListenerAdapter() {
        @Override
        public void onPostLiked(TransformItemView view, long postId, boolean userLike) {
            if (!viewCreated) return;
            if (adapter != null) {
                adapter.updatePostLike(view, postId, userLike);
            }
        }
        
        @Override
        public void onPostUnliked(TransformItemView view, long postId, boolean userLike) {
            if (!viewCreated) return;
            if (adapter != null) {
                adapter.updatePostLike(view, postId, userLike);
            }
        }
        
        @Override
        public void onCommentAdded(long postId) {
            if (!viewCreated) return;
            if (adapter != null) {
                adapter.updateCommentCount(postId, true);
            }
        }
        
        @Override
        public void onNewComment(long postId, NewComment comment) {
            if (!viewCreated) return;
            if (adapter != null && comment != null) {
                adapter.addComment(comment);
            }
        }
        
        @Override
        public void onCommentDeleted(long postId, long commentId) {
            if (!viewCreated) return;
            if (adapter != null) {
                adapter.updateCommentCount(postId, false);
            }
        }
        
        @Override
        public void onPostDeleted(long postId) {
            if (!viewCreated) return;
            if (adapter != null) {
                // The deleted post is removed and the list saved offline; the user info refresh
                // runs even when the adapter is gone.
                adapter.removePost(postId);
                if (!StringUtils.isBlank(getUKey())) {
                    adapter.storeOffline(getUKey());
                }
            }
            UserManager.getInstance().refreshUserInfo();
        }
        
        @Override
        public void onPostMetasLoaded(PostMetas meta) {
            if (!viewCreated) return;
            Logger.verbose(TAG, "onMetaInfoUpdate");
            // Meta updates are dropped while a video plays, so a redraw does not disturb it.
            if (isPlayingVideo()) {
                Logger.verbose(TAG, "onMetaInfoUpdate breaked. isItemRunning = " + isPlayingVideo());
                return;
            }
            if (adapter != null && meta != null) {
                adapter.updatePostMetas(meta);
            }
        }
        
        @Override
        public void onFollowChanged(String type, long topicId) {
            // Only type "tag", compared without case, updates both the tag and the topic follow
            // state; these two handlers do not check viewCreated.
            if ("tag".equalsIgnoreCase(type)) {
                if (adapter != null) {
                    adapter.updateTagFollow(topicId, true);
                    adapter.updateTopicFollow(topicId, true);
                }
            }
        }

        @Override
        public void onUnfollowed(String type, long topicId) {
            if ("tag".equalsIgnoreCase(type)) {
                if (adapter != null) {
                    adapter.updateTagFollow(topicId, false);
                    adapter.updateTopicFollow(topicId, false);
                }
            }
        }

        @Override
        public void onPostPraised(TransformItemView view, long postId, boolean userLike) {
            if (!viewCreated) return;
            if (adapter != null) {
                adapter.updatePostUp(view, postId, userLike);
            }
        }
        
        @Override
        public void onPostUnpraised(TransformItemView view, long postId, boolean userLike) {
            if (!viewCreated) return;
            if (adapter != null) {
                adapter.updatePostUp(view, postId, userLike);
            }
        }
        
        @Override
        public void onCommentLiked(View view, long postId, long commentId, boolean userLike) {
            if (!viewCreated) return;
            if (adapter != null) {
                // The view is cast to TransformItemView before being handed to the adapter.
                adapter.updateGodCommentUp((TransformItemView) view, postId, userLike);
            }
        }
        
        @Override
        public void onCommentUnliked(View view, long postId, long commentId, boolean userLike) {
            if (!viewCreated) return;
            if (adapter != null) {
                adapter.updateGodCommentUp((TransformItemView) view, postId, userLike);
            }
        }

        public void onRefreshed() {
        }

        @Override
        public void onTopicsLoaded(Topics topics, int index) {
        }
    };
    /**
     * Registered only when isMessageStatEnable is true.
     */
    private MessageStatManager.MessageStatListener groupListener = new MessageStatManager.MessageStatListener() {
        @Override
        public void onTimerTick() {
            TransformAdapter adp = adapter;
        }
        
        @Override
        public void onStatsReady() {
            if (!viewCreated) return;
        }
        
        @Override
        public void onStatsDone() {
            if (!viewCreated) return;
        }
        
        @Override
        public void setNoticeCount(boolean isNew, int count) {
            if (!viewCreated) return;
        }
        
        @Override
        public void setLikeCount(boolean isNew, int count) {
            if (!viewCreated) return;
        }
        
        @Override
        public void setCommentCount(boolean isNew, int count) {
            if (!viewCreated) return;
        }
        
        @Override
        public void setFollowCount(boolean isNew, int count) {
            if (!viewCreated) return;
        }
        
        @Override
        public void setHasUnread(boolean hasUnread) {
            if (!viewCreated) return;
        }
        
        @Override
        public void onRefreshStart() {
        }
        
        @Override
        public void onRefreshEnd() {
            if (!viewCreated) return;
        }
    };
    
    /**
     * 获取第一个帖子的id
     */
    @Override
    protected final long getHeadId() {
        // Returns the id of the first transform that carries a post; for example a banner followed
        // by posts 42 and 41 gives 42 if the banner has no post transform. An empty adapter or one
        // with no such transform gives 0, and a missing adapter defers to the superclass.
        if (adapter != null) {
            final int size = adapter.transforms.size();
            long id = 0;
            if (adapter.hasTransforms()) {
                for (int index = 0; index < size; index++) {
                    Transform transform = adapter.transforms.get(index);
                    if (transform != null && transform.postTransformEnable()) {
                        return transform.post.id;
                    }
                }
                return id;
            }
            return id;
        }
        return super.getHeadId();
    }

    @Override
    protected final long getTailId() {
        // The adapter supplies the id of its last post; the superclass answers when no adapter
        // exists.
        if (adapter != null) {
            return adapter.getLastPostId();
        }
        return super.getTailId();
    }
    
    /**
     * 获取列表中帖子的总数
     */
    @Override
    protected final int getListCount() {
        if (adapter != null) {
            // The load-more row is not counted, so 21 rows with that row give 20; without an
            // adapter the count is 0.
            int count = adapter.getCount();
            if (adapter.hasLoadMorePost()) {
                count = count - 1;
            }
            return count;
        }
        return 0;
    }
    
    private boolean isUserPostInterface() {
        // True only when transformParam exists and its interface code is 23.
        return transformParam != null && transformParam.interfaceCode == 23;
    }

    /**
     * 消息统计只对关注流、时间线类接口（21、22、15）开启，与 handlePostsResult 的检查一致
     */
    private boolean isMessageStatEnable() {
        // A missing transformParam disables message stats.
        if (transformParam == null) {
            return false;
        }
        int code = transformParam.interfaceCode;
        return code == 21 || code == 22 || code == 15;
    }

    /**
     * 订阅流（uiType 为 SUBSCIBE，大小写不敏感）
     */
    private boolean isSubscribeType() {
        // A null or empty uiType is never the subscribe feed.
        return !TextUtils.isEmpty(uiType) && "SUBSCIBE".equalsIgnoreCase(uiType);
    }

    private void logState(String state) {
        Logger.debug(TAG, state + ": uiType = " + uiType + ", tagId = " + getTagId() + ", interfaceCode = "
                + (transformParam != null ? transformParam.interfaceCode : -1));
    }

    /**
     * Adds nothing to EmptyTransformListener, so the anonymous subclass in createContentView
     * overrides only the callbacks it needs.
     */
    private static class ListItemCallback extends EmptyTransformListener {
    }

    @Override
    public final boolean canScrollVertically(int direction) {
        // Reports false once the list has been released.
        return listView != null && listView.canScrollVertically(direction);
    }
    
    @Override
    public final void onFlingOver(int position, long duration) {
        if (listView != null) {
            // Scrolls by the given pixel distance.
            listView.smoothScrollBy(0, position);
        }
    }
    
    private FsEventStatHelper.ArgFrom copyArgFrom() {
        // When argFrom2 is null a fresh ArgFrom is returned unchanged; otherwise the copy gets its
        // paths and both origins, so adding to the copy does not change argFrom2.
        FsEventStatHelper.ArgFrom newFrom = new FsEventStatHelper.ArgFrom();
        if (this.argFrom2 != null) {
            newFrom.addUIpaths(this.argFrom2.paths);
            newFrom.from1 = this.argFrom2.from1;
            newFrom.from2 = this.argFrom2.from2;
        }
        return newFrom;
    }
    
    private void loadCachedPosts() {
        // Shows the cache first and then requests data, like onRefresh but without rebuilding the
        // header or clearing loadingMore.
        Logger.verbose(TAG, "invokeInitCache");
        Logger.verbose(TAG, "load posts: invokeInitCache, getUKey() = " + getUKey());
        Transforms cachedPosts = TransformStorage.getInstance().loadOfflineTransforms(getUKey());
        if (adapter != null && cachedPosts != null) {
            adapter.replaceAll(cachedPosts);
            adapter.notifyDataSetChanged();
        }
        showSuccessStatus();
        fetchHelloStatus(cachedPosts, true);
        requestTransformsData(false);
    }
    
    @Override
    protected final int getLayoutId() {
        // Names the same layout that createContentView inflates.
        return R.layout.fragment_transform_list_post;
    }
}
