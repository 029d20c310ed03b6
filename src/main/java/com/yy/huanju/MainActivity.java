/*
 * Runs the app's main screen: a left drawer menu with a profile header, plus routing of each
 * launch intent (push, deep link, a room_info extra or a named action) to a room, a page or
 * another activity. Startup happens in stages: onCreate builds the drawer and handles the intent,
 * onYYCreate loads contacts and registers connection listeners, and a step posted with a 2000 ms
 * delay pulls configs, the received-gift status and the daily login reward. onLinkdConnStat
 * repeats that pull whenever the connection goes from down to up, with isConnected holding the
 * last state seen. Gift red points, the reward retry window and the exit timestamp are fields
 * shared between lifecycle methods and async callbacks that post back through mUIHandler.
 * getHelloFragment, getCurrentFragment, handleAction and initMainBottom return empty defaults
 * here, so a subclass can supply the real pages.
 */
package com.yy.huanju;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.velverex.store.loader.SettingsLoader;
import com.drarario.daily.RoomBannerModels;
import com.drarario.daily.UserModel;
import com.drarario.daily.KeyValuePair;
import com.drarario.daily.api.model.Post;
import com.drarario.daily.RoomActions;
import com.drarario.daily.util.random.RandomUtil;
import com.sina.weibo.sdk.api.share.c_2;
import com.sina.weibo.sdk.api.share.f;
import com.yy.huanju.abtest.ABTestConfigFetcher;
import com.yy.huanju.bigostat.BigoStatUtil;
import com.yy.huanju.cache.ConfigCache;
import com.yy.huanju.chat.TimelineActivity;
import com.yy.huanju.chatroom.ChatroomActivity;
import com.yy.huanju.chatroom.chests.lottery.model.LotteryManager;
import com.yy.huanju.clearcache.ClearCacheUtil;
import com.yy.huanju.clientInfo.ClientInfoManager;
import com.yy.huanju.commonModel.Downloader;
import com.yy.huanju.commonModel.FragmentHelper;
import com.yy.huanju.commonModel.OsUtil;
import com.yy.huanju.commonModel.TimeUtil;
import com.yy.huanju.commonModel.cache.UserLevelUtil;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.commonView.BaseFragment;
import com.yy.huanju.commonView.FragmentContainerActivity;
import com.yy.huanju.config.AppConfigUpdatedEvent;
import com.yy.huanju.config.DraraRioAppConfigSettings;
import com.yy.huanju.contacts.processor.ContactPool;
import com.yy.huanju.contacts.processor.FriendRequestHelper;
import com.yy.huanju.deepLink.DeepLinkModal;
import com.yy.huanju.deepLink.DeepLinkNavHelper;
import com.yy.huanju.deepLink.DeepLinkWeihuiActivity;
import com.yy.huanju.emotion.EmotionManager;
import com.yy.huanju.fgservice.AppCfgFetcher;
import com.yy.huanju.fgservice.AppModuleCfgFetcher;
import com.yy.huanju.fgservice.FgWorkService;
import com.yy.huanju.floatchatroom.PermissionTip;
import com.yy.huanju.gift.CarBoardFragment;
import com.yy.huanju.gift.DefaultGiftResultListener;
import com.yy.huanju.gift.GiftFragment;
import com.yy.huanju.gift.LocalGiftManager;
import com.yy.huanju.hiidostatis.SysConstants;
import com.yy.huanju.image.YYAvatar;
import com.yy.huanju.location.LocationReporter;
import com.yy.huanju.mainpage.MainPageFragment;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.micseatdec.proto.MicSeatDecProtoHelper;
import com.yy.huanju.micseatdec.proto.PCS_GetAvatarFrameSwitchRes;
import com.yy.huanju.outlets.ClientLet;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.GiftLet;
import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.outlets.RewardLet;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.promo.PromoWebActivity;
import com.yy.huanju.promo.WebFragment;
import com.yy.huanju.prop.PropModel;
import com.yy.huanju.push.PushNavHelper;
import com.yy.huanju.safe.SafeCenterActivity;
import com.yy.huanju.safe.model.AdolescentModeManager;
import com.yy.huanju.safe.model.RealNameAuthManager;
import com.yy.huanju.search.SearchActivity;
import com.yy.huanju.search.SearchResultAdapter;
import com.yy.huanju.settings.WebPageActivity;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.slidemenu.MainMenuAdapter;
import com.yy.huanju.slidemenu.MenuConfig;
import com.yy.huanju.slidemenu.MenuItem;
import com.yy.huanju.slidemenu.SlideMenuManager;
import com.yy.huanju.statistics.DrawerStatistics;
import com.yy.huanju.utils.NavHelper;
import com.yy.huanju.widget.dialog.CommonDialogV2;
import com.yy.huanju.widget.dialog.PreventDefraudDialog;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.module.chatroom.IGetRoomListViaUserListener;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.module.promo.TextPromotionExtraInfo;
import com.yy.sdk.module.reward.RewardResultWrapper;
import com.yy.sdk.outlet.GetRoomInfoLet;
import com.yy.sdk.protocol.HttpStatistic;
import com.yy.sdk.protocol.roomstat.PChatRoomStatManager;
import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.Utils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import sg.bigo.common.AppContext;
import sg.bigo.common.ToastUtils;
import sg.bigo.common.BroadcastUtils;
import sg.bigo.common.AppInfo;
import sg.bigo.hello.room.RoomInfo2;
import sg.bigo.hello.room.app.RoomStatManager;
import sg.bigo.sdk.blivestat.BLiveStatSdk;
import sg.bigo.svcapi.AppConfig;
import sg.bigo.svcapi.RequestUICallback;
import sg.bigo.svcapi.linkd.LinkdConnListener;

/**
 * Connection changes reach onLinkdConnStat through LinkdConnListener. onResume and onYYCreate
 * register this listener and onPause and onDestroy remove it, so changes that happen while the
 * activity is paused are not seen.
 */
