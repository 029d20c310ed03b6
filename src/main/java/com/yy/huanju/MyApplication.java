/*
 * Sets up each app process. attachBaseContext records whether this is the UI process and hands the
 * base context to HelloApp. onCreate then starts SDKs either inline or as background tasks,
 * depending on whether the current process is the UI process, the service process or neither. The
 * IM SDK and Fresco run off the main thread, so they report readiness through the shared static
 * AppInitializeManager instead of finishing inside onCreate. Push setup and ResetService start in
 * every process; preferences, downloads and statistics start only in UI or service processes. The
 * class also answers ProcessState queries by delegating to HelloApp, forwards memory trims to
 * caches, and exit() leaves any room before killing the process.
 */
package com.yy.huanju;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.security.biometrics.theme.ALBiometricsConfig;
import com.alibaba.security.biometrics.transition.TransitionMode;
import com.alibaba.security.cloud.CloudRealIdentityTrigger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.nativeload.NativeLoader;
import com.facebook.samples.config.ImagePipelineConfigFactory;
import com.drarario.daily.perform.crashreport.CrashReportModuleInstaller;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.smtt.sdk.QbSdk;
import com.yy.huanju.chat.call.GroupCallManager;
import com.yy.huanju.commonModel.cache.UserInfoUtil;
import com.yy.huanju.config.DraraRioConfigInitHelper;
import com.yy.huanju.contacts.processor.ContactPool;
import com.yy.huanju.contacts.processor.FriendRequestHelper;
import com.yy.huanju.download.DownloadEngine;
import com.yy.huanju.emotion.EmotionManager;
import com.yy.huanju.fresco.MyMemoryTrimmableRegistry;
import com.yy.huanju.gift.LocalGiftManager;
import com.yy.huanju.im.IMHelper;
import com.yy.huanju.keeplive.BlankActivity;
import com.yy.huanju.login.signup.SmsStaticInfoManager;
import com.yy.huanju.login.signup.StatisInfoSendManager;
import com.yy.huanju.manager.RoomServiceInstance;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.musiccenter.manager.MusicPlaybackServiceManager;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.service.ResetService;
import com.yy.huanju.sharepreference.HuanjuPreference;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.theme.ThemeManager;
import com.yy.huanju.util.Log;
import com.yy.huanju.util.LogSenderConfigImpl;
import com.yy.huanju.util.LogUploaderConfigImpl;
import com.yy.huanju.util.MemoryFixUtil;
import com.yy.huanju.util.ProcessUtils;
import com.yy.huanju.util.ScreenUtil;
import com.yy.huanju.web.WEbViewSdk;
import com.yy.huanju.widget.DebugWindow;
import com.yy.sdk.bigostat.BusinessStatisApi;
import com.yy.sdk.protocol.HttpEventSender;
import com.yy.sdk.protocol.roomstat.PChatRoomStatManager;
import com.yy.sdk.service.NotifyUtil;
import com.yy.sdk.service.YYService;
import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.Utils;

import sg.bigo.common.AppContext;
import sg.bigo.common.callback.ResultCallback;
import sg.bigo.core.task.TaskExecutor;
import sg.bigo.core.task.TaskType;
import sg.bigo.framework.old.base.BaseApplication;
import sg.bigo.framework.old.config.LogSender;
import sg.bigo.framework.old.config.LogUploader;
import sg.bigo.framework.old.config.XlogManager;
import sg.bigo.framework.old.http.HttpConfigProvider;
import sg.bigo.hello.room.app.RoomStatManager;
import sg.bigo.sdk.blivestat.BLiveStatSdk;
import sg.bigo.sdk.blivestat.BLiveStatisReporter;
import sg.bigo.sdk.blivestat.base.event.ServiceUris;
import sg.bigo.sdk.network.stat2.LoginProtoStat;
import sg.bigo.sdk.network.util.DeviceId;
import sg.bigo.sdk.push.HuaweiPushHelper;
import sg.bigo.sdk.push.PushConfig;
import sg.bigo.sdk.push.PushManager;
import sg.bigo.sdk.push.PushRegistry;
import sg.bigo.sdk.push.database.DatabaseFactory;
import sg.bigo.sdk.push.fcm.FcmHelper;
import sg.bigo.svcapi.ProcessState;
import sg.bigo.svcapi.util.DaemonHandlers;

