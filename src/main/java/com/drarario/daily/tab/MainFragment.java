/*
 * Hosts the app's bottom tab bar and a non-swipeable JazzyViewPager whose pages are indexed by the
 * TAB_ constants 0 to 4, and coordinates tab selection, red-dot badges, publish flows and refresh
 * intervals. Tab taps go from TabBarView to the TabContract presenter, and the presenter drives
 * selectTab, deselectTab and refreshTab, which keep currentTab, the pager position and the bar
 * styling in step. Listeners for message stats, user changes, publish progress and link dispatch
 * are registered in onViewCreated and removed in onDestroyView, and callbacks that touch views
 * generally return early when viewCreated is false. Delayed work is posted on a MainThreadHandler
 * created in onCreate, whose callbacks are dropped in onDestroyView and which is nulled in
 * onDestroy. A static soft reference lets other code reach the attached instance through
 * getInstance.
 */
package com.drarario.daily.tab;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.android.volley.VolleyError;
import com.drarario.daily.BaseFragment;
import com.drarario.daily.BaseMainTabFragment;
import com.drarario.daily.ChannelHolder;
import com.drarario.daily.FSMain;
import com.drarario.daily.MarkSettingManager;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.Advert;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.api.model.PostResult;
import com.drarario.daily.api.model.Topic;
import com.drarario.daily.api.model.UGCOption;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.request.ApiListener;
import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.handler.MainThreadHandler;
import com.drarario.daily.hello.HelloRoomListFragment;
import com.drarario.daily.hello.ListenTimeTracker;
import com.drarario.daily.im.MessageImFragment;
import com.drarario.daily.im.MessageUnreadHelper;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.message.MessageStatManager;
import com.drarario.daily.logic.setting.UpdateChecker;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.logic.stats.PageStatHelper;
import com.drarario.daily.match.MatchTabFragment;
import com.drarario.daily.tab.contract.TabContract;
import com.drarario.daily.tab.presenter.TabPresenter;
import com.drarario.daily.tab.refresh.IntervalRefreshManager;
import com.drarario.daily.tab.refresh.RefreshManager;
import com.drarario.daily.tab.refresh.StorageRefreshManager;
import com.drarario.daily.ui.FsLinkDispatcher;
import com.drarario.daily.ui.LoadToastManager;
import com.drarario.daily.ui.PopToastUtil;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.header.RootHeaderConfig;
import com.drarario.daily.ui.tabloids.TabloidsFragment;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.LocationUtils;
import com.drarario.daily.util.Logger;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.daily.view.TabBarView;
import com.drarario.daily.view.TabView;
import com.drarario.widget.jazzyviewpager.JazzyViewPager;
import com.drarario.widget.loadstatus.LoadStatusContainer;
import com.drarario.xiaozu.R;
import com.google.gson.internal.$Gson$Preconditions;
import com.yy.huanju.mainpage.MainPageFragment;
import com.yy.huanju.redstar.RedStarManager;
import com.yy.huanju.statistics.MineStatistics;
import com.yy.huanju.statistics.PartyStatistics;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.lang.ref.SoftReference;
import java.util.ArrayList;

import sg.bigo.core.task.TaskType;

/**
 * 程序入口页面：
 * 处理各种tab页面的模块内容；
 */
public class MainFragment extends BaseFragment implements TabContract.View, ReddotListener {

    /**
     * Tab indexes shared by the tab bar, the pager positions and pagerAdapter.getFragment.
     * performTabClick accepts exactly this range, 0 to 4.
     */
    public static final int TAB_MATCH = 0;
    public static final int TAB_TABLOIDS = 1;
    public static final int TAB_MAIN_PAGE = 2;
    public static final int TAB_MESSAGE = 3;
    public static final int TAB_MINE = 4;

    private static final String TAG = "MainFragment";

    /**
     * Read through getInstance. That returns null once onDetach has cleared the reference, or
     * after the garbage collector has reclaimed the referent under memory pressure.
     */
    private static SoftReference<MainFragment> instanceRef;

    public TabBarView tabBarView;

    private JazzyViewPager viewPager;
    private MainTabAdapter pagerAdapter;

    private TabContract.Presenter presenter;

    /**
     * Badge flags that updateRedDots ORs into the message tab's dot. reddotListener maps
     * setNoticeCount to hasNewFollow, setLikeCount to hasNewNotice, setCommentCount to
     * hasNewMessage and setFollowCount to hasNewMatch, and the red-star callback sets hasUnreadIm.
     */
    private boolean hasNewNotice = false;
    private boolean hasNewFollow = false;
    private boolean hasNewMatch = false;
    private boolean hasUnreadIm = false;
    private boolean hasNewMessage = false;
    /**
     * Index of the tab in view, TAB_MAIN_PAGE by default. onAttach may override it from the
     * index_tab argument, and loadApiData may override it again before the first selectTab.
     */
    public int currentTab = TAB_MAIN_PAGE;

