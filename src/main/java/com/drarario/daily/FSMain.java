/*
 * Runs the app's main screen. onCreate migrates legacy offline caches into TransformStorage,
 * starts message stats, and schedules ad, WeChat, media and room setup 1.5 s later. onStart may
 * fetch a launch advert and re-checks privacy-agreement state. onDestroy tears down the singletons
 * those steps filled. The static instance is shared with the static fragment helpers, which do
 * nothing while it is null, and mainFragment is the one fragment they install in
 * R.id.content_frame. Exiting takes two back presses within 2 seconds.
 */
package com.drarario.daily;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.drarario.daily.api.DailyApi;
import com.drarario.daily.api.model.Posts;
import com.drarario.daily.api.model.Tag;
import com.drarario.daily.api.model.Tags;
import com.drarario.daily.api.model.Transforms;
import com.drarario.daily.api.request.RequestQueues;
import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.config.AppConfig;
import com.drarario.daily.handler.MainThreadHandler;
import com.drarario.daily.hello.DrararioHelloAdapter;
import com.drarario.daily.hello.HelloRoomInfoManager;
import com.drarario.daily.hello.HelloRoomStatusManager;
import com.drarario.daily.logic.ActivityResultRegistry;
import com.drarario.daily.logic.ad.TencentAdCenter;
import com.drarario.daily.logic.ad.TencentNativeAdCenter;
import com.drarario.daily.logic.auth.wechat.WechatAuthManager;
import com.drarario.daily.logic.camera.PublishNotifier;
import com.drarario.daily.logic.download.core.GifDownloader;
import com.drarario.daily.logic.image.ImageDisplayer2;
import com.drarario.daily.logic.interaction.UserManager;
import com.drarario.daily.logic.message.MessageStatManager;
import com.drarario.daily.logic.offline.TransformStorage;
import com.drarario.daily.receiver.settings.ExtraSettingManager;
import com.drarario.daily.tab.MainFragment;
import com.drarario.daily.ui.camera.Configuration;
import com.drarario.daily.ui.cleanup.LocationHelper;
import com.drarario.daily.ui.home.MediaPlayStatisManager;
import com.drarario.daily.ui.home.TransformUtils;
import com.drarario.daily.ui.UpgradeManager;
import com.drarario.daily.ui.web.nativebridge.ShulinkProcessor;
import com.drarario.daily.util.DeviceUtil;
import com.drarario.daily.util.DialogUtils;
import com.drarario.daily.util.FileUtil;
import com.drarario.daily.util.Logger;
import com.drarario.daily.voicepost.MediaPlayerManager;
import com.drarario.daily.voicepost.manager.MediaOfflineManager;
import com.drarario.xiaozu.R;
import com.qq.e.ads.nativ.NativeAD;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.connect.common.AssistActivity;
import com.yy.huanju.MainActivity;
import com.yy.huanju.cache.ConfigCache;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.floatchatroom.RomUtils;
import com.yy.huanju.mainpage.MainPageFragment;
import com.yy.huanju.permission.PermissionUtils;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.statistics.PushStatistics;
import com.yy.huanju.util.Log;

import java.io.File;
import java.util.List;

import sg.bigo.common.ToastUtils;
import sg.bigo.core.task.TaskType;

/**
 * Overrides hooks declared by MainActivity; the main fragment is built in initMainBottom and
 * addressed afterwards through mainFragment.
 */
public class FSMain extends MainActivity {

    static final String TAG = FSMain.class.getSimpleName();

    /**
     * Tab positions of MainFragment; getHelloTabIndex reports position 2, and handleAction selects
     * position 3 with a literal.
     */
    public static final int TAB_INDEX_0 = 0;
    public static final int TAB_INDEX_1 = 1;
    public static final int TAB_INDEX_2 = 2;
    public static final int TAB_INDEX_3 = 3;
    public static final int TAB_INDEX_4 = 4;

    public static final String INDEX_TAB_KEY = "index_tab";

    /**
     * Back-stack name given by replaceFragment; popBackStackExceptTeamList and
     * popBackStackExceptTopicDetail search the activity back stack for it.
     */
    private static final String MAIN_FRAGMENT_TAG = "MainFragment";
    /**
     * Child back-stack entry names kept by the two popBackStackExcept methods.
     */
    private static final String TEAM_LIST_FRAGMENT_TAG = "TeamListFragment";
    private static final String TOPIC_DETAIL_FRAGMENT_TAG = "TopicDetailFragment";

    /**
     * Set at the start of onCreate and cleared in onDestroy only while it still points at the
     * activity being destroyed.
     */
    private static FSMain instance = null;
    public static FSMain getInstance() {
        return instance;
    }