public class MyApplication extends BaseApplication implements ProcessState {
    /**
     * Holds typefaces that initializeTypefaces loads on a background thread; the field is null
     * until that task runs, and stays null if loading the asset throws.
     */
    public static class Fonts {
        public static Typeface AkzidenzGrotesk_MediumCondAlt;
    }

    private static final String TAG = "MyApplication";

    private static final boolean SHOW_DEBUG_WINDOW = false;

    /**
     * Last level passed to onTrimMemory in this process, set before the UI-process check so every
     * process records it; -1 means no trim callback has arrived yet.
     */
    public static int sTrimMemLevel = -1;

    /**
     * Created in initFresco on a background thread; onTrimMemory checks it for null because a trim
     * can arrive before that task has run.
     */
    private MyMemoryTrimmableRegistry mCacheTrimRegistry;
    /**
     * Written in attachBaseContext and read by initWebSdk, which runs before onCreate; volatile
     * makes the write visible to other threads reading the static.
     */
    private static volatile boolean sIsUIProcess;
    /**
     * Process-wide; the background IM and Fresco tasks call its notify methods once their setup
     * has finished.
     */
    public static AppInitializeManager sAppInitializeManager = new AppInitializeManager();

    private DebugWindow mDebugWindow;

    public static Context getContext() {
        return HelloApp.getContext();
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Must be set before initWebSdk two lines below, which reads this flag.
        sIsUIProcess = Utils.isUIProcess(ProcessUtils.getCurrentProcessName());
        HelloApp.getInstance().onAttachBaseContext(base, YYGlobals.isUseTestServer(this));
        initWebSdk();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        com.drarario.daily.AppContextHolder.setAppContext(this);
        // 信息流接口的公共参数（from / app / v），RequestWrapper 等经 FromSource 取用
        com.drarario.daily.FromSource.setRequestConfiguration(new com.drarario.daily.RequestConfiguration.Builder()
                .setAppRequestFrom(com.drarario.daily.FromSource.FROM_XIAOZU)
                .setAppUniqueName("xiaozu")
                .setPlatformRequestVersionCode(com.drarario.daily.BuildConfig.VERSION_CODE)
                .setPlatformRequestVersionName(com.drarario.daily.BuildConfig.VERSION_NAME)
                .build());
        HelloApp.getInstance().onApplicationCreate();
        boolean isUiProcess = isUIProcess();
        boolean isServiceProcess = isServiceProcess();
        // The IM SDK is needed in both the UI and the service process, so it starts in both.
        // isUiProcess tells it which of the two it runs in, and completion is announced through
        // sAppInitializeManager rather than by blocking onCreate.
        if (isUiProcess || isServiceProcess) {
            TaskExecutor.getInstance().execute(TaskType.BACKGROUND, new Runnable() {
                @Override
                public void run() {
                    IMHelper.initBigoMessageSDK(AppContext.getContext(), isUiProcess);
                    sAppInitializeManager.notifyIMSdkInitialized();
                }
            });
        }
        // Hook for subclasses; it is empty in this class, so it only matters when overridden.
        afterBaseApplicationOnCreate();
        // Everything in this block runs only in the UI process.
        if (isUiProcess) {
            // Fresco loads native code and builds its pipeline off the main thread; initFresco
            // itself signals when it is done.
            TaskExecutor.getInstance().execute(TaskType.BACKGROUND, new Runnable() {
                @Override
                public void run() {
                    initFresco();
                }
            });

            // The receiver opens BlankActivity when the screen turns off during a room session;
            // see mScreenOffReceiver.
            registerScreenOffReceiver();
            initDebugWindow();
            // its own thread: it first waits up to 10 s for the device info
            new Thread(new Runnable() {
                @Override
                public void run() {
                    CrashReportModuleInstaller.init(MyApplication.this);
                }
            }, "crash-report-init").start();

            // Call and room singletons are initialised synchronously here, before the background
            // tasks below are queued.
            GroupCallManager.getInstance(this).init();
            RoomServiceInstance.getInstance().init(this);

            RoomSessionManager.getInstance().init(this);
            DraraRioConfigInitHelper.INSTANCE.doAppSettingInit(this);
            // The adapter is handed to HelloApp before AppBootstrap.initApp and startSession run
            // on the next lines.
            HelloApp.getInstance().setDrararioAdapter(com.drarario.daily.hello.DrararioHelloAdapter.getInstance());
            com.drarario.daily.bootstrap.AppBootstrap.initApp();
            com.drarario.daily.bootstrap.AppBootstrap.startSession();
            HuanjuPreference.getInstance().init(this);
            YYPhoneStateListener.getInstance().init(this);

            UserInfoUtil.getInstance().init(this);
            MusicPlaybackServiceManager.init(this);

            // Second UI-process background task: fonts, SMS and statistics helpers, contacts, the
            // X5 web environment, the login statistics listener, and resets of the gift, emotion
            // and theme managers.
            TaskExecutor.getInstance().execute(TaskType.BACKGROUND, new Runnable() {
                @Override
                public void run() {
                    initializeTypefaces();

                    SmsStaticInfoManager.getInstance().init(MyApplication.this);
                    StatisInfoSendManager.getInstance().init(MyApplication.this);
                    ContactPool.getInstance().init(MyApplication.this);
                    FriendRequestHelper.getInstance().init(MyApplication.this);
                    // The full contact load happens only when the saved running status equals 4;
                    // any other value skips loadAll.
                    if (SharePrefManager.loadRunningStatus(MyApplication.this) == 4) {
                        ContactPool.getInstance().loadAll();
                    }
                    QbSdk.initX5Environment(getApplicationContext(), null);
                    // Each login protocol report is completed and sent here. Its appId, tag,
                    // retryCount and host fields are filled with the uid, the device id, the
                    // network type and the network country code.
                    LoginProtoStat.getInstance().setListener(new LoginProtoStat.StatListener() {
                        // One sender is created with the listener and reused for every report.
                        HttpEventSender senderImpl = new HttpEventSender(getContext());

                        @Override
                        public void send(LoginProtoStat.StatReport report) {
                            report.appId = ConfigLet.myUid();
                            report.tag = DeviceId.getDeviceId(getContext());
                            report.retryCount = Utils.getMyNetworkType(getContext());
                            report.host = Utils.getNetworkCountryCode(getContext());
                            senderImpl.send(report);
                        }
                    });

                    LocalGiftManager.getInstance().reset();
                    EmotionManager.getInstance().reset();
                    ThemeManager.getInstance().reset();

                }
            });
            ScreenUtil.initScreen(getApplicationContext());

            //初始化活体检测
            TaskExecutor.getInstance().execute(TaskType.BACKGROUND, new Runnable() {
                @Override
                public void run() {
                    // Exceptions thrown by initialize go to the ResultCallback below, which only
                    // logs them, so startup goes on without liveness detection.
                    CloudRealIdentityTrigger.initialize(AppContext.getContext(), false, buildALBiometricsConfig());
                }
            }, new ResultCallback<Throwable>() {
                @Override
                public void accept(Throwable throwable) {
                    Log.e(TAG, "CloudRealIdentityTrigger", throwable);
                }
            });
        }

        // Push setup runs in every process; initPushSdk only posts the work to a daemon handler.
        initPushSdk();

        // A SecurityException when starting ResetService is logged with its stack trace and does
        // not stop startup.
        try {
            ResetService.start(this);
        } catch (SecurityException e) {
            Log.w(TAG, "ResetService:" + e.getMessage() + ",trace:" + android.util.Log.getStackTraceString(e));
        }
        // Same process condition as the IM SDK task; any other process skips preferences,
        // downloads and statistics.
        if (isUiProcess || isServiceProcess) {
            initPreferenceSetting();
            DownloadEngine.init(this);
            initStat();
        }
    }