    /**
     * Reports the IM unread count to the callback installed in onCreate; that callback is released
     * in onDestroy.
     */
    private RedStarManager redStarManager = new RedStarManager();
    /**
     * Created in onCreate. The publish callbacks and DelayedLoadSuccessTask post on it.
     * onDestroyView removes its pending callbacks and onDestroy sets it to null, which is why each
     * poster checks it for null first.
     */
    MainThreadHandler handler;
    /**
     * Receives publish events from PublishNotifier. onPublishRequest and onPublishFinished first
     * do general work whatever the target: back-stack pops, and a keyboard hide or user refresh
     * after 100 ms. Only when isTargetUi matches the name MainFragment and getInstance returns a
     * fragment do they go on to act on that fragment.
     */
    private PublishNotifier.PublishListener publishCallback = new PublishNotifier.PublishListener() {
        @Override
        public void onChooseCancelled() {
            if (!viewCreated) {
                return;
            }
        }

        @Override
        public void onImageChooseFinished() {
            if (!viewCreated) {
                return;
            }
        }

        @Override
        public void onPublishRequest(final Configuration config) {
            if (!viewCreated) {
                return;
            }
            // A null config skips the back-stack handling but still reaches the keyboard hide, and
            // isTargetUi is then asked about the null config.
            if (null != config) {
                if (config.backTopicDetailEnable()) {
                    UIHelper.popTopicDetailBackStack();
                }
                if (config.backXueyuanEnable()) {
                    UIHelper.popTeamListBackStack();
                }
                if (config.backHomeEnable()) {
                    UIHelper.openFSMain(getActivity());
                }
            }
            if (null != handler) {
                // Deferred by 100 ms and checked against viewCreated again, because the view may
                // be destroyed before the runnable runs. onDestroyView also removes callbacks that
                // are still pending.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!viewCreated) {
                            return;
                        }
                        hideKeyboard();
                    }
                }, 100L);
            }

            if (!PublishNotifier.getInstance().isTargetUi(config, "MainFragment")) {
                return;
            }
            Logger.debug(PublishNotifier.TAG, "callback.onPublishRequest：MainFragment");

            // The delayed work calls through the static instance rather than this, so it acts on
            // whichever MainFragment is attached at that moment.
            final MainFragment fragment = MainFragment.getInstance();
            if (null == fragment) {
                return;
            }
            if (null != handler) {
                // 300 ms later the presenter's count-down is started, and onPublishSuccess hides
                // the keyboard and reads the config's camera source.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!viewCreated) {
                            return;
                        }
                        fragment.notifyPublishStart();
                        fragment.onPublishSuccess(config);
                    }
                }, 300L);
            }
        }

        @Override
        public void onPublishFinished(final Configuration config) {
            if (!viewCreated) {
                return;
            }
            if (null != handler) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!viewCreated) {
                            return;
                        }
                        // The user info is refreshed 100 ms after any publish finishes, even when
                        // the publish was not aimed at this fragment, because this runs before the
                        // isTargetUi check.
                        UserManager.getInstance().refreshUserInfo();
                        hideKeyboard();
                    }
                }, 100L);
            }

            if (!PublishNotifier.getInstance().isTargetUi(config, "MainFragment")) {
                return;
            }
            Logger.debug(PublishNotifier.TAG, "callback.onPublishFinished：MainFragment");

            final MainFragment fragment = MainFragment.getInstance();
            if (null == fragment) {
                return;
            }
            if (null != handler) {
                // 600 ms later the loading toast is dismissed and onPublishFinished runs with the
                // targeted config.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!viewCreated) {
                            return;
                        }
                        fragment.hideProgress();
                        fragment.onPublishFinished(config);
                    }
                }, 600L);
            }
        }

        @Override
        public void onPublishFailed(String msg, final Configuration config) {
            if (!viewCreated) {
                return;
            }
            if (!PublishNotifier.getInstance().isTargetUi(config, "MainFragment")) {
                return;
            }
            Logger.debug(PublishNotifier.TAG, "callback.onPublishFaild：MainFragment");
            final MainFragment fragment = MainFragment.getInstance();
            if (null == fragment) {
                return;
            }
            if (null != handler) {
                // On failure the loading toast is cancelled after 600 ms instead of dismissed.
                // This path does no keyboard handling or user refresh.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!viewCreated) {
                            return;
                        }
                        fragment.cancelProgress();
                    }
                }, 600L);
            }
        }
    };

    /**
     * 主tab的选择
     */
    private TabBarView.TabItemClickListener tabClickListener = new TabBarView.TabItemClickListener() {
        // The presenter's answer decides whether the tapped index may be selected on the bar.
        @Override
        public boolean shouldSelectTab(int index) {
            return presenter.onTabClick(index);
        }

        @Override
        public void onTabDoubleClick(int tabIndex) {
            // A double tap is forwarded to the presenter as onTabRelease for the same index.
            presenter.onTabRelease(tabIndex);
        }
    };

    /**
     * 主界面底部消息红点通知监听
     */
    private MessageStatManager.MessageStatListener reddotListener = new MessageStatManager.MessageStatListener() {
        @Override
        public void onRefreshStart() {
            if (!viewCreated) {
                return;
            }
        }

        @Override
        public void onRefreshEnd() {
            if (!viewCreated) {
                return;
            }
        }

        @Override
        public void onTimerTick() {
        }

        @Override
        public void setNoticeCount(boolean has, int count) {
            if (!viewCreated) {
                return;
            }
            hasNewFollow = has;
            updateRedDots();
        }

        @Override
        public void setLikeCount(boolean has, int count) {
            if (!viewCreated) {
                return;
            }
            hasNewNotice = has;
            updateRedDots();
        }

        @Override
        public void setCommentCount(boolean has, int count) {
            if (!viewCreated) {
                return;
            }
            hasNewMessage = has;
            updateRedDots();
        }

        @Override
        public void setFollowCount(boolean has, int count) {
            if (!viewCreated) {
                return;
            }
            hasNewMatch = has;
            updateRedDots();
        }

        @Override
        public void setHasUnread(boolean has) {
            if (!viewCreated) {
                return;
            }
            // While the Mine tab is showing, its dot is forced off whatever the unread flag says.
            // On any other tab the flag is shown as given.
            if (currentTab == TAB_MINE) {
                updateReddot(TAB_MINE, false);
            } else {
                updateReddot(TAB_MINE, has);
            }
        }

        @Override
        public void onStatsReady() {
            if (!viewCreated) {
                return;
            }
        }

        @Override
        public void onStatsDone() {
            if (!viewCreated) {
                return;
            }
        }
    };

    private UserManager.UserListener userListener = new UserManager.UserListener() {

        @Override
        public void onLogin(User user) {
            // Only the first login after the new-user flag was set clears that flag and hides the
            // login guide. Later logins skip straight to the tabloids refresh.
            if (MarkSettingManager.getInstance().setting.isNewUserLogin) {
                MarkSettingManager.getInstance().setNewUserLogin(false);
                if (null != headerViews) {
                    headerViews.hideGuide();
                }
            }
            // The tabloids page reloads its settings on both login and logout, but only if the
            // pager has created that page.
            TabloidsFragment fragment = getTabloidsFragment();
            if (null != fragment) {
                fragment.refreshSettings();
            }
        }

        @Override
        public void onLogout() {
            // Logout clears the dots of every tab except TAB_MAIN_PAGE. The badge flags keep their
            // values, so a later updateRedDots can turn the message dot back on.
            updateReddot(TAB_MINE, false);
            updateReddot(TAB_MATCH, false);
            updateReddot(TAB_MESSAGE, false);
            updateReddot(TAB_TABLOIDS, false);
            TabloidsFragment fragment = getTabloidsFragment();
            if (null != fragment) {
                fragment.refreshSettings();
            }
        }

        @Override
        public void onUserInfoChanged(User user) {
        }

        @Override
        public void onSignIn(User user) {
        }
    };

    /**
     * 链接跳转到首页时切换到广场tab
     */
    private FsLinkDispatcher.LinkListenerAdapter backListener = new FsLinkDispatcher.LinkListenerAdapter() {
        @Override
        public void onGoIndex() {
            // Goes through switchTab, which moves the pager and restyles the bar but does not do
            // the IM red-star refresh that selectTab performs.
            switchTab(TAB_TABLOIDS);
        }
    };

    private void runDelayedSetup() {
        // This is step one of a two-step post. DelayedLoadSuccessTask then posts on handler with a further
        // 100 ms, and that runnable marks the load status as a success.
        postRunnable(new DelayedLoadSuccessTask(this));
    }

    /**
     * Login-guide views built in createContentView. The guide is hidden by its close button, on a
     * new user's first login, or by the runnable posted 3 s after onViewCreated.
     */
    private GuideLoginBox headerViews;

    /**
     * 是否显示广场界内容
     *
     * @return
     */
    public static boolean isChannelAllowed() {
        // True only when ChannelHolder reports a non-empty channel that is also in
        // allowedTabNames. With the static list holding just "small", the channel "small" gives
        // true, while a null or empty channel, or any other channel, gives false.
        final String channel = ChannelHolder.getChannel();
        boolean show = !TextUtils.isEmpty(channel);

        /* 渠道列表是否有值 */
        boolean hasValue = false;
        // A null or empty list leaves hasValue false, so contains is never evaluated against it.
        if (null != allowedTabNames && !allowedTabNames.isEmpty()) {
            hasValue = true;
        }

        /* 是否在渠道列表中 */
        boolean contains = hasValue && allowedTabNames.contains(channel);

        /* 最终是否科可以显示 */
        return (show && contains);
    }

    /**
     * Static list read by isChannelAllowed; the static block below seeds it with one entry.
     */
    public static ArrayList<String> allowedTabNames = new ArrayList<String>();

    static {
        allowedTabNames.add("small");
    }

    @Override
    public void setPresenter(TabContract.Presenter presenter) {
        // Gson's checkNotNull throws NullPointerException on null, so this setter cannot clear the
        // presenter.
        this.presenter = $Gson$Preconditions.checkNotNull(presenter);
    }

    /**
     * Sets up state that needs no view, before createContentView runs: the static instance
     * reference, a fresh TabPresenter, the refresh intervals, the listen-time thresholds and the
     * starting tab.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The static reference is valid only between attach and detach, where onDetach of the
        // instance it points to clears it.
        instanceRef = new SoftReference<MainFragment>(this);

        /* 注入presenter */
        presenter = new TabPresenter(this);

        /* 设置拉取数据的频率 */
        long fiveSeconds = 5 * 1000L;
        // Intervals are in milliseconds. threeDays is 72*60*60*1000 = 259,200,000 ms, and fiveDays
        // is 120 h = 432,000,000 ms.
        long thirtySeconds = 30 * 1000L;
        long oneMinute = 60 * 1000L;
        long threeDays = 72 * 60 * 60 * 1000L;
        long fiveDays = 120L * 60 * 60 * 1000;

        long defaultTab0Interval = 15 * 60 * 1000L;
        long defaultTab1Interval = oneMinute;
        long defaultTab2Interval = thirtySeconds;
        long defaultTab4Interval = oneMinute;
        long defaultPostInterval = threeDays;
        long defaultLocationInterval = fiveDays;

        // Debug builds replace each default with a value of a few seconds. For example, the first
        // tab's 15 minutes (900,000 ms) becomes 50,000 ms.
        if (AppConfig.DEBUG) {
            defaultTab0Interval = 50 * 1000L;
            defaultTab1Interval = fiveSeconds;
            defaultTab2Interval = fiveSeconds;
            defaultTab4Interval = fiveSeconds;
            defaultPostInterval = fiveSeconds;
            defaultLocationInterval = 10 * 1000L;
        }

        /* 设置拉取tab数据的频率 */
        RefreshManager mgr = IntervalRefreshManager.getInstance();
        mgr.setInterval(UIHelper.TAB_FRAGMENT_0, defaultTab0Interval);
        // TAB_FRAGMENT_1 gets the 15-minute tab-0 interval. defaultTab1Interval goes to
        // TAB_FRAGMENT_1_ALT instead.
        mgr.setInterval(UIHelper.TAB_FRAGMENT_1, defaultTab0Interval);
        mgr.setInterval(UIHelper.TAB_FRAGMENT_1_ALT, defaultTab1Interval);
        mgr.setInterval(UIHelper.TAB_FRAGMENT_2, defaultTab2Interval);
        // TAB_FRAGMENT_2 and MAIN_PAGE_TAB_2 share the 30 s interval.
        mgr.setInterval(UIHelper.MAIN_PAGE_TAB_2, defaultTab2Interval);
        mgr.setInterval(UIHelper.TAB_FRAGMENT_4, defaultTab4Interval);

        /* 设置拉取数据的频率 */
        RefreshManager store = StorageRefreshManager.getInstance();
        // This second manager keys its intervals by string. The two post keys share the three-day
        // value and the location key gets five days.
        store.setInterval("interval_post_zan", defaultPostInterval);
        store.setInterval("interval_post_comment", defaultPostInterval);
        store.setInterval("interval_location", defaultLocationInterval);

        /* 收听时间埋点 */
        int minute1 = 60;
        // The thresholds are counts of seconds rather than milliseconds: 60 and 900 by default,
        // and both 5 in debug builds.
        int minute15 = 15 * 60;
        if (AppConfig.DEBUG) {
            minute1 = 5;
            minute15 = 5;
        }
        ListenTimeTracker stats = ListenTimeTracker.getInstance();
        stats.setThreshold("listen_minutes_1", minute1);
        stats.setThreshold("listen_minutes_15", minute15);

        /**
         * 第一次进入应用的时候：
         * 1. 如果有tab index参数，则跳转到其制定的界面；
         * 2. 如果不携带tab index参数，则跳转到tab0-->匹配界面；
         */
        Bundle param = getArguments();
        // Only an argument bundle can change the start tab here. Bundle.getInt returns 0 for a
        // missing key, so a bundle without index_tab starts on TAB_MATCH. A negative stored value
        // keeps the current default, TAB_MAIN_PAGE.
        if (null != param) {
            int index = param.getInt("index_tab");
            if (index < 0) {
                index = currentTab;
            }
            currentTab = index;
        }
    }

    /**
     * 消耗掉目标tab界面序号标识
     *
     * @param args
     * @return
     */
    public static int consumeTargetTabIndex(Bundle args) {
        // Returns -1 for a null bundle or a missing key. A found index is removed from the bundle
        // so a later call does not apply it again. For example, a bundle holding 3 yields 3 the
        // first time and -1 after. Exceptions are printed, and the index read so far is returned.
        int index = (-1);
        try {
            if (null == args) {
                return index;
            }
            index = args.getInt("param_ui_main_target_tab_index", index);
            if ((-1) != index) {
                args.remove("param_ui_main_target_tab_index");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setHasOptionsMenu(true); //允许使用选项菜单
        super.onCreate(savedInstanceState);
        // The handler must exist before onViewCreated, because the DelayedLoadSuccessTask posted
        // there reads it.
        handler = new MainThreadHandler();
        // The callback sets hasUnreadIm when the count is positive and clears it for 0 or less. It
        // passes the count to MessageUnreadHelper and recomputes the message dot. It does not
        // check viewCreated itself, but updateReddot does.
        redStarManager.initShowRedStarInChatCallback(new RedStarManager.IShowRedStarListener() {
            @Override
            public void showRedStarInChat(int unreadCount) {
                Logger.debug(TAG, "update im new msg red star, unRead msg: " + unreadCount);
                hasUnreadIm = (unreadCount > 0);
                MessageUnreadHelper.setOtherUnread(unreadCount);
                updateRedDots();
            }
        });
    }

    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.createContentView(container, savedInstanceState);
        rootView = layoutInflater.inflate(R.layout.fragment_main, container, false);
        // loadStatusContainer is a field inherited from BaseFragment. It keeps its initial state
        // until MarkLoadSuccessTask calls onSuccess on it.
        loadStatusContainer = (LoadStatusContainer) rootView.findViewById(R.id.loadstatus);
        loadStatusContainer.setOnRetryListener(new LoadStatusContainer.RetryListener() {
            @Override
            public void onRetry() {
            }
        });
        // GuideLoginBox only holds the views; the two click listeners are created and attached
        // below. The null checks cover a layout that lacks guideView or closeView.
        headerViews = new GuideLoginBox(rootView); // 引导登录区域

        headerViews.guideClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!viewCreated) {
                    return;
                }
                try {
                    // The guide tap shows a dialog whose open callback runs the login check
                    // against the attached activity. An exception while showing the dialog is
                    // printed and swallowed.
                    PopToastUtil.showMoneyDialog(null, false, new PopToastUtil.OpenCallback() {
                        @Override
                        public void onOpen() {
                            UIHelper.checkLoginAndOpen((Context) getAttachActivity());
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (headerViews.guideView != null) {
            headerViews.guideView.setOnClickListener(headerViews.guideClickListener);
        }
        headerViews.closeClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!viewCreated) {
                    return;
                }
                headerViews.hideGuide();
            }
        };
        if (headerViews.closeView != null) {
            headerViews.closeView.setOnClickListener(headerViews.closeClickListener);
        }

        tabBarView = (TabBarView) rootView.findViewById(R.id.tab_bar);
        tabBarView.setOnTabItemClickListener(tabClickListener);

        viewPager = (JazzyViewPager) rootView.findViewById(R.id.jazzy_pager);
        // Swipe paging is off, so in this class the page changes only through the setCurrentItem
        // calls in selectTab and switchTab.
        viewPager.setPagingEnabled(false);
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.Standard);
        viewPager.setPageMargin(0); // 设置间距为0
        // With five tabs, a limit of 5 on each side keeps every page attached once it has been
        // created, so switching tabs does not recreate page fragments.
        viewPager.setOffscreenPageLimit(5); // 预加载所有tab
        viewPager.setOnPageChangeListener(new TabPageListener()); // 监听页面变更

        RootHeaderConfig config = new RootHeaderConfig();
        config.reset();
        config.enableHeaderView(true);
        config.enableTypeViewHeaderTop(true).sort(1, 4);
        config.enableTypeViewTopicCategory(true).sort(3, 14);
        config.enableTypeViewListVertical(true).sort(4, 13);
        config.enableTypeViewNewDynamicRoll(true).sort(5, 15);
        FragmentManager fm = getChildFragmentManager();
        // Pages are children of this fragment's child FragmentManager. getFragment delegates to
        // this adapter, which onDestroyView nulls.
        pagerAdapter = new MainTabAdapter(fm);
        viewPager.setAdapter(pagerAdapter);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Recreates the presenter when onDestroyView has nulled it and the view is rebuilt without
        // a new onAttach.
        if (null == presenter) {
            presenter = new TabPresenter(this);
        }
        // RefreshUserInfoTask runs on the background task queue and returns early if the view is
        // gone by then.
        runBackgroundTask();

        /* 监听消息统计变化 */
        MessageStatManager.getInstance().addListener(reddotListener);

        /* 监听用户变化 */
        UserManager.getInstance().addUserListener(userListener);

        /* 监听投稿异步请求 */
        PublishNotifier.getInstance().addListener(publishCallback);

        /* 监听链接跳转 */
        FsLinkDispatcher.getInstance().addListener(backListener);

        /* 加载状态置为成功 */
        runDelayedSetup();

        /* 延时隐藏引导登录入口 */
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity and headerViews checks cover the fragment being detached, or its
                // activity finishing, during the 3 s delay. The guide is hidden only when both
                // stub and guideView exist.
                Activity activity = getAttachActivity();
                if (null == activity || activity.isFinishing() || null == headerViews) {
                    return;
                }
                GuideLoginBox box = headerViews;
                if (box.stub != null && box.guideView != null) {
                    box.guideView.setVisibility(View.GONE);
                }
            }
        }, 3000L);
    }

    @Override
    public void onResume() {
        // On each resume the IM red star and the message dot are recomputed, and the page in view
        // reapplies its status bar style.
        super.onResume();
        refreshImRedStar();
        resumeCurrentTab();
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed but kept for a recreated view. Handler callbacks are dropped so
        // delayed publish and keyboard runnables cannot fire into a torn-down view.
        super.onDestroyView();
        /* 释放监听和引用 */
        MessageStatManager.getInstance().removeListener(reddotListener);
        FsLinkDispatcher.getInstance().removeListener(backListener);
        UserManager.getInstance().removeUserListener(userListener);
        PublishNotifier.getInstance().removeListener(publishCallback);
        if (isNotNull(handler)) {
            handler.removeCallbacksAndMessages(null);
        }
        // presenter is assumed non-null here. It is set in onAttach or onViewCreated and only
        // cleared at the end of this method.
        presenter.cancelCountDown();
        // After this point the views and the adapter are null. getFragment, getTeamTabView and the
        // getters built on them must not be called until createContentView runs again.
        if (isNotNull(tabBarView)) {
            tabBarView.setOnTabItemClickListener(null);
            tabBarView = null;
        }
        if (isNotNull(loadStatusContainer)) {
            loadStatusContainer = null;
        }
        if (isNotNull(pagerAdapter)) {
            pagerAdapter = null;
        }
        if (isNotNull(viewPager)) {
            viewPager = null;
        }
        if (isNotNull(presenter)) {
            presenter.detach();
            presenter = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the red-star callback first, so unread counts no longer reach updateRedDots.
        redStarManager.releaseShowRedStarInCallback();
        if (isNotNull(handler)) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        JCVideoPlayerStandard.setJcBuriedPoint(null);
        // The tab bar's own reference to this listener was already removed in onDestroyView.
        tabClickListener = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The identity test means an instance attached later, which replaced the reference, keeps
        // it when this older instance detaches.
        if (isNotNull(instanceRef) && instanceRef.get() == this) {
            instanceRef.clear();
            instanceRef = null;
        }
    }

    public static MainFragment getInstance() {
        // Read into a local once, so a concurrent clear cannot land between the null check and
        // get.
        SoftReference<MainFragment> reference = instanceRef;
        if (reference != null) {
            return reference.get();
        }
        return null;
    }

    @Override
    public final void loadApiData() {
        if (UIHelper.isBottomNavMatchAbt()) {
            currentTab = TAB_MATCH;
        }
        if (UIHelper.isBottomNavSqAbt()) {
            currentTab = TAB_TABLOIDS;
        }
        if (isChannelAllowed()) {
            currentTab = TAB_TABLOIDS;
        }
        int targetPageIndex = UIHelper.takePendingTabIndex();
        if (0 <= targetPageIndex) {
            currentTab = targetPageIndex;
        }
        int targetTabIndex = consumeTargetTabIndex(getArguments());
        if (0 <= targetTabIndex) {
            currentTab = targetTabIndex;
        }

        /* 重新恢复当前tab界面：展示页面内容、加载api数据 */
        selectTab(currentTab);

        /* 延时检查更新、定位 */
        postRunnableDelayed(new Runnable() {
            @Override
            public void run() {
                // After 1 s the presenter's login callback is cleared. RunUtils then waits another
                // 3 s, so the update check and location request start about 4 s after loadApiData.
                // The inner runnable does not check viewCreated again, but checkUpdateAndLocation
                // checks the activity.
                if (!viewCreated) {
                    return;
                }
                presenter.clearLoginCallback();
                sg.bigo.common.RunUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        checkUpdateAndLocation();
                    }
                }, 3000L);
            }
        }, 1000L);
    }

    private void selectInitialTab() {
        // Applies the same start-tab precedence as loadApiData and selects the result, without the
        // delayed update and location work.
        if (UIHelper.isBottomNavMatchAbt()) {
            currentTab = TAB_MATCH;
        }
        if (UIHelper.isBottomNavSqAbt()) {
            currentTab = TAB_TABLOIDS;
        }
        if (isChannelAllowed()) {
            currentTab = TAB_TABLOIDS;
        }
        int targetPageIndex = UIHelper.takePendingTabIndex();
        if (0 <= targetPageIndex) {
            currentTab = targetPageIndex;
        }
        int targetTabIndex = consumeTargetTabIndex(getArguments());
        if (0 <= targetTabIndex) {
            currentTab = targetTabIndex;
        }
        selectTab(currentTab);
    }

    /**
     * The update check needs both attachActivity and the config flag. The location result goes to
     * IgnoredLocationCallback, which ignores it.
     */
    private void checkUpdateAndLocation() {
        if (null != attachActivity) {
            if (AppConfig.updateCheckEnabled) {
                UpdateChecker.getInstance().checkUpdate(attachActivity, true, true, false,
                        2000L, null);
            }
        }
        // Location is requested whenever the fragment is added, independent of the update-check
        // flag.
        if (null != getAttachActivity()) {
            LocationUtils.getInstance().requestLocation(true, new IgnoredLocationCallback(this));
        }
    }

    public final TabView getTeamTabView() {
        // Valid only while the view exists, because tabBarView is null before createContentView
        // and after onDestroyView.
        return tabBarView.mTabTeam;
    }

    private void refreshCurrentPage() {
        // Only stops the presenter's count-down; no page content is reloaded here.
        presenter.stopCountDown();
    }

    public final Fragment getFragment(final int index) {
        // Needs pagerAdapter, and so a created view. Callers such as getTabViewPager and
        // refreshMatchTab use instanceof, which also filters out a page that is null.
        return pagerAdapter.getFragment(index);
    }

    public final TabloidsFragment getTabloidsFragment() {
        // Casting a null page gives null, which the login listeners test before use.
        return (TabloidsFragment) getFragment(TAB_TABLOIDS);
    }

    public final MainPageFragment getMainPageFragment() {
        return (MainPageFragment) getFragment(TAB_MAIN_PAGE);
    }

    public final void refreshMatchTab() {
        Fragment fragment = getFragment(TAB_MATCH);
        if (fragment instanceof MatchTabFragment) {
            ((MatchTabFragment) fragment).refreshSettings();
        }
    }

    /**
     * 房间列表 Tab 的页面（其内部还有一层 ViewPager），尚未创建时为 null
     */
    public final MainPageFragment getTabViewPager() {
        Fragment fragment = getFragment(TAB_MAIN_PAGE);
        return fragment instanceof MainPageFragment ? (MainPageFragment) fragment : null;
    }

    public final Fragment getCurrentFragment() {
        return getFragment(currentTab);
    }

    public final void performTabClick(int index) {
        TabContract.Presenter tabPresenter = presenter;
        // Indexes outside 0..4 are ignored, as is a null presenter after onDestroyView. The
        // presenter's return value is discarded here, unlike in tabClickListener.
        if (tabPresenter != null && index >= 0 && index <= 4) {
            tabPresenter.onTabClick(index);
        }
    }

    /**
     * Called through getInstance by publishCallback 300 ms after a targeted publish request.
     */
    public final void notifyPublishStart() {
        if (!viewCreated) {
            return;
        }
        presenter.startCountDown();
    }

    public final void hideProgress() {
        if (!viewCreated) {
            return;
        }
        // dismiss is used on the publish-finished path; cancelProgress uses cancel on the failure
        // path.
        LoadToastManager.getInstance().dismiss();
    }

    public final void cancelProgress() {
        if (!viewCreated) {
            return;
        }
        LoadToastManager.getInstance().cancel();
    }

    private void runBackgroundTask() {
        /* 后台更新，不影响页面显示 */
        Runnable refreshUserTask = new RefreshUserInfoTask(this);
        runOnTaskQueue(TaskType.BACKGROUND, refreshUserTask);
    }

    private void bindPresenter(TabContract.Presenter presenter) {
        this.presenter = $Gson$Preconditions.checkNotNull(presenter);
    }

    @Override
    public Activity getAttachActivity() {
        // Returns null while the fragment is not added. Callers such as the 3 s guide runnable and
        // checkUpdateAndLocation test for that null.
        if (isAdded()) {
            return getActivity();
        }
        return null;
    }

    /**
     * 主tab页面的点击处理
     *
     * @param index
     */
    @Override
    public final void selectTab(final int index) {
        if (!viewCreated) {
            return;
        }
        // Logs the tab before the change, because currentTab is assigned on the line after.
        Logger.debug(TAG, "current tabIndex = " + currentTab);
        currentTab = index;

        final JazzyViewPager pager = viewPager;
        if (null != pager) {
            // Jumps without animation. When the page actually changes,
            // TabPageListener.onPageSelected sets currentTab again and calls refreshTab as well.
            pager.setCurrentItem(index, false);
        }

        refreshTab(index);

        /* 底部消息红点处理 */
        refreshRedStarForIm();
    }

    /**
     * 主tab页面的点击处理
     *
     * @param index
     */
    @Override
    public final void deselectTab(final int index) {

        // After switching to index, the page in view is sent back to its top according to its
        // type. The IM chat list goes to position 0, the tabloids feed returns to its top, and the
        // match tab does so only for its child page when its own currentTab is 1.
        switchTab(index);

        Fragment fragment = getCurrentFragment();
        if (fragment instanceof MessageImFragment) {
            MessageStatManager.getInstance().checkMessageStats();
            ((MessageImFragment) fragment).chatListView.setSelection(0);
        } else if (fragment instanceof TabloidsFragment) {
            ((TabloidsFragment) fragment).notifyReturnTop(true);
        } else if (fragment instanceof MatchTabFragment) {
            MatchTabFragment tabFragment = (MatchTabFragment) fragment;
            if (tabFragment.currentTab == 1) {
                tabFragment.getCurrentChildFragment().notifyReturnTop(true);
            }
        }

        /* 底部消息红点处理 */
        if (TAB_MESSAGE == currentTab) {
            // Refreshing the red star on the message tab lets its callback update hasUnreadIm and
            // the message dot.
            redStarManager.showRedStarInChat();
        }
    }

    /*-----------------------------------------------------------------------*/
    /*---------------------- 主tab界面操作处理 ---------------------------------*/
    /*-----------------------------------------------------------------------*/

    private void switchTab(final int index) {
        if (!viewCreated) {
            return;
        }
        currentTab = index;

        final JazzyViewPager pager = viewPager;
        if (null != pager) {
            pager.setCurrentItem(index, false);
        }

        refreshTab(index);
    }

    @Override
    public final void refreshTab(final int index) {
        // Restyles the bar for the chosen tab. TAB_MAIN_PAGE gets its own background, passes true
        // to setAllTabIcon, gives white text to the selected tab and enables the FSMain drawer.
        // Every other tab shares one pair of colour resources and disables the drawer. Any
        // exception, for example when tabBarView or the activity is null, is printed and ignored.
        try {
            tabBarView.setTabSelected(index);

            if (TAB_MAIN_PAGE != index) {
                Resources res = getResources();
                final int tabBg = res.getColor(com.yy.huanju.R.color.color_white_no_1_all_background);
                final int actionBg = res.getColor(com.yy.huanju.R.color.color_gray_no_4_all_background);
                tabBarView.setTabColor(tabBg, actionBg);
                tabBarView.resetTabTextColor();
                tabBarView.setAllTabIcon(false);
                getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(actionBg));
                if (null != FSMain.getInstance()) {
                    FSMain.getInstance().disableDrawerLayout();
                }
            } else {
                Resources res = getResources();
                final int tabBg = res.getColor(R.color.color_main_tab_bg_for_hello);
                final int actionBg = res.getColor(R.color.color_main_tab_bg_for_hello);
                tabBarView.setTabColor(tabBg, actionBg);
                tabBarView.setAllTabTextColor(R.color.color_main_tab_text_not_selected_for_hello);
                tabBarView.setAllTabIcon(true);
                tabBarView.setTabTextColor(index, R.color.white);
                getActivity().getWindow().setBackgroundDrawable(new ColorDrawable(res.getColor(R.color.color_main_tab_bg_for_hello)));
                if (null != FSMain.getInstance()) {
                    FSMain.getInstance().enableDrawerLayout();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面准备就绪
     */
    @Override
    public final void onPageReady() {
        // getAttachActivity may return null when the fragment is not added, and that null is
        // passed on to the screenshot and the dialog.
        showPublishDialog(getAttachActivity());
    }

    @Override
    public final void onCountDownStarted() {
        // The finish callback cancels this toast, and onPageHidden dismisses it.
        LoadToastManager.getInstance().show(getAttachActivity());
        LoadToastManager.getInstance().hide();
    }

    @Override
    public final void onCountDownFinished() {
        LoadToastManager.getInstance().cancel();
    }

    @Override
    public final void onPageHidden() {
        LoadToastManager.getInstance().dismiss();
    }

    /**
     * 展示投稿对话框
     */
    public final void showPublishDialog(Activity activity) {
        // If the screenshot fails, map stays null and the dialog is still shown.
        Bitmap map = null;
        try {
            map = ScreenUtil.takeScreenshot(activity, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UGCOption option = new UGCOption();
        option.article = 1;
        option.photo = 1;
        option.video = 0;
        option.camera = 0;
        option.audio = 1;
        // Dialog actions map to openers as follows: take photo to openTeamDetailCamera, publish
        // post to openTopicCamera, pick image to openPostCamera, pick video to openDefaultCamera,
        // and record voice to openTeamCamera. Pick material does nothing beyond its view check.
        DialogUtils.showPublishOperateDialog(activity, map, option, "main",
                new DialogUtils.MoreOperateListener() {

                    @Override
                    public void onTakePhoto() {
                        /* 展示拍照界面 */
                        if (!viewCreated) {
                            return;
                        }
                        openTeamDetailCamera();
                    }

                    @Override
                    public void onPublishPost() {
                        if (!viewCreated) {
                            return;
                        }
                        /* 图文 */
                        openTopicCamera();
                    }

                    @Override
                    public void onPickMaterial() {
                        if (!viewCreated) {
                            return;
                        }
                        /* 选择素材 */
                    }

                    @Override
                    public void onPickImage() {
                        if (!viewCreated) {
                            return;
                        }
                        /* 介绍传图 */
                        openPostCamera();
                    }

                    @Override
                    public void onPickVideo() {
                        if (!viewCreated) {
                            return;
                        }
                        /* 介绍传视频 */
                        openDefaultCamera();
                    }

                    @Override
                    public void onRecordVoice() {
                        if (!viewCreated) {
                            return;
                        }
                        /* 上传语音 */
                        openTeamCamera();
                    }
                });
    }

    private FsEventStatHelper.ArgFrom buildStatArgFrom() {
        String arg1 = "";
        String arg2 = "";
        // Only the tabloids tab sets a value. arg1 is "1" when that page exists with tabIndex 0,
        // and "6" otherwise, including when the page is missing. Every other tab yields two empty
        // strings.
        switch (currentTab) {
            case TAB_MATCH: {
            }
            break;
            case TAB_TABLOIDS: {
                TabloidsFragment fragment = getTabloidsFragment();
                if (null != fragment && fragment.tabIndex == 0) {
                    arg1 = "1";
                } else {
                    arg1 = "6";
                }
            }
            break;
            case TAB_MAIN_PAGE: {
            }
            break;
            case TAB_MESSAGE: {
            }
            break;
            case TAB_MINE: {
            }
            break;
        }
        return new FsEventStatHelper.ArgFrom(arg1, arg2);
    }

    private void openTopicCamera() {
        // Guard shared by the topic, team, post and default openers: without network the method
        // stops, and a logged-out user is sent to the login check instead of the publish screen.
        if (!checkNetwork()) {
            return;
        }
        if (!UIHelper.isLoggedIn()) {
            UIHelper.checkLoginAndOpen((Context) getAttachActivity());
            return;
        }
        PublishNotifier.getInstance();
        Configuration.Builder builder = PublishNotifier.newConfigurationBuilder();
        // getSimpleName gives "MainFragment", the same name publishCallback passes to isTargetUi
        // when deciding whether to act on a publish event.
        builder
                .setReleaseToTopicId(10135L)
                .setCameraFrom(2).setTargetUIBack(getClass().getSimpleName());

        Configuration buildConfig = builder.build();

        UIHelper.openReleaseRichText(attachActivity, buildConfig, buildStatArgFrom());
    }

    private void openTeamCamera() {
        if (!checkNetwork()) {
            return;
        }
        if (!UIHelper.isLoggedIn()) {
            UIHelper.checkLoginAndOpen((Context) getAttachActivity());
            return;
        }
        PublishNotifier.getInstance();
        Configuration.Builder builder = PublishNotifier.newConfigurationBuilder();
        // Same flow as openTopicCamera with another topic id, ending in the audio release screen.
        builder.setReleaseToTopicId(9135L)
                .setCameraFrom(2)
                .setTargetUIBack(getClass().getSimpleName());

        Configuration buildConfig = builder.build();
        UIHelper.openReleaseAudio(attachActivity, buildConfig, buildStatArgFrom());
    }

    private void openPostCamera() {
        if (!checkNetwork()) {
            return;
        }
        if (!UIHelper.isLoggedIn()) {
            UIHelper.checkLoginAndOpen((Context) getAttachActivity());
            return;
        }
        PublishNotifier.getInstance();
        Configuration.Builder builder = PublishNotifier.newConfigurationBuilder();
        // Same flow again with another topic id, ending in the image release screen.
        builder
                .setReleaseToTopicId(8097L)
                .setCameraFrom(2)
                .setTargetUIBack(getClass().getSimpleName());

        Configuration buildConfig = builder.build();
        UIHelper.openReleaseImages(attachActivity, buildConfig, buildStatArgFrom());
    }

    private void openDefaultCamera() {
        if (!checkNetwork()) {
            return;
        }
        if (!UIHelper.isLoggedIn()) {
            UIHelper.checkLoginAndOpen((Context) getAttachActivity());
            return;
        }
        PublishNotifier.getInstance();
        Configuration.Builder builder = PublishNotifier.newConfigurationBuilder();
        // Topic id 0 is passed, and no stat argument goes to the video release screen.
        builder
                .setReleaseToTopicId(0L)
                .setCameraFrom(2)
                .setTargetUIBack(getClass().getSimpleName());

        Configuration buildConfig = builder.build();
        UIHelper.openReleaseVideo(attachActivity, buildConfig);
    }

    private void openTeamDetailCamera() {
        // Unlike the other openers, it checks viewCreated and AppConfig.teamDetailEnabled instead
        // of network and login. It uses camera source 0 and the team-detail target, and applies
        // the back-navigation flags itself right after opening the camera.
        if (!viewCreated) {
            return;
        }
        if (!AppConfig.teamDetailEnabled) {
            return;
        }
        PublishNotifier.getInstance();
        Configuration.Builder builder = PublishNotifier.newConfigurationBuilder();
        builder.setReleaseToTopicId(8L)
                .setCameraFrom(0)
                .setTargetUIBack(Configuration.UITeamDetailFragment);

        Configuration config = builder.build();
        UIHelper.openCameraWithMaterials(attachActivity, null, true, config);

        if (null != config) {
            if (config.backXueyuanEnable()) {
                UIHelper.popTeamListBackStack();
            }
            if (config.backHomeEnable()) {
                UIHelper.openFSMain(getActivity());
            }
        }
    }

    /**
     * refresh the red star logic for im msg.
     */
    private void refreshRedStarForIm() {
        // Acts only while the message tab is current. Stats are rechecked if that page exists, and
        // the red star is refreshed either way.
        if (TAB_MESSAGE == currentTab) {
            if (null != getFragment(TAB_MESSAGE)) {
                MessageStatManager.getInstance().checkMessageStats();
            }
            redStarManager.showRedStarInChat();
        }
    }

    private void refreshCurrentTab() {
        // Reloads the page in view by type: IM chats are refetched, the tabloids page shows its
        // loading state, and the match tab reloads its current child.
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof MessageImFragment) { //消息
            MessageStatManager.getInstance().checkMessageStats();
            ((MessageImFragment) fragment).refreshChats();
        } else if (fragment instanceof TabloidsFragment) { //广场
            ((TabloidsFragment) fragment).showLoading();
        } else if (fragment instanceof MatchTabFragment) { //匹配
            ((MatchTabFragment) fragment).reloadCurrentTab();
        }

        /* 底部消息红点处理 */
        if (TAB_MESSAGE == currentTab) {
            redStarManager.showRedStarInChat();
        }
    }

    /**
     * 上报话题统计
     *
     * @param tagId
     * @param fromTag
     */
    public final void reportTagInfoStat(long tagId, final String fromTag) {
        // A non-positive tag id or an empty source records a null page and skips the request.
        // Otherwise a null page is recorded when the tag-info request answers: on error, or on
        // success while the view still exists.
        if (tagId <= 0 || TextUtils.isEmpty(fromTag)) {
            Logger.debug(TAG, "reportTagInfoFromStat [不统计]");
            PageStatHelper.recordPage(null);
            return;
        }
        ApiListener mTagInfoListener = new ApiListener() {
            @Override
            public void onResponse(Object response) {
                if (!viewCreated) {
                    return;
                }
                PageStatHelper.recordPage(null);
            }

            @Override
            public void onErrorResponse(VolleyError e) {
                PageStatHelper.recordPage(null);
            }
        };
        DailyApi.getTagInfo(UserManager.getInstance().getSession(), tagId, mTagInfoListener);
    }

    /**
     * 上报文章统计
     *
     * @param post
     * @param postId
     */
    public final void reportPostDetailStat(Post post, long postId) {
        // Requests the post detail by postId. A success logs a debug line only when the view
        // exists and the result carries a post. Errors are printed.
        ApiListener mPostDetailListener = new ApiListener() {
            @Override
            public void onResponse(Object response) {
                PostResult result = (PostResult) response;
                if (null == result) {
                    return;
                }
                handlePostResult(result);
            }

            private void handlePostResult(PostResult result) {
                if (!viewCreated) {
                    return;
                }
                if (null == result) {
                    return;
                }
                Post postResult = result.post;
                if (null == postResult) {
                    return;
                }
                Logger.debug(TAG, "reportPostDetailActivity [请求接口]");
            }

            @Override
            public void onErrorResponse(VolleyError e) {
                e.printStackTrace();
            }
        };

        UserManager mUserManager = UserManager.getInstance();
        DailyApi.getPostDetail(mUserManager.getSession(), postId, mPostDetailListener);
    }

    @Override
    public final void onPublishSuccess(Configuration config) {
        if (!viewCreated) {
            return;
        }
        // The keyboard is hidden even for a null config. Only camera sources 0 and 2 then build a
        // Topic carrying the release topic id.
        hideKeyboard();
        if (null == config) {
            return;
        }
        int cameraFrom = config.cameraRequestFrom();
        if (0 == cameraFrom || 2 == cameraFrom) {
            Topic localTag = new Topic();
            long tagid = config.getReleaseToTopicId();
            localTag.id = tagid;
        }
    }

    @Override
    public final void onPublishFinished(Configuration config) {
        if (!viewCreated) {
            return;
        }
        if (null == config) {
            return;
        }

        // Same camera-source test as onPublishSuccess, but without the keyboard hide.
        int cameraFrom = config.cameraRequestFrom();
        if (0 == cameraFrom || 2 == cameraFrom) {
            Topic localTag = new Topic();
            long tagid = config.getReleaseToTopicId();
            localTag.id = tagid;
        }
    }

    private void setTabBarVisible(boolean visible) {
        if (null != tabBarView) {
            // GONE rather than INVISIBLE, so the hidden bar also gives up its layout space.
            tabBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void updateRedDots() {
        // The message tab's dot is on if any of the five flags is set. For example, hasUnreadIm
        // true alone still lights it.
        boolean showRed = (hasNewNotice || hasNewFollow || hasNewMatch || hasUnreadIm || hasNewMessage);
        updateReddot(TAB_MESSAGE, showRed);
    }

    private void resumeCurrentTab() {
        try {
            // Exceptions are printed, such as the null adapter when there is no view. Pages of
            // other types are left alone.
            Fragment fragment = getCurrentFragment();
            if (null != fragment) {
                if (fragment instanceof BaseMainTabFragment) {
                    ((BaseMainTabFragment) fragment).updateStatusBarColor();
                } else if (fragment instanceof HelloRoomListFragment) {
                    ((HelloRoomListFragment) fragment).applyStatusBarStyle();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检测开屏广告是否需要展示
     */
    public final void checkResumeAdvert() {
        // Requests a load-page advert when more than 30 minutes have passed since the stored time
        // (30 s in debug builds). The time is saved before the request, so a failed request still
        // waits out the interval. For example, last shown at 1,000,000 ms and now 2,900,000 ms
        // gives 1,900,000 > 1,800,000, so the request is made.
        long lastAdTime = ConfigCache2.getInstance().getAdResumeTime();
        long advertInterval;
        if (AppConfig.DEBUG) {
            advertInterval = (30 * 1000L);
        } else {
            advertInterval = (30 * 60 * 1000L);
        }
        long currentTime = System.currentTimeMillis();
        if ((currentTime - lastAdTime) > advertInterval) {
            //超过间隔才显示广告
            Logger.debug(TAG, "Hitted resumeAdvert.");
            ConfigCache2.getInstance().setAdResumeTime(currentTime);
            DailyApi.getLoadPageAdvert(UserManager.getInstance().getSession(), new LoadPageAdvertListener(this));
        }
    }

    private void showAdvert(Advert advert) {
        if (viewCreated && null != advert) {
            UIHelper.openAdvert(getAttachActivity(), advert);
        }
    }

    @Override
    public void updateReddot(int tabIndex, boolean hasRead) {
        // Ignored before the view exists, and after onDestroyView has nulled tabBarView.
        if (!viewCreated) {
            return;
        }
        if (null != tabBarView) {
            tabBarView.updateReddot(tabIndex, hasRead);
        }
    }

    private void refreshImRedStar() {
        try {
            // Exceptions from the red-star manager are caught so that onResume continues to
            // resumeCurrentTab.
            redStarManager.showRedStarInChat();
            updateRedDots();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // >>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>>
    //
    //                          viewpager page listener
    //
    // <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<<

    final class TabPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(final int position) {
            // Runs when the pager's page changes, including the jumps made by selectTab and
            // switchTab. It hides the keyboard, syncs currentTab and the bar styling, and reports
            // statistics for the main page and Mine tabs.
            Logger.debug(TAG, "onPageSelected, position = " + position);

            hideKeyboard();

            currentTab = position;
            refreshTab(currentTab);

            if (position == TAB_MATCH) {
                Fragment fragment = getFragment(TAB_MATCH);
                if (fragment instanceof MatchTabFragment) {
                    ((MatchTabFragment) fragment).isSubscribeType();
                }
            }

            if (position == TAB_MAIN_PAGE) {
                // The main-page report passes the new-user-login setting as its second value.
                PartyStatistics.INSTANCE.report(1, MarkSettingManager.getInstance().setting.isNewUserLogin);
            } else if (position == TAB_MINE) {
                MineStatistics.INSTANCE.report(1, 1);
            }
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }
}
