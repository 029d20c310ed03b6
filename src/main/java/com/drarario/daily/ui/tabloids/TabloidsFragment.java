/*
 * Hosts a two-page swipeable screen with a tab strip kept in step with the pager: a recommendation
 * feed (TransformListFragment) at position 0 and a team list at position 1. createContentView
 * builds the child fragments, their argument bundles and a pager adapter. The adapter is attached
 * to the pager only in lazyLoadData, which also binds the tab titles and moves to tabIndex.
 * tabIndex holds the current page and is shared across the class: onCreate, the tab strip, the
 * page listener and switchToTab write it, and the return-to-top and refresh paths read it.
 * Listeners registered in onViewCreated are removed in onDestroyView, which also drops the child
 * references.
 */
package com.drarario.daily.ui.tabloids;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.drarario.daily.BaseFragment;
import com.drarario.daily.BaseMainTabFragment;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.LeftTopEntranceResult;
import com.drarario.daily.api.model.Tag;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.logic.click.DebouncedClickListener;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.message.MessageStatManager;
import com.drarario.daily.tab.MainFragment;
import com.drarario.daily.tab.ReddotListener;
import com.drarario.daily.tab.refresh.IntervalRefreshManager;
import com.drarario.daily.topic.xueyuan.TeamListFragment;
import com.drarario.daily.ui.FsLinkDispatcher;
import com.drarario.daily.ui.TransformParam;
import com.drarario.daily.ui.TransformUIParam;
import com.drarario.daily.ui.active.HomeActiveView;
import com.drarario.daily.ui.header.RootHeaderConfig;
import com.drarario.daily.ui.home.TransformListFragment;
import com.drarario.daily.ui.home.callback.IndexCallback;
import com.drarario.daily.util.Logger;
import com.drarario.widget.jazzyviewpager.JazzyViewPager;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;
import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;
import java.util.List;

public class TabloidsFragment extends BaseMainTabFragment implements ReddotListener {

    public static final String PARAM_USER_PRIVATE = "param_user_private";

    /**
     * Bundle key for the starting tab index; onCreate reads it and falls back to TAB_INDEX_HOT.
     */
    public static final String PARAM_MATERIAL_DEF_TAB = "param_material_def_tab";

    /**
     * Page positions; they must match the order in which createContentView adds fragments and the
     * order of the tab titles in lazyLoadData.
     */
    public static final int TAB_INDEX_HOT = 0;
    public static final int TAB_INDEX_TEAM = TAB_INDEX_HOT + 1;

    public static final int DEFAULT_TAB_INDEX = TAB_INDEX_HOT;

    private static final String TAG = TabloidsFragment.class.getSimpleName();

    private JazzyViewPager viewPager;
    private TabloidsPagerAdapter pagerAdapter;

    private TransformListFragment transformListFragment;
    private TeamListFragment teamListFragment;
    /**
     * Current page position; onCreate seeds it, and later tab taps, page swipes and switchToTab
     * overwrite it.
     */
    public int tabIndex = DEFAULT_TAB_INDEX;
    /**
     * Backing list for the pager adapter, which keeps this same list rather than a copy, so
     * clearing it here also empties the adapter.
     */
    private List<BaseFragment> fragments = new ArrayList<>();

    private ImageView releasePostButton;
    private ImageView searchButton;
    private ImageView backButton;

    private HomeActiveView activeView;
    private SlidingTabLayout tabLayout;

    /**
     * Package-private so RecommendResultAnimatorListener can toggle its visibility;
     * createContentView looks it up, and it is null before then.
     */
    View recommendResultLayout;

