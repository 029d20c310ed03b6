/*
 * Shows a topic's detail page: the topic id comes from the arguments, the topic is fetched through
 * DailyApi, and the response fills the header, the title bar and a ViewPager with one tab per
 * theme. A ScrollableLayout collapses the header and, as it scrolls, fades the title, shrinks the
 * cover picture and updates the title bar. Follow and unfollow go through InteractionManager,
 * whose callbacks update the local topic counts and rebind the views. Publish and share callbacks
 * set the shareWaiting and shareReady flags, and onResume reads them to resend pending shares.
 * Listeners are registered in onViewCreated and removed in onDestroyView, and most callbacks
 * return early while viewCreated is false.
 */
package com.drarario.daily.topic.xueyuan;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.drarario.daily.BaseFragment;
import com.drarario.daily.BaseTransStatusBarFragment;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.Posts;
import com.drarario.daily.api.model.Tag;
import com.drarario.daily.api.model.Tags;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.TopicResult;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.offline.RefreshThrottle;
import com.drarario.daily.logic.share.PendingShareManager;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.logic.stats.PageStatHelper;
import com.drarario.daily.tab.MainFragment;
import com.drarario.daily.tab.ReddotListener;
import com.drarario.daily.ui.LoadToastManager;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.home.TransformItemView;
import com.drarario.daily.ui.home.TransformUIFragment;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.StringUtils;
import com.drarario.daily.util.display.DisplayUtils;
import com.drarario.daily.util.guide.GuideChecker;
import com.drarario.daily.util.guide.GuideHelper;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;
import com.flyco.tablayout.SlidingTabLayout;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import ru.noties.scrollable.CanScrollVerticallyDelegate;
import ru.noties.scrollable.OnFlingOverListener;
import ru.noties.scrollable.OnScrollChangedListener;
import ru.noties.scrollable.ScrollableLayout;

import sg.bigo.common.ToastUtils;

/**
 * Implements ReddotListener so that the red dot on a tab can be shown or hidden by its index
 * through updateReddot.
 */
public class TeamDetailFragment extends TransformUIFragment implements ReddotListener {
    private static final String TAG = TeamDetailFragment.class.getSimpleName();

    public static final String PARAM_TOPIC_ID = "param_topic_id";
    /**
     * Set in onAttach and cleared in onDetach, so getInstance returns null before attach, after
     * detach, or once the soft reference has been collected. Only the most recently attached
     * instance is held.
     */
    private static SoftReference<TeamDetailFragment> instanceRef;

    private Handler handler;
    private ScrollableLayout scrollableLayout;
    private RelativeLayout viewPagerBox;
    SlidingTabLayout tabLayout;
    ViewPager viewPager;
    TeamDetailHeaderView headerView;
    TeamDetailFragmentPageAdapter pagerAdapter;
    /**
     * Index of the selected page. onPageSelected updates it, and onPageScrollStateChanged and
     * onRefresh read it.
     */
    private int currentPage = 0;
    private int scrollY;
    /**
     * Filled in createContentView from dimension resources; both stay 0 until then.
     */
    private int headerHeight = 0;
    /**
     * Top margin of the pager box. It includes the status bar height because the status bar is
     * made transparent.
     */
    private int topPadding = 0;
    /**
     * Stays -1 only when there are no arguments; Bundle.getLong returns 0 when the key is absent.
     */
    long topicId = -1;
    Topic currentTopic;
    /**
     * One Tag per topic theme, in response order. The adapter pages and the tab titles are both
     * built from this list by index.
     */
    Tags tags = new Tags();
    /**
     * 0 when the header is fully expanded and 1 after scrolling by publish_header_height; values
     * above 1 are possible.
     */
    private float scrollFraction = 0.0f;// 滚动的比例
    /**
     * Passed to the header's cover view. scaleTopicPic rewrites it on every scroll step.
     */
    private Matrix picMatrix = new Matrix();
    /**
     * Baseline for scaling: each scale starts from this matrix, so successive scales do not
     * compound. Nothing in this class changes it.
     */
    private Matrix savedPicMatrix = new Matrix();
    /**
     * True after the collapsed title-bar button has followed the topic, so that a second tap while
     * still collapsed unfollows it. Scrolling back below full collapse clears it.
     */
    private boolean followPending = false;
    /**
     * Makes sure the title bar takes the header's blurred drawable only once.
     */
    private boolean headerBgSet = false;
    /**
     * Posts received from PendingShareManager. They are kept so onResume can share them again, and
     * cleared in onDestroyView.
     */
    private Posts posts = new Posts();
    private boolean shareWaiting = false;//是否在等待上传ok回调
    /**
     * Set once shared posts have arrived and been handed to shareToPendingChannels. onResume
     * clears it together with shareWaiting when no channels remain pending.
     */
    private boolean shareReady = false;

