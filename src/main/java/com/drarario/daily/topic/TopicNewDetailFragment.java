/*
 * Topic detail screen: it fetches one topic by id, binds it into a collapsible header and title
 * bar, and turns the topic's themes into tag pages shown in a ViewPager with a sliding tab strip.
 * ScrollableLayout scroll offsets become scrollRatio between 0 and 1, which fades the title,
 * scales the header picture, restyles the title bar and decides whether the right button follows
 * or shares. Vertical scrolling, fling and refresh are passed to the current page's fragment.
 * Follow, publish and pending-share listeners are registered in onViewCreated and removed in
 * onDestroyView, and nearly every callback returns early when viewCreated is false.
 */
package com.drarario.daily.topic;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.drarario.daily.BaseFragment;
import com.drarario.daily.BaseTransStatusBarFragment;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.Posts;
import com.drarario.daily.api.model.Tag;
import com.drarario.daily.api.model.Tags;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.offline.RefreshThrottle;
import com.drarario.daily.logic.share.PendingShareManager;
import com.drarario.daily.logic.share.ShareManager;
import com.drarario.daily.logic.stats.PageStatHelper;
import com.drarario.daily.tab.MainFragment;
import com.drarario.daily.tab.ReddotListener;
import com.drarario.daily.ui.LoadToastManager;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.home.TransformItemView;
import com.drarario.daily.ui.home.TransformUIFragment;
import com.drarario.daily.ui.search.adapter.TopicFragmentPagerAdapter;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.StringUtils;
import com.drarario.daily.util.StringUtils;
import com.drarario.daily.util.display.DisplayUtils;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;
import com.flyco.tablayout.SlidingTabLayout;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.lang.ref.SoftReference;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;
import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;