    /**
     * Statistics of this process. A run names the server that takes the statistics and crash
     * uploads in the system property "stat.server" (http://host:port); without it the SDKs keep
     * their own hosts.
     */
    private void initStat() {
        // If the property holds a base V, both reporter hosts become V + "/stats" and crash
        // uploads go to V + "/crash".
        String statServer = System.getProperty("stat.server");
        if (!TextUtils.isEmpty(statServer)) {
            BLiveStatisReporter.setHosts(statServer + "/stats", statServer + "/stats");
            CrashReport.setServerUrl(statServer + "/crash");
        }
        // Runs whether or not the property is set, after any host override, and tags the SDK with
        // the current process name.
        BLiveStatSdk.getInstance().init(this, BusinessStatisApi.instance(), ServiceUris.appId, ProcessUtils.getCurrentProcessName());
    }

    /**
     * Liveness-check settings: sound prompts off, and the UI slides in from the bottom.
     */
    private ALBiometricsConfig buildALBiometricsConfig() {
        ALBiometricsConfig.Builder builder = new ALBiometricsConfig.Builder();
        //设置是否支持声音提示
        builder.setNeedSound(false);
        //底部弹窗
        builder.transitionMode = TransitionMode.BOTTOM;
        return builder.build();
    }

    /**
     * Runs on a background thread from onCreate. The trim registry is created first so that the
     * pipeline config holds it, and onTrimMemory can later forward levels to it. NativeLoader gets
     * the relinker-based loader before Fresco.initialize.
     */
    private void initFresco() {
        mCacheTrimRegistry = new MyMemoryTrimmableRegistry();
        NativeLoader.init(AppContext.getContext(), RelinkerLoader.getINSTANCE());
        Fresco.initialize(AppContext.getContext(), ImagePipelineConfigFactory.getImagePipelineConfig(
                getContext(), mCacheTrimRegistry));
        sAppInitializeManager.notifyFrescoInitialized();
    }