public class MainActivity extends BaseActivity implements f.b_2, LinkdConnListener {
    public static final String EXTRA_DEEPLINK = "extra_deeplink";
    private static final int INDEX_TAB = 0;
    /**
     * Retry cap for a failed login reward request. onRewardAccomplishedLoginFail compares against
     * the same value, 3, as a literal.
     */
    private static final int MAX_CAN_RETRY_SHOW_REWARD_WHEN_FAIL_COUNT = 3;
    private static final int MESSAGE_TAB = 2;
    /**
     * 30,000 ms (30 s). onResume uses the same value as a literal for the buddy-version sync
     * throttle.
     */
    public static final int MIN_SYNC_VER_INTERV = 30000;
    private static final int MOREFUNCTION_TAB = 1;
    private static final int RANKLIST_TAB = 3;
    /**
     * 7,200,000 ms, which is two hours. onResume uses the same literal as the minimum gap between
     * reportUrlInvite calls.
     */
    public static final int REPORT_INVITEER_TIME = 7200000;
    /**
     * Byte intent extra. handleIntent turns on the unread-gift red point only when it equals 1,
     * and any other value, or a missing extra, is ignored.
     */
    public static final String REV_GIFT_STATUS = "rev_gift_status";
    private static final String TAG = "MainActivity";
    private YYAvatar mAvatar;
    private DefaultGiftResultListener mDefaultGiftResultListener;
    private MainMenuAdapter mDrawdapter;
    private ListView mDrawerList;
    private CharSequence mDrawerTitle;
    /**
     * Wall-clock time of the last back press that showed the exit toast. onBackPressed measures
     * the 2000 ms double-press window from it.
     */
    private long mExitTime;
    private TextView mHelloID;
    /**
     * Starts true and becomes false in onCreate and onStart. onStop and onSaveInstanceState set it
     * back to true, so onOptionsItemSelected does no fragment pops after state has been saved.
     */
    private boolean mIsStop = true;
    /**
     * Last connection state seen. postYYCreateMainThreadDelay seeds it, and onLinkdConnStat acts
     * only when a new state differs from it.
     */
    private boolean isConnected = false;
    private RoomInfo mMyRoomInfo;
    private TextView mNickName;
    private long mRecentGiftTime;
    /**
     * Counts the delayed retries scheduled after a reward failure, up to 3 for the life of the
     * activity. It is never reset.
     */
    private int mRetryShowRewardWhenFailCount = 0;
    /**
     * Length in ms of the wait after a reward failure, computed as nextDayTimestamp minus
     * timeStamp. 0 means no wait has been recorded, and checkShowReward then skips a same-day
     * re-request.
     */
    private long mNextTimeToRequestReward = 0;
    /**
     * Wall-clock time of the last reward failure. The retry wait in mNextTimeToRequestReward is
     * measured from it.
     */
    private long mLastTimeToRequestRewardFail = 0;
    private DrawerLayout mSlideMenuView;
    private boolean isDrawerOpen = false;
    /**
     * Uptime (SystemClock.uptimeMillis) of the last throttled buddy-version check in onResume.
     */
    private long mLastSyncVerTs = 0;
    /**
     * Holds an uptime timestamp, not an id. It is the last time onResume called reportUrlInvite.
     */
    private long mLastReportInviterHelloId = 0;
    /**
     * Set once checkSvrConfig has triggered the fetch, so the server config fetch runs at most
     * once per activity instance.
     */
    private boolean mHasFetchedSvrConfig = false;
    /**
     * The tab most recently passed to switchTabFragment.
     */
    private int mCurrentTab = 0;
    /**
     * The previous tab; -1 means no tab has been selected yet. switchTabFragment compares it with
     * getHelloTabIndex to detect leaving the hello tab.
     */
    private int mLastTab = -1;
    /**
     * Registered in onCreate for three actions and unregistered in onDestroy. The random-call-log
     * action only refreshes the red points and returns early. The user-info action refreshes the
     * drawer header and then falls through to the language update, which also serves the
     * locale-change action.
     */
    private BroadcastReceiver mLocaleReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.drarario.xiaozu.RANDOM_CALL_LOG_NOTIFY_ACTION".equals(intent.getAction())) {
                MainActivity.this.updateStar();
                return;
            }
            if ("com.drarario.xiaozu.UPDATE_USERINFO_ACTION".equals(intent.getAction())) {
                MainActivity.this.updateUserInfo();
            }
            // Logging only; the cast prints the language type as a number.
            Log.i("mark", "mLocaleReceiver curType:" + ((int) Utils.getCurLanguageType()));
            // The language update goes through the bound service, so it is skipped when not bound.
            if (YYGlobals.isBound()) {
                ClientLet.updateLanguageType();
            }
        }
    };
    /**
     * Result handler for pullIndexPreventDefraudCfg in pullAllCfg. On success it shows the
     * anti-fraud dialog at most once, using the text and URL the fetch stored in preferences.
     * Failure is ignored.
     */
    private AppCfgFetcher.OnGetConfigListener mPreventDefraudListener = new AppCfgFetcher.OnGetConfigListener() {

        @Override
        public void onGetConfigSuccess() {
            // The callback can arrive after the activity has finished, and showing a dialog then
            // would attach it to a dead window.
            if (!MainActivity.this.isFinished) {
                if (SharePrefManager.getIndexPreventDefraudEnable(MainActivity.this.getApplicationContext()) && !SharePrefManager.getIndexPreventDefraudHasShow(MainActivity.this.getApplicationContext())) {
                    // Both flags are flipped before the dialog is shown, so a second successful
                    // fetch, here or on a later launch, finds enable false or hasShow true and
                    // skips it.
                    SharePrefManager.setIndexPreventDefraudEnable(MainActivity.this.getApplicationContext(), false);
                    SharePrefManager.setIndexPreventDefraudHasShow(MainActivity.this.getApplicationContext(), true);
                    String indexPreventDefraudText = SharePrefManager.getIndexPreventDefraudText(MainActivity.this.getApplicationContext());
                    String indexPreventDefraudUrl = SharePrefManager.getIndexPreventDefraudUrl(MainActivity.this.getApplicationContext());
                    PreventDefraudDialog preventDefraudDialog = new PreventDefraudDialog(MainActivity.this);
                    preventDefraudDialog.setmessage(indexPreventDefraudText);
                    preventDefraudDialog.setUrl(indexPreventDefraudUrl);
                    preventDefraudDialog.show();
                }
            }
        }

        @Override
        public void onGetConfigFail() {
        }
    };
    /**
     * Callback for module 129 requested in pullAllCfg. The success flag is stored as the rank-list
     * enable setting, so a failed pull turns the rank list off.
     */
    private AppModuleCfgFetcher.OnPullAppModuleResultListener mRankListModuleResultListener = new AppModuleCfgFetcher.OnPullAppModuleResultListener() {

        @Override
        public void onResult(boolean isSuccess) {
            SharePrefManager.getUserInfoEditor(MainActivity.this.getApplicationContext()).enableRankList(isSuccess);
        }
    };

    /**
     * A content fragment can implement this to claim the hardware menu key; handleOnKeyDown
     * consumes the key only when canShowMenu returns true.
     */
    public interface OnMenuRequested {
        boolean canShowMenu();
    }

    /**
     * Keeps two indicators in step: the MY_GIFT red point in the drawer and the flag on the shared
     * adapter. Callers pass false once the user has seen the gifts.
     */
    public void setUnreadGiftMsg(boolean hasUnread) {
        SlideMenuManager.getInstance().updateRedPoint(MenuItem.MenuId.MY_GIFT, hasUnread);
        HelloApp.getInstance().getDrararioAdapter().setFlag(hasUnread);
    }

    public void disableDrawerLayout() {
        // DrawerLayout lock mode 1 is LOCK_MODE_LOCKED_CLOSED, so the user cannot swipe the drawer
        // open, though openDrawer can still open it from code.
        this.mSlideMenuView.setDrawerLockMode(1);
    }

    public void enableDrawerLayout() {
        // Lock mode 0 is LOCK_MODE_UNLOCKED, which allows swiping again.
        this.mSlideMenuView.setDrawerLockMode(0);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Registering first means a sticky AppConfigUpdatedEvent that was already posted is
        // delivered during this call, so checkVersion may run before the layout exists.
        // checkVersion only uses the fragment manager, so this is fine.
        EventBus.getDefault().register(this);
        this.mIsStop = false;
        setContentView(R.layout.activity_hello_main);
        this.mSlideMenuView = (DrawerLayout) findViewById(R.id.v_drawer_layout);
        // The drawer starts locked closed; it opens only through openDrawer or after
        // enableDrawerLayout.
        disableDrawerLayout();
        SlideMenuManager.getInstance().setSelectMenuItemListener(new SlideMenuManager.ISelectMenuItemListener() {

            @Override
            public void onDataSetChanged() {
                MainActivity.this.mDrawdapter.notifyDataSetChanged();
            }

            @Override
            public void onSelectMenuItem(Bundle bundle) {
            }
        });
        // Must follow the assignment of mSlideMenuView, because performMenu attaches its drawer
        // listener to it. The adapter it creates is also what the menu listener above notifies.
        performMenu(bundle);
        setBackToTop();
        initMainBottom();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.LOCALE_CHANGED");
        intentFilter.addAction("com.drarario.xiaozu.UPDATE_USERINFO_ACTION");
        intentFilter.addAction("com.drarario.xiaozu.RANDOM_CALL_LOG_NOTIFY_ACTION");
        // Unregistered with unregisterReceiver2 in onDestroy, which must stay paired with this
        // call.
        BroadcastUtils.registerReceiver2(this.mLocaleReceiver, intentFilter);
        // The saved-state bundle is passed through so checkDeepLinkAction can skip the deep-link
        // extra when the activity is being recreated rather than freshly launched.
        handleIntent(getIntent(), bundle);
        reportUrlInvite();
        PermissionTip.showApplyPermissionTipDialog(this, true);
        // A search key stored in preferences means a search was pending before this screen
        // started. enterSearchActivity clears it, so it is opened only once.
        String enterSearchKey = SharePrefManager.getEnterSearchKey(MyApplication.getContext());
        if (!TextUtils.isEmpty(enterSearchKey)) {
            enterSearchActivity(enterSearchKey);
        }
    }

    /**
     * Sticky and main-thread, so the version check runs on the UI thread both for events posted
     * before registration and for later updates.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onAppConfigUpdatedEvent(AppConfigUpdatedEvent appConfigUpdatedEvent) {
        checkVersion();
    }

    private void checkVersion() {
        // A dialog is shown only when the configured minimum supported version code is strictly
        // greater than the installed one. For example, minimum 120 with installed 118 shows it,
        // and 118 with 118 does not.
        if (SettingsLoader.obtain(DraraRioAppConfigSettings.class).getMiniSupportVersionSettingsConfig() > AppInfo.getVersionCode()) {
            CommonDialogV2.Builder builder = new CommonDialogV2.Builder();
            builder.setNeedTitle(true);
            builder.setTitle(SettingsLoader.obtain(DraraRioAppConfigSettings.class).getDownloadApkTitleSettingsConfig());
            builder.setPositiveText(AppContext.getContext().getString(R.string.update_now));
            builder.setMessage(SettingsLoader.obtain(DraraRioAppConfigSettings.class).getDownloadApkMessageSettingsConfig());
            CommonDialogV2 dialog = builder.build();
            dialog.setOnPositive(view -> {
                Post post = new Post();
                // The Post is only a carrier for the download call. It gets a random positive id
                // and the app name as its title, with the download URL taken from the same
                // settings.
                post.id = RandomUtil.randomInt(1, Integer.MAX_VALUE);
                post.title = AppContext.getContext().getString(R.string.app_name);
                HelloApp.getInstance().getDrararioAdapter().downloadApk(post, SettingsLoader.obtain(DraraRioAppConfigSettings.class).getDownLoadUrlSettingsConfig());
                return null;
            });
            dialog.show(getSupportFragmentManager(), "");
        }
    }

    public void openDrawer() {
        DrawerLayout drawerLayout = this.mSlideMenuView;
        if (drawerLayout != null) {
            // Gravity 3 is Gravity.LEFT, the side the drawer list sits on; closeDrawer and
            // isDrawerOpen use the same value. The null check covers calls made before onCreate
            // has found the view.
            drawerLayout.openDrawer(3);
        }
    }

    protected void initMainBottom() {
    }

    /**
     * Tells the hello page when it is left or entered. With hello index 2 and mLastTab 2,
     * switching to 0 calls updateLastRefreshTime. Switching from 0 back to 2 calls
     * needRefreshData, and so does switching from 2 to 2. When getHelloFragment is null, neither
     * call happens.
     */
    protected void switchTabFragment(int tab) {
        this.mCurrentTab = tab;
        boolean noHelloFragment = getHelloFragment() == null;
        if (getHelloFragment() != null && tab != getHelloTabIndex() && this.mLastTab == getHelloTabIndex()) {
            getHelloFragment().updateLastRefreshTime();
        }
        if (!noHelloFragment && getHelloFragment() != null && tab == getHelloTabIndex()) {
            getHelloFragment().needRefreshData();
        }
        this.mLastTab = tab;
    }

    @Override
    public View getScrollToTopActionView() {
        Fragment currentContentFragment = getCurrentContentFragment();
        // Uses the current content fragment's own scroll-to-top target when it is a BaseFragment,
        // otherwise the base activity's.
        return (currentContentFragment == null || !(currentContentFragment instanceof BaseFragment)) ? super.getScrollToTopActionView() : ((BaseFragment) currentContentFragment).getScrollToTopActionView();
    }

    @Override
    public boolean isActionbarDBClickToTop() {
        return true;
    }

    /**
     * Hook for named intent actions. Returning true stops handleIntent from running its own switch
     * for that action, and the default false lets every action through.
     */
    protected boolean handleAction(String action) {
        return false;
    }

    /**
     * Builds the drawer list: one header view with avatar, nickname and id, then the adapter
     * filled with the menu items SlideMenuManager currently shows.
     */
    private void performMenu(Bundle bundle) {
        this.mDrawerTitle = getTitle();
        com.yy.huanju.util.Log.e(TAG, "mDrawerTitle : " + this.mDrawerTitle);
        this.mDrawerList = (ListView) findViewById(R.id.left_drawer);
        this.mDrawerList.setVerticalScrollBarEnabled(false);
        View headerView = LayoutInflater.from(this).inflate(R.layout.menu_list_header, null);
        this.mAvatar = (YYAvatar) headerView.findViewById(R.id.hi_setting_headicon);
        this.mAvatar.setScaleType(ImageView.ScaleType.FIT_XY);
        this.mNickName = (TextView) headerView.findViewById(R.id.slidingmenu_name);
        this.mHelloID = (TextView) headerView.findViewById(R.id.slidingmenu_drarario_id);
        // Adding a header wraps the adapter in a HeaderViewListAdapter and shifts click positions
        // by one. DrawerItemClickListener undoes this shift.
        this.mDrawerList.addHeaderView(headerView);
        this.mDrawdapter = new MainMenuAdapter(this);
        this.mDrawdapter.setDatas(SlideMenuManager.getInstance().getShownMenuInList());
        this.mDrawerList.setAdapter(this.mDrawdapter);
        this.mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        this.mSlideMenuView.addDrawerListener(new DrawerLayout.DrawerListener() {

            @Override
            public void onDrawerSlide(View view, float slideOffset) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            // Each open refreshes the header and red points from current data, enables the scroll
            // bar, hides the keyboard and reports the open. Closing only resets the flag and the
            // scroll bar.
            @Override
            public void onDrawerOpened(View view) {
                MainActivity.this.isDrawerOpen = true;
                MainActivity.this.updateUserInfo();
                MainActivity.this.updateStar();
                MainActivity.this.mDrawerList.setVerticalScrollBarEnabled(true);
                MainActivity.this.hideKeyboard();
                MainActivity.this.reportEventToHive("0102007", null);
                DrawerStatistics.INSTANCE.report(1);
            }

            @Override
            public void onDrawerClosed(View view) {
                MainActivity.this.isDrawerOpen = false;
                MainActivity.this.mDrawerList.setVerticalScrollBarEnabled(false);
            }
        });
    }

    /**
     * The page id comes from the outer content fragment. When that fragment is a MainPageFragment,
     * its inner current fragment's class is reported as the page class. Nothing is reported unless
     * the content fragment is a BaseFragment and a current fragment exists.
     */
    private void reportEventToHive(String eventId, String extra) {
        Fragment currentFragment;
        Fragment currentContentFragment = getCurrentContentFragment();
        if (currentContentFragment instanceof MainPageFragment) {
            currentFragment = ((MainPageFragment) currentContentFragment).getCurrentFragment();
        } else {
            currentFragment = currentContentFragment;
        }
        if ((currentContentFragment instanceof BaseFragment) && currentFragment != null) {
            BLiveStatSdk.getInstance().reportEvent(eventId, BigoStatUtil.setEventMap(((BaseFragment) currentContentFragment).getPageId(), currentFragment.getClass(), extra, null));
        }
    }

    /**
     * Fills the drawer header from the adapter's user model, or clears it when there is no user.
     * The hello fragment's avatar is refreshed in both cases.
     */
    private void updateUserInfo() {
        UserModel userModel = HelloApp.getInstance().getDrararioAdapter().getUserModel();
        if (userModel != null) {
            this.mNickName.setText(userModel.displayName);
            this.mAvatar.setImageUrl(userModel.avatar);
            // A non-empty specialId is shown in place of the numeric helloid.
            if (!TextUtils.isEmpty(userModel.specialId)) {
                this.mHelloID.setText(userModel.specialId);
            } else {
                this.mHelloID.setText(Long.toString(userModel.helloid));
            }
        } else {
            this.mNickName.setText("");
            this.mHelloID.setText("");
            this.mAvatar.setImageUrl(null);
        }
        if (getHelloFragment() != null) {
            getHelloFragment().updateUserAvatar();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest intent. The bundle is null here,
        // so a deep-link extra on a new intent is always acted on.
        setIntent(intent);
        handleIntent(intent, null);
    }

    /**
     * Checks run in a fixed order, and the first match wins: the gift-status extra (which never
     * stops processing), push, deep link, a room_info parcelable, then the action. A null intent
     * does nothing.
     */
    private void handleIntent(Intent intent, Bundle bundle) {
        if (intent == null) {
            return;
        }
        if (intent.getByteExtra(REV_GIFT_STATUS, (byte) 0) == 1) {
            setUnreadGiftMsg(true);
        }
        // Push and deep-link intents return before the room extra and action are read, so an
        // intent carrying both is handled only as push or deep link.
        if (PushNavHelper.isPush(intent)) {
            handlePushIntent(intent);
            return;
        }
        if (DeepLinkNavHelper.isFromDeepLink(intent)) {
            handleDeepLinkIntent(intent);
            return;
        }
        // Reading a parcelable can throw when it cannot be unparceled. That case is swallowed and
        // handling falls through to the action.
        try {
            RoomInfo roomInfo = (RoomInfo) intent.getParcelableExtra("room_info");
            if (roomInfo != null) {
                handleEnterRoom(roomInfo);
                // The extra is removed so the same intent, kept through setIntent, does not enter
                // the room a second time.
                intent.removeExtra("room_info");
                return;
            }
        } catch (Exception e) {
        }
        String action = intent.getAction();
        // Any action-based navigation starts with the drawer closed, even when the action is empty
        // or unknown.
        this.mSlideMenuView.closeDrawer(3);
        if (!TextUtils.isEmpty(action)) {
            if (!handleAction(action)) {
                switch (action) {
                    case "com.drarario.xiaozu.OPEN_MAIN_MY_PROFILE":
                        NavHelper.navToContactInfoActivity(this, ConfigCache.instance().myUid());
                        return;
                    case "com.drarario.xiaozu.OPEN_MAIN_RECENT_ROOMS": {
                        // The extra is a room owner's uid. 0 means none was given, so the hello
                        // page switches to item 1; any other value looks up that user's room.
                        int enterRoomUid = intent.getIntExtra("enterroom", 0);
                        if (enterRoomUid == 0) {
                            // Posted rather than run now, so the page switch happens after the
                            // current lifecycle call returns.
                            this.mUIHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    MainActivity.this.getHelloFragment().setCurrentItem(1);
                                }
                            });
                            return;
                        } else {
                            enterRoomByDeepLink(enterRoomUid);
                            return;
                        }
                    }
                    case "com.drarario.xiaozu.OPEN_MAIN_CALL_LOG":
                        NavHelper.navToFragmentContainActivity(this, FragmentContainerActivity.FragmentEnum.CALL_LOG_FRAGMENT);
                        return;
                    case "com.drarario.xiaozu.OPEN_MAIN_MESSAGE":
                        // Tab 2 has the same value as MESSAGE_TAB and as the default
                        // getHelloTabIndex.
                        switchTabFragment(2);
                        reportClickImPushOnline(intent);
                        return;
                    case "com.drarario.xiaozu.OPEN_MAIN_FRIEND":
                        getHelloFragment().setCurrentItem(0);
                        return;
                    case "com.drarario.xiaozu.OPEN_MAIN_REWARD": {
                        Bundle rewardArgs = new Bundle();
                        rewardArgs.putString("HL_ingotsshare_from_channel_1", "HL_ingotsshare_from_channel_4");
                        NavHelper.navToFragmentContainActivity(this, FragmentContainerActivity.FragmentEnum.REWARD, rewardArgs);
                        return;
                    }
                    case "com.drarario.xiaozu.OPEN_MAIN_ACTIVITY":
                        // The activity-rank page opens only when the activity entry is enabled in
                        // preferences; otherwise the action is dropped.
                        if (SharePrefManager.getShowActivityEntry(getApplicationContext())) {
                            NavHelper.navToFragmentContainActivity(this, FragmentContainerActivity.FragmentEnum.ACTIVITY_RANK);
                            return;
                        }
                        return;
                    case "com.drarario.xiaozu.OPEN_MAIN_SETTING":
                        NavHelper.navToFragmentContainActivity(this, FragmentContainerActivity.FragmentEnum.SETTINGS);
                        return;
                    case "com.drarario.xiaozu.OPEN_CHAT_ROOM": {
                        Intent chatroomIntent = new Intent(getContext(), ChatroomActivity.class);
                        chatroomIntent.setAction("com.drarario.xiaozu.OPEN_CHATROOM_CALL");
                        // CLEAR_TOP with SINGLE_TOP reuses a ChatroomActivity already in the task,
                        // delivering this intent to it through onNewIntent instead of stacking a
                        // new instance.
                        chatroomIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        chatroomIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(chatroomIntent);
                        return;
                    }
                    case "com.drarario.xiaozu.OPEN_ENTER_SEARCH":
                        enterSearchActivity(intent.getStringExtra("search_room_content"));
                        return;
                    case "com.drarario.xiaozu.OPEN_MAIN_EXPAND":
                        // The expand page opens only when it is enabled, with its link read from
                        // preferences; otherwise the action is ignored.
                        if (SharePrefManager.getEnablExpand(getApplicationContext())) {
                            Bundle expandArgs = new Bundle();
                            expandArgs.putString("keyUrl", SharePrefManager.getNewMenuExpandInfoLink(this));
                            NavHelper.navToFragmentContainActivity(this, FragmentContainerActivity.FragmentEnum.EXPAND, expandArgs);
                            return;
                        }
                        return;
                    default:
                        // Unknown actions fall back to the deep-link extra, which is handled only
                        // on a fresh launch.
                        checkDeepLinkAction(intent, bundle);
                        return;
                }
            }
        }
    }

    /**
     * The main page menu item is selected first, and the room entry is posted so it runs after the
     * current intent handling finishes.
     */
    private void handleEnterRoom(final RoomInfo roomInfo) {
        SlideMenuManager.getInstance().selectMenu(MenuItem.MenuId.MAIN_PAGE);
        this.mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                RoomSessionManager.getInstance().enterRoom(roomInfo);
            }
        });
    }

    private void handleDeepLinkIntent(final Intent intent) {
        SlideMenuManager.getInstance().selectMenu(MenuItem.MenuId.MAIN_PAGE);
        // Posted so the current content fragment reflects the main page just selected before the
        // deep link is resolved against it.
        this.mUIHandler.post(new Runnable() {

            @Override
            public void run() {
                DeepLinkNavHelper.navToSubPage(MainActivity.this.getCurrentContentFragment(), intent.getExtras());
            }
        });
    }

    private void reportClickImPushOnline(Intent intent) {
        // Reports the message-push click only when the intent marks the user as online, adding
        // online=1 to the event map.
        if (intent.getBooleanExtra("key_online", false)) {
            HashMap<String, String> eventMap = BigoStatUtil.setEventMap(intent.getStringExtra("page_id"), DeepLinkWeihuiActivity.class, TimelineActivity.class.getSimpleName(), null);
            eventMap.put("online", "1");
            BLiveStatSdk.getInstance().reportEvent("0100004", eventMap);
        }
    }

    private void handlePushIntent(final Intent intent) {
        prepareForPush();
        // Immediate pushes navigate at once. Others are posted so the main page selection above
        // takes effect first.
        if (PushNavHelper.isImmediate(intent)) {
            navToSubpage(intent);
        } else {
            this.mUIHandler.post(new Runnable() {

                @Override
                public void run() {
                    MainActivity.this.navToSubpage(intent);
                }
            });
        }
    }

    private void prepareForPush() {
        SlideMenuManager.getInstance().selectMenu(MenuItem.MenuId.MAIN_PAGE);
    }

    /**
     * PushNavHelper parses the push extras and calls one of these hooks. A room push enters by
     * owner uid, a gift push opens the gift list, and a chat push opens the timeline for the chat
     * id.
     */
    private void navToSubpage(Intent intent) {
        PushNavHelper.navToSubpage(new PushNavHelper.DefaultNavToSubpage() {

            @Override
            public void onNavToChatRoomActivity(int uid) {
                MainActivity.this.enterRoomByUid(uid);
            }

            @Override
            public void onNavToGiftFragment() {
                MainActivity.this.goToGiftFragment();
            }

            @Override
            public void onNavToTimeLineActivity(long chatId) {
                Intent intent = new Intent(MainActivity.this, TimelineActivity.class);
                intent.putExtra("extra_chat_id", chatId);
                MainActivity.this.startActivity(intent);
            }
        }, intent.getExtras());
    }

    /**
     * Opening the gift list also clears the unread-gift red point.
     */
    private void goToGiftFragment() {
        NavHelper.navToFragmentContainActivity(this, FragmentContainerActivity.FragmentEnum.MY_GIFT);
        setUnreadGiftMsg(false);
    }

    /**
     * Default with no content fragment; getCurrentContentFragment returns whatever this returns.
     */
    protected Fragment getCurrentFragment() {
        return null;
    }

    /**
     * uid 0 is ignored. For any other uid, the rooms of that one user are requested and the room
     * found under that uid is entered.
     */
    private void enterRoomByUid(final int uid) {
        if (uid != 0) {
            GetRoomInfoLet.pullRoomsViaUsersList(new int[]{uid}, new IGetRoomListViaUserListener() {

                @Override
                public void onGetRoomListViaUserReturn(Map map) throws RemoteException {
                    // When the user is not in a room, a toast is shown only if the uid is someone
                    // else's. Looking up your own uid with no room is silent, and lookup errors
                    // are also ignored.
                    if (map != null && map.get(uid) != null) {
                        RoomSessionManager.getInstance().enterRoom((RoomInfo) map.get(Integer.valueOf(uid)));
                        return;
                    }
                    if (uid != ConfigLet.myUid()) {
                        ToastUtils.show(MainActivity.this.getString(R.string.special_attention_not_in_room), 0);
                    }
                }

                @Override
                public IBinder asBinder() {
                    return null;
                }

                @Override
                public void onGetRoomListViaUserError(int errorCode) throws RemoteException {
                }
            });
        }
    }

    /**
     * Reports the search entry with the search text, then launches the search page with that text.
     */
    private void enterSearchActivity(String searchContent) {
        BLiveStatSdk.getInstance().reportEvent("0100092", BigoStatUtil.setEventMap("", MainPageFragment.class, SearchResultAdapter.class.getSimpleName(), searchContent));
        Intent intent = new Intent(getContext(), SearchActivity.class);
        intent.putExtra("search_room_content", searchContent);
        // Clears the pending key saved in preferences, so the next onCreate does not launch the
        // search again.
        SharePrefManager.setEnterSearchKey(MyApplication.getContext(), "");
        startActivity(intent);
    }

    private void checkDeepLinkAction(Intent intent, Bundle bundle) {
        // A non-null bundle means the activity is being restored, so the deep link was already
        // handled on the first launch and is skipped.
        if (bundle == null) {
            String stringExtra = intent.getStringExtra(EXTRA_DEEPLINK);
            if (!TextUtils.isEmpty(stringExtra)) {
                // Values with this prefix are parsed as a URI and fired as an ACTION_VIEW intent.
                // Any other non-empty value is loaded as a web page in WebPageActivity with a top
                // bar.
                if (stringExtra.startsWith("fanshuhello")) {
                    com.yy.huanju.util.Log.i(TAG, "forwarding deeplink:" + stringExtra);
                    Uri uri = Uri.parse(stringExtra);
                    Intent viewIntent = new Intent("android.intent.action.VIEW");
                    viewIntent.setData(uri);
                    try {
                        startActivity(viewIntent);
                    } catch (Exception e) {
                        com.yy.huanju.util.Log.e("huanju-biz", "splash open deeplink failed", e);
                    }
                } else {
                    Intent webIntent = new Intent(this, WebPageActivity.class);
                    webIntent.putExtra("tutorial_url", stringExtra);
                    webIntent.putExtra("need_top_bar", true);
                    webIntent.putExtra("extra_web_title", true);
                    webIntent.putExtra("report_uri", 125);
                    startActivity(webIntent);
                }
            }
        }
    }

    /**
     * Maps a drawer item to its target. Cases that return open their page directly through the
     * adapter or an activity call. Cases that break fill the shared intent, which is started at
     * the end. Each case also reports the click together with whether its red point was showing.
     */
    private void clickSlideMenuItem(MenuItem.MenuId menuId) {
        if (menuId != null) {
            Intent intent = new Intent();
            switch (menuId) {
                case MY_PROFILE:
                    UserModel userModel = HelloApp.getInstance().getDrararioAdapter().getUserModel();
                    if (userModel != null) {
                        // The profile opens only when a user model exists; the click is reported
                        // either way.
                        HelloApp.getInstance().getDrararioAdapter().openUserProfile(this, 0L, userModel.helloUid, userModel.id);
                    }
                    DrawerStatistics.INSTANCE.report(2, SlideMenuManager.getInstance().isShowRedPoint(menuId));
                    return;
                case MY_GIFT:
                    // The red point is cleared on click, before the gift list opens.
                    setUnreadGiftMsg(false);
                    intent.setClass(this, FragmentContainerActivity.class);
                    intent.putExtra("type_fragment_container", FragmentContainerActivity.FragmentEnum.MY_GIFT);
                    reportEventToHive("0102015", GiftFragment.class.getSimpleName());
                    DrawerStatistics.INSTANCE.report(3, SlideMenuManager.getInstance().isShowRedPoint(menuId));
                    break;
                case MY_CAR:
                    intent.setClass(this, FragmentContainerActivity.class);
                    intent.putExtra("type_fragment_container", FragmentContainerActivity.FragmentEnum.MY_CAR);
                    reportEventToHive("0102025", CarBoardFragment.class.getSimpleName());
                    DrawerStatistics.INSTANCE.report(4, SlideMenuManager.getInstance().isShowRedPoint(menuId));
                    break;
                case MY_ACCOUNT: {
                    RoomActions drararioAdapter = HelloApp.getInstance().getDrararioAdapter();
                    getString(R.string.slide_menu_title_my_account);
                    drararioAdapter.openUrl(this, MenuConfig.RECHARGE_URL);
                    DrawerStatistics.INSTANCE.report(5, SlideMenuManager.getInstance().isShowRedPoint(menuId));
                    return;
                }
                case GIFT_RANK:
                    intent.setClass(this, FragmentContainerActivity.class);
                    intent.putExtra("type_fragment_container", FragmentContainerActivity.FragmentEnum.GIFT_RANK);
                    DrawerStatistics.INSTANCE.report(6, SlideMenuManager.getInstance().isShowRedPoint(menuId));
                    break;
                case GIFT_SHOP:
                    intent.setClass(this, FragmentContainerActivity.class);
                    intent.putExtra("type_fragment_container", FragmentContainerActivity.FragmentEnum.GIFT_SHOP);
                    DrawerStatistics.INSTANCE.report(7, SlideMenuManager.getInstance().isShowRedPoint(menuId));
                    break;
                case GIFT_ACTIVITY:
                    HelloApp.getInstance().getDrararioAdapter().openGiftActivity(this);
                    DrawerStatistics.INSTANCE.report(8, SlideMenuManager.getInstance().isShowRedPoint(menuId));
                    return;
                case WANZHUAN:
                    intent.setClass(this, WebPageActivity.class);
                    intent.putExtra("tutorial_url", MenuConfig.USER_GUIDE_URL);
                    intent.putExtra("tutorial_title", getString(R.string.setting_user_guide));
                    intent.putExtra("report_uri", 128);
                    reportEventToHive("0100063", WebPageActivity.class.getSimpleName());
                    DrawerStatistics.INSTANCE.report(9, SlideMenuManager.getInstance().isShowRedPoint(menuId));
                    break;
                case RED_DIAMOND: {
                    reportEventToHive("0100063", WebPageActivity.class.getSimpleName());
                    RoomActions drararioAdapter = HelloApp.getInstance().getDrararioAdapter();
                    getString(R.string.slide_menu_title_red_diamond);
                    drararioAdapter.openUrl(this, MenuConfig.RED_DIAMOND_URL);
                    return;
                }
                case SAFE_CENTER:
                    intent.setClass(this, SafeCenterActivity.class);
                    break;
            }
            // Reached for every case that breaks, including menu ids with no case here, which
            // start the intent as built.
            if (intent != null) {
                startActivity(intent);
            }
        }
    }

    /**
     * Default with no hello page; switchTabFragment, updateUserInfo and getBannerGonfig check it
     * for null before use.
     */
    protected MainPageFragment getHelloFragment() {
        return null;
    }

    /**
     * Index of the hello tab that switchTabFragment compares against.
     */
    protected int getHelloTabIndex() {
        return 2;
    }

    /**
     * Loads the A/B config, contacts and friend requests, registers connection listeners, stores
     * account info and may trigger the server config fetch. The heavier pulls are deferred to
     * postYYCreateMainThreadDelay.
     */
    @Override
    public void onYYCreate() {
        super.onYYCreate();
        ABTestConfigFetcher.fetchAllABTestConfig(getApplicationContext());
        initGlobalUIStatus();
        LinkdLet.addConnStatListener(this);
        SharePrefManager.setAccountInfo(this, ConfigLet.myUid());
        LocationReporter.getInstance().addConnStatListener();
        if (SharePrefManager.loadRunningStatus(this) == 4) {
            // Masking with 0xffffffffL reads the int uid as unsigned. For example, a uid of -1
            // becomes 4294967295. This is done only when the stored running status is 4.
            SysConstants.UID = ConfigLet.myUid() & 0xffffffffL;
        }
        if (YYGlobals.isBound()) {
            ConfigLet.setVision(OsUtil.getVersionName(this));
        }
        // Runs only if the connection is already in state 2. Otherwise onLinkdConnStat tries again
        // on the next transition to connected.
        checkSvrConfig();
        // Delayed by 2000 ms so the config and gift requests do not compete with the first frame.
        postAfterDecorView(new Runnable() {

            @Override
            public void run() {
                MainActivity.this.postYYCreateMainThreadDelay();
            }
        }, 2000L);
    }

    /**
     * Seeds isConnected from the live state. If already connected, the configs are pulled here,
     * because no later down-to-up transition will fire onLinkdConnStat for this session.
     */
    private void postYYCreateMainThreadDelay() {
        this.isConnected = LinkdLet.isConnected();
        if (this.isConnected) {
            pullAllCfg();
            if (AppConfig.getInstance().mode == 3) {
                BLiveStatSdk.getInstance().reportEvent("0301015", null);
            }
        }
        // resCode 200 is the only result acted on. With no stored receive time, the red point
        // follows status == 1. With a stored time older than the server timestamp, it is turned
        // on. Otherwise it is cleared. For example, stored 500 and server 800 turns it on, while
        // stored 900 and server 800 clears it.
        GiftLet.getRevGiftStatus(new DefaultGiftResultListener() {

            @Override
            public void onGetRevGiftStatusRes(byte status, long timestamp, int resCode) throws RemoteException {
                if (resCode == 200) {
                    MainActivity mainActivity = MainActivity.this;
                    mainActivity.mRecentGiftTime = SharePrefManager.getLatestGiftRevTimeStamp(mainActivity.getApplicationContext());
                    if (MainActivity.this.mRecentGiftTime == 0 || MainActivity.this.mRecentGiftTime >= timestamp) {
                        if (MainActivity.this.mRecentGiftTime != 0 || status != 1) {
                            MainActivity.this.setUnreadGiftMsg(false);
                        } else {
                            MainActivity.this.setUnreadGiftMsg(true);
                        }
                    } else {
                        MainActivity.this.setUnreadGiftMsg(true);
                    }
                }
            }
        });
        Daemon.handler().postDelayed(new Runnable() {

            @Override
            public void run() {
            }
        }, 3000L);
        // The handler is created at most once and then registered for new-gift notifications.
        // onDestroy unregisters it and releases it.
        initGiftResultListener();
        GiftLet.regNewMsgHandler(this.mDefaultGiftResultListener);
        com.yy.huanju.util.Log.i("mark", "##myUid:" + (0xffffffffL & ConfigLet.myUid()));
        com.yy.huanju.util.Log.i("mark", "##phoneNo:" + ConfigLet.phoneNo());
        com.yy.huanju.util.Log.i("mark", "##huanjuId:" + ConfigLet.huanjuId());
        com.yy.huanju.util.Log.i("mark", "##nickName:" + ConfigLet.nickName());
        com.yy.huanju.util.Log.i("mark", "##email:" + ConfigLet.email());
        com.yy.huanju.util.Log.i("mark", "##bindStatus:" + ConfigLet.bindStatus());
        // Cache sizes are computed a further 2500 ms later on Daemon's other handler.
        calculateCache();
        // The login reward is requested unconditionally here. Later, onResume and reconnects go
        // through the throttle in checkShowReward.
        requestShowReward();
        // Passes false to checkAndUpoad.
        ClientInfoManager.Ins.checkAndUpoad(getApplicationContext(), false);
    }

    /**
     * Computes the emotion and theme cache sizes and stores them for the clear-cache settings,
     * posted on Daemon's other handler after 2500 ms.
     */
    private void calculateCache() {
        Daemon.otherHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                ClearCacheUtil.setEmotionCacheSize(ClearCacheUtil.emotionCacheSize());
                ClearCacheUtil.setThemeCacheSize(ClearCacheUtil.themeCacheSize());
            }
        }, 2500L);
    }

    /**
     * uid 0 is ignored. Otherwise the lookup is posted to the UI handler and the owner's room is
     * entered, or a toast is shown when that user is not in a room.
     */
    private void enterRoomByDeepLink(final int uid) {
        if (uid != 0) {
            this.mUIHandler.post(new Runnable() {

                @Override
                public void run() {
                    // Starts an HTTP statistic entry with a 10000 ms window. The returned sequence
                    // is passed to enterRoom so the room entry can be tied to this mark.
                    final int fakeSeq = HttpStatistic.instance().markHttpRequest(HttpStatistic.kFakeUriAirTiketEnterRoom, 10000L);
                    new DeepLinkModal().getRoomListViaUsers(new int[]{uid}, new DeepLinkModal.DefaultDeepLinkModalCallBack() {

                        @Override
                        public void onGetRoomListViaUserReturn(Map<Integer, RoomInfo> map) {
                            if (map != null && map.get(uid) != null) {
                                // The jump-to-room source is recorded as 15 before entering, so
                                // the room session sees where the entry came from.
                                SharePrefManager.setJumpToRoomSource(MyApplication.getContext(), 15);
                                RoomSessionManager.getInstance().enterRoom(map.get(Integer.valueOf(uid)), fakeSeq);
                                return;
                            }
                            if (uid != ConfigLet.myUid()) {
                                ToastUtils.show(MainActivity.this.getString(R.string.hello_invite_user_not_in_room), 0);
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Gift handler registered with GiftLet for the life of the activity. It holds the activity
     * only weakly, so a callback arriving after the activity is collected does nothing.
     */
    static class LeakResistGiftResultListener extends DefaultGiftResultListener {
        private WeakReference<MainActivity> activityWeakReference;

        LeakResistGiftResultListener(MainActivity mainActivity) {
            this.activityWeakReference = new WeakReference<>(mainActivity);
        }

        @Override
        public void onNewMsgNotify(int notifyCode) throws RemoteException {
            // The base handler runs first. The red point is then set on the UI thread by posting
            // to mUIHandler, since this callback can arrive on a binder thread.
            super.onNewMsgNotify(notifyCode);
            final MainActivity mainActivity = this.activityWeakReference.get();
            if (mainActivity != null) {
                mainActivity.mUIHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        mainActivity.setUnreadGiftMsg(true);
                    }
                });
                // Called directly after the post, without waiting for the red point update to run.
                mainActivity.supportInvalidateOptionsMenu();
            }
        }

        /**
         * removeCallbacksAndMessages(null) drops every pending runnable on mUIHandler, not just
         * this listener's, including a pending reward retry or a posted room entry.
         */
        public void destroy() {
            MainActivity mainActivity = this.activityWeakReference.get();
            if (mainActivity != null) {
                mainActivity.mUIHandler.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Creates the handler only once, so repeated setup keeps a single registered instance.
     */
    private void initGiftResultListener() {
        if (this.mDefaultGiftResultListener == null) {
            this.mDefaultGiftResultListener = new LeakResistGiftResultListener(this);
        }
    }

    /**
     * finish comes first, and the room logout runs only when asked. recycle passes false, which
     * keeps the user in the room.
     */
    private void exit(boolean clearRoom) {
        finish();
        if (clearRoom) {
            clearRoomData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (YYGlobals.isBound()) {
            long uptimeMillis = SystemClock.uptimeMillis();
            long lastFetchBuddyTs = ClientLet.getLastFetchBuddyTs();
            // Both the local mark and the service's last buddy fetch must be more than 30,000 ms
            // old. For example, uptime 100,000 with mLastSyncVerTs 80,000 gives a difference of
            // 20,000, so the check is skipped. When it passes, only the log line and the new mark
            // result.
            if (uptimeMillis - this.mLastSyncVerTs > 30000 && uptimeMillis - lastFetchBuddyTs > 30000) {
                com.yy.huanju.util.Log.i("mark", "main ui resume## full update buddy versions");
                this.mLastSyncVerTs = uptimeMillis;
            }
            // The mark starts at 0 and is compared with uptime, so the first resume reports only
            // when the device has been up for at least two hours. After that, reports are at least
            // two hours apart.
            if (uptimeMillis - this.mLastReportInviterHelloId >= 7200000) {
                reportUrlInvite();
                this.mLastReportInviterHelloId = uptimeMillis;
            }
        }
        try {
            if (YYGlobals.isBound()) {
                // Re-registers the listener that onPause removed. Exceptions from a stale binding
                // are swallowed so resume continues.
                LinkdLet.addConnStatListener(this);
            }
        } catch (Exception e) {
        }
        // Runs on every resume, while the reward throttle inside decides whether a request is
        // actually sent.
        checkShowReward();
    }

    @Override
    public void onStart() {
        super.onStart();
        this.mIsStop = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.mIsStop = true;
    }

    /**
     * Decides whether to request the daily login reward. It returns without a request when the
     * service is not bound, or when the last fetch was today and no retry wait is due.
     */
    private void checkShowReward() {
        if (!YYGlobals.isBound()) {
            return;
        }
        long lastLoginRewardFetchTime = SharePrefManager.getLastLoginRewardFetchTime(this, ConfigLet.myUid());
        long currentTimeMillis = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder("ready showReward fetchTime = ");
        sb.append(lastLoginRewardFetchTime);
        sb.append(", currentTimeMillis = ");
        sb.append(currentTimeMillis);
        sb.append(", mNextTimeToRequestReward = ");
        sb.append(this.mNextTimeToRequestReward);
        sb.append(", mLastTimeToRequestRewardFail = ");
        sb.append(this.mLastTimeToRequestRewardFail);
        // Already fetched today: only request again once the wait after the last failure is over
        if (lastLoginRewardFetchTime != 0 && TimeUtil.isSameDayWithNow(lastLoginRewardFetchTime)) {
            long nextTimeToRequestReward = this.mNextTimeToRequestReward;
            // For example, a failure with nextDayTimestamp − timeStamp = 3,600,000 stores a
            // one-hour wait. A resume 30 minutes later gives 1,800,000 ≤ 3,600,000, so it returns.
            // A resume 61 minutes later requests again. A wait of 0 always returns on the same
            // day.
            if (nextTimeToRequestReward <= 0 || currentTimeMillis - this.mLastTimeToRequestRewardFail <= nextTimeToRequestReward) {
                return;
            }
        }
        requestShowReward();
    }

    /**
     * Reports the attempt, then sends reward type 6 with the current version name. Both the
     * success path and the failure path with resCode 1 store the server timestamp as the last
     * fetch time for this uid.
     */
    private void requestShowReward() {
        String curVersionName = YYConfig.getCurVersionName(getApplicationContext());
        BLiveStatSdk.getInstance().reportEvent("0301017", null);
        RewardLet.rewardAccomplished(this.myUid, 6, curVersionName, new RewardResultWrapper() {

            @Override
            public void onRewardAccomplishedLoginFail(int resCode, long timeStamp, long nextDayTimestamp) throws RemoteException {
                com.yy.huanju.util.Log.i(MainActivity.TAG, "showReward RewardLet.rewardAccomplished failed rescode = " + resCode + ", timeStamp=" + timeStamp + ", nextDayTimestamp=" + nextDayTimestamp);
                // Only resCode 1 updates state. Other failure codes are logged and change nothing.
                if (resCode == 1) {
                    SharePrefManager.setLastLoginRewardFetchTime(MainActivity.this, MainActivity.this.myUid, timeStamp);
                    // A delayed retry 120,000 ms later is scheduled only when the server timestamp
                    // is not today, and only for the first 3 such failures.
                    if (!TimeUtil.isSameDayWithNow(timeStamp) && MainActivity.this.mRetryShowRewardWhenFailCount < 3) {
                        MainActivity.this.mUIHandler.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                MainActivity.this.requestShowReward();
                            }
                        }, 120000L);
                        MainActivity.this.mRetryShowRewardWhenFailCount++;
                    }
                    // The wait until the server's next day is stored, together with the failure
                    // time, for checkShowReward to measure against.
                    MainActivity.this.mNextTimeToRequestReward = nextDayTimestamp - timeStamp;
                    MainActivity.this.mLastTimeToRequestRewardFail = System.currentTimeMillis();
                }
            }

            @Override
            public void onRewardAccomplishedLogin(int code, int type, int count, int day, String information, long timeStamp) throws RemoteException {
                String tag = MainActivity.TAG;
                com.yy.huanju.util.Log.i(tag, "showReward onRewardAccomplishedLogin : type = " + type + ", count = " + count + ", day = " + day + ", information = " + information + ", timeStamp = " + timeStamp);
                SharePrefManager.setLastLoginRewardFetchTime(MainActivity.this, MainActivity.this.myUid, timeStamp);
            }
        });
    }

    @Override
    public void onPause() {
        // Removed before super.onPause so no connection callback runs while the activity is in the
        // background; onResume adds it back.
        LinkdLet.removeConnStatListener(this);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Teardown releases the menu resources, prop state, connection listener and locale
        // receiver.
        SlideMenuManager.getInstance().clearRes();
        PropModel.getInstance().reset();
        LinkdLet.removeConnStatListener(this);
        BroadcastUtils.unregisterReceiver2(this.mLocaleReceiver);
        // Clearing the gift handler goes through the service, so it happens only while bound.
        if (YYGlobals.isBound()) {
            GiftLet.regNewMsgHandler(null);
        }
        DefaultGiftResultListener defaultGiftResultListener = this.mDefaultGiftResultListener;
        // destroy clears all pending mUIHandler work before the reference is dropped.
        if (defaultGiftResultListener instanceof LeakResistGiftResultListener) {
            ((LeakResistGiftResultListener) defaultGiftResultListener).destroy();
            this.mDefaultGiftResultListener = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public boolean swipeBackPriority() {
        return false;
    }

    /**
     * Maps a list position to a menu id. Header rows count as MY_PROFILE, and other rows are
     * shifted past the headers before the adapter lookup.
     */
    class DrawerItemClickListener implements AdapterView.OnItemClickListener {
        private DrawerItemClickListener() {
        }

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            MenuItem.MenuId menuId;
            if (adapterView.getAdapter() instanceof HeaderViewListAdapter) {
                // With the single header added in performMenu, position 0 is the profile and
                // position 3 is adapter item 2.
                int headersCount = ((HeaderViewListAdapter) adapterView.getAdapter()).getHeadersCount();
                if (position < headersCount) {
                    menuId = MenuItem.MenuId.MY_PROFILE;
                } else {
                    menuId = (MenuItem.MenuId) MainActivity.this.mDrawdapter.getItem(position - headersCount);
                }
            } else {
                menuId = (MenuItem.MenuId) MainActivity.this.mDrawdapter.getItem(position);
            }
            MainActivity.this.clickSlideMenuItem(menuId);
            // The QA_GAME click gets an extra report after clickSlideMenuItem has handled it.
            if (menuId == MenuItem.MenuId.QA_GAME) {
                BLiveStatSdk.getInstance().reportEvent("0100024", BigoStatUtil.setEventMap(MainActivity.this.getPageId(), MainPageFragment.class, "HQ_H5", null));
            }
        }
    }

    private void showExitToast() {
        ToastUtils.show(R.string.exit_tips, 0);
    }

    /**
     * Loads friend requests and contacts and registers ContactPool for connection changes, so
     * contact state follows reconnects without this activity.
     */
    protected void initGlobalUIStatus() {
        com.yy.huanju.util.Log.i("mark", "main ui onYYCreate()## initGlobalUIStatus");
        FriendRequestHelper.getInstance().loadAll();
        ContactPool.getInstance().loadAll();
        LinkdLet.addConnStatListener(ContactPool.getInstance());
        ClientLet.updateLanguageType();
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // After state is saved, fragment transactions can throw IllegalStateException, so marking
        // the activity stopped here makes onOptionsItemSelected avoid popping.
        this.mIsStop = true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem menuItem) {
        // While stopped, home presses go straight to the default handling.
        if (this.mIsStop) {
            com.yy.huanju.util.Log.w(TAG, "onOptionsItemSelected but activity is stopped");
            return super.onOptionsItemSelected(menuItem);
        }
        if (menuItem.getItemId() == android.R.id.home) {
            dismissStar();
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            Fragment findFragmentById = supportFragmentManager.findFragmentById(R.id.content_frame);
            // A WebFragment in the content frame gets the first chance to consume home as in-page
            // back navigation.
            if ((findFragmentById instanceof WebFragment) && ((WebFragment) findFragmentById).onKeyBackPress()) {
                return true;
            }
            // With a back stack, the top entry is popped; the WebFragment check below runs only
            // when the stack is empty.
            if (supportFragmentManager.getBackStackEntryCount() > 0) {
                if (supportFragmentManager.getBackStackEntryCount() == 1 && findFragmentById != null) {
                    FragmentHelper.popBackStack(supportFragmentManager);
                }
                if (!isFinishing() || !isFinished()) {
                    FragmentHelper.popBackStack(supportFragmentManager);
                }
            } else if ((findFragmentById instanceof WebFragment) && ((WebFragment) findFragmentById).onKeyBackPress()) {
                return true;
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Results are forwarded to the content-frame fragment, since fragments added there may
        // have started the activity.
        Fragment findFragmentById = getSupportFragmentManager().findFragmentById(R.id.content_frame);
        if (findFragmentById != null) {
            findFragmentById.onActivityResult(requestCode, resultCode, intent);
        }
        // Request code 256 marks a return from a room. The saved room is then refreshed from the
        // current session.
        if (requestCode == 256) {
            updateMyRoomIfNeedAfterRoomBack();
        }
    }

    /**
     * Only acts when both a current room and mMyRoomInfo exist and their room ids match. Otherwise
     * the saved room is left untouched.
     */
    private void updateMyRoomIfNeedAfterRoomBack() {
        RoomInfo2 currentRoom = RoomSessionManager.getInstance().getCurrentRoom();
        if (currentRoom != null && this.mMyRoomInfo != null && this.mMyRoomInfo.roomId == currentRoom.getRoomId()) {
            this.mMyRoomInfo.sid = currentRoom.getRoomType();
            this.mMyRoomInfo.roomName = currentRoom.getName();
            this.mMyRoomInfo.userCount = currentRoom.getMaxUsers();
            this.mMyRoomInfo.ownerUid = currentRoom.getRoomType();
            this.mMyRoomInfo.isLocked = (byte) (currentRoom.isOpen() ? 1 : 0);
            this.mMyRoomInfo.timeStamp = currentRoom.getUserCount();
        }
    }

    /**
     * Public entry point used across this class; it returns whatever getCurrentFragment supplies.
     */
    public Fragment getCurrentContentFragment() {
        return getCurrentFragment();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        return handleOnKeyDown(keyCode, keyEvent);
    }

    private boolean handleOnKeyDown(int keyCode, KeyEvent keyEvent) {
        boolean canShowMenu;
        boolean handled;
        // 82 is the menu key
        if (keyCode != 82) {
            return super.onKeyDown(keyCode, keyEvent);
        }
        Class<OnMenuRequested> cls = OnMenuRequested.class;
        Fragment currentContentFragment = getCurrentContentFragment();
        // The fragment claims the key only if it implements OnMenuRequested and canShowMenu
        // returns true. Then the key is consumed with true, and in every other case it falls back
        // to the default handling.
        if (cls.isInstance(currentContentFragment) && ((OnMenuRequested) currentContentFragment).canShowMenu()) {
            canShowMenu = true;
        } else {
            canShowMenu = false;
        }
        if (!canShowMenu) {
            handled = super.onKeyDown(keyCode, keyEvent);
        } else {
            handled = canShowMenu;
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer. Next, with a fragment back stack, it lets the default
        // pop run, with exceptions only printed.
        if (this.mSlideMenuView.isDrawerOpen(3)) {
            this.mSlideMenuView.closeDrawer(3);
        } else if (!isTaskTop()) {
            try {
                super.onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (System.currentTimeMillis() - this.mExitTime > 2000) {
            showExitToast();
            this.mExitTime = System.currentTimeMillis();
        } else {
            moveTaskToBack(false);
        }
    }

    @Override
    public void recycle() {
        exit(false);
    }

    /**
     * True when the fragment back stack is empty, meaning the main screen itself is showing.
     */
    private boolean isTaskTop() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            return true;
        }
        return false;
    }

    public void dismissStar() {
        getSharedPreferences("unread_msg", MODE_PRIVATE).getBoolean("whether_have_unread_msg", false);
    }

    public void updateMyKtv(boolean show) {
        SlideMenuManager.getInstance().updateRedPoint(MenuItem.MenuId.KTV, show);
    }

    public void updateRoomList(boolean show) {
        SlideMenuManager.getInstance().updateRedPoint(MenuItem.MenuId.MAIN_PAGE, show);
    }

    public void updateAdvertList(boolean allClicked) {
        SlideMenuManager.getInstance().updateRedPoint(MenuItem.MenuId.ACTIVITY, !allClicked);
    }

    public void updateStar() {
        updateStarWithUnreadCall(false);
    }

    /**
     * The room-list red point follows whether the user is in a room. The activity red point shows
     * until every advert is clicked and is left untouched while the ACTIVITY item is hidden.
     */
    private void updateStarWithUnreadCall(boolean hasUnreadCall) {
        boolean allAdvertClicked;
        SharedPreferences sharedPreferences = getSharedPreferences("unread_msg", MODE_PRIVATE);
        boolean isInRoom = RoomSessionManager.getInstance().isInRoom();
        boolean isHidden = SlideMenuManager.getInstance().isHidden(MenuItem.MenuId.ACTIVITY);
        // A hidden ACTIVITY item counts as all clicked.
        if (isHidden || sharedPreferences.getBoolean("is_all_advert_clicked", false)) {
            allAdvertClicked = true;
        } else {
            allAdvertClicked = false;
        }
        updateRoomList(isInRoom);
        if (!isHidden) {
            updateAdvertList(allAdvertClicked);
        }
    }

    @Override
    public void onResponse(c_2 response) {
    }

    public void setDrawerLimit(boolean limit) {
    }

    @Override
    public void setTitle(CharSequence title) {
    }

    @Override
    public void onLinkdConnCookieChanged(int flag, byte[] cookie) {
    }

    /**
     * Only state 2 counts as connected. Work runs only on a change of state, and only the
     * down-to-up direction starts the pulls below.
     */
    @Override
    public void onLinkdConnStat(int stat) {
        boolean connected;
        if (stat == 2) {
            connected = true;
        } else {
            connected = false;
        }
        if (connected != this.isConnected) {
            this.isConnected = connected;
            if (this.isConnected) {
                // The server config fetch also requires a bound service and a running activity,
                // and like the other call it runs at most once per instance.
                if (YYGlobals.isBound() && isRunning()) {
                    checkSvrConfig();
                }
                reportUrlInvite();
                pullAllCfg();
                // Same decision as in postYYCreateMainThreadDelay: it needs resCode 200, and a
                // stored receive time older than the server's turns the red point on.
                GiftLet.getRevGiftStatus(new DefaultGiftResultListener() {

                    @Override
                    public void onGetRevGiftStatusRes(byte status, long timestamp, int resCode) throws RemoteException {
                        if (resCode == 200) {
                            MainActivity mainActivity = MainActivity.this;
                            mainActivity.mRecentGiftTime = SharePrefManager.getLatestGiftRevTimeStamp(mainActivity.getApplicationContext());
                            if (MainActivity.this.mRecentGiftTime == 0 || MainActivity.this.mRecentGiftTime >= timestamp) {
                                if (MainActivity.this.mRecentGiftTime != 0 || status != 1) {
                                    MainActivity.this.setUnreadGiftMsg(false);
                                } else {
                                    MainActivity.this.setUnreadGiftMsg(true);
                                }
                            } else {
                                MainActivity.this.setUnreadGiftMsg(true);
                            }
                        }
                    }
                });
                checkShowReward();
                LotteryManager.INSTANCE.pullLotterySwitch();
            }
        }
    }

    /**
     * Fires independent fetches for gifts, cars, emotions, props, module entries, user level,
     * lottery, real-name, avatar frame switch and adolescent mode. Only the rank-list, anti-fraud
     * and avatar-frame results are handled here.
     */
    private void pullAllCfg() {
        LocalGiftManager.getInstance().getExpandGiftInfo();
        LocalGiftManager.getInstance().getExpandRuleInfo();
        LocalGiftManager.getInstance().getAllGiftV2();
        LocalGiftManager.getInstance().getAllFortuneGiftV2();
        LocalGiftManager.getInstance().getAllLimitedGifts();
        LocalGiftManager.getInstance().getAllFaceGift(true);
        LocalGiftManager.getInstance().getCBPurchasedCarList(true);
        LocalGiftManager.getInstance().getAllCBPurchasedCarList();
        EmotionManager.getInstance().getAllEmotions();
        PropModel.getInstance().getPropGiftList();
        Downloader.pullShareImage(null);
        AppModuleCfgFetcher.getInstance(getApplicationContext()).checkShouldPullAppModuleEntry();
        AppCfgFetcher.getInstance(getApplicationContext()).checkShouldPullAppModuleEntry();
        // Module 129 is the one whose result mRankListModuleResultListener stores as the rank-list
        // switch.
        AppModuleCfgFetcher.getInstance(getApplicationContext()).pullAppModuleEntryWithCallback(129, this.mRankListModuleResultListener);
        AppCfgFetcher.getInstance(getApplicationContext()).pullIndexPreventDefraudCfg(this.mPreventDefraudListener);
        UserLevelUtil.getIns().getInfo(this.myUid, false, null);
        LotteryManager.INSTANCE.pullLotterySwitch();
        RealNameAuthManager.INSTANCE.getRealNameAuthInfoReq();
        com.yy.huanju.util.Log.i(TAG, "getSwitch");
        MicSeatDecProtoHelper.Companion.getSwitch(new RequestUICallback<PCS_GetAvatarFrameSwitchRes>() {

            @Override
            public void onUIResponse(PCS_GetAvatarFrameSwitchRes res) {
                com.yy.huanju.util.Log.i(MainActivity.TAG, "getSwitch onUIResponse PCS_GetAvatarFrameSwitchRes: res = " + res);
                // rescode 0 is success. The switch is stored as on only when avatarframeSwitch is
                // 1, and a timeout leaves the stored value unchanged.
                if (res.rescode == 0) {
                    SharePrefManager.setMicSeatDecSwitch(AppContext.getContext(), res.avatarframeSwitch == 1);
                }
            }

            @Override
            public void onUITimeout() {
                com.yy.huanju.util.Log.i(MainActivity.TAG, "onUITimeout PCS_GetAvatarFrameSwitchRes");
            }
        });
        AdolescentModeManager.INSTANCE.pullConfig(this);
    }

    /**
     * Loads the room-list banners and stores only the first one: its key is the image URL and its
     * value the link.
     */
    private void getBannerGonfig() {
        HelloApp.getInstance().getDrararioAdapter().loadBanners("roomlist", new RoomActions.DataCallback<RoomBannerModels>() {

            @Override
            public void callback(RoomBannerModels roomBannerModels) {
                // A null or empty result turns the banner off.
                if (roomBannerModels == null || roomBannerModels.size() == 0) {
                    SharePrefManager.setBannerShouldShow(MyApplication.getContext(), false);
                    return;
                }
                String imgUrl = ((KeyValuePair) roomBannerModels.get(0)).key;
                String link = ((KeyValuePair) roomBannerModels.get(0)).value;
                // Null parts are stored as empty strings, and the banner id is reset to 0, before
                // the hello page is told to refresh.
                SharePrefManager.setBannerImgUrl(MyApplication.getContext(), imgUrl != null ? imgUrl : "");
                SharePrefManager.setBannerLink(MyApplication.getContext(), link != null ? link : "");
                SharePrefManager.setBannerShouldShow(MyApplication.getContext(), true);
                SharePrefManager.setBannerId(MyApplication.getContext(), 0);
                if (MainActivity.this.getHelloFragment() != null) {
                    MainActivity.this.getHelloFragment().updateBanner();
                }
            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

    public boolean isDrawerOpen() {
        return this.isDrawerOpen;
    }

    /**
     * Type 0 opens the action in the in-app web page, 1 in the system browser, and 4 as an in-app
     * setting. Any other type does nothing.
     */
    public void handleTextPromotionCallback(TextPromotionExtraInfo textPromotionExtraInfo) {
        int type = textPromotionExtraInfo.type;
        if (type == 0) {
            openAppWebView(textPromotionExtraInfo);
        } else if (type == 1) {
            openSystemBrowser(textPromotionExtraInfo);
        } else if (type == 4) {
            openAppSettingFragment(textPromotionExtraInfo);
        }
    }

    private void openAppSettingFragment(TextPromotionExtraInfo textPromotionExtraInfo) {
        // The only setting action handled is user_guide; anything else is ignored.
        if (textPromotionExtraInfo != null && !TextUtils.isEmpty(textPromotionExtraInfo.action) && "user_guide".equals(textPromotionExtraInfo.action)) {
            performUserGuideBtn();
        }
    }

    private void performUserGuideBtn() {
        WebFragment webFragment = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("keyUrl", MenuConfig.USER_GUIDE_URL);
        bundle.putInt("report_uri", 134);
        webFragment.setTitle(getString(R.string.setting_user_guide));
        webFragment.setArguments(bundle);
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.add(R.id.content_frame, webFragment);
        beginTransaction.addToBackStack(null);
        // The guide page is added over the content frame and put on the back stack, so back
        // removes it. commitAllowingStateLoss lets this run after state is saved, at the cost of
        // losing it if the activity is restored.
        beginTransaction.commitAllowingStateLoss();
    }

    private void openAppWebView(TextPromotionExtraInfo textPromotionExtraInfo) {
        // An empty action URL opens nothing.
        if (!TextUtils.isEmpty(textPromotionExtraInfo.action)) {
            Intent intent = new Intent(this, PromoWebActivity.class);
            intent.putExtra("keyUrl", textPromotionExtraInfo.action);
            startActivity(intent);
        }
    }

    private void openSystemBrowser(TextPromotionExtraInfo textPromotionExtraInfo) {
        try {
            if (!TextUtils.isEmpty(textPromotionExtraInfo.action)) {
                Intent intent = new Intent("android.intent.action.VIEW");
                // NEW_TASK keeps the browser out of this app's task. A missing browser or bad URI
                // throws, and the exception is only printed.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse(textPromotionExtraInfo.action));
                startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The logout reason is recorded before logging out, and nothing happens when the user is not
     * in a room.
     */
    private void clearRoomData() {
        if (RoomSessionManager.getInstance().isInRoom()) {
            PChatRoomStatManager.instance().setLogoutRoomInfo(RoomStatManager.EventCodes.CODE_6);
            RoomSessionManager.getInstance().logoutRoom();
        }
    }

    private void checkSvrConfig() {
        if (LinkdLet.connectState() == 2 && !this.mHasFetchedSvrConfig) {
            // The flag is set before the trigger, so overlapping calls from onYYCreate and
            // onLinkdConnStat cannot start a second fetch.
            this.mHasFetchedSvrConfig = true;
            FgWorkService.triggerFetchSvrConfig(getApplicationContext());
        }
    }
}