public class TopicNewDetailFragment
extends TransformUIFragment
implements ReddotListener  {
    /**
     * Also serves as the page key that PublishNotifier.isTargetUi compares against, so publish
     * callbacks react only to publishes aimed at this page.
     */
    private static final String TAG = TopicNewDetailFragment.class.getSimpleName();
    /**
     * Bundle key read with getLong in onCreate; a bundle without it yields 0 rather than -1.
     */
    public static final String PARAM_TOPIC_ID  = "param_topic_id";

    /**
     * Stays -1 when the fragment has no arguments; sent as the id of every topic-detail request
     * and compared as decimal text in matches.
     */
    private long topicId = -1l;
    private ScrollableLayout scrollableLayout = null;
    private RelativeLayout viewPagerBox = null;
    ViewPager viewPager = null;
    SlidingTabLayout tabLayout = null;
    TopicNewHeaderView headerView = null;

    /**
     * Null until TopicDetailCallback stores a successful result; most handlers return early while
     * it is null, and follow callbacks mutate it in place.
     */
    Topic currentTopic = null;

    /**
     * Appended to by TopicDetailCallback from the topic's themes; index i here is also pager page
     * i and tab i.
     */
    Tags tags = new Tags();
    TopicFragmentPagerAdapter pagerAdapter = null;
    /**
     * Set in onPageSelected and read by onRefresh and by the idle-scroll handler to pick the
     * visible page.
     */
    private int currentTabIndex = 0;
    /**
     * Base header height in pixels; updateHeaderHeight adds margin, description height and status
     * bar height to it.
     */
    private int headerHeight = 0;
    /**
     * Toolbar height plus status bar height, applied as the pager box's top margin so pages start
     * below the title bar.
     */
    private int topOffset = 0;
    private int scrollY;// header拉伸下滑距离
    /**
     * scrollY divided by the team_bz_header_height dimension and capped at 1; for example 150 px
     * of 300 gives 0.5, and only a value of 1 switches the right button to follow mode.
     */
    float scrollRatio = 0f;
    /**
     * Rebuilt from baseMatrix before each scale, so successive scroll events set an absolute scale
     * instead of compounding one.
     */
    private Matrix picMatrix = new Matrix();
    private Matrix baseMatrix = new Matrix();
    /**
     * Set when the right button followed the topic in collapsed mode so the next collapsed tap
     * toggles again; cleared as soon as scrollRatio falls below 1.
     */
    private boolean followPending = false;
    /**
     * Makes the blurred header drawable replace the toolbar background only the first time a blur
     * finishes.
     */
    private boolean toolbarBgSet = false;
    /**
     * Created in onCreate and nulled in onDestroyView after all of its pending posts are removed,
     * so delayed refresh requests end with the view.
     */
    private Handler handler;
    /**
     * Static and soft, so it can point to the last attached instance without keeping it from being
     * reclaimed; written in onAttach, cleared in onDetach.
     */
    private static SoftReference<TopicNewDetailFragment> instanceRef;

    // 处于发表图片/视频状态时
    private Posts posts = new Posts();
    /**
     * Set in onPublishFinished; only while it is true does postListListener copy shared posts into
     * posts.
     */
    private boolean postsPending = false;
    /**
     * Set once posts were passed to shareToPendingChannels; with postsPending it makes onResume
     * share them again, and both flags reset once no pending channels remain.
     */
    private boolean postsReady = false;

    /**
     * The bundle is expected to carry the topic id as a long under PARAM_TOPIC_ID.
     */
    public static TopicNewDetailFragment newInstance(Bundle bundle) {
        TopicNewDetailFragment fragment = new TopicNewDetailFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // 记录当前实例
        instanceRef = new SoftReference<TopicNewDetailFragment>(this);

        // 标记uiType
        uiType = "\u8bdd\u9898\u8be6\u60c5\u9875";
        // 标记readFrom
        readFrom = "\u8bdd\u9898\u8be6\u60c5\u9875";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);

        // Handler() binds to the looper of the calling thread; onCreate runs on the main thread,
        // so its posted runnables run there too.
        handler = new Handler();

        if (getArguments() != null) {
            topicId = getArguments().getLong(PARAM_TOPIC_ID);
        }
    }

    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);

        headerHeight = getResources().getDimensionPixelOffset(R.dimen.user_topic_header_height);
        // Title bar height plus the device status bar height, so the pages clear the translucent
        // bar.
        topOffset = getResources().getDimensionPixelOffset(R.dimen.scrollable_top_height) + DisplayUtils.getStatusBarHeight(getContext());
        View view = layoutInflater.inflate(R.layout.fragment_topic_new_detail, null);

        // 加载状态
        loadStatusContainer = (LoadStatusContainer) view.findViewById(R.id.loadstatus);
        // Retry shows the loading state first, then repeats the same topic request through
        // loadApiData.
        loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
            @Override
            public void onRetry() {
                showLoadingStatus();
                loadApiData();
            }
        });
        viewPagerBox = (RelativeLayout) view.findViewById(R.id.view_pager_box);
        // The cast requires the pager box's parent to be a FrameLayout; any other parent type
        // throws ClassCastException here.
        FrameLayout.LayoutParams viewPagerBoxParams = (FrameLayout.LayoutParams) viewPagerBox.getLayoutParams();
        viewPagerBoxParams.setMargins(0, topOffset, 0, 0);
        viewPagerBox.setLayoutParams(viewPagerBoxParams);
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.home_navigation);

        viewPager = (ViewPager) view.findViewById(R.id.jazzy_pager);

        // 话题顶部
        headerView = (TopicNewHeaderView) view.findViewById(R.id.topic_header);
        headerView.setOnTopicOperatorListener(new TopicNewHeaderView.TopicOperatorListener() {
            @Override
            public void onFollowClicked(long topicId) {
                if (!viewCreated) {
                    return;
                }
                toggleFollow(topicId);
            }

            @Override
            public void onImageBlurred() {   // 头部背景图片高斯模糊成功
                if (!viewCreated) {
                    return;
                }
                // Only the first successful blur is used; a later blur keeps the toolbar
                // background already set.
                if (!toolbarBgSet && isNotNull((Object) headerView) && headerView.getDrawable() != null) {
                    titleBar.setToolBarBackground(headerView.getDrawable());
                    toolbarBgSet = true;
                }
            }

            @Override
            public void onDescHeightChanged(int height) {  // 展开收起描述
                if (!viewCreated) {
                    return;
                }
                if (currentTopic == null) {
                    return;
                }
                // The follow state picks which margin and extra scroll range apply, and the new
                // description height is added to both.
                updateHeaderHeight(currentTopic.following(), height);
                // 更改header高度
            }
        });
        // scalePicMatrix later rewrites picMatrix in place instead of assigning a new Matrix.
        headerView.topicPicView.setMatrix(picMatrix);
        scrollableLayout = (ScrollableLayout) view.findViewById(R.id.scrollable_layout);
        // Initial scroll range from a fixed dimension; updateHeaderHeight replaces it once a topic
        // is bound or the description is resized.
        scrollableLayout.setMaxScrollY(getResources().getDimensionPixelSize(R.dimen.user_home_header_height2));
        // Dragging the tab strip also moves the collapsible header.
        scrollableLayout.setDraggableView(tabLayout);
        // The layout asks the visible page whether it can still scroll, so the header only
        // collapses or expands when the page's list cannot; without tags or a BaseFragment page it
        // answers false.
        scrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                if (!viewCreated) {
                    return false;
                }


                if (pagerAdapter != null && viewPager != null && hasTags()) {
                    Fragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
                    if (fragment instanceof BaseFragment) {
                        return ((BaseFragment) fragment).canScrollVertically(direction);
                    }
                }
                return false;
            }
        });
        scrollableLayout.setOnScrollChangedListener(new OnScrollChangedListener() {
            @Override
            public void onScrollChanged(int y, int oldY) {
                if (!viewCreated) {
                    return;
                }

                scrollY = y;
                int maxY = getResources().getDimensionPixelSize(R.dimen.team_bz_header_height);
                // Float division keeps fractions; for example y 90 with maxY 300 gives 0.3.
                scrollRatio = (float) scrollY / (float) maxY;
                if (scrollRatio >= 1.0d) {
                    scrollRatio = 1.0f;
                }
                // 标题
                headerView.titleTextView.setAlpha(1.0f - scrollRatio);

                // 缩放
                if (scrollRatio >= 0 && scrollRatio <= 0.3) {
                    // Scaling only happens for ratios 0 to 0.3, so the picture shrinks to at most
                    // 70 percent around its centre; past 0.3 the last applied scale stays.
                    scalePicMatrix(1.0f - scrollRatio);
                }

                // 规范化toolbar样式
                if (getTitleBar() != null && currentTopic != null) {
                    updateTitleBarState(scrollRatio, currentTopic.following(), false);
                }

                // 是否能够分享
                if (scrollRatio < 1.0d && currentTopic != null && !currentTopic.canShare()) {
                    // The first flag is true in all three branches; the second is true only when a
                    // topic is loaded and canShare() returns true.
                    getTitleBar().setButtonEnable(true, false);
                } else if (currentTopic != null && currentTopic.canShare()) {
                    getTitleBar().setButtonEnable(true, true);
                } else {
                    getTitleBar().setButtonEnable(true, false);
                }

                // 取消follow等待
                if (scrollRatio < 1.0d) {
                    followPending = false;
                }
            }
        });
        // Fling momentum left over when the header finishes collapsing is handed to the visible
        // page so its list keeps scrolling.
        scrollableLayout.setOnFlingOverListener(new OnFlingOverListener() {
            @Override
            public void onFlingOver(int velocityY, long duration) {
                if (!viewCreated) {
                    return;
                }
                if (hasTags() && viewPager != null) {
                    Fragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
                    if (fragment instanceof BaseFragment) {
                        ((BaseFragment) fragment).onFlingOver(velocityY, duration);
                    } else {
                        Logger.debug(TAG, "onFlingOver->" + velocityY);
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Title bar starts transparent, with the right button disabled and titles hidden, until a
        // topic is bound and scrolling restyles it.
        titleBar.setButtonEnable(true, false);
        titleBar.background(R.color.transparent);
        titleBar.setLeftTitleColor(com.yy.huanju.R.color.color_white_no_1_all_textcolor);
        titleBar.bottomLineEnable(false);
        titleBar.setLeftImageRes(R.drawable.back_game);

        titleBar.setRightButtonRes(R.drawable.topic_share_icon, "");
        titleBar.setTopicTitleBar(true);
        // Ratio 0 and not following describe the expanded header with no loaded topic.
        updateTitleBarState(0, false, false);
        // Placeholder background that stays until the header reports its first blurred image.
        titleBar.setToolBarBackground(getResources().getDrawable(R.drawable.avatar_default_zoom_170));
        titleBar.titleTextView().setVisibility(View.INVISIBLE);
        titleBar.leftTitleTextView().setVisibility(View.INVISIBLE);
        titleBar.setLeftTitle("");

        // Priority order: collapsed and not following follows and sets followPending; collapsed
        // with followPending toggles again and clears it; any other case opens the share dialog
        // when the topic allows sharing. For example ratio 1, already following and followPending
        // false falls through to share.
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!viewCreated) {
                    return;
                }
                if (currentTopic == null) {
                    return;
                }
                if (scrollRatio >= 1.0d && !currentTopic.following()) {
                    toggleFollow(currentTopic.id);
                    followPending = true;
                } else if (scrollRatio >= 1.0d && followPending) {
                    toggleFollow(currentTopic.id);
                    followPending = false;
                } else if (currentTopic.canShare()){
                    Post post = new Post();
                    // A blank share URL is replaced by an empty string.
                    post.shareUrl = StringUtils.isBlank(currentTopic.topicShareUrl) ? "" : currentTopic.topicShareUrl;
                    post.imageSmall = currentTopic.cover;
                    post.title = currentTopic.name;
                    post.shareExcerpt = currentTopic.desc;
                    post.excerpt = currentTopic.desc;
                    post.authorName = currentTopic.desc;
                    post.canShare = currentTopic.canShare;
                    ShareManager.getInstance().showShareDialog(getActivity(), post, false);
                }
            }
        });

        // listeners
        InteractionManager.getInstance().addListener(followListener);
        // Each listener added here is removed in onDestroyView, so callbacks stop when the view
        // goes away.
        PublishNotifier.getInstance().addListener(publishListener);
        PendingShareManager.getInstance().addListener(postListListener);
    }

    @Override
    public final void updateStatusBarColor() {
        BaseTransStatusBarFragment.applyTransparentStatusBar(getActivity(), titleBar);
    }

    @Override
    public final boolean isLightStatusBar() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts that were already shared are sent to the pending channels once more when the page
        // resumes.
        if (postsReady && postsPending && posts != null && posts.size() > 0) {
            PendingShareManager.getInstance().shareToPendingChannels(posts);
        }

        // 是否清空发表队列
        if (PendingShareManager.getInstance().pendingChannels == null
                || PendingShareManager.getInstance().pendingChannels.size() == 0) {
            // Once no channels are pending, both flags reset so later resumes do not share the
            // same posts again.
            postsPending = false;
            postsReady = false;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Removes the three listeners registered in onViewCreated.
        InteractionManager.getInstance().removeListener(followListener);
        PublishNotifier.getInstance().removeListener(publishListener);
        PendingShareManager.getInstance().removeListener(postListListener);

        if (isNotNull((Object) loadStatusContainer)) {
            loadStatusContainer.onRelease();
            loadStatusContainer = null;
        }

        if (isNotNull(handler)) {
            // Passing null removes every pending callback and message, including a scheduled
            // DelayedRequestRunnable.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (isNotNull((Object) headerView)) {
            headerView.setOnTopicOperatorListener(null);
            headerView = null;
        }

        if (isNotNull((Object) currentTopic)) {
            currentTopic = null;
        }

        if (isNotNull(tags)) {
            currentTopic = null;
        }

        if (isNotNull(pagerAdapter)) {
            pagerAdapter.notifyDataSetChanged();
        }

        if (isNotNull((Object) viewPager)) {
            viewPager = null;
        }

        // Clearing posts means a later resume or share callback starts from an empty list.
        posts.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, currentInstance() returns null until another instance is attached.
        if (isNotNull(instanceRef)) {
            instanceRef.clear();
            instanceRef = null;
        }
    }

    /**
     * Returns null when no instance is recorded or the soft reference was already cleared by the
     * garbage collector.
     */
    private static TopicNewDetailFragment currentInstance() {
        if (instanceRef != null) {
            return instanceRef.get();
        } else {
            return null;
        }
    }

    /**
     * A blank tag matches any topic page; otherwise the tag must equal the decimal topic id
     * ignoring case, so "42" matches topicId 42.
     */
    @Override
    public final boolean matches(String tag) {
        if (StringUtils.isBlank(tag)) {
            return true;
        }
        return tag.equalsIgnoreCase("" + topicId);
    }

    @Override
    public final void loadApiData() {
        updateStatusBarColor();
        applyStatusBarStyle();

        UserManager.getInstance();
        // The response is handled by TopicDetailCallback, which binds the topic and schedules the
        // tag pages.
        DailyApi.getTagInfo(UserManager.getSession(), topicId, new TopicDetailCallback(this));
    }

    /**
     * The pager is set up before the tabs so the tab strip binds to a ViewPager that already has
     * its adapter.
     */
    void setupTagPages() {
        if (tags != null && tags.size() > 0) {
            setupPager();
            setupTabs();
        }
    }

    private void setupTabs() {
        // Tab titles follow tag order, one title per tag.
        String[] namesArray = new String[tags.size()];
        for (int i = 0; i < tags.size(); i++) {
            namesArray[i] = tags.get(i).tagName;
        }
        if (namesArray.length > 0) {
            tabLayout.setViewPager(viewPager, namesArray);
        }
        if (namesArray.length > 0) {
            tabLayout.setCurrentTab(0);
        }
        // Tab 0 is made current above and keeps no dot; other tabs show the dot flag of their tag.
        for (int i = 0; i < tags.size(); i++) {
            if (i != 0) {
                updateReddot(i, tags.get(i).isDot());
            }
        }
    }

    private void setupPager() {
        pagerAdapter = new TopicFragmentPagerAdapter(getChildFragmentManager(), tags, getEnabledMajorTag(), currentTopic);
        // The limit equals the tag count, keeping every tag page alive once created; for example 4
        // tags give a limit of 4.
        viewPager.setOffscreenPageLimit((tags == null) ? 2 : tags.size());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Runs when a page scroll settles: selects the tab, clears its dot and may schedule a delayed
     * refresh.
     */
    private void displayTagFragment(int tabIndex, Tag tag) {
        String tagInfo = "tag: " + ((tag == null) ? "NULL" : tag.toString());
        Logger.info(TAG, "displayRealFragment -> " + tabIndex + ", " +tagInfo);
        // A negative index or a missing tag is only logged, with no tab change.
        if (tabIndex < 0 || tag == null) {
            return;
        }
        tabLayout.setCurrentTab(tabIndex);
        updateReddot(tabIndex, false);

        try {
            // 是否超过刷新间隔时间
            boolean forceRefresh = false;
            // forceRefresh stays false unless uiType equals HOME or VIDEO ignoring case; the
            // throttle is asked per class name and tab index.
            if ("HOME".equalsIgnoreCase(uiType)) {
                forceRefresh = RefreshThrottle.getInstance().shouldRefreshHome(this.getClass().getName(), tabIndex);
            } else if ("VIDEO".equalsIgnoreCase(uiType)) {
                forceRefresh = RefreshThrottle.getInstance().shouldRefreshVideo(this.getClass().getName(), tabIndex);
            }
            if (forceRefresh) {
                if (handler != null) {
                    scheduleDisplayFragment();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The 800 ms delay goes through the fragment's own handler, so onDestroyView cancels it.
     */
    private void scheduleDisplayFragment() {
        if (handler != null) {
            handler.postDelayed(new DelayedRequestRunnable(this), 800l);
        }
    }

    /**
     * Writes a topic into the header, title bar, follow and share state, post level limit and
     * publish buttons; refreshPhoto is true only when called from the follow listener.
     */
    void bindTopic(Topic topic, boolean refreshPhoto) {
        if (topic == null) {
            return;
        }
        try {
            // Passing 0 as description height resets the header to its collapsed-description size
            // for the current follow state.
            updateHeaderHeight(topic.following(), 0);
            titleBar.setLeftTitle(topic.name);
            headerView.setData(topic, refreshPhoto);
            titleBar.rightTextView().setSelected(topic.following());
            // While fully collapsed the share flag is left alone, because the scroll listener then
            // controls the right button.
            if (scrollRatio < 1.0d) {
                titleBar.setButtonEnable(true, topic.canShare());
            }
            this.topic = topic;
            setLevelLimit(topic.createPostLevel);

            setMoreButtonVisible(true);
            // 发布按钮按话题的 UGCOption 选择发布方式
            publishMode = 1;
            refreshButtons();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void loadData(boolean showLoadingIndicator) {
        // The indicator flag is ignored; refreshing is delegated to the visible page.
        onRefresh();
    }

    /**
     * 列表在各个分页里，本页没有自己的列表
     */
    @Override
    public final void refreshData(boolean isLoadMore) {
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Refresh belongs to the visible tag page; only pages that are TransformUIFragment instances
     * receive it.
     */
    @Override
    public void onRefresh() {
        // fragment pager
        if (currentTabIndex >= 0) {
            Fragment fragment = pagerAdapter.getFragment(currentTabIndex);
            if (fragment instanceof TransformUIFragment) {
                ((TransformUIFragment)fragment).onRefresh();
            }
        }
    }

    @Override
    public final void onVideoRequest(String uid, boolean checked) {
        super.onVideoRequest(uid, checked);
        if (!viewCreated) {

        }
    }

    /**
     * A response is handled by replaying it as a request and then refreshing the visible page.
     */
    @Override
    public final void onVideoResponse(String uid, boolean checked) {
        super.onVideoResponse(uid, checked);
        onVideoRequest(uid, checked);
        onRefresh();
    }

    @Override
    public void updateReddot(int tabIndex, boolean showDot) {
        if (!viewCreated) {
            return;
        }
        if (tabLayout != null) {
            if (showDot) {
                tabLayout.showMsg(tabIndex, 0);
                tabLayout.setMsgMargin(tabIndex, 0, 3f);
            } else {
                tabLayout.hideMsg(tabIndex);
            }
        }
    }

    @Override
    public final void refreshSettings() {
        // Toggles follow for the loaded topic; does nothing before a topic arrives.
        if (currentTopic != null) {
            toggleFollow(currentTopic.id);
        }
    }

    private void requestTopicDetail() {
        UserManager.getInstance();
        DailyApi.getTagInfo(UserManager.getSession(), topicId, new TopicDetailCallback(this));
    }

    private boolean hasTags() {
        return (tags != null && !tags.isEmpty());
    }

    /**
     * The current follow state is passed along so InteractionManager knows which way to toggle; a
     * page statistic is recorded only when the user is about to follow.
     */
    private void toggleFollow(long topicId) {
        if (currentTopic == null) {
            return;
        }
        boolean isFollow = currentTopic.following();
        if (!isFollow) {
            PageStatHelper.recordPage("\u8bdd\u9898\u8be6\u60c5\u9875");
        }
        InteractionManager.getInstance().toggleFollowTopic(getAttachActivity(), isFollow, topicId, null);
    }

    /**
     * Only "tag" events for the loaded topic's id apply; following and the follower count are
     * updated locally, and the topic is rebound with refreshPhoto true.
     */
    private InteractionManager.InteractionListenerAdapter followListener = new InteractionManager.InteractionListenerAdapter() {
        @Override
        public void onFollowChanged(String tag, long topicId) { // follow成功
            if (!viewCreated) {
                return;
            }
            if ("tag".equalsIgnoreCase(tag)) {
                if (currentTopic == null || currentTopic.id != topicId) {
                    return;
                }
                currentTopic.following = 1;
                // The count is adjusted locally, for example 10 becomes 11, without another topic
                // request.
                currentTopic.followCnt++;
                bindTopic(currentTopic, true);
            }
        }

        @Override
        public void onUnfollowed(String tag, long topicId) {  // unfollow成功
            if (!viewCreated) {
                return;
            }
            if ("tag".equalsIgnoreCase(tag)) {
                if (currentTopic == null || currentTopic.id != topicId) {
                    return;
                }
                currentTopic.following = 0;
                currentTopic.followCnt--;
                bindTopic(currentTopic, true);
            }
        }

        @Override
        public void onPostLiked(TransformItemView itemView, long cardId, boolean isLiked) { // 点赞卡片
            if (!viewCreated) {
                return;
            }
        }

        public void onUserFollowed(TransformItemView itemView, long userId, boolean isFollowed) { // 关注账户
            if (!viewCreated) {
                return;
            }
        }

        public void onLogout() { // 退出登录
            if (!viewCreated) {
                return;
            }
        }

        public void onTopicUpdated(long topicId) {

        }
    };

    /**
     * onPageSelected stores the new index; when the scroll state returns to 0 (idle) the stored
     * page is displayed, so tab and dot updates happen once per settled swipe.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int status) {
            if (status == 0) {
                if (currentTabIndex >= 0) {
                    displayTagFragment(currentTabIndex, tags.get(currentTabIndex));
                }
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (!viewCreated) {
                return;
            }

            currentTabIndex = position;
            // Playing videos are released so a video on the previous page does not keep playing.
            JCVideoPlayer.releaseAllVideos();
        }
    };

    /**
     * Handles only publishes whose configuration targets this page's TAG, and only when
     * MainFragment.getInstance() returns non-null. The delayed runnables use a fresh Handler, not
     * the fragment's, so onDestroyView cannot cancel them. The viewCreated check inside each
     * runnable covers that.
     */
    private PublishNotifier.PublishListener publishListener = new PublishNotifier.PublishListener() {
        @Override
        public void onChooseCancelled() {
        }

        @Override
        public void onPublishRequest(final Configuration cfg) {
            if (!viewCreated) {
                return;
            }
            if (!PublishNotifier.getInstance().isTargetUi(cfg, TAG)) {
                return;
            }
            Logger.info(PublishNotifier.TAG, "callback.onPublishRequest：" + TAG);
            if (MainFragment.getInstance() == null) {
                return;
            }

            // The loading toast is shown and hidden again after 300 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!viewCreated) {
                        return;
                    }
                    LoadToastManager.getInstance().show(getAttachActivity());
                    LoadToastManager.getInstance().hide();
                }
            }, 300L);
        }

        @Override
        public void onImageChooseFinished() {
            if (!viewCreated) {
                return;
            }
        }

        @Override
        public void onPublishFailed(String errorMsg, final Configuration cfg) {
            if (!viewCreated) {
                return;
            }
            if (!PublishNotifier.getInstance().isTargetUi(cfg, TAG)) {
                return;
            }
            Logger.info(PublishNotifier.TAG, "callback.onPublishFaild：" + TAG);
            if (MainFragment.getInstance() == null) {
                return;
            }
            // 600 ms delay before the loading toast is cancelled.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!viewCreated) {
                        return;
                    }
                    LoadToastManager.getInstance().cancel();
                }
            }, 600L);
        }

        @Override
        public void onPublishFinished(final Configuration cfg) {
            if (!viewCreated) {
                return;
            }
            if (!PublishNotifier.getInstance().isTargetUi(cfg, TAG)) {
                return;
            }
            Logger.info(PublishNotifier.TAG, "callback.onPublishFinished：" + TAG);
            if (MainFragment.getInstance() == null) {
                return;
            }

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!viewCreated) {
                        return;
                    }
                    LoadToastManager.getInstance().dismiss();
                }
            }, 600L);

            // Arms postListListener so posts shared after this publish are kept for re-sharing in
            // onResume.
            postsPending = true;
            TopicNewDetailFragment.this.onPublishFinished(cfg);
        }
    };

    /**
     * While a publish is pending, replaces this page's posts with the shared ones and, if any
     * exist, shares them to pending channels and marks them ready.
     */
    private PendingShareManager.ShareResultCallback postListListener = new PendingShareManager.ShareResultCallback() {

        @Override
        public void onPostsShared(Posts posts) {
            if (!viewCreated) {
                return;
            }
            if (postsPending && (TopicNewDetailFragment.this.posts != null)) {
                if (TopicNewDetailFragment.this.posts.size() > 0) {
                    TopicNewDetailFragment.this.posts.clear();
                }
                TopicNewDetailFragment.this.posts.addAll(posts);
                if (TopicNewDetailFragment.this.posts.size() > 0) {
                    PendingShareManager.getInstance().shareToPendingChannels(TopicNewDetailFragment.this.posts);
                    postsReady = true;
                }
                // posts有数据后 在onResume中执行分享到通道
            }
        }
    };

    private void reportFollowAction(long topicId) {
        if (currentTopic == null) {
            return;
        }
        boolean isFollow = currentTopic.following();
        if (!isFollow) {
            PageStatHelper.recordPage("\u8bdd\u9898\u8be6\u60c5\u9875");
        }
        InteractionManager.getInstance().toggleFollowTopic(getAttachActivity(), isFollow, topicId, null);
    }

    /**
     * Header height is headerHeight + margin + description height + status bar height; for example
     * 300 + 20 + 40 + 24 gives 384 px. hasPush selects the taller push-remind margin and adds
     * master_height1 to the scroll range.
     */
    private void updateHeaderHeight(boolean hasPush, int desHeight) {
        int margHeight = context.getResources().getDimensionPixelSize(R.dimen.dimen_title_bar_margin_bottom);
        int originHeight = context.getResources().getDimensionPixelSize(R.dimen.user_topic_header_scroll_height);
        if (hasPush) {
            margHeight = context.getResources().getDimensionPixelSize(R.dimen.user_topic_header_push_remind_height);
            int maxScrollHeight = originHeight + desHeight
                    + context.getResources().getDimensionPixelSize(R.dimen.user_home_header_master_height1);
            scrollableLayout.setMaxScrollY(maxScrollHeight);
        } else {
            scrollableLayout.setMaxScrollY(originHeight + desHeight);
        }
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        params.height = headerHeight + margHeight + desHeight + DisplayUtils.getStatusBarHeight(getAttachActivity());
        headerView.setLayoutParams(params);
    }

    /**
     * The pivot is the picture's centre in screen coordinates; a fraction of 0.9 draws it at 90
     * percent of its size.
     */
    private void scalePicMatrix(float fraction) {
        int[] viewLocation = new int[2];
        headerView.topicPicView.getLocationOnScreen(viewLocation);
        int left = viewLocation[0] + headerView.topicPicView.getWidth() / 2;
        int top = viewLocation[1] + headerView.topicPicView.getHeight() / 2;
        picMatrix.set(baseMatrix);
        picMatrix.postScale(fraction, fraction, left, top);
    }

    @Override
    public final void onPublishSuccess(Configuration cfg) {
        super.onPublishSuccess(cfg);
    }

    @Override
    public final void onPublishFinished(Configuration cfg) {
        // Reached from publishListener after postsPending is set.
        super.onPublishFinished(cfg);

        // The topic id the publish was released to is converted with makeUiKey and reported as a
        // checked response.
        long topicId = cfg.getReleaseToTopicId();
        onVideoResponse(makeUiKey(topicId), true);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_topic_new_detail;
    }

    public final void onHiddenStateChanged(boolean hidden) {
    }
}