    protected void afterBaseApplicationOnCreate() {
    }

    /**
     * Reads "setting_pref" with defaults of true for detail, false for night mode and true for 1v1
     * calls. Ring and vibrate are always forced to false, whatever is stored. In the UI process
     * the values go to NotifyUtil; otherwise they go to ConfigLet, which alone also receives the
     * 1v1 flag.
     */
    private void initPreferenceSetting() {
        SharedPreferences pref = getSharedPreferences("setting_pref", MODE_PRIVATE);
        if (null != pref) {
            boolean detailOn = pref.getBoolean("show_detail", true);
            boolean nightModeOn = pref.getBoolean("night_mode", false);
            boolean enable1v1 = pref.getBoolean("enable_1v1_media_call", true);
            boolean ringOn = false;
            boolean vibrateOn = false;
            if (isUIProcess()) {
                NotifyUtil.enableRing(ringOn);
                NotifyUtil.enableVibrate(vibrateOn);
                NotifyUtil.enableMsgDetailed(detailOn);
                NotifyUtil.enableNightMode(nightModeOn);
            } else {
                ConfigLet.enableMessageRing(ringOn);
                ConfigLet.enableMessageVibate(vibrateOn);
                ConfigLet.enableMsgDetailed(detailOn);
                ConfigLet.enableNightMode(nightModeOn);
                ConfigLet.enable1v1MediaCall(enable1v1);
            }
        }
    }

    @Override
    public void setLogCallBack() {
        // Logging config is installed only in UI and service processes; other processes return
        // early and keep the framework defaults.
        if (!ProcessUtils.isUIProcess() && !ProcessUtils.isServiceProcess()) {
            return;
        }
        LogSender.getInstance().config = LogSenderConfigImpl.getInstance();
        XlogManager.setConfigProvider(new XlogConfigProviderImpl());
        LogUploader.setListener(new LogUploaderConfigImpl());
    }

    @Override
    public HttpConfigProvider getAppBaseConfig() {
        return null;
    }

    /**
     * The ProcessState answers below all delegate to HelloApp, so they match the flags HelloApp
     * holds for this process.
     */
    @Override
    public int uid() {
        return HelloApp.getInstance().uid();
    }

    @Override
    public boolean isForeground() {
        return HelloApp.getInstance().isForeground();
    }

    @Override
    public boolean isUIProcess() {
        return HelloApp.getInstance().isUIProcess();
    }

    @Override
    public boolean isServiceProcess() {
        return HelloApp.getInstance().isServiceProcess();
    }