    public static TabloidsFragment newInstance(final Bundle args) {
        TabloidsFragment fragment = new TabloidsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Becoming visible sends the list back to the top, but only when IntervalRefreshManager
        // allows a refresh for this page key. Becoming hidden marks that key refreshed. In both
        // cases the visibility flag is passed on to the feed list.
        super.setUserVisibleHint(isVisibleToUser);
        String pageKey = UIHelper.TAB_FRAGMENT_1;
        IntervalRefreshManager refreshManager = IntervalRefreshManager.getInstance();
        if (isVisibleToUser) {
            if (refreshManager.canRefresh(pageKey)) {
                try {
                    scrollListToTop(true);
                } catch (Exception e) {
                    // 回到顶部刷新失败时忽略
                }
            }
        } else {
            refreshManager.markRefreshed(pageKey);
        }

        if (transformListFragment != null) {
            transformListFragment.requestEssencePosts(isVisibleToUser);
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        this.setHasOptionsMenu(true);
        super.onCreate(savedInstanceState);
        final Bundle args = this.getArguments();
        if (args != null) { // 默认进入的tab
            // A bundle without the key yields TAB_INDEX_HOT; a null arguments bundle leaves the
            // field at DEFAULT_TAB_INDEX.
            this.tabIndex = args.getInt(PARAM_MATERIAL_DEF_TAB, TAB_INDEX_HOT);
        }

        // Runs after the argument read, so when MainFragment.isChannelAllowed() returns true, TEAM
        // wins over any tab passed in.
        if (MainFragment.isChannelAllowed()) {
            this.tabIndex = TAB_INDEX_TEAM;
        }
    }

    @Override
    public final View createContentView(final ViewGroup container, final Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        View rootView = layoutInflater.inflate(R.layout.fragment_tabloids_view, container, false);
        recommendResultLayout = rootView.findViewById(R.id.recommend_result_callback_layout);


        loadStatusContainer = (LoadStatusContainer) rootView.findViewById(R.id.loadstatus);
        loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
            @Override
            public final void onRetry() {
            }
        });

        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.tabloids_navigation);
        // Tab taps made before the view is marked created are ignored; after that, the selected
        // position becomes tabIndex.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public final void onTabSelect(int position) {
                if (!viewCreated) {
                    return;
                }
                tabIndex = position;
            }

            @Override
            public final void onTabReselect(int position) {
                if (!viewCreated) {
                    return;
                }
            }
        });

        viewPager = (JazzyViewPager) rootView.findViewById(R.id.jazzy_pager);
        viewPager.setPagingEnabled(true);
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
        viewPager.setPageMargin(0);
        // With only two pages, an offscreen limit of 2 keeps both pages alive while swiping.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setOnPageChangeListener(new PageChangeListener());

        // Child fragments still held by the child manager are reused; otherwise they are built
        // anew. onDestroyView drops the old references.
        Fragment oldTransform = findPagerChild(TAB_INDEX_HOT);
        // findPagerChild reads viewPager.getId(), so these lookups must run after viewPager is
        // assigned above.
        Fragment oldTeam = findPagerChild(TAB_INDEX_TEAM);
        transformListFragment = oldTransform instanceof TransformListFragment ? (TransformListFragment) oldTransform : new TransformListFragment();
        teamListFragment = oldTeam instanceof TeamListFragment ? (TeamListFragment) oldTeam : new TeamListFragment();

        // 参数一
        final Bundle params1 = new Bundle();
        final TransformUIParam ui = new TransformUIParam();
        // All three flags are turned off for the embedded list: no back action, no sliding back
        // and no title bar.
        ui.UIBack = false;
        ui.UISlidingBack = false;
        ui.UIWithTitlebar = false;
        params1.putSerializable("key_transform_param_ui_object", ui); // 参数一
        params1.putString("param_home_ui_type", uiType);
        params1.putString("param_home_read_from", readFrom);

        // 热门机选(HOT_RECMMD)接口
        // 参数二
        final Bundle params2 = new Bundle();
        final Tag tag = new Tag();
        tag.tagId = -100L;
        tag.tagName = "推荐";
        final TransformParam param2 = new TransformParam();
        param2.interfaceCode = 5;
        param2.mUIType = "HOT_RECMMD";
        param2.majorTag = tag;
        param2.tag = tag;
        param2.subTagEnable = true;
        param2.transformInsertEnable = true;
        param2.useRecommendEngine = true;
        param2.offlineEnable = true;
        param2.loadMoreEnable = true;
        param2.unInterestReportEnable = true;
        param2.unRecommendTopicEnable = true;
        params2.putSerializable("key_transform_param_object", param2);// 参数二

        // putAll copies params1 into params2, and the putString calls below then overwrite two of
        // the copied keys. param_home_ui_type becomes HOT_RECMMD instead of uiType, and
        // param_home_read_from replaces readFrom. Only the UI object from params1 reaches the feed
        // unchanged.
        params2.putAll(params1);

        final RootHeaderConfig headerConfig = new RootHeaderConfig();
        headerConfig.reset();
        // The feed's list header is enabled with a banner section and a recommended-topic section.
        headerConfig.enableHeaderView(true);
        headerConfig.enableTypeViewBanner(true).sort(0, 1);
        headerConfig.enableTypeViewRecommendTopic(true).sort(1, 21);


        params2.putSerializable("param_list_header_config", headerConfig);
        params2.putString("param_home_ui_type", "HOT_RECMMD");
        params2.putString("param_home_read_from", "推荐-信息流");
        params2.putString("param_home_subscribe_from", "推荐-信息流");
        params2.putString("param_home_read_from2", "1");
        transformListFragment.setArguments(params2);

        fragments.clear();
        // List order is pager order: index 0 is TAB_INDEX_HOT and index 1 is TAB_INDEX_TEAM.
        fragments.add(transformListFragment);

        final Bundle params3 = new Bundle();
        params3.putString("param_home_read_from2", "6");
        teamListFragment.setArguments(params3);
        fragments.add(teamListFragment);
        // The adapter is only built here; lazyLoadData sets it on the pager.
        pagerAdapter = new TabloidsPagerAdapter(this.getChildFragmentManager(), fragments);

        searchButton = (ImageView) rootView.findViewById(R.id.tabloids_search_iv);
        backButton = (ImageView) rootView.findViewById(R.id.tabloids_back_iv);


        activeView = (HomeActiveView) rootView.findViewById(R.id.active_view);
        // Clicks are ignored until the view is created. If isFeatureEnabled is false, the user
        // goes through the login check instead of the link dispatcher.
        activeView.setOnActiveClickListener(new HomeActiveView.OnActiveClickListener() {
            @Override
            public final void onLinkClick(String uri) {
                if (!viewCreated) {
                    return;
                }

                if (!isFeatureEnabled()) {
                    UIHelper.checkLoginAndOpen((Context) getAttachActivity());
                    return;
                }
                FsLinkDispatcher.getInstance().dispatch(getAttachActivity(), uri, null, null);
            }
        });

        releasePostButton = (ImageView) rootView.findViewById(R.id.release_post_iv);
        // Same gate as the active view: the view must be created and the feature enabled,
        // otherwise the login check runs. Only then does the publish dialog open.
        releasePostButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public final void onMultiClick(View v) {
                if (!viewCreated) {
                    return;
                }

                if (!isFeatureEnabled()) {
                    UIHelper.checkLoginAndOpen((Context) getAttachActivity());
                    return;
                }

                MainFragment.getInstance().showPublishDialog(getAttachActivity());
            }
        });

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Paired with the removals in onDestroyView, so each view lifetime adds and removes these
        // listeners once.
        UserManager.getInstance().addUserListener(this.userEventListener);

        MessageStatManager.getInstance().addListener(this.loginStateListener);

        searchButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public final void onMultiClick(View v) {
                if (getAttachActivity() != null) {
                    UIHelper.openDiscoverSearch(getAttachActivity());
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onBackClicked();
            }
        });

        // The callback acts only while the hot tab is current. A positive index fills the result
        // string with that number; for example, 3 is passed to the format string as "3". Zero or
        // less shows the empty text. showEmpty then plays the banner animation.
        transformListFragment.setListener(new IndexCallback() {
            @Override
            public final void onIndexChanged(int index) {
                if (recommendResultLayout != null && tabIndex == TAB_INDEX_HOT) {
                    TextView recommendCallback = (TextView) recommendResultLayout.findViewById(R.id.recommend_result_callback);
                    recommendCallback.setText(index > 0 ? String.format(getResources().getString(R.string.s_post_recommend_result), index + "") : getResources().getString(R.string.s_post_recommend_empty));
                    recommendCallback.setVisibility(View.VISIBLE);
                    showEmpty();
                }
            }
        });
    }

    /**
     * Plays a banner sequence of 1.8 seconds: 300 ms sliding down 40 px, 1200 ms held at full
     * opacity, then 300 ms fading to transparent. play().after() chains the three steps in that
     * order. The attached listener makes the layout visible at the start and GONE at the end.
     */
    private void showEmpty() {
        if (recommendResultLayout == null) {
            return;
        }

        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator move = ObjectAnimator.ofFloat(recommendResultLayout, "translationY", 0.0F, 40.0F);
        move.setInterpolator(new AccelerateDecelerateInterpolator());
        move.setDuration(300);
        ObjectAnimator stay = ObjectAnimator.ofFloat(recommendResultLayout, "alpha", 1.0F, 1.0F, 1.0F);
        stay.setDuration(1200);
        ObjectAnimator out = ObjectAnimator.ofFloat(recommendResultLayout, "alpha", 1.0F, 1.0F, 0.0F);
        out.setDuration(300);
        animatorSet.play(stay).after(move);
        animatorSet.play(out).after(stay);
        animatorSet.addListener(new RecommendResultAnimatorListener(this));
        animatorSet.start();
    }

    private void isSubscribeType() {
        final String[] TITLES = {getString(R.string.s_user_published_tab_hotest), getString(R.string.s_tab_main_team)};
        tabLayout.setViewPager(viewPager, TITLES);
        tabLayout.setCurrentTab(0);
        tabLayout.setTabCount(0);
        this.switchToTab(tabIndex, false);
    }

    private Fragment findPagerChild(int position) {
        // Builds the tag that FragmentPagerAdapter gives its fragments, android:switcher:<pager
        // id>:<position>, with the position used as the item id. This lets a child left in the
        // child manager after a view rebuild be found again.
        return getChildFragmentManager().findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + position);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters both listeners, then drops the pager, adapter and child references. The
        // feed's callback is cleared before its reference is dropped, so it cannot reach this
        // fragment's removed views.
        UserManager.getInstance().removeUserListener(this.userEventListener);
        if (this.loginStateListener != null) {
            MessageStatManager.getInstance().removeListener(this.loginStateListener);
        }

        if (this.isNotNull((Object) viewPager)) {
            viewPager = null;
        }

        if (this.isNotNull(pagerAdapter)) {
            pagerAdapter = null;
        }

        if (this.isNotNull(fragments)) {
            // Empties the list shared with the adapter; createContentView refills it on the next
            // view.
            fragments.clear();
        }

        if (this.isNotNull(teamListFragment)) {
            teamListFragment = null;
        }

        if (this.isNotNull(transformListFragment)) {
            transformListFragment.setListener((IndexCallback) null);
            transformListFragment = null;
        }

        if (this.isNotNull((Object) activeView)) {
            activeView.release();
            activeView = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.isNotNull(fragments)) {
            fragments.clear();
            this.fragments = null;
        }

        // activeView is normally released in onDestroyView; this releases any that remains.
        if (this.isNotNull((Object) activeView)) {
            activeView.release();
            activeView = null;
        }
    }

    @Override
    public final void loadApiData() {
    }

    @Override
    public final synchronized void lazyLoadData() {
        if (this.lazyLoaded) {
            return;
        }
        super.lazyLoadData();
        this.showSuccessStatus();
        this.refreshSettings();

        if (isNotNull((Object) viewPager) && isNotNull(pagerAdapter)) {
            if (viewPager.getAdapter() == null) {
                viewPager.setAdapter(pagerAdapter);
            } else {
                pagerAdapter.notifyDataSetChanged();
            }

            // Titles are listed in pager order: hottest first, then team.
            final String[] TITLES = {getString(R.string.s_user_published_tab_hotest), getString(R.string.s_tab_main_team)};
            tabLayout.setViewPager(viewPager, TITLES);
            // The strip is set to 0 first; switchToTab then moves strip and pager to tabIndex
            // without animation, for example to TAB_INDEX_TEAM when onCreate chose it.
            tabLayout.setCurrentTab(0);
            tabLayout.setTabCount(0);
            this.switchToTab(tabIndex, false);
        }
    }

    private MessageStatManager.MessageStatListener loginStateListener = new MessageStatManager.MessageStatListener() {
        @Override
        public final void onMessageRead() {
            if (!viewCreated) {
            }
        }

        @Override
        public final void onCommentRead() {
            if (!viewCreated) {
            }
        }

        @Override
        public final void onNoticeRead() {
            if (!viewCreated) {
            }
        }

        @Override
        public final void setHasUnread(boolean hasUnread) {
            if (!viewCreated) {
            }
        }

        @Override
        public final void onLikeRead() {
            if (!viewCreated) {
            }
        }

        @Override
        public final void onMessageCountChanged(boolean hasUnread, int count) {
            if (!viewCreated) {
            }
        }

        @Override
        public final void setCommentCount(boolean hasUnread, int count) {
            if (!viewCreated) {
            }
        }

        @Override
        public final void setLikeCount(boolean hasUnread, int count) {
            if (!viewCreated) {
            }
        }

        @Override
        public final void setNoticeCount(boolean hasUnread, int count) {
            if (!viewCreated) {
            }
        }

        @Override
        public final void onStatReset() {
        }
    };

    /**
     * Only login and logout act, reloading the feed through loadData(true); the other user events
     * stop at the created-view check.
     */
    private UserManager.UserListener userEventListener = new UserManager.UserListener() {
        @Override
        public final void onUserInfoChanged(User me) {
            if (!viewCreated) {
                return;
            }
        }

        /**
         * 用户注销退出
         */
        @Override
        public final void onLogout() {
            if (!viewCreated) {
                return;
            }

            refreshListFragment();
        }

        /**
         * 用户登录
         */
        @Override
        public final void onLogin(User me) {
            if (!viewCreated) {
                return;
            }

            refreshListFragment();
        }

        @Override
        public final void onSessionClear() {
            if (!viewCreated) {
                return;
            }
        }
    };

    private void notifyReturnTopUnused() {
        this.notifyReturnTop(true);
    }

    private void scrollListToTop(boolean mInsConfigLoaded) {
        // Does nothing until the view is created. Otherwise it switches to the hot page with
        // animation if another page is current, then calls the feed's onVideoResponse with the key
        // built from -100L, the same id given to its tag in createContentView.
        if (!viewCreated) {
            return;
        }

        Logger.debug(TAG, TAG + ".notifyReturnTop, mTabIndex = " + tabIndex + ", immediately = true");
        if (tabIndex != TAB_INDEX_HOT) {
            this.switchToTab(TAB_INDEX_HOT, true);
        }

        if (transformListFragment != null) {
            transformListFragment.onVideoResponse(makeUiKey(-100L), true);
        }
    }

    public final void notifyReturnTop(boolean mInsConfigLoaded) {
        if (!viewCreated) {
            return;
        }

        Logger.debug(TAG, TAG + ".notifyReturnTop, mTabIndex = " + tabIndex + ", immediately = true");
        // Only the hot page reacts; on the team page the call has no effect.
        switch (tabIndex) {
            case TAB_INDEX_HOT:
                if (transformListFragment != null) {
                    transformListFragment.onVideoResponse(makeUiKey(-100L), true);
                }
                break;
            case TAB_INDEX_TEAM:
                // 不需要针对主题广场做特殊处理
                break;
        }
    }

    public final void showLoading() {
        this.notifyReturnTop(true);
    }

    @Override
    public final void onVideoResponse(final String uiKey, final boolean immediately) {
        // Forwards to the feed's onVideoRequest with the key built from -100L and passes
        // immediately through, but only while the hot page is current.
        if (!viewCreated) {
            return;
        }

        Logger.debug(TAG, TAG + ".onReturnTopRefresh, mTabIndex = " + tabIndex + ", immediately = " + immediately);
        switch (tabIndex) {
            case TAB_INDEX_HOT:
                if (transformListFragment != null) {
                    transformListFragment.onVideoRequest(makeUiKey(-100L), immediately);
                }
                break;
            case TAB_INDEX_TEAM:
                // 不需要针对主题广场做特殊处理
                break;
        }
    }

    /**
     * Does nothing unless the hot tab is current and MainFragment.getInstance() returns an
     * instance.
     */
    private void refreshOnReturn() {
        if (tabIndex != TAB_INDEX_HOT) {
            return;
        }
        MainFragment f = MainFragment.getInstance();
        if (f == null) {
            return;
        }

        if (transformListFragment != null) {
            transformListFragment.resetTabTitle(makeUiKey(-100L), true);
        }
    }

    private void updateTabState() {
        if (TAB_INDEX_TEAM == this.tabIndex) { // 话题
            MainFragment f = MainFragment.getInstance();
            if (f != null) {
                f.tabBarView.mTabTeam.setTitle(getResources().getString(R.string.s_tab_main_community));
                f.tabBarView.mTabTeam.setIcon(R.drawable.drawable_tab_publish);
            }
        } else if (TAB_INDEX_HOT == this.tabIndex) {
            if (transformListFragment != null) {
                transformListFragment.isDiscoveryTypeChecked();
            }
        }
    }

    /**
     * Swipes write the new position into tabIndex and mirror it on the tab strip. When scrolling
     * settles to idle, the keyboard is hidden.
     */
    final class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public final void onPageScrolled(final int i, final float v, final int j) {
        }

        @Override
        public final void onPageSelected(final int i) {
            Logger.debug(TAG, "onPageSelected, position = " + i);
            Logger.debug(TAG, "current tabIndex = " + tabIndex);
            tabIndex = i;
            if (tabLayout != null) {
                tabLayout.setCurrentTab(tabIndex);
            }
        }

        @Override
        public final void onPageScrollStateChanged(final int state) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    hideKeyboard();
                    break;

                case ViewPager.SCROLL_STATE_DRAGGING:
                    break;

                case ViewPager.SCROLL_STATE_SETTLING:
                    break;
            }
        }
    }

    private void switchToTab(final int tagIndex, final boolean smooth) {
        Logger.debug(TAG, "switchToIndexAndTab -> " + tagIndex);
        // tabIndex is set first, so the onPageSelected call that setCurrentItem triggers writes
        // the same value. tabLayout is used without a null check, so callers must run after
        // createContentView.
        this.tabIndex = tagIndex;
        if (viewPager != null) {
            viewPager.setCurrentItem(this.tabIndex, smooth);
        }
        tabLayout.setCurrentTab(this.tabIndex);
    }

    @Override
    public void updateReddot(int position, boolean show) {
        if (!viewCreated) {
            return;
        }

        if (tabLayout != null) {
            // Showing puts a message badge with count 0 on the tab at position, with margins 0 and
            // 5; otherwise the badge is hidden. Nothing happens before the view is created or
            // while there is no tab strip.
            if (show) {
                tabLayout.showMsg(position, 0);
                tabLayout.setMsgMargin(position, 0.0F, 5.0F);
                return;
            }
            tabLayout.hideMsg(position);
        }
    }

    private void refreshListFragment() {
        if (transformListFragment != null) {
            transformListFragment.loadData(true);
        }
    }

    public final void refreshSettings() {
        // Requests the top-left entrance with the current session. A response carrying
        // data.leftTopEntrance shows activeView with that data. A response missing any level of it
        // hides the view, as does an error. The activeView null checks cover callbacks that arrive
        // after onDestroyView has cleared it.
        final ApiListener apiListener = new ApiListener<LeftTopEntranceResult>() {
            @Override
            public void onResponse(LeftTopEntranceResult leftTopEntranceResult) {
                applyLeftTopEntrance(leftTopEntranceResult);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                if (activeView != null) {
                    activeView.setVisibility(View.GONE);
                }
            }

            private void applyLeftTopEntrance(LeftTopEntranceResult leftTopEntranceResult) {
                if (activeView != null) {
                    if (leftTopEntranceResult != null && leftTopEntranceResult.data != null && leftTopEntranceResult.data.leftTopEntrance != null) {
                        activeView.setVisibility(View.VISIBLE);
                        activeView.setData(leftTopEntranceResult.data.leftTopEntrance);
                    } else {
                        activeView.setVisibility(View.GONE);
                    }
                }
            }
        };

        UserManager um = UserManager.getInstance();
        DailyApi.getLeftTopEntrance(um.getSession(), apiListener);
    }

    /**
     * Reads from the list passed in, so its count follows whatever the outer fragment adds or
     * clears.
     */
    public final class TabloidsPagerAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments = null;

        private TabloidsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public TabloidsPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public final int getCount() {
            return fragments.size();
        }

        private BaseFragment getFragment(int postion) {
            return fragments.get(postion);
        }

        @Override
        public final void setPrimaryItem(ViewGroup container, int position,
                Object object) {
            // Forwards only while the outer fragment has its user-visible hint. This keeps
            // children from being marked as the primary page while this screen is hidden.
            if (TabloidsFragment.this.userVisibleHinted) {
                super.setPrimaryItem(container, position, object);
            }
        }

        @Override
        public final Fragment getItem(final int i) {
            // Returns the prebuilt instance, so the adapter never creates fragments itself;
            // FragmentPagerAdapter calls this only when no fragment with the switcher tag exists
            // yet.
            return fragments.get(i);
        }
    }
}