    /**
     * The caller is expected to put the topic id into args as a long under PARAM_TOPIC_ID.
     */
    public static TeamDetailFragment newInstance(Bundle args) {
        TeamDetailFragment fragment = new TeamDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        instanceRef = new SoftReference<TeamDetailFragment>(this);
        // displayTag compares uiType with "HOME" and "VIDEO"; with this value neither
        // RefreshThrottle branch is taken.
        this.uiType = "话题详情页";
        this.readFrom = "话题详情页";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Called before super.onCreate so that the options-menu flag is already set during
        // base-class creation.
        setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        handler = new Handler();
        if (getArguments() != null) {
            // A missing key yields 0 here, not -1.
            topicId = getArguments().getLong(PARAM_TOPIC_ID);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_team_detail;
    }

    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        // Both sizes must be known before the layout params of the pager box and the header are
        // changed below.
        headerHeight = getResources().getDimensionPixelOffset(R.dimen.team_bz_header_height);
        // Example: with scrollable_top_height at 48 px and a 24 px status bar, the pager box
        // starts 72 px from the top.
        topPadding = getResources().getDimensionPixelOffset(R.dimen.scrollable_top_height) + DisplayUtils.getStatusBarHeight(getContext());

        View view = layoutInflater.inflate(R.layout.fragment_team_detail, null);

        // loading view
        loadStatusContainer = (LoadStatusContainer) view.findViewById(R.id.loadstatus);
        // Retry shows the loading state again and repeats the whole topic request.
        loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
            @Override
            public void onRetry() {
                showLoadingStatus();
                TeamDetailFragment.this.loadApiData();
            }
        });

        // 整个viewPager的容器
        viewPagerBox = (RelativeLayout) view.findViewById(R.id.view_pager_box);
        // The cast assumes the pager box sits directly inside a FrameLayout in
        // fragment_team_detail.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) viewPagerBox.getLayoutParams();
        params.setMargins(0, topPadding, 0, 0);
        viewPagerBox.setLayoutParams(params);

        // viewpager tab
        tabLayout = (SlidingTabLayout) view.findViewById(R.id.home_navigation);

        // jazzy view pager
        viewPager = (ViewPager) view.findViewById(R.id.jazzy_pager);

        // 头部view
        headerView = (TeamDetailHeaderView) view.findViewById(R.id.topic_header);
        ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
        // Adds the status bar height because the header draws underneath the transparent status
        // bar.
        layoutParams.height = headerHeight + DisplayUtils.getStatusBarHeight(getAttachActivity());
        headerView.setLayoutParams(layoutParams);
        // Each callback returns early when the view is gone, because events can arrive after
        // onDestroyView.
        headerView.setOnTopicOperatorListener(new TeamDetailHeaderView.OnTopicOperatorListener() {
            @Override
            public void onFollowClick(long topicId) {
                if (!viewCreated)
                    return;

                toggleFollow(topicId);
            }

            @Override
            public void onCoverClick(Topic topic) {
                if (!viewCreated)
                    return;

                // 跳转到H5
                if (!isFeatureEnabled()) {
                    // When isFeatureEnabled is false, the login flow opens instead; an empty
                    // detailPage does nothing.
                    UIHelper.checkLoginAndOpen(attachActivity);
                } else {
                    if (TextUtils.isEmpty(topic.detailPage)) {
                        return;
                    }
                    UIHelper.openWebViewNavigation(getAttachActivity(), topic.detailPage, "");
                }
            }

            @Override
            public void onBlurImageReady() {
                if (!viewCreated)
                    return;

                // 显示titleBar的背景
                if (!headerBgSet) {
                    // Waits until the header actually holds a drawable. The flag is set only then,
                    // so a call that arrives too early can be retried by a later call.
                    if (isNotNull(headerView) && headerView.getDrawable() != null) {
                        titleBar.setToolBarBackground(headerView.getDrawable());
                        headerBgSet = true;
                    }
                }
            }
        });
        // scaleTopicPic only changes picMatrix after this point and never calls setMatrix again.
        headerView.topicPicView.setMatrix(picMatrix);

        // scrollable layout
        scrollableLayout = (ScrollableLayout) view.findViewById(R.id.scrollable_layout);
        // Dragging the tab strip scrolls the whole layout, header included.
        scrollableLayout.setDraggableView(tabLayout);
        scrollableLayout.setCanScrollVerticallyDelegate(new CanScrollVerticallyDelegate() {
            @Override
            public boolean canScrollVertically(int direction) {
                // The layout asks whether its content can scroll further. The answer comes from
                // the current page fragment, and is false when there are no tags, no adapter, or
                // the page is not a BaseFragment.
                if (!viewCreated)
                    return false;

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
                if (!viewCreated)
                    return;

                scrollY = y;
                // The fraction uses publish_header_height, not headerHeight, as its divisor.
                int headHeight = getResources().getDimensionPixelSize(R.dimen.publish_header_height);
                // Example: with headHeight 300 px and y 90, the fraction is 0.3, the title alpha
                // is 0.7 and the picture is scaled to 0.7.
                scrollFraction = scrollY / (float) headHeight;
                headerView.titleTextView.setAlpha(1 - scrollFraction);
                // Scaling happens only in the first 30 % of the collapse; past that, the picture
                // keeps its last scale.
                if (scrollFraction >= 0 && scrollFraction <= 0.3) {
                    scaleTopicPic(1 - scrollFraction);
                }

                if (titleBar != null && currentTopic != null) {
                    updateTitleBarState(scrollFraction, currentTopic.following(), true);
                }

                // Leaving the fully collapsed state ends the follow-then-unfollow pairing handled
                // by the right button.
                if (scrollFraction < 1) {
                    followPending = false;
                }

                // 解决视图交互，向上滚动分页栏
                float tagLayoutY = y < scrollableLayout.getMaxScrollY() ? 0 : y - scrollableLayout.getMaxScrollY();
                tabLayout.setTranslationY(tagLayoutY);
            }
        });
        scrollableLayout.setOnFlingOverListener(new OnFlingOverListener() {
            @Override
            public void onFlingOver(int y, long duration) {
                if (!viewCreated)
                    return;

                // Forwards the leftover fling to the current page so that it keeps scrolling its
                // own content.
                if (hasTags() && viewPager != null) {
                    Fragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
                    if (fragment instanceof BaseFragment) {
                        ((BaseFragment) fragment).onFlingOver(y, duration);
                    } else {
                        Logger.debug(TAG, "onFlingOver->" + y);
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title bar starts transparent with a white left title, back and manage icons and no
        // bottom line; its look then follows scrollFraction.
        titleBar.setButtonEnable(true, true);
        titleBar.background(R.color.transparent);
        titleBar.setLeftTitleColor(com.yy.huanju.R.color.color_white_no_1_all_textcolor);
        titleBar.bottomLineEnable(false);
        titleBar.setLeftImageRes(R.drawable.back_game);
        titleBar.setRightButtonRes(R.drawable.team_manage_icon, "");
        titleBar.setTopicTitleBar(true);

        // titleBar
        updateTitleBarState(0.0f, false, true);
        // Placeholder background until onBlurImageReady swaps in the header's blurred image.
        titleBar.setToolBarBackground(getResources().getDrawable(R.drawable.avatar_default_zoom_170));
        // Both titles start hidden; with the bar expanded, the header shows the name instead.
        titleBar.titleTextView().setVisibility(View.INVISIBLE);
        titleBar.leftTitleTextView().setVisibility(View.INVISIBLE);
        // titleBar left text
        titleBar.setLeftTitle("");
        // titleBar right button (follow topic)
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!viewCreated)
                    return;

                if (currentTopic == null) {
                    return;
                }
                // Three cases. Collapsed and not following: follow, and mark followPending.
                // Collapsed with followPending: unfollow. Anything else: open the topic detail
                // page. Example: fraction 1.2 and not following gives a follow; a second tap at
                // 1.2 unfollows.
                if (scrollFraction >= 1.0 && !currentTopic.following()) {
                    // 关注
                    toggleFollow(currentTopic.id);
                    followPending = true;

                } else if (scrollFraction >= 1.0 && followPending) {
                    // 取消关注
                    toggleFollow(currentTopic.id);
                    followPending = false;
                } else {
                    if (!isFeatureEnabled()) {
                        UIHelper.checkLoginAndOpen(attachActivity);
                    } else {
                        if (TextUtils.isEmpty(currentTopic.detailPage)) {
                            return;
                        }
                        UIHelper.openWebViewNavigation(getAttachActivity(), currentTopic.detailPage, "");
                    }
                }
            }
        });

        // These three registrations are undone in onDestroyView; the singletons keep the listeners
        // until then.
        InteractionManager.getInstance().addListener(followListener);
        PublishNotifier.getInstance().addListener(publishListener);
        PendingShareManager.getInstance().addListener(shareListener);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public final void updateStatusBarColor() {
        // Makes the status bar transparent so the header image shows behind it.
        BaseTransStatusBarFragment.applyTransparentStatusBar(getActivity(), titleBar);
    }

    @Override
    public final boolean isLightStatusBar() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A share is resent only when all three hold: a publish finished (shareWaiting), shared
        // posts arrived (shareReady), and posts is non-empty. Both flags reset once PendingShareManager
        // reports no pending channels.
        if (shareReady && shareWaiting && posts != null && posts.size() > 0) {
            PendingShareManager.getInstance().shareToPendingChannels(posts);
        }
        if (PendingShareManager.getInstance().pendingChannels == null || PendingShareManager.getInstance().pendingChannels.size() == 0) {
            shareWaiting = false;
            shareReady = false;
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the listeners first, so the singletons stop calling into this view while it is
        // torn down.
        super.onDestroyView();

        InteractionManager.getInstance().removeListener(followListener);
        PublishNotifier.getInstance().removeListener(publishListener);
        PendingShareManager.getInstance().removeListener(shareListener);

        if (isNotNull(loadStatusContainer)) {
            loadStatusContainer.onRelease();
            loadStatusContainer = null;
        }

        if (isNotNull(handler)) {
            // Drops every pending runnable posted on this handler. Afterwards displayTag and
            // displayDefaultTagDelayed see null and post nothing.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (isNotNull(headerView)) {
            headerView.setOnTopicDescHeightListener(null);
            headerView.setOnTopicOperatorListener(null);
            headerView = null;
        }

        if (isNotNull(currentTopic)) {
            currentTopic = null;
        }

        if (isNotNull(tags)) {
            currentTopic = null;
        }

        if (isNotNull(pagerAdapter)) {
            // Notifies the adapter before the pager reference is dropped.
            pagerAdapter.notifyDataSetChanged();
        }

        if (isNotNull(viewPager)) {
            viewPager = null;
        }

        if (isNotNull(headerView)) {
            headerView.setOnTopicDescHeightListener(null);
            headerView.setOnTopicOperatorListener(null);
            headerView = null;
        }
        GuideHelper.release();
        // Clearing the buffered posts stops a recreated view from resending an old share in
        // onResume.
        posts.clear();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the static reference so getInstance returns null once the fragment is detached.
        if (isNotNull(instanceRef)) {
            instanceRef.clear();
            instanceRef = null;
        }
    }

    private static TeamDetailFragment getInstance() {
        return (instanceRef != null) ? instanceRef.get() : null;
    }

    /**
     * 如果topicId等于传递的id，则对应的fragment需要刷新
     */
    @Override
    public final boolean matches(String id) {
        // A blank id matches every instance. Otherwise the id is compared with topicId written in
        // decimal; for example, topicId 42 matches "42".
        if (StringUtils.isBlank(id)) return true;

        return id.equalsIgnoreCase(topicId + "");
    }

    @Override
    public final void loadApiData() {
        // The status bar style is applied again before each request, because this also runs on
        // retry.
        updateStatusBarColor();
        applyStatusBarStyle();
        UserManager.getInstance();
        DailyApi.getTagInfo(UserManager.getSession(), topicId, new ApiListener<TopicResult>() {
            @Override
            public void onResponse(TopicResult data) {
                if (!viewCreated)
                    return;

                // The success state is shown even when the response has no topic.
                showSuccessStatus();
                if (data != null && data.topic != null) {
                    currentTopic = data.topic;
                    bindTopic(currentTopic);
                    // Each theme becomes a Tag appended to tags; the list is not cleared first, so
                    // every successful response appends again.
                    if (currentTopic != null && currentTopic.themes != null && currentTopic.themes.size() > 0) {
                        for (int i=0; i<currentTopic.themes.size(); i++) {
                            Tag tag = new Tag();
                            tag.tagId = currentTopic.themes.get(i).id;
                            tag.tagName = currentTopic.themes.get(i).name;
                            tag.viewType = currentTopic.themes.get(i).view;
                            tag.dot = currentTopic.themes.get(i).dot;
                            tags.add(tag);
                        }
                        // The pager is built 100 ms later on the main handler. It checks viewPager
                        // because onDestroyView sets it to null.
                        getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (viewPager == null)
                                    return;
                                setupPagerAndTabs();
                            }
                        }, 100);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!viewCreated)
                    return;

                showErrorStatus();
            }
        });
    }

    /**
     * Builds the adapter from tags with an offscreen limit equal to the tag count, so every page
     * stays alive. It then sets the tab titles, selects tab 0 and restores red dots. Example: with
     * 3 tags the limit is 3, and tabs 1 and 2 get dots from isDot.
     */
    private void setupPagerAndTabs() {
        if (tags == null || tags.size() <= 0) {
            return;
        }
        pagerAdapter = new TeamDetailFragmentPageAdapter(getChildFragmentManager(), tags, getEnabledMajorTag(), currentTopic, topicId);
        viewPager.setOffscreenPageLimit(tags.size());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(onPageChangeListener);

        String[] mTitles = new String[tags.size()];
        for (int i=0; i<tags.size(); i++) {
            mTitles[i] = tags.get(i).tagName;
        }
        if (mTitles.length > 0) {
            tabLayout.setViewPager(viewPager, mTitles);
        }
        if (mTitles.length > 0) {
            tabLayout.setCurrentTab(0);
        }
        for (int i=0; i<tags.size(); i++) {
            // Tab 0 is skipped because it is the tab just selected; displayTag also clears the dot
            // of whichever tab is shown.
            if (i == 0) {
                continue;
            }
            updateReddot(i, tags.get(i).isDot());
        }
    }

    /**
     * Same title and red-dot steps as setupPagerAndTabs without rebuilding the adapter, so
     * viewPager must already have one.
     */
    private void setupTabTitles() {
        String[] mTitles = new String[tags.size()];
        for (int i=0; i<tags.size(); i++) {
            mTitles[i] = tags.get(i).tagName;
        }
        if (mTitles.length > 0) {
            tabLayout.setViewPager(viewPager, mTitles);
        }
        if (mTitles.length > 0) {
            tabLayout.setCurrentTab(0);
        }
        for (int i=0; i<tags.size(); i++) {
            if (i == 0) {
                continue;
            }
            updateReddot(i, tags.get(i).isDot());
        }
    }

    private void scheduleGuide() {
        // Waits 200 ms so that the tab titles are laid out before their screen position is read.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showGuide();
            }
        }, 200);
    }

    private void showGuide() {
        // The guide points at the second tab, so at least two tags are needed.
        if (tags == null || tags.size() <= 1) {
            return;
        }
        try {
            if (tabLayout == null || tabLayout.getTitleView(1) == null) {
                return;
            }
            int[] location = new int[2];
            // Screen coordinates of the second tab title become the guide's highlight offset.
            tabLayout.getTitleView(1).getLocationOnScreen(location);
            int titleX = location[0];
            int titleY = location[1];

            // GuideChecker is keyed by the class simple name, and markShown records that the guide
            // has appeared.
            if (GuideChecker.shouldShow(attachActivity, TeamDetailFragment.class.getSimpleName())) {
                new GuideHelper.GuideBuilder(attachActivity)
                        .setLayout(R.layout.view_team_guide_page)
                        .setDismissButton(R.id.btn_home_act_enter_know)
                        .setHighlight(R.id.iv_home_act_enter)
                        .setOffset(titleX, titleY)
                        .setTag(TeamDetailFragment.class.getSimpleName())
                        .show();
                GuideHelper.markShown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the adapter half of setupPagerAndTabs; the tab strip is left unchanged.
     */
    private void setupPager() {
        pagerAdapter = new TeamDetailFragmentPageAdapter(getChildFragmentManager(), tags, getEnabledMajorTag(), currentTopic, topicId);
        viewPager.setOffscreenPageLimit(tags.size());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(onPageChangeListener);
    }

    public ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (!viewCreated)
                return;
        }

        @Override
        public void onPageSelected(int position) {
            if (!viewCreated)
                return;

            currentPage = position;
            // Releases every video player when the page changes, so playback from the previous
            // page stops.
            JCVideoPlayer.releaseAllVideos();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (!viewCreated)
                return;

            // The selected tab is handled only once the swipe settles, not while it is still
            // moving.
            if (state == ViewPager.SCROLL_STATE_IDLE && currentPage >= 0 && hasTags()) {
                displayTag(currentPage, tags.get(currentPage));
            }
        }
    };

    private void displayTag(int position, Tag tag) {
        String tagInfo = (tag == null ? "NULL" : tag.toString());
        Logger.info(TAG, "displayRealFragment -> " + position + ", " + ("tag: " + tagInfo));

        if (position < 0 || tag == null) {
            return;
        }

        // Keeps the tab strip in step with the pager and clears this tab's red dot.
        tabLayout.setCurrentTab(position);
        // reddot
        updateReddot(position, false);
        Logger.info(TAG, "displayFragment -> " + position);
        try {
            boolean shouldFresh = false;
            if ("HOME".equalsIgnoreCase(uiType)) {
                shouldFresh = RefreshThrottle.getInstance().shouldRefreshHome(getClass().getName(), position);
            } else if ("VIDEO".equalsIgnoreCase(uiType)) {
                shouldFresh = RefreshThrottle.getInstance().shouldRefreshVideo(getClass().getName(), position);
            }
            // A refresh allowed by RefreshThrottle is delayed 800 ms, and only while the handler
            // still exists.
            if (shouldFresh && handler != null) {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        onVideoRequest(makeUiKey(0), true);
                    }

                }, 800L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displayDefaultTagDelayed() {
        if (handler != null) {
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    onVideoRequest(makeUiKey(0), true);
                }

            }, 800L);
        }
    }

    /**
     * Pushes the topic into the title bar, the header and the base-class fields (topic, post level
     * limit, more button, publish mode), then refreshes the buttons. An exception stops the
     * remaining steps and is printed.
     */
    private void bindTopic(Topic topic) {
        if (topic != null) {
            try {
                titleBar.setLeftTitle(topic.name);
                headerView.setData(topic);
                // The selected state of the right text mirrors whether the user follows the topic.
                titleBar.rightTextView().setSelected(topic.following());
                this.topic = topic;
                setLevelLimit(topic.createPostLevel);
                setMoreButtonVisible(topic.isUGC());
                publishMode = topic.ugc;
                refreshButtons();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关注/取消关注
     */
    private void trackFollow(final long topicId) {
        // Same steps as toggleFollow but without the login check.
        if (currentTopic == null) {
            return;
        }
        // The state before the toggle decides both the direction passed on and which stat event is
        // logged.
        final boolean pre = currentTopic.following();

        if (!pre) {
            PageStatHelper.recordPage("话题详情页");
        }

        InteractionManager.getInstance().toggleFollowTopic(getAttachActivity(), pre, topicId, null);
        try {
            Map<String, String> parm = new HashMap<String, String>();
            parm.put("id", String.valueOf(currentTopic.id));
            // A failure in the stats call is logged and does not affect the follow request above
            // it.
            FsEventStatHelper.onEvent(pre ? "060201004" : "060201003", parm);
        } catch (Exception e) {
            Logger.error("FsEventStatHelper", "fs stat error:" + e.getLocalizedMessage());
        }
    }

    private void toggleFollow(final long topicId) {
        // Without a login the user gets a toast and the login flow, and no request is sent.
        if (!UIHelper.isLoggedIn()) {
            ToastUtils.show(R.string.s_team_user_login_to_follow_text, 0);
            UIHelper.checkLoginAndOpen(attachActivity);
            return;
        }
        if (currentTopic == null) {
            return;
        }
        final boolean pre = currentTopic.following();

        if (!pre) {
            PageStatHelper.recordPage("话题详情页");
        }

        // The new follow state is not set here; it arrives through followListener, which updates
        // currentTopic and rebinds.
        InteractionManager.getInstance().toggleFollowTopic(getAttachActivity(), pre, topicId, null);
        try {
            Map<String, String> parm = new HashMap<String, String>();
            parm.put("id", String.valueOf(currentTopic.id));
            FsEventStatHelper.onEvent(pre ? "060201004" : "060201003", parm);
        } catch (Exception e) {
            Logger.error("FsEventStatHelper", "fs stat error:" + e.getLocalizedMessage());
        }
    }

    @Override
    public final void refreshData(boolean isReload) {
    }

    /**
     * Toggles the follow state of the current topic, if one is loaded.
     */
    @Override
    public final void refreshSettings() {
        if (currentTopic != null) {
            toggleFollow(currentTopic.id);
        }
    }

    public void onLoadMore() {
    }

    /**
     * Same request and tag building as loadApiData, without the status bar updates.
     */
    private void reloadTopic() {
        UserManager.getInstance();
        DailyApi.getTagInfo(UserManager.getSession(), topicId, new ApiListener<TopicResult>() {
            @Override
            public void onResponse(TopicResult data) {
                if (!viewCreated)
                    return;

                showSuccessStatus();
                if (data != null && data.topic != null) {
                    currentTopic = data.topic;
                    bindTopic(currentTopic);
                    if (currentTopic != null && currentTopic.themes != null && currentTopic.themes.size() > 0) {
                        for (int i=0; i<currentTopic.themes.size(); i++) {
                            Tag tag = new Tag();
                            tag.tagId = currentTopic.themes.get(i).id;
                            tag.tagName = currentTopic.themes.get(i).name;
                            tag.viewType = currentTopic.themes.get(i).view;
                            tag.dot = currentTopic.themes.get(i).dot;
                            tags.add(tag);
                        }
                        getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setupPagerAndTabs();
                            }
                        }, 100);
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (!viewCreated)
                    return;

                showErrorStatus();
            }
        });
    }

    /**
     * True only when tags exist and are non-empty; the scroll, fling and page callbacks depend on
     * it.
     */
    private boolean hasTags() {
        return tags != null && tags.size() > 0;
    }

    private InteractionManager.InteractionListenerAdapter followListener = new InteractionManager.InteractionListenerAdapter() {

        @Override
        public void onFollowChanged(String targetName, long targetId) {
            // Only "tag" events for the topic on screen are handled; other targets and ids are
            // ignored.
            if ("tag".equalsIgnoreCase(targetName)) {
                if (currentTopic == null || currentTopic.id != targetId)
                    return;
                // Updates the local copy instead of fetching again; for example, followCnt 10
                // becomes 11.
                currentTopic.following = 1;
                currentTopic.followCnt++;

                bindTopic(currentTopic);
            }
        }

        @Override
        public void onUnfollowed(String targetName, long targetId) {
            if ("tag".equalsIgnoreCase(targetName)) {
                if (currentTopic == null || currentTopic.id != targetId)
                    return;

                // Mirrors onFollowChanged; followCnt 11 goes back to 10.
                currentTopic.following = 0;
                currentTopic.followCnt--;

                bindTopic(currentTopic);
            }
        }

        @Override
        public void onPostLiked(TransformItemView button, long id, boolean delta) {
            if (!viewCreated)
                return;

        }

        @Override
        public void onPostUnliked(TransformItemView button, long id, boolean delta) {
            if (!viewCreated)
                return;

        }

        @Override
        public void onPostDeleted(long id) {
            if (!viewCreated)
                return;

        }

        @Override
        public void onPostPublished() {

        }

    };

    /**
     * Each publish callback is ignored unless PublishNotifier matches the configuration to this
     * TAG and MainFragment has an instance.
     */
    private PublishNotifier.PublishListener publishListener = new PublishNotifier.PublishListener() {
        @Override
        public void onPublishRequest(final Configuration configuration) {
            if (!viewCreated)
                return;

            if (!PublishNotifier.getInstance().isTargetUi(configuration, TAG)) {
                return;
            }
            Logger.info(PublishNotifier.TAG, "callback.onPublishRequest：" + TAG);

            if (MainFragment.getInstance() == null)
                return;

            // Uses a fresh Handler rather than the field, so onDestroyView does not cancel this
            // runnable; the runnable therefore checks viewCreated again itself.
            new Handler().postDelayed(new Runnable() {@Override public void run() {

                if (!viewCreated)
                    return;

                // The load toast is shown and hidden right away.
                LoadToastManager.getInstance().show(getAttachActivity());
                LoadToastManager.getInstance().hide();
            }}, 300);

        }

        @Override
        public void onPublishFinished(final Configuration configuration) {
            if (!viewCreated)
                return;

            if (!PublishNotifier.getInstance().isTargetUi(configuration, TAG)) {
                return;
            }
            Logger.info(PublishNotifier.TAG, "callback.onPublishFinished：" + TAG);
            if (MainFragment.getInstance() == null)
                return;

            new Handler().postDelayed(new Runnable() {@Override public void run() {
                if (!viewCreated)
                    return;

                LoadToastManager.getInstance().dismiss();
            }}, 600);

            // Allows the next onPostsShared to be accepted and buffered.
            shareWaiting = true;
            // Passes the event to this fragment's own onPublishFinished, which requests a refresh
            // keyed by the release topic.
            TeamDetailFragment.this.onPublishFinished(configuration);
        }

        @Override
        public void onPublishFailed(String error, final Configuration configuration) {
            if (!viewCreated)
                return;

            if (!PublishNotifier.getInstance().isTargetUi(configuration, TAG)) {
                return;
            }
            Logger.info(PublishNotifier.TAG, "callback.onPublishFaild：" + TAG);
            if (MainFragment.getInstance() == null)
                return;

            new Handler().postDelayed(new Runnable() {@Override public void run() {
                if (!viewCreated)
                    return;

                // The load toast is cancelled 600 ms after a failed publish.
                LoadToastManager.getInstance().cancel();
            }}, 600);
        }

        @Override
        public void onChooseCancelled() {
            if (!viewCreated)
                return;

        }

        @Override
        public void onImageChooseFinished() {

        }

    };

    @Override
    public final void onVideoRequest(String msg, boolean hideIndicator) {
        super.onVideoRequest(msg, hideIndicator);
        if (!viewCreated)
            return;

    }

    /**
     * The response runs the request hook again, then refreshes the current page.
     */
    @Override
    public final void onVideoResponse(String msg, boolean hideIndicator) {
        super.onVideoResponse(msg, hideIndicator);
        onVideoRequest(msg, hideIndicator);
        onRefresh();
    }

    /**
     * Forwards the refresh to the current page when it is a TransformUIFragment. If the adapter
     * does not exist yet, the resulting exception is caught and printed.
     */
    @Override
    public void onRefresh() {
        try {
            if (currentPage >= 0) {
                Fragment fragment = pagerAdapter.getFragment(currentPage);
                if (fragment instanceof TransformUIFragment) {
                    ((TransformUIFragment) fragment).onRefresh();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void loadData(boolean isTop) {
        onRefresh();
    }

    @Override
    public final void onPublishSuccess(final Configuration configuration) {
        super.onPublishSuccess(configuration);
    }

    @Override
    public final void onPublishFinished(Configuration configuration) {
        super.onPublishFinished(configuration);
        // The UI key is built from the topic the post was released to.
        onVideoResponse(makeUiKey(configuration.getReleaseToTopicId()), true);
    }

    /**
     * 按比例缩放
     */
    private void scaleTopicPic(float scale) {
        // The pivot is the centre of the cover view in screen coordinates. Example: a view at
        // (100, 200) sized 80×80 scales about (140, 240).
        int[] location = new int[2];
        headerView.topicPicView.getLocationOnScreen(location);
        int topicPicBitmapX = location[0] + headerView.topicPicView.getWidth() / 2;
        int topicPicBitmapY = location[1] + headerView.topicPicView.getHeight() / 2;
        // Resetting to the saved matrix first makes the scale absolute, not cumulative.
        picMatrix.set(savedPicMatrix);
        picMatrix.postScale(scale, scale, topicPicBitmapX, topicPicBitmapY);
    }

    @Override
    public void updateReddot(int index, boolean show) {
        if (!viewCreated)
            return;

        if (tabLayout != null) {
            if (show) {
                // A dot shown with count 0 is pushed 3 units down from the default position.
                tabLayout.showMsg(index, 0);
                tabLayout.setMsgMargin(index, 0f, 3f);
            } else {
                tabLayout.hideMsg(index);
            }
        }
    }

    // 分享的相关
    private PendingShareManager.ShareResultCallback shareListener = new PendingShareManager.ShareResultCallback() {
        @Override
        public void onPostsShared(Posts posts) {
            // Accepted only after a publish has finished. The buffer's contents are replaced with
            // the received posts, and a non-empty result is shared at once and marks shareReady so
            // that onResume can share again.
            if (shareWaiting && TeamDetailFragment.this.posts != null) {
                if (TeamDetailFragment.this.posts.size() > 0) {
                    TeamDetailFragment.this.posts.clear();
                }
                TeamDetailFragment.this.posts.addAll(posts);
                if (TeamDetailFragment.this.posts.size() > 0) {
                    PendingShareManager.getInstance().shareToPendingChannels(TeamDetailFragment.this.posts);
                    shareReady = true;
                }
            }
        }
    };
    // end 分享的相关

}