    /**
     * If the asset can't be loaded, the exception is printed and Fonts keeps a null typeface.
     */
    private void initializeTypefaces() {
        try {
            Fonts.AkzidenzGrotesk_MediumCondAlt = Typeface.createFromAsset(getAssets(), "fonts/AkzidenzGrotesk-MediumCondAlt.otf");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All push setup is posted to Daemon.otherHandler, so it runs after onCreate and off the main
     * thread. It enables the three push channels, then initialises the push database and registry,
     * and finally requests a token.
     */
    private void initPushSdk() {
        Daemon.otherHandler().post(new Runnable() {
            @Override
            public void run() {
                PushManager.enableMiPush(getContext(), true, "", "", SharePrefManager.getEnableNotifyInMi(MyApplication.this));
                HuaweiPushHelper.enableHuaweiPush(getContext(), true);
                FcmHelper.enableFcmPush(getContext(), true, getString(R.string.gcm_defaultSenderId));

                Context context = getContext();
                DatabaseFactory.init(context);
                PushConfig.setServiceComponent(YYService.class);
                PushConfig.setDebugMode(false);
                PushRegistry registry = PushRegistry.getInstance();
                registry.setContext(context);
                registry.pollEnabled = true;
                // new Handler() binds to the looper of the thread running this runnable, the
                // daemon thread, so registerTask is posted there.
                registry.handler = new Handler();
                // (re)schedule the pending task 3 seconds from now
                if (registry.pollEnabled) {
                    // Removing any earlier post first keeps only one registerTask pending.
                    registry.handler.removeCallbacks(registry.registerTask);
                    registry.handler.postDelayed(registry.registerTask, 3000L);
                }
                // The token request is posted to a separate daemon handler instead of running on
                // this thread.
                DaemonHandlers.getDaemonHandler().post(PushManager.newRequestTokenTask(context));
            }
        });
    }

    private void registerScreenOffReceiver() {
        IntentFilter ifilter = new IntentFilter();
        ifilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(mScreenOffReceiver, ifilter);
    }

    /**
     * When the screen turns off while RoomSessionManager reports a current room, this starts
     * BlankActivity. FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
     * Activity. A failed start is logged and not rethrown.
     */
    private BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            new StringBuilder("onReceive: ").append(action);
            if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                if (RoomSessionManager.getInstance().getCurrentRoom() != null) {
                    try {
                        Intent blankIntent = new Intent(context, BlankActivity.class);
                        blankIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(blankIntent);
                    } catch (Exception e) {
                        Log.e(TAG, "ScreenOffReceiver: "
                            + e.getMessage());
                    }
                }
            }
        }
    };

    /**
     * On every activity destruction the callback calls MemoryFixUtil.fixInputMethodManagerLeak;
     * the other lifecycle callbacks do nothing.
     */
    private void handleInputMethodLeak() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override public void onActivityStarted(Activity activity) {
            }

            @Override public void onActivityResumed(Activity activity) {
            }

            @Override public void onActivityPaused(Activity activity) {
            }

            @Override public void onActivityStopped(Activity activity) {
            }

            @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override public void onActivityDestroyed(Activity activity) {
                // fix InputMethodManager leak
                MemoryFixUtil.fixInputMethodManagerLeak(activity);
            }
        });
    }

    /**
     * Stops ResetService, resets the gift, emotion and theme managers, and leaves any current
     * room. The process is killed 500 ms later rather than at once, so work queued on this looper
     * can still run. The caller's thread must have a Looper, since new Handler() needs one.
     */
    public static void exit() {
        Log.i(TAG, "exit() called");
        ResetService.stop(getContext());

        LocalGiftManager.getInstance().reset();
        EmotionManager.getInstance().reset();
        ThemeManager.getInstance().reset();
        if (RoomSessionManager.getInstance().getCurrentRoom() != null) {

            // The logout reason code is recorded before logoutRoom so that the room statistics
            // carry it.
            PChatRoomStatManager.instance().setLogoutRoomInfo(RoomStatManager.EventCodes.CODE_6);
            RoomSessionManager.getInstance().logoutRoom();
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 500);
    }

    /**
     * Every process stores the level, but cache trimming, MemoryTrimHelper and the room memory
     * alert run only in the UI process. The room statistics get the level only while a room
     * session is active.
     */
    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        sTrimMemLevel = level;
        Log.i(TAG, "Trimming in Application, onTrimMemory level " + level);
        if (!HelloApp.getInstance().isUIProcess()) {
            Log.i(TAG, "not uiProcess, onTrimMemory level " + level);
            return;
        }
        Context context = getApplicationContext();

        if (mCacheTrimRegistry != null) {
            mCacheTrimRegistry.onTrimMemory(level);
        }

        MemoryTrimHelper.onTrimMemory(context, level);
        if (RoomSessionManager.getInstance().isInRoom()) {
            PChatRoomStatManager.instance().setMemoryAlertLevel(level);
        }
        reportOnTrimMemory(level);
    }

    /**
     * Called from attachBaseContext, before onCreate, so it relies on sIsUIProcess instead of
     * HelloApp's process check; non-UI processes skip the web SDK.
     */
    private void initWebSdk() {
        if (sIsUIProcess) {
            new WEbViewSdk().initWebSdk();
        }
    }

    private void initDebugWindow() {
    }

    private void reportOnTrimMemory(int level) {
    }
}