    /**
     * True for 2 seconds after a first back press; a second press in that window exits.
     */
    private boolean exitPending = false;
    /**
     * Filled by initMainBottom or showMainFragment through instance and cleared by
     * uninstallMainFragment, so every reader checks it for null.
     */
    MainFragment mainFragment;

    /**
     * Main-thread handler for the delayed initAds and the exitPending reset; onDestroy drops its
     * pending callbacks and nulls it.
     */
    private MainThreadHandler helper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate so initMainBottom and the static fragment helpers, which
        // return early on a null instance, work if they are reached during the superclass's
        // onCreate.
        instance = this;
        super.onCreate(savedInstanceState);
        helper = new MainThreadHandler();
        AppContextHolder.currentActivity = this;

        UserManager.getInstance().restoreUser();

        // Runs the legacy cache migration synchronously on the main thread, before anything below
        // starts.
        onCreateUpgrade();

        MessageStatManager.getInstance().startTimer();
        // Ads, WeChat registration, media services and room callbacks start 1.5 s after creation.
        // The task runs on helper, so an onDestroy within that window cancels it.
        helper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    initAds();
                }
            }, 1500L);

        startBackgroundTask();

        // Listener is removed and nulled in onDestroy; the order matters because onDestroy passes
        // it to removeListener before dropping it.
        PublishNotifier.getInstance().addListener(publishCallback);
        LifecycleLogHelper.onActivityCreate(this);

        ShulinkProcessor.getInstance().setUp();

        // Gates publishCallback and the privacy fetch result.
        isActive = true;

        DrararioHelloAdapter drararioHelloAdapteradapte = DrararioHelloAdapter.getInstance();
        Context context = getApplicationContext();
        // A value of -1 means the hide-mode choice was never made. The first launch stores 1 on
        // MIUI with a version above 6 and 0 otherwise, so the check runs once per install.
        // Example: MIUI version 8 stores 1, and the dialog below is then shown.
        if (SharePrefManager.getHideModeShowState(context) == -1) {
            if (RomUtils.isMiuiRom() && RomUtils.getMiuiVersion() > 6) {
                SharePrefManager.setHideModeShowState(context, 1);
            } else {
                SharePrefManager.setHideModeShowState(context, 0);
            }
        }

        // Shown on every creation while the state is 1 and notices are enabled; the listener gets
        // the hello adapter.
        if (SharePrefManager.getHideModeShowState(context) == 1 &&
                SharePrefManager.getHideModeNoticeEnable(context)) {
            PermissionUtils.showMIUIHideModeDialog(this, new com.drarario.daily.hello.HideModeDialogListener(drararioHelloAdapteradapte, null));
        }
    }

    /**
     * Tags crash reports with the user's id, uid and hello uid so reports can be matched to an
     * account.
     */
    @Override
    public void onYYCreate() {
        super.onYYCreate();
        Log.i(TAG, "config tencent bugly");
        String userId = String.valueOf(UserManager.getInstance().getHelloId());
        if (!TextUtils.isEmpty(userId)) {
            CrashReport.setUserId(userId);
        }
        sg.bigo.framework.crashanalyze.BuglyWrapper.putUserData("HelloUid", String.valueOf(UserManager.getInstance().getHelloUid()));
        sg.bigo.framework.crashanalyze.BuglyWrapper.putUserData("Id", userId);
        sg.bigo.framework.crashanalyze.BuglyWrapper.putUserData("UserId", String.valueOf(UserManager.getInstance().getId()));
    }

    /**
     * Copies the launching intent's extras into a new bundle used as MainFragment's arguments. It
     * returns an empty bundle when there is no intent or no extras.
     */
    private Bundle buildExtras() {
        Bundle bundle = new Bundle();
        if (getIntent() != null && getIntent().getExtras() != null) {
            bundle.putAll(getIntent().getExtras());
        }
        Logger.debug(TAG, bundle.toString());
        return bundle;
    }

    @Override
    public int getHelloTabIndex() {
        return TAB_INDEX_2;
    }

    /**
     * Null before the main fragment is built or after it is uninstalled.
     */
    @Override
    public MainPageFragment getHelloFragment(){
        if (null != mainFragment) {
            return mainFragment.getMainPageFragment();
        }
        return null;
    }

    /**
     * Delegates to the main fragment's current tab fragment; null under the same conditions as
     * getHelloFragment.
     */
    @Override
    public Fragment getCurrentFragment(){
        if (null != mainFragment) {
            return mainFragment.getCurrentFragment();
        }
        return null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * A new intent can retarget the visible tab. A negative index from consumeTargetTabIndex means
     * the intent named no tab. Nothing happens while the main fragment is not built.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Logger.debug(TAG, "onNewIntent");
        if (mainFragment != null) {
            int index = MainFragment.consumeTargetTabIndex(intent.getExtras());
            if (index >= 0) {
                mainFragment.selectTab(index);
            }
        }
    }

    boolean isActive;

    @Override
    public void onStart() {
        super.onStart();

        LifecycleLogHelper.onActivityStart(this);

        // App state 1 is treated as a fresh launch, the only case where the launch advert may be
        // fetched.
        boolean isLauching = (FSApplication.appState == 1);
        boolean isTop = DeviceUtil.isAppTop(this.getClass().getName());
        Logger.debug(TAG, "FSApplication AppState = " + FSApplication.appState + ", isTop = " + isTop);
        // 闪屏开关
        boolean showAdvert = OptionManager.getInstance().option.availableSplashTuiguang();
        // The advert is fetched only when the main fragment exists, this activity is on top, the
        // app is launching and the splash option allows it. At most one fetch happens per 30
        // minutes, or 30 seconds in debug builds.
        if (null != mainFragment && isTop && isLauching && showAdvert) {
            long resumeTime = ConfigCache2.getInstance().prefs.getLong("ad_resume_time", 0L);
            long timeInterval = 30 * 60 * 1000L;
            if (AppConfig.DEBUG) {
                timeInterval = 30 * 1000L;
            }
            long nowTime = System.currentTimeMillis();
            // Example: a stored time of 0 gives a difference far above 1,800,000 ms, so the fetch
            // runs. The new time is committed before the request is sent, so a failed request
            // still blocks another try for the whole interval.
            if (nowTime - resumeTime > timeInterval) {
                Logger.debug("MainFragment", "Hitted resumeAdvert.");
                ConfigCache2 configCache = ConfigCache2.getInstance();
                configCache.editor.putLong("ad_resume_time", nowTime);
                configCache.editor.commit();
                DailyApi.getLoadPageAdvert(UserManager.getInstance().getSession(), new com.drarario.daily.tab.LoadPageAdvertListener(mainFragment));
            }
        }

        // Runs on every start; the throttle lives in checkPrivacyVersion.
        checkPrivacyVersion();
    }

    /**
     * Re-checks when the process id differs from the stored one, meaning a new process, or when
     * more than 86,400,000 ms (24 hours) have passed since the last successful check. The pid is
     * saved before the test, so later starts in the same process skip the check until a day has
     * passed. Because the check time is written only on success, a failed fetch is retried only
     * once that day is up or the process restarts.
     */
    private void checkPrivacyVersion() {
        final long lastCheckTime = ConfigCache2.getInstance().getPrivacyLastCheckTime();
        int lastCheckPid = ConfigCache2.getInstance().getPrivacyLastCheckPid();
        final int currentPid = Process.myPid();
        ConfigCache2.getInstance().setPrivacyLastCheckPid(currentPid);
        Logger.info(TAG, "checkAgreedPrivacyVersion lastCheckTime = " + lastCheckTime +
                ", lastCheckPid = " + lastCheckPid + ", currentPid = " + currentPid);
        if (lastCheckPid != currentPid || System.currentTimeMillis() - lastCheckTime > 86400000L) {
            sg.bigo.core.task.TaskExecutor.getInstance().execute(TaskType.BACKGROUND, new Runnable() {
                @Override
                public void run() {
                    registerPrivacyCallback();
                }
            });
        }
    }

    /**
     * Runs on a background task thread. The option fetch result is ignored when the activity is
     * inactive or the fetch failed. On success, work moves to the inherited mUIHandler, which
     * records the check time and shows the services grant dialog only if the agreed version check
     * fails and the activity is still alive.
     */
    private void registerPrivacyCallback() {
        OptionManager.getInstance().fetchOption(new OptionManager.OptionCallback() {
            @Override
            public void onResult(boolean success) {
                if (!isActive) {
                    return ;
                }

                if (!success) {
                    return ;
                }

                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ConfigCache2 configCache = ConfigCache2.getInstance();
                        configCache.editor.putLong("PRIVACY_LAST_CHECK_TIME", System.currentTimeMillis());
                        configCache.editor.apply();
                        int version = OptionManager.getInstance().getPrivacyAgreementVersion();
                        Logger.info(TAG, "handleCheckPrivacyVersionResult version = " + version);
                        boolean agreed = ConfigCache2.getInstance().checkAgreedPrivacyVersion();
                        if (!agreed && UIHelper.isActivityAlive(FSMain.this)) {
                            DialogUtils.showServicesGrantDialog(FSMain.this, null);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns true when the top activity of the most recent task belongs to this package and is
     * either the QQ AssistActivity or FSplashActivity. It returns false for another package, an
     * empty task list, or any exception, including a null top activity.
     */
    private boolean isSplashOnTop() {
        try {
            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            if (taskInfo != null && !taskInfo.isEmpty()) {
                ComponentName componentInfo = taskInfo.get(0).topActivity;
                if (componentInfo.getPackageName().equals(getPackageName())) {
                    String top = componentInfo.getClassName();
                    boolean isQQAssistOnTop = AssistActivity.class.getName().equals(top);
                    boolean isSplashOnTop = FSplashActivity.class.getName().equals(top);
                    return isQQAssistOnTop || isSplashOnTop;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Soft input resizes the layout only while the activity is resumed; onPause switches to
     * ADJUST_NOTHING. Pending room info is loaded on each resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        LifecycleLogHelper.onActivityResume(this);
        MediaPlayerManager.getInstance().resumePlayback();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        HelloRoomInfoManager.getInstance().loadPendingRoomInfo();
    }

    @Override
    public void onPause() {
        // Lifecycle logging runs before super, mirroring onResume's order.
        LifecycleLogHelper.onActivityPause(this);
        super.onPause();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
    }

    @Override
    public void onStop() {
        // Playback pauses before super.onStop and resumes in onResume.
        MediaPlayerManager.getInstance().pausePlayback();
        LifecycleLogHelper.onActivityStop(this);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Tears down the singletons that onCreate and initAds filled. For several of them it
        // clears their collections and nulls their static instance fields, so they no longer hold
        // listeners, ads or handlers tied to this activity.
        LifecycleLogHelper.onActivityDestroy(this);
        LocationHelper.clearLocation();

        // Pending result callbacks are dropped, so results that arrive after destruction reach no
        // callback.
        ActivityResultRegistry resultRegistry = ActivityResultRegistry.getInstance();
        if (resultRegistry.callbacks != null) {
            resultRegistry.callbacks.clear();
        }
        if (ActivityResultRegistry.instance != null) {
            ActivityResultRegistry.instance = null;
        }

        HelloRoomStatusManager.getInstance().unregisterStatusCallback();
        MediaOfflineManager.getInstance().release();
        MediaPlayerManager.getInstance().release();
        MediaPlayStatisManager.getInstance().unregister();
        MediaPlayStatisManager.getInstance().detachVideoStatis();
        // Releases network queues and the image loader configuration after the media teardown,
        // which performs the same four calls as stopMediaServices.
        RequestQueues.releaseQueue();
        ImageDisplayer2.releaseConfig();
        PublishNotifier.getInstance().removeListener(publishCallback);
        publishCallback = null;

        // Stops the GIF downloader and discards its queued handler messages before releasing the
        // handler.
        GifDownloader gifDownloader = GifDownloader.getInstance();
        gifDownloader.downloading = false;
        if (gifDownloader.handler != null) {
            gifDownloader.handler.removeCallbacksAndMessages(null);
            gifDownloader.handler = null;
        }
        if (GifDownloader.instance != null) {
            GifDownloader.instance = null;
        }

        // Stops the fixed-rate message timer. Buffered messages are cleared only when a timer
        // existed.
        MessageStatManager messageStatManager = MessageStatManager.getInstance();
        Logger.debug(MessageStatManager.TAG, "stopFixRateMessage");
        if (messageStatManager.fixRateTimer != null) {
            messageStatManager.fixRateTimer.cancel();
            messageStatManager.fixRateTimer = null;
            if (!messageStatManager.messages.isEmpty()) {
                messageStatManager.messages.clear();
            }
        }

        TransformStorage.getInstance().cache.clear();

        // Drops the ad objects that initAds built with this activity as their context, so the ad
        // centers keep no reference to it.
        TencentAdCenter adCenter = TencentAdCenter.getInstance();
        if (adCenter.nativeAd != null) {
            adCenter.nativeAd = null;
        }
        if (adCenter.currentAd != null) {
            adCenter.currentAd = null;
        }
        if (adCenter.adStack != null) {
            adCenter.adStack.clear();
        }
        if (TencentAdCenter.instance != null) {
            TencentAdCenter.instance = null;
        }

        TencentNativeAdCenter nativeAdCenter = TencentNativeAdCenter.getInstance();
        if (nativeAdCenter.nativeAd != null) {
            nativeAdCenter.nativeAd = null;
        }
        if (nativeAdCenter.currentAd != null) {
            nativeAdCenter.currentAd = null;
        }
        if (nativeAdCenter.adList != null) {
            nativeAdCenter.adList.clear();
        }
        if (TencentNativeAdCenter.sInstance != null) {
            TencentNativeAdCenter.sInstance = null;
        }

        ImageDisplayer2.clearMemoryCache();
        AppContextHolder.clearActivityIfCurrent(this);
        // Removing callbacks cancels a still-pending initAds and exitPending reset.
        if (helper != null) {
            helper.removeCallbacksAndMessages(null);
            helper = null;
        }

        uninstallMainFragment();

        // A newer FSMain that already replaced instance keeps its reference, because only a
        // matching instance is cleared.
        if (this == instance) {
            instance.uninstallMainFragment();
            instance = null;
        }

        super.onDestroy();
    }

    /**
     * Clears the image memory cache at every trim level.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        ImageDisplayer2.clearMemoryCache();
    }

    /**
     * Returns true only for the open-message action. It selects tab 3 at once, or stores it as the
     * pending tab when MainFragment has no instance yet, then reports a push statistics event. Any
     * other action returns false.
     */
    @Override
    public boolean handleAction(String action) {
        boolean handled = true;
        switch (action) {
            case "com.drarario.xiaozu.OPEN_MAIN_MESSAGE":
                MainFragment mainFragment = MainFragment.getInstance();
                if (mainFragment != null) {
                    mainFragment.selectTab(3);
                    Logger.debug(TAG, "will switch to message tab");
                } else {
                    Logger.debug(TAG, "MainFragment not attach, will set flag");
                    UIHelper.setPendingTabIndex(3);
                }
                PushStatistics.reportEvent(this, ConfigCache.instance().myUid(), 0L, 0, 0, 0, 2, BaseActivity.isApplicationVisible());
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    /**
     * Same ad scheduling as onCreate, plus UpgradeManager.upgrade. The delay goes through RunUtils
     * rather than helper, so onDestroy does not cancel it.
     */
    private void delayedInit() {
        UpgradeManager.upgrade();

        MessageStatManager.getInstance().startTimer();

        sg.bigo.common.RunUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                initAds();
            }
        }, 1500L);
    }

    /**
     * Runs off the main thread. Extra options are refreshed only when none are held yet.
     */
    private void startBackgroundTask() {
        sg.bigo.core.task.TaskExecutor.getInstance().execute(TaskType.BACKGROUND, new Runnable() {
            @Override
            public void run() {
                UserManager.getInstance().enableDebugMode(false);
                ExtraSettingManager settingManager = ExtraSettingManager.getInstance();
                if (!settingManager.hasExtraOption()) {
                    settingManager.refreshExtraOption();
                }
            }
        });
    }

    /**
     * Reached from initAds; calls register on WechatAuthManager.
     */
    private static void disconnectWechat() {
        WechatAuthManager.getInstance().register();
    }

    /**
     * Started from initAds. stopMediaServices and onDestroy perform the matching releases.
     */
    private static void startMediaServices() {
        MediaPlayerManager.getInstance().initPlayer();
        MediaOfflineManager.initProxy();
        MediaPlayStatisManager.getInstance().register();
        MediaPlayStatisManager.getInstance().attachVideoStatis();
    }

    private static void stopMediaServices() {
        MediaOfflineManager.getInstance().release();
        MediaPlayerManager.getInstance().release();
        MediaPlayStatisManager.getInstance().unregister();
        MediaPlayStatisManager.getInstance().detachVideoStatis();
    }

    /**
     * Room status callback registration; stopHelloTasks and onDestroy unregister it.
     */
    private static void startHelloTasks() {
        HelloRoomStatusManager.getInstance().registerStatusCallback();
    }

    private static void stopHelloTasks() {
        HelloRoomStatusManager.getInstance().unregisterStatusCallback();
    }

    /**
     * Same installation as initMainBottom, but with caller-supplied arguments. It is a no-op
     * without an instance, and each call creates a new MainFragment that replaces the current
     * content.
     */
    private static void showMainFragment(Bundle bundle) {
        if (!isNotNull(instance)) {
            return;
        }

        instance.mainFragment = new MainFragment();
        instance.mainFragment.setArguments(bundle);
        replaceFragment(instance.mainFragment, true, false, MAIN_FRAGMENT_TAG);
    }

    /**
     * Removes the fragment without a back-stack entry and forgets it, so getHelloFragment and
     * getCurrentFragment return null afterwards.
     */
    private void uninstallMainFragment() {
        if (mainFragment != null) {
            removeFragment(mainFragment);
            mainFragment = null;
        }
    }

    /**
     * Replaces whatever occupies R.id.content_frame and records the transaction on the back stack
     * under tag. commitAllowingStateLoss avoids the IllegalStateException a plain commit throws
     * after state is saved, at the cost of the change being lost if state is later restored.
     */
    private static void replaceFragment(Fragment fragment, boolean newInstance, boolean anim, String tag) {
        if (!isNotNull(instance)) {
            return;
        }
        FragmentManager mFragmentManager = instance.getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        mFragmentTransaction.replace(R.id.content_frame, fragment);
        mFragmentTransaction.addToBackStack(tag);
        try {
            mFragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            Logger.exception(TAG, e);
        }
    }

    /**
     * Same commit handling as replaceFragment, but the removal is not added to the back stack.
     */
    private static void removeFragment(Fragment fragment) {
        if (!isNotNull(instance)) {
            return;
        }
        FragmentManager mFragmentManager = instance.getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        mFragmentTransaction.remove(fragment);
        try {
            mFragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e) {
            Logger.exception(TAG, e);
        }
    }

    /**
     * Example: a press at 0 s sets exitPending and shows the exit toast; a press at 1.5 s exits; a
     * press at 2.5 s instead shows the toast again, because the reset has run. Release builds exit
     * by moving the task to the back, while debug builds release application resources.
     */
    @Override
    public void onBackPressed() {
        try {
            if (!exitPending) {
                exitPending = true;
                String app_name = getString(com.yy.huanjulib.R.string.app_name);
                ToastUtils.show(String.format(getString(R.string.s_exit_sure), app_name), Toast.LENGTH_SHORT);
                helper.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitPending = false;
                    }
                }, 2000L);
            } else {
                if (!AppConfig.DEBUG) {
                    moveToBackground();
                    Logger.debug(TAG, "moveToBack() callback.");
                } else {
                    FSApplication.releaseResources();
                    Logger.debug(TAG, "FSApplication.exit() callback.");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to releasing application resources if moveTaskToBack throws.
     */
    private void moveToBackground() {
        try {
            moveTaskToBack(true);
        } catch (Exception e) {
            Logger.error(TAG, "moveToBack: " + e);
            FSApplication.releaseResources();
        }
    }

    /**
     * Only RESULT_OK results reach the callback registered for the request code. Cancelled and any
     * other result codes are dropped, as is an OK result with no callback.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityResultRegistry.ResultCallback2 callback = ActivityResultRegistry.getInstance().getCallback(requestCode);
        switch (resultCode) {
            case RESULT_OK:
                if (null != callback) {
                    callback.onActivityResult(requestCode, resultCode, data);
                }
                break;
            case RESULT_CANCELED:
                break;
            default:
                break;
        }
    }

    /**
     * Brings the existing FSMain to the front, finishing the activities above it in the task, with
     * no transition animation. A null caller is logged and ignored, and launch failures are
     * printed rather than thrown.
     */
    public static void goHome(Activity activity) {
        if (activity == null) {
            Logger.warn(TAG, "ignore goHome");
            return;
        }
        try {
            Intent intent = new Intent(activity, FSMain.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivity(intent);
            UIHelper.overridePendingNoAnim(activity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * For the activity back-stack entry named MainFragment, it walks the child back stack and
     * queues one popBackStack for each entry not named TeamListFragment. Each call pops the top
     * entry asynchronously, not the entry being inspected. Example: child stack [TeamListFragment,
     * A, B] gives n = 3; j = 1 and j = 2 queue two pops, removing B and then A, which leaves
     * TeamListFragment.
     */
    public final void popBackStackExceptTeamList(){
        if (mainFragment == null) {
            return;
        }
        try {
            FragmentManager mainFragmentManager = getSupportFragmentManager();
            int count = mainFragmentManager.getBackStackEntryCount();
            for (int i = 0; i < count; ++i) {
                String name = mainFragmentManager.getBackStackEntryAt(i).getName();
                if (MAIN_FRAGMENT_TAG.equals(name)) {
                    int n = mainFragment.getChildFragmentManager().getBackStackEntryCount();
                    for (int j = 0; j < n; ++j) {
                        String name2 = mainFragment.getChildFragmentManager().getBackStackEntryAt(j).getName();
                        if (!TEAM_LIST_FRAGMENT_TAG.equals(name2)) {
                            mainFragment.getChildFragmentManager().popBackStack();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same walk as popBackStackExceptTeamList, keeping TopicDetailFragment instead. Example:
     * [TopicDetailFragment, A] queues one pop, which removes A.
     */
    public final void popBackStackExceptTopicDetail(){
        if (mainFragment == null) {
            return;
        }
        try {
            FragmentManager mainFragmentManager = getSupportFragmentManager();
            int count = mainFragmentManager.getBackStackEntryCount();
            for (int i = 0; i < count; ++i) {
                String name = mainFragmentManager.getBackStackEntryAt(i).getName();
                if (MAIN_FRAGMENT_TAG.equals(name)) {
                    int n = mainFragment.getChildFragmentManager().getBackStackEntryCount();
                    for (int j = 0; j < n; ++j) {
                        String name2 = mainFragment.getChildFragmentManager().getBackStackEntryAt(j).getName();
                        if (!TOPIC_DETAIL_FRAGMENT_TAG.equals(name2)) {
                            mainFragment.getChildFragmentManager().popBackStack();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * SHOW_IMPLICIT requests the keyboard without forcing it, and the input method shows it only
     * when focusView is focused and accepts text.
     */
    public void showKeyboardAtView(View focusView) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(focusView, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Installs a new MainFragment on instance, which need not be this object, with the launching
     * intent's extras as arguments. It returns early while instance is null.
     */
    @Override
    public void initMainBottom() {
        Bundle bundle = buildExtras();
        if (!isNotNull(instance)) {
            return;
        }

        instance.mainFragment = new MainFragment();
        instance.mainFragment.setArguments(bundle);
        replaceFragment(instance.mainFragment, true, false, MAIN_FRAGMENT_TAG);
    }

    /**
     * Migrates legacy offline data in three steps. First, legacy tags are regrouped under "HOME"
     * and tags.ser is renamed. Next, each posts_<id>.ser cache is converted to transforms under a
     * block key and renamed. Finally, every file ending in .offline.deprecated is deleted. The
     * deletion sweep sits inside the cache-file branch, so it runs only when at least one cache
     * file exists.
     */
    private void onCreateUpgrade() {
        if (AppConfig.DEBUG) {
            ConfigCache2.getInstance().dumpCacheFiles("UpgradeManager Upgrade Begin: \n");
        }
        String internalDataPath = AppContextHolder.appContext.getFilesDir().getAbsolutePath();
        Tags tags = ConfigCache2.loadLegacyTags();
        if (tags != null) {
            // Each legacy tag becomes a group with the same id and name whose only child is that
            // tag.
            Tags tagsGroup = new Tags();
            for (Tag tag : tags) {
                Tag group = new Tag();
                group.tagId = tag.tagId;
                group.tagName = tag.tagName;
                group.tags = new Tags();
                group.tags.add(tag);
                tagsGroup.add(group);
            }
            TransformStorage.storeTags("HOME", tagsGroup);
            if (AppConfig.DEBUG) {
                Logger.debug("UpgradeManager", "旧版tags: " + (tags != null ? tags.toString() : "NULL"));
                Tags tt = TransformStorage.restoreTags("HOME");
                Logger.debug("UpgradeManager", "兼容新版tags: " + (tt != null ? tt.toString() : "NULL"));
            }
            // Renamed rather than deleted, so the migration does not run again; the sweep below
            // deletes it when it runs.
            FileUtil.rename(internalDataPath + File.separator + "tags.ser",
                    internalDataPath + File.separator + "tags.ser" + ".offline.deprecated");
        }
        File[] cacheFiles = ConfigCache2.getCacheFiles();
        if (cacheFiles != null && cacheFiles.length > 0) {
            for (File cacheFile: cacheFiles) {
                if (cacheFile == null || !cacheFile.exists()) { continue; }
                String cacheName = cacheFile.getName();
                String cachePath = cacheFile.getAbsolutePath();
                // Example: posts_30.ser becomes "30" after both replaces, giving tagId 30 and
                // block RIGHT; posts_12.ser gives 12 and HOME. A middle part that is not a long
                // makes parseLong throw NumberFormatException out of onCreate.
                if (cacheName.startsWith("posts_") && cacheName.endsWith(".ser")) {
                    String s = cacheName.replace("posts_", "");
                    s = s.replace(".ser", "");
                    long tagId = Long.parseLong(s);
                    Tag tag = new Tag();
                    tag.tagId = tagId;
                    tag.tagName = tagId + "";
                    // tags 8, 30 and -8 belong to the right block, all others to home
                    String block = (8L == tagId || 30L == tagId || -8L == tagId) ? "RIGHT" : "HOME";
                    Posts posts = TransformStorage.loadOfflinePosts(tagId);
                    if (posts != null) {
                        Transforms transforms = TransformUtils.fromPosts(posts);
                        String key = UIHelper.buildTagKey(block, tag, null);
                        TransformStorage.getInstance().storeTransforms(key, transforms).invalidate(key);
                    }
                    // Renamed even when no posts loaded, so each legacy file is visited only once.
                    FileUtil.rename(cachePath, cachePath + ".offline.deprecated");
                }
            }
            if (AppConfig.DEBUG) {
                ConfigCache2.getInstance().dumpCacheFiles("UpgradeManager Upgrade Mark Deprecated: \n");
            }
            // The directory is listed again so the names renamed above are seen by the sweep.
            File[] tmpcacheFiles = ConfigCache2.getCacheFiles();
            if (tmpcacheFiles != null) {
                for (File file: tmpcacheFiles) {
                    if (file == null || !file.exists()) { continue; }
                    String tmpName = file.getName();
                    if (tmpName.endsWith(".offline.deprecated")) {
                        file.delete();
                    }
                }
            }
            if (AppConfig.DEBUG) {
                ConfigCache2.getInstance().dumpCacheFiles("UpgradeManager Upgrade End: \n");
            }
        }
    }

    /**
     * Each NativeAD is created only when its center has none, then both centers load an ad. WeChat
     * registration, media services and the room callback follow. Runs on the main thread 1.5 s
     * after onCreate, using this activity as the ad context.
     */
    private void initAds() {
        TencentAdCenter adCenter = TencentAdCenter.getInstance();
        if (adCenter.nativeAd == null) {
            Logger.debug("TencentAdCenter", "onCreate NativeAD：");
            Logger.debug("TencentAdCenter", "  APPID = YOUR_GDT_APP_ID, PLACEID = YOUR_GDT_PLACEMENT_ID");
            adCenter.nativeAd = new NativeAD(FSMain.this,
                    "YOUR_GDT_APP_ID",
                    "YOUR_GDT_PLACEMENT_ID",
                    adCenter.adListener);
        }
        TencentAdCenter.getInstance().loadAd();

        TencentNativeAdCenter nativeAdCenter = TencentNativeAdCenter.getInstance();
        if (nativeAdCenter.nativeAd == null) {
            Logger.debug("TencentAdDetailCenter", "onCreate NativeAD：");
            Logger.debug("TencentAdDetailCenter", "  APPID = YOUR_GDT_APP_ID, PLACEID = YOUR_GDT_DETAIL_PLACEMENT_ID");
            nativeAdCenter.nativeAd = new NativeAD(FSMain.this,
                    "YOUR_GDT_APP_ID",
                    "YOUR_GDT_DETAIL_PLACEMENT_ID",
                    nativeAdCenter.listener);
        }
        TencentNativeAdCenter.getInstance().loadAd();

        disconnectWechat();

        startMediaServices();

        startHelloTasks();

    }

    private static boolean isNotNull(Object obj) {
        return null != obj;
    }

    /**
     * Registered in onCreate and removed in onDestroy. Each event is ignored while inactive or
     * when isTargetUi rejects this screen's TAG. Start, finish and failure map to
     * notifyPublishStart, hideProgress and cancelProgress on the MainFragment instance, if one
     * exists.
     */
    private PublishNotifier.PublishListener publishCallback = new PublishNotifier.PublishListener() {
        @Override
        public void onPublishRequest(Configuration configExtras) {
            if (!isActive) {
                return;
            }
            if (!PublishNotifier.getInstance().isTargetUi(configExtras, TAG)) {
                return;
            }
            Logger.debug(PublishNotifier.TAG, "callback.onPublishRequest：" + TAG);

            MainFragment mainFragment = MainFragment.getInstance();
            if (mainFragment != null) {
                mainFragment.notifyPublishStart();
            }
        }

        @Override
        public void onPublishFinished(Configuration configExtras) {
            if (!isActive) {
                return;
            }
            if (!PublishNotifier.getInstance().isTargetUi(configExtras, TAG)) {
                return;
            }
            Logger.debug(PublishNotifier.TAG, "callback.onPublishFinished：" + TAG);

            MainFragment mainFragment = MainFragment.getInstance();
            if (mainFragment != null) {
                mainFragment.hideProgress();
            }
        }

        @Override
        public void onPublishFailed(String reason, Configuration configExtras) {
            if (!isActive) {
                return;
            }
            if (!PublishNotifier.getInstance().isTargetUi(configExtras, TAG)) {
                return;
            }
            Logger.debug(PublishNotifier.TAG, "callback.onPublishFaild：" + TAG);

            MainFragment mainFragment = MainFragment.getInstance();
            if (mainFragment != null) {
                mainFragment.cancelProgress();
            }
        }

        // Image choice and cancellation need no action here beyond the active check.
        @Override
        public void onImageChooseFinished() {
            if (!isActive) {
                return;
            }
        }

        @Override
        public void onChooseCancelled() {
            if (!isActive) {
                return;
            }
        }
    };

}
