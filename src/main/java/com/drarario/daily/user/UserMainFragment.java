/*
 * Builds the user center screen from three sources: a header view, a fixed set of settings rows
 * wired once in createContentView, and a menu area rebuilt from server data. loadApiData and
 * refreshSettings ask UserManager to refresh the user and the presenter to load the menu; the
 * presenter answers through showMenu, which clears menuContainer and fills it with large, list and
 * looping banner groups. UserManager listeners are registered in onViewCreated and removed in
 * onDestroyView, and they push user changes into updateUserInfo and reload the menu. Click
 * handlers return early unless viewCreated is set, and gated actions open login instead when
 * isFeatureEnabled is false. Banners are paused and resumed through updateBannerPlayback as
 * visibility and lifecycle change, and are released when the view is destroyed.
 */
package com.drarario.daily.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.drarario.daily.OptionManager;
import com.drarario.daily.SlidingBackFragment;
import com.drarario.daily.UIHelper;
import com.drarario.daily.api.model.User;
import com.drarario.daily.api.model.UserMenu;
import com.drarario.daily.api.model.UserMenuData;
import com.drarario.daily.api.model.UserMenuDataResult;
import com.drarario.daily.h5config.ConfigProvider;
import com.drarario.daily.logic.interaction.InteractionManager;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.message.MessageStatManager;
import com.drarario.daily.logic.setting.SettingManager;
import com.drarario.daily.logic.stats.EventStat;
import com.drarario.daily.logic.stats.FsEventStatHelper;
import com.drarario.daily.ui.FsLinkDispatcher;
import com.drarario.daily.user.contract.UserMenuContract;
import com.drarario.daily.user.presenter.UserMenuPresenterImpl;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.ScreenUtil;
import com.drarario.daily.view.SettingsItemView;
import com.drarario.widget.banner.SliderBannerUserAdView;
import com.drarario.xiaozu.R;
import com.google.gson.internal.$Gson$Preconditions;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class UserMainFragment extends SlidingBackFragment implements UserMenuContract.UserMenuView {

    /**
     * Also used as the source label on imageOptions, so icon loads from this screen carry the
     * fragment's name.
     */
    private static final String TAG = "UserMainFragment";

    private ScrollView scrollView = null;

    private LinearLayout menuContainer = null;

    private UserMainHeaderView headerView = null;
    private SettingsItemView taskItem = null;
    private SettingsItemView coinStoreItem = null;
    private SettingsItemView historyItem = null;
    private SettingsItemView orderItem = null;
    private SettingsItemView followItem = null;
    private SettingsItemView fansItem = null;
    private SettingsItemView likedItem = null;
    private SettingsItemView feedbackItem = null;
    private SettingsItemView agreementItem = null;
    private SettingsItemView monitorItem = null;
    private SettingsItemView mobileBindItem = null;

    private UserMenuContract.UserMenuPresenter presenter = null;

    private SettingManager settingManager = null;

    /**
     * Created lazily by addBannerRef and emptied and nulled in onDestroyView. The list holds weak
     * references, so it does not keep a banner alive by itself.
     */
    private List<WeakReference<SliderBannerUserAdView>> bannerViews = null;

    /**
     * Both values are set in onCreate and read by createLoopBannerGroup, so banners built before
     * onCreate would get a zero size.
     */
    private int screenWidth = 0;
    private int bannerHeight = 0;

    /**
     * The arguments bundle is attached before the fragment is returned, so they are readable from
     * onCreate onward.
     */
    public static UserMainFragment newInstance(Bundle args) {
        UserMainFragment fragment = new UserMainFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public UserMainFragment() {
    }

    /**
     * A single options object is shared by every menu icon load in createMenuItemGroup. Its view
     * and url are overwritten before each display call.
     */
    private ImageDisplayer2.DisplayOptions imageOptions = null;
    {
        // Instance initializer: runs on every construction, so the shared options exist before any
        // lifecycle method runs.
        imageOptions = ImageDisplayer2.newOptions();
        imageOptions.source = TAG;
        imageOptions.errorRes = R.drawable.ic_setting;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle args) {
        // The options-menu flag is set before super.onCreate so the base class sees it during its
        // own creation.
        setHasOptionsMenu(true);
        super.onCreate(args);
        settingManager = SettingManager.getInstance();
        presenter = new UserMenuPresenterImpl(this);
        screenWidth = ScreenUtil.getScreenWidth();
        // Truncating cast, for example a 1080 px screen gives 1080 * 0.16 = 172.8, stored as 172.
        bannerHeight = (int) (screenWidth * 0.16f); // banner高度为屏幕宽度的0.16倍
    }

    @Override
    public void setPresenter(UserMenuContract.UserMenuPresenter presenter) {
        // checkNotNull rejects null.
        this.presenter = $Gson$Preconditions.checkNotNull(presenter);
    }

    /**
     * Inflates the screen, looks up the header, scroll view, menu box and fixed rows, then gives
     * each fixed row its icon, text and click handler. The view is returned without any user data;
     * updateUserInfo fills the counts later.
     */
    @Override
    public final View createContentView(ViewGroup container, Bundle savedInstanceState) {
        super.createContentView(container, savedInstanceState);
        View view = layoutInflater.inflate(R.layout.fragment_user_main, null);

        scrollView = (ScrollView) view.findViewById(R.id.scrollview);

        menuContainer = (LinearLayout) view.findViewById(R.id.menu_item_box);

        headerView = (UserMainHeaderView) view.findViewById(R.id.user_header);

        // The header reports two gestures: a tap on the user, which opens their home page, and a
        // tap on the count box, which opens the wallet page.
        headerView.setOnUserOperatorListener(new UserMainHeaderView.UserOperatorListener() {
            @Override
            public void onUserClick(User user) {
                if (!viewCreated) {
                    return;
                }

                if (getAttachActivity() == null) {
                    return;
                }

                if (user == null) {
                    return;
                }

                // A default ArgFrom is attached only when the user has none, so one set by the
                // caller is kept.
                if (user.extraInfo == null) {
                    user.extraInfo = new FsEventStatHelper.ArgFrom("7", "");
                }
                UIHelper.openUserHome(getAttachActivity(), user, true, true);
            }

            @Override
            public void onCountBoxClick() {
                if (!viewCreated) {
                    return;
                }

                // The same gate recurs in most handlers: when isFeatureEnabled is false,
                // checkLoginAndOpen is called and the action stops.
                if (!isFeatureEnabled()) {
                    UIHelper.checkLoginAndOpen(getAttachActivity());
                    return;
                }

                // When no wallet URL is configured, the tap does nothing.
                if (OptionManager.getInstance().getWalletUrl() != null) {
                    UIHelper.openWebViewNavigation(getAttachActivity(), OptionManager.getInstance().getWalletUrl(), "");
                }
            }
        });

        taskItem = (SettingsItemView) view.findViewById(R.id.user_task);
        // The row starts with the action text and result shown and a count of "0". updateUserInfo
        // later turns both on or off based on the user's experience exchange.
        taskItem.enableAll(false);
        taskItem.icon(R.drawable.ic_user_task).itemText(getString(R.string.s_user_item_task));
        taskItem.enableItemActionText(true);
        taskItem.actionText(getString(R.string.s_user_item_exchange));
        taskItem.actionTextBackground(R.drawable.drawable_background_blue);
        taskItem.enableItemResult(true);
        taskItem.resultText(String.format(getString(R.string.s_user_item_experience_exchange), "0"));
        taskItem.resultTextColor(com.yy.huanju.R.color.color_gray_no_2_all_textcolor);
        taskItem.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public void onItemClick(View view) {
                if (!viewCreated) {
                    return;
                }

                if (!isFeatureEnabled()) {
                    UIHelper.checkLoginAndOpen(getAttachActivity());
                    return;
                }

                User user = UserManager.getInstance().getUser();

                // When the user has an experience exchange, tapping the row acts like tapping its
                // action text. With no user, or no exchange, the task web page opens instead.
                if (null != user && user.hasExperienceExchange()) {
                    onActionTextClick();
                } else {
                    UIHelper.openTaskWebView(getAttachActivity());
                }
            }

            @Override
            public void onActionTextClick() {
                if (!viewCreated) {
                    return;
                }

                if (!isFeatureEnabled()) {
                    UIHelper.checkLoginAndOpen(getAttachActivity());
                    return;
                }

                // Without a current user nothing happens, and no dialog is shown.
                final User user = UserManager.getInstance().getUser();
                if (null != user) {
                    String message = getString(R.string.s_user_item_exchanging);
                    // The loading dialog is shown before the request starts and closed only in the
                    // callback below, so it covers the whole exchange.
                    final Dialog loadingDialog = DialogUtils.showFullScreenLoadingDialog(attachActivity, message, true);
                    loadingDialog.show();
                    InteractionManager.getInstance().exchangeExperience(new InteractionManager.ResultCallback2() {
                        @Override
                        public void onResult(boolean success) {
                            // 关闭loading框, also after the view is torn down; once the fragment is
                            // destroyed its activity has taken the dialog's window away.
                            if (null != loadingDialog && loadingDialog.isShowing() && null != attachActivity) {
                                loadingDialog.dismiss();
                            }

                            // Only the UI work after the dismissal depends on the view still
                            // existing.
                            if (!viewCreated) {
                                return;
                            }
                            // The animation plays only on success. Message stats are checked again
                            // whatever the outcome.
                            if (null != headerView && success) {
                                headerView.startExpGetAnimation();
                            }
                            // 查询消息信息
                            MessageStatManager.getInstance().checkMessageStats();
                        }
                    });
                }
            }
        });

        // Unlike the task row, this row has no action text, and its tap opens the history records
        // page after the login gate.
        coinStoreItem = (SettingsItemView) view.findViewById(R.id.user_coin_store);
        coinStoreItem.enableAll(false);
        coinStoreItem.icon(R.drawable.ic_user_coin_store).itemText(getString(R.string.s_user_item_coin_store));
        coinStoreItem.enableItemResult(true);
        coinStoreItem.resultText(String.format(getString(R.string.s_user_item_coin_exchange), "0"));
        coinStoreItem.resultTextColor(com.yy.huanju.R.color.color_gray_no_2_all_textcolor);
        coinStoreItem.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public void onItemClick(View view) {
                if (!viewCreated) {
                    return;
                }

                if (!isFeatureEnabled()) {
                    UIHelper.checkLoginAndOpen(getAttachActivity());
                    return;
                }

                UIHelper.openUserHistoryRecords(getAttachActivity());
            }
        });

        historyItem = (SettingsItemView) view.findViewById(R.id.user_history);
        historyItem.enableAll(false);
        historyItem.icon(R.drawable.ic_user_history).itemText(getString(R.string.s_user_item_history));
        // History opens without the login gate.
        historyItem.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public void onItemClick(View view) {
                if (!viewCreated) {
                    return;
                }

                UIHelper.openUserHistory(getAttachActivity());
            }
        });

        orderItem = (SettingsItemView) view.findViewById(R.id.user_order);
        orderItem.enableAll(false);
        orderItem.icon(R.drawable.ic_user_order).itemText(getString(R.string.s_user_item_order));
        orderItem.enableItemResult(true);
        orderItem.resultTextColor(com.yy.huanju.R.color.color_gray_no_2_all_textcolor);
        orderItem.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public void onItemClick(View view) {
                if (!viewCreated) {
                    return;
                }

                String title = getString(R.string.s_order_user_page_title_me);
                // Opens the followed tab for the current user without the login gate or a null
                // check, so a missing user is passed through as null.
                UIHelper.openFollowedTab(getAttachActivity(), UserManager.getInstance().getUser(), "");
            }
        });

        followItem = (SettingsItemView) view.findViewById(R.id.user_follow);
        followItem.enableAll(false);
        followItem.icon(R.drawable.ic_user_follow).itemText(getString(R.string.s_user_item_follow));
        followItem.enableItemResult(true);
        followItem.resultTextColor(com.yy.huanju.R.color.color_gray_no_2_all_textcolor);
        followItem.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public void onItemClick(View view) {
                if (!viewCreated) {
                    return;
                }

                if (!isFeatureEnabled()) {
                    UIHelper.checkLoginAndOpen(getAttachActivity());
                    return;
                }

                // The follow, fans and liked rows skip navigation when UserManager has no user,
                // even after passing the gate.
                if (UserManager.getInstance().getUser() != null) {
                    UIHelper.openFollowUsers(getAttachActivity(), UserManager.getInstance().getUser());
                }
            }
        });

        fansItem = (SettingsItemView) view.findViewById(R.id.user_fans);
        fansItem.enableAll(false);
        fansItem.icon(R.drawable.ic_user_fans).itemText(getString(R.string.s_user_item_fans));
        fansItem.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public void onItemClick(View view) {
                if (!viewCreated) {
                    return;
                }

                if (!isFeatureEnabled()) {
                    UIHelper.checkLoginAndOpen(getAttachActivity());
                    return;
                }

                if (UserManager.getInstance().getUser() != null) {
                    UIHelper.openFansUsers(getAttachActivity(), UserManager.getInstance().getUser());
                }

            }
        });

        likedItem = (SettingsItemView) view.findViewById(R.id.user_liked);
        likedItem.enableAll(false);
        likedItem.icon(R.drawable.ic_user_like).itemText(getString(R.string.s_user_item_liked));
        likedItem.enableItemResult(true);
        likedItem.resultTextColor(com.yy.huanju.R.color.color_gray_no_2_all_textcolor);
        likedItem.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public void onItemClick(View view) {
                if (!viewCreated) {
                    return;
                }

                if (!isFeatureEnabled()) {
                    UIHelper.checkLoginAndOpen(getAttachActivity());
                    return;
                }

                if (UserManager.getInstance().getUser() != null) {
                    UIHelper.openUserLikes(getAttachActivity(), UserManager.getInstance().getUser());
                }
            }
        });

        feedbackItem = (SettingsItemView) view.findViewById(R.id.user_feedback);
        feedbackItem.enableAll(false);
        feedbackItem.icon(R.drawable.ic_setting_feedback).itemText(getString(R.string.s_user_feedback));
        feedbackItem.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public void onItemClick(View view) {
                if (!viewCreated) {
                    return;
                }

                // Feedback is opened as its own activity, started from this fragment.
                Intent intent = new Intent(getAttachActivity(), FeedBackActivity.class);
                startActivity(intent);
            }
        });

        agreementItem = (SettingsItemView) view.findViewById(R.id.user_agreement);
        agreementItem.enableAll(false);
        agreementItem.icon(R.drawable.ic_setting_agreement).itemText(getString(R.string.s_user_agreement));
        agreementItem.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public void onItemClick(View view) {
                if (!viewCreated) {
                    return;
                }

                // The agreement address is looked up from config by path, then passed with the
                // same path through buildH5Url before opening.
                String agreementUrl = ConfigProvider.getInstance().getUrl("/help/agreement.html");
                agreementUrl = UIHelper.H5Urls.buildH5Url(agreementUrl, "/help/agreement.html");
                UIHelper.openWebViewNavigation(getAttachActivity(), agreementUrl, "");
            }
        });

        monitorItem = (SettingsItemView) view.findViewById(R.id.user_monitor);
        monitorItem.enableAll(false);
        monitorItem.icon(R.drawable.ic_setting_monitor).itemText(getString(R.string.s_user_monitor));
        monitorItem.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public void onItemClick(View view) {
                if (!viewCreated) {
                    return;
                }

                // The monitor and mobile-binding rows open pages built by H5Urls, with no login
                // gate.
                UIHelper.openWebViewNavigation(getAttachActivity(), UIHelper.H5Urls.supervisionUrl(), "");
            }
        });

        mobileBindItem = (SettingsItemView) view.findViewById(R.id.user_mobile_bind);
        mobileBindItem.enableAll(false);
        mobileBindItem.icon(R.drawable.ic_setting_mobile).itemText(getString(R.string.s_user_mobile_bind));
        mobileBindItem.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
            @Override
            public void onItemClick(View view) {
                if (!viewCreated) {
                    return;
                }

                UIHelper.openWebViewNavigation(getAttachActivity(), UIHelper.H5Urls.phoneUrl(), "");
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Title bar set-up waits until the base class has created it in onViewCreated.
        titleBar.setTitle(getString(R.string.s_tab_main_match_more));
        titleBar.setButtonEnable(true, true);
        titleBar.setLeftImageBackground(R.drawable.theme_bg_selector_return);
        titleBar.setRightImageBackground(R.drawable.ic_setting);
        // The right button opens settings; the left one keeps the base class behaviour with a
        // back-arrow background.
        titleBar.setRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!viewCreated) {
                    return;
                }

                UIHelper.openSettings(getAttachActivity());
            }
        });

        // 监听用户的登录/注销信息
        UserManager.getInstance().addUserListener(userChangeListener);
        // 监听用户session刷新
        UserManager.getInstance().addSessionListener(refreshListener);
        // 用户会话信息变化
        UserManager userManager = UserManager.getInstance();
        // The change listener is added straight into changeListeners. The contains check stops a
        // second registration, so each user change triggers refreshSettings only once.
        UserManager.ChangeListener dataListener = this.userDataListener;
        if (dataListener != null && !userManager.changeListeners.contains(dataListener)) {
            userManager.changeListeners.add(dataListener);
        }
    }

    private boolean hasBeenVisible = false;
    @Override
    public void setUserVisibleHint(boolean visible) {
        // Becoming visible resumes banner scrolling, and being hidden pauses it.
        super.setUserVisibleHint(visible);

        if (visible) {
            hasBeenVisible = true;
        }

        updateBannerPlayback(visible);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onPause() {
        super.onPause();
        // Scrolling stops while paused and starts again in onResume, in line with the visibility
        // hint.
        updateBannerPlayback(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateBannerPlayback(true);
    }

    @Override
    public final void onVideoRequest(String url, boolean requireWifi) {
        // A video request scrolls the page back to the top. Nothing happens when the view has not
        // been created or has been destroyed.
        if (null != scrollView) {
            scrollView.scrollTo(0, 0);
        }
    }

    @Override
    public final void onVideoResponse(String url, boolean fromCache) {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Undoes each registration from onViewCreated, so UserManager stops calling into a
        // fragment whose views are gone.
        UserManager.getInstance().removeUserListener(userChangeListener);
        // 移除用户刷新信息
        UserManager.getInstance().removeSessionListener(refreshListener);
        UserManager userManager = UserManager.getInstance();
        UserManager.ChangeListener dataListener = this.userDataListener;
        if (dataListener != null && userManager.changeListeners.contains(dataListener)) {
            userManager.changeListeners.remove(dataListener);
        }

        // The header loses its listener and is released, then nulled so later callbacks cannot
        // reach it.
        if (isNotNull(headerView)) {
            headerView.setOnUserOperatorListener(null);
            headerView.release();
            headerView = null;
        }

        if (isNotNull(bannerViews)) {
            // Only banners that are still reachable are released, then the list itself is dropped;
            // addBannerRef creates a new one if menus are built again.
            for (WeakReference<SliderBannerUserAdView> ref : bannerViews) {
                if (ref != null && ref.get() != null) {
                    ref.get().release();
                }
            }
            bannerViews.clear();
            bannerViews = null;
        }

        // Click listeners are cleared on the task, order, history, follow, fans, liked and
        // feedback rows.
        if (isNotNull(taskItem)) {
            taskItem.setOnItemViewClickListener(null);
        }

        if (isNotNull(orderItem)) {
            orderItem.setOnItemViewClickListener(null);
        }

        if (isNotNull(historyItem)) {
            historyItem.setOnItemViewClickListener(null);
        }

        if (isNotNull(followItem)) {
            followItem.setOnItemViewClickListener(null);
        }

        if (isNotNull(fansItem)) {
            fansItem.setOnItemViewClickListener(null);
        }

        if (isNotNull(likedItem)) {
            likedItem.setOnItemViewClickListener(null);
        }

        if (isNotNull(feedbackItem)) {
            feedbackItem.setOnItemViewClickListener(null);
        }

        // Both branches give null, so scrollView is always null after this.
        scrollView = isNotNull(scrollView) ? null : null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /*
     * 会话刷新回掉监听
     */
    private UserManager.SessionListener refreshListener = new UserManager.SessionListener() {
        // refreshSettings asks UserManager to refresh the user, then asks the presenter for the
        // menu. It has no viewCreated check itself; the menu result is dropped later in showMenu
        // if the view is gone.
        @Override
        public void onSessionChanged() {
            refreshSettings();
        }
    };

    /**
     * 用户信息改变回调监听
     */
    private UserManager.ChangeListener userDataListener = new UserManager.ChangeListener() {
        // Any change reported through changeListeners takes the same refresh path as a session
        // change.
        @Override
        public void onChanged() {
            refreshSettings();
        }
    };

    /*
     * 用户的信息登录或注销的信息监听
     */
    private UserManager.EmptyUserListener userChangeListener = new UserManager.EmptyUserListener() {
        // Sign-in, login and logout redraw the user rows and reload the menu, since menu content
        // can depend on the account. onUserInfoChanged only redraws the rows.
        @Override
        public void onSignIn(User user) {
            if (!viewCreated) {
                return;
            }
            updateUserInfo(user);
            presenter.loadMenu();
        }

        @Override
        public void onLogout() {
            if (!viewCreated) {
                return;
            }
            // Passing null resets the screen to the logged-out state: zero exchange counts and
            // empty follow, fans, liked and order counts.
            updateUserInfo(null);
            presenter.loadMenu();
        }

        @Override
        public void onLogin(User user) {
            if (!viewCreated) {
                return;
            }
            updateUserInfo(user);
            presenter.loadMenu();
        }

        @Override
        public void onUserInfoChanged(User user) {
            if (!viewCreated) {
                return;
            }
            updateUserInfo(user);
        }
    };

    /**
     * Does the same as setPresenter and also rejects a null presenter.
     */
    private void bindPresenter(UserMenuContract.UserMenuPresenter p) {
        this.presenter = $Gson$Preconditions.checkNotNull(p);
    }

    /**
     * Starts the three loads for this screen: user info, message stats and the menu, whose result
     * arrives later through showMenu.
     */
    @Override
    public final void loadApiData() {
        // refresh user info
        UserManager.getInstance().refreshUserInfo();
        // 查询消息信息
        MessageStatManager.getInstance().checkMessageStats();
        // 加载菜单服务
        presenter.loadMenu();
    }

    /**
     * 用户状态变化回调之后调用
     */
    private void updateUserInfo(User user) {
        // Needs the header and rows from createContentView; its callers return early when
        // viewCreated is false.
        headerView.setData(user, false);
        // 显示items
        boolean hasExperienceExchange = user != null && user.hasExperienceExchange();
        taskItem.enableItemActionText(hasExperienceExchange);
        taskItem.enableItemResult(hasExperienceExchange);
        // For example, a user with rexp 25 shows the experience string formatted with "25"; a null
        // user shows "0", and the action and result stay hidden.
        int rexpCnt = (user == null ? 0 : user.rexp);
        taskItem.resultText(String.format(getString(R.string.s_user_item_experience_exchange), rexpCnt + ""));
        // coin
        boolean hasCoinExchange = user != null && user.hasCoinExchange();
        coinStoreItem.enableItemResult(hasCoinExchange);
        int coinCnt = (user == null ? 0 : user.coin);
        coinStoreItem.resultText(String.format(getString(R.string.s_user_item_coin_exchange), coinCnt + ""));

        // 重置这几个数目
        orderItem.resultText("");
        followItem.resultText("");
        fansItem.resultText("");
        likedItem.resultText("");
        // The four counts are cleared first, so they stay empty when logged out. When logged in
        // but the user is null, each shows "0".
        if (UIHelper.isLoggedIn()) {
            orderItem.resultText(String.format(getString(R.string.s_user_item_order_num), user != null ? (user.followTagCnt + "") : "0"));
            followItem.resultText(String.format(getString(R.string.s_user_item_follow_num), user != null ? (user.followUserCnt + "") : "0"));
            fansItem.resultText(String.format(getString(R.string.s_user_item_fans_num), user != null ? (user.fansCnt + "") : "0"));
            likedItem.resultText(String.format(getString(R.string.s_user_item_liked_num), user != null ? (user.likeCnt + "") : "0"));
        }
    }

    /**
     * 刷新主界面
     */
    public final void refreshSettings() {
        // 更新用户前端数据
        UserManager.getInstance().refreshUserInfo();
        // request服务端信息
        presenter.loadMenu();
    }

    /**
     * 服务端请求后回调显示内容信息
     */
    @Override
    public final void showMenu(UserMenuDataResult result) {
        // Runs when the presenter delivers the menu. The container is emptied before anything
        // else, so a new result replaces the old groups instead of stacking on top of them.
        if (!viewCreated) {
            return;
        }
        if (null != menuContainer) {
            // 清除所有菜单布局内容
            menuContainer.removeAllViews();
        }
        // A null result, or one with no menu list, leaves the container empty, because it was
        // already cleared above.
        if (result == null || result.userMenuDatas == null) {
            return;
        }
        // 按菜单类型构建界面
        for (UserMenuData data : result.userMenuDatas) {
            // The three type checks are separate ifs, so an entry that passes more than one check
            // adds one group for each. Entries with an empty menu list add nothing.
            if (data != null && data.isLargeMenu() && data.userMenus != null && data.userMenus.size() > 0) {
                LinearLayout menuGroup = createLargeMenuGroup(data);
                menuContainer.addView(menuGroup);
            }
            if (data != null && data.isMenu() && data.userMenus != null && data.userMenus.size() > 0) {
                LinearLayout menuBound = createMenuItemGroup(data);
                menuContainer.addView(menuBound);
            }
            if (data != null && data.isLoop() && data.userMenus != null && data.userMenus.size() > 0) {
                LinearLayout loopGroup = createLoopBannerGroup(data);
                menuContainer.addView(loopGroup);
            }
        }
    }

    /**
     * 获取cell LargeView
     */
    private LinearLayout createLargeMenuGroup(UserMenuData data) {
        // Builds a vertical group: a spacer view, then one large view per non-null menu, each
        // opening its link through FsLinkDispatcher.
        LinearLayout largeMenuGroup = new LinearLayout(getContext());
        largeMenuGroup.setOrientation(LinearLayout.VERTICAL);
        largeMenuGroup.addView(showLoading());
        largeMenuGroup.setVisibility(View.VISIBLE);
        for (final UserMenu menu : data.userMenus) {
            if (menu == null) {
                continue;
            }
            UserMainLargeView largeView = new UserMainLargeView(getContext());
            largeView.setData(menu);
            largeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!viewCreated) {
                        return;
                    }

                    // The login gate applies only to menus that report isNeedLogin; other menus
                    // open even when the feature is disabled.
                    if (menu.isNeedLogin()) {
                        if (!isFeatureEnabled()) {
                            UIHelper.checkLoginAndOpen(getAttachActivity());
                            return;
                        }
                    }
                    FsLinkDispatcher.getInstance().dispatch(getAttachActivity(), menu.url, null, null);
                }
            });
            largeMenuGroup.addView(largeView);
        }
        return largeMenuGroup;
    }

    /**
     * 获取cellItem Bound
     */
    private LinearLayout createMenuItemGroup(UserMenuData data) {
        LinearLayout menuItemGroup = new LinearLayout(getContext());
        menuItemGroup.setOrientation(LinearLayout.VERTICAL);
        menuItemGroup.addView(showLoading());
        for (final UserMenu menu : data.userMenus) {
            if (menu == null) {
                continue;
            }
            SettingsItemView innerItemView = new SettingsItemView(getContext());
            innerItemView.enableAll(false);
            if (!TextUtils.isEmpty(menu.icon)) {
                // Points the shared imageOptions at this row's icon before calling display.
                // Changing this order would load the icon into the previous row.
                imageOptions.view = innerItemView.getMainIcon();
                ImageDisplayer2.display(imageOptions.setUrl(menu.icon));
            }
            innerItemView.itemText(TextUtils.isEmpty(menu.name) ? "" : menu.name);
            innerItemView.enableItemResult(true);
            innerItemView.showDivider(true);
            innerItemView.itemRedDot(menu.isShowRedDot());
            innerItemView.resultText(TextUtils.isEmpty(menu.desc) ? "" : menu.desc);
            // descColor must be a string Color.parseColor accepts, such as "#RRGGBB". When it is
            // empty, the default gray result color is used.
            if (!TextUtils.isEmpty(menu.descColor)) {
                innerItemView.resultSubLabel().setTextColor(Color.parseColor(menu.descColor));
            } else {
                innerItemView.resultTextColor(com.yy.huanju.R.color.color_gray_no_2_all_textcolor);
            }
            innerItemView.setOnItemViewClickListener(new SettingsItemView.DefaultItemViewListener() {
                @Override
                public void onItemClick(View view) {
                    if (!viewCreated) {
                        return;
                    }

                    if (menu.isNeedLogin()) {
                        if (!isFeatureEnabled()) {
                            UIHelper.checkLoginAndOpen(getAttachActivity());
                            return;
                        }
                    }
                    FsLinkDispatcher.getInstance().dispatch(getAttachActivity(), menu.url, null, null);

                    // Message stats are checked again only for items that showed a red dot, after
                    // the link has been dispatched.
                    if (menu.isShowRedDot()) {
                        // 查询消息信息
                        MessageStatManager.getInstance().checkMessageStats();
                    }
                }
            });
            menuItemGroup.addView(innerItemView);
        }
        return menuItemGroup;
    }

    /**
     * 获取cellLoop
     */
    private LinearLayout createLoopBannerGroup(UserMenuData data) {
        // Builds a group holding one looping banner that plays every menu in the entry's list.
        LinearLayout loopGroup = new LinearLayout(getContext());
        loopGroup.setOrientation(LinearLayout.VERTICAL);
        loopGroup.addView(showLoading());
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The WRAP_CONTENT values are overwritten, so the banner is screenWidth wide and
        // bannerHeight tall, for example 1080 by 172.
        lp.width = screenWidth; // 宽度
        lp.height = bannerHeight; //高度
        SliderBannerUserAdView innerLoopView = new SliderBannerUserAdView(getContext());
        innerLoopView.play(data.userMenus);
        innerLoopView.setOnItemClickListener(new SliderBannerUserAdView.UserAdItemClickListener() {
            @Override
            public void onItemClick(int index, UserMenu chapian) {
                if (!viewCreated) {
                    return;
                }

                // The banner reports the tapped index and menu. The login gate applies only when
                // that menu needs login, and a click event is logged only after the link is
                // dispatched.
                if (chapian.isNeedLogin()) {
                    if (!isFeatureEnabled()) {
                        UIHelper.checkLoginAndOpen(getAttachActivity());
                        return;
                    }
                }
                FsLinkDispatcher.getInstance().dispatch(getAttachActivity(), chapian.url, null, null);

                EventStat extArg = new EventStat();
                extArg.userId = UserManager.getInstance().getId();
                extArg.position = index;
                extArg.url = chapian.url;
                FsEventStatHelper.onEvent("090203005", extArg.build());
            }
        });
        loopGroup.addView(innerLoopView, lp);
        // Registering the banner lets onDestroyView release it.
        addBannerRef(innerLoopView);
        return loopGroup;
    }

    /**
     * 添加banner引用
     */
    private void addBannerRef(SliderBannerUserAdView slideView) {
        // The list is created on the first banner, and each later banner is appended. Entries are
        // never removed one by one.
        if (null == bannerViews) {
            bannerViews = new ArrayList<WeakReference<SliderBannerUserAdView>>();
        }
        bannerViews.add(new WeakReference<SliderBannerUserAdView>(slideView));
    }

    /**
     * 创建分割间隔视图
     */
    private View showLoading() {
        // Inflates the spacer layout that starts every menu group, using the base class context,
        // with wrap-content size.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(context).inflate(R.layout.view_item_transform_divider_line_space, null);
        view.setLayoutParams(lp);
        return view;
    }

    /**
     * 播放或暂停滚动banner
     */
    private void updateBannerPlayback(boolean playing) {
        // Walks two levels, the groups in menuContainer and their children, and calls resume or
        // pause on each SliderBannerUserAdView it finds. Before the view exists, menuContainer is
        // null and nothing happens.
        if (null != menuContainer) {
            for (int i = 0; i < menuContainer.getChildCount(); i++) {
                // The cast relies on every child of menuContainer being a LinearLayout, as the
                // groups built by showMenu are.
                LinearLayout anchor = (LinearLayout) menuContainer.getChildAt(i);
                if (null != anchor) {
                    for (int j = 0; j < anchor.getChildCount(); j++) {
                        View embed = anchor.getChildAt(j);
                        if (null != embed && embed instanceof SliderBannerUserAdView) {
                            if (playing) {
                                ((SliderBannerUserAdView) embed).resume();
                            } else {
                                ((SliderBannerUserAdView) embed).pause();
                            }
                        }
                    }
                }
            }
        }
    }
}
