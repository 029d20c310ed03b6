/*
 * Gives every screen a shared base that keeps process-wide lifecycle state in static counters and
 * connects each screen to the bound background service, the stat SDKs, kick-off alerts and
 * chat-room login feedback. onCreate/onDestroy move sAliveActivityCount, onStart/onStop move
 * sRunningActivityCount and onResume/onPause move sVisibleActivityCount. The first and last
 * transitions of these counts switch the client's foreground flag, register or drop process-wide
 * receivers, and hide or show the floating room window. Setup that needs the service waits for
 * YYGlobals binding through onBoundCreate, and results that arrive earlier are parked in
 * PendingResult. Dialog, toast and progress calls go to a lazily built BaseUi, and
 * RoomLoginPresenter callbacks are answered with toasts, dialogs or navigation.
 */
package com.yy.huanju.commonView;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.drarario.stat.StatUid;
import com.yy.hiidostatis.api.HiidoSDK;
import com.yy.huanju.MainActivity;
import com.yy.huanju.MyApplication;
import com.yy.huanju.R;
import com.yy.huanju.bigostat.BigoStatUtil;
import com.yy.huanju.chat.TimelineActivity;
import com.yy.huanju.chatroom.RoomReport;
import com.yy.huanju.util.StorageManager;
import com.yy.huanju.commonModel.NavigationUtil;
import com.yy.huanju.commonModel.ResUtil;
import com.yy.huanju.commonModel.RoomErrorMessageUtil;
import com.yy.huanju.commonModel.StringUtil;
import com.yy.huanju.commonView.swipeback.SwipeBackActivity;
import com.yy.huanju.component.wrapper.ComponentActivityWrapper;
import com.yy.huanju.contacts.processor.ContactPool;
import com.yy.huanju.contacts.processor.FriendRequestHelper;
import com.yy.huanju.floatchatroom.FloatWindowManager;
import com.yy.huanju.geetest.GeetestBaseView;
import com.yy.huanju.geetest.GeetestPresenter;
import com.yy.huanju.im.IMHelper;
import com.yy.huanju.manager.room.RoomLoginContract;
import com.yy.huanju.manager.room.RoomLoginPresenter;
import com.yy.huanju.manager.room.RoomSessionHelper;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.minroom.ChatRoomMinManager;
import com.yy.huanju.musicplayer.PlayMusicActivity;
import com.yy.huanju.mvp.presenters.BaseSessionPresenter;
import com.yy.huanju.mvp.presenters.BaseUiPresenter;
import com.yy.huanju.mvp.ui.BaseUi;
import com.yy.huanju.mvp.ui.IBaseUi;
import com.yy.huanju.mvp.ui.IBaseUiLife;
import com.yy.huanju.mvp.ui.IBaseUiLifeProvider;
import com.yy.huanju.outlets.ClientLet;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.ExpandLet;
import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.permission.PermissionsManager;
import com.yy.huanju.search.SearchStrangerResultActivity;
import com.yy.huanju.sensor.model.SensorDataUploadModel;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.util.Log;
import com.yy.huanju.widget.dialog.CommonAlertDialog;
import com.yy.sdk.bigostat.BusinessStatisApi;
import com.yy.sdk.client.YYClient;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.protocol.roomstat.PChatRoomStatManager;
import com.yy.sdk.service.IResultListener;
import com.yy.sdk.service.NotifyUtil;
import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import sg.bigo.common.ToastUtils;
import sg.bigo.sdk.blivestat.BLiveStatSdk;
import sg.bigo.sdk.blivestat.base.UploadApi;
import sg.bigo.sdk.network.extra.NetworkReceiver;
import sg.bigo.svcapi.util.SystemInfoUtils;

/**
 * Subclasses that override onCreate, onStart, onResume, onPause, onStop, onDestroy or finish must
 * call the super method: each static counter is moved up in one callback and down in its partner,
 * so a skipped super call leaves the counts, and the foreground and receiver decisions based on
 * them, off for the rest of the process.
 */
public abstract class BaseActivity extends SwipeBackActivity implements GeetestBaseView,
        RoomLoginContract.View, IBaseUi, IBaseUiLifeProvider, YYGlobals.ServiceBindListener {

    /**
     * Holds a single activity result that arrived before the service was bound; a second early
     * result overwrites the first, so only the latest one is replayed by onBoundCreate.
     */
    static class PendingResult {
        public Intent data;
        public int requestCode;
        public int resultCode;
    }

    static {
        // The one NetworkReceiver instance is fetched when the class loads; onUIFirstInit
        // registers and onUILastDeinit unregisters this same object on the application context.
        sNetworkReceiver = NetworkReceiver.getInstance();
    }

    /**
     * Set by the first cleanUp call so the three receivers are unregistered only once, although
     * both finish and onDestroy call cleanUp; unregistering a receiver that is no longer
     * registered throws IllegalArgumentException.
     */
    private boolean mHasCleaned;
    private static final String TAG = "BaseActivity";

    /**
     * Values passed to onKickOff: NOTIFY when a kick-off broadcast arrives, JUDGE when onResume
     * finds a kick flag already set; both end in checkKickAndAlert.
     */
    private static final int KICK_OFF_TYPE_NOTIFY = 1;
    private static final int KICK_OFF_TYPE_JUDGE = 2;
    protected static NetworkReceiver sNetworkReceiver;

    private PendingResult mPendingResult;
    /**
     * True between onUIFirstInit and onUILastDeinit, so the process-wide receivers are neither
     * registered twice nor unregistered when not held.
     */
    private static boolean sUIInited;
    /**
     * Static counts shared by every instance: visible is onResume minus onPause, alive is onCreate
     * minus onDestroy, and running further down is onStart minus onStop.
     */
    private static int sVisibleActivityCount;
    private static int sAliveActivityCount;
    /**
     * Set when ClientLet.setForeground returned false, so the next onStart retries even though the
     * running count is above zero, and onYYCreate retries once the service is bound.
     */
    private static boolean sNeedResetForeground;
    private static int sRunningActivityCount;
    /**
     * Per-instance flag, true after onStart or onResume and false after onPause or onStop;
     * checkKickAndAlert and shouldShowDialog act only while it is true.
     */
    private boolean isRunning;
    private boolean mIsClosing;
    /**
     * Set in finish; onBoundCreate is skipped for a screen with this flag so a closing screen does
     * no service setup.
     */
    public boolean isFinished;
    /**
     * Stat page id created on the first getPageId call; onDestroy pops it again for screens where
     * hasFragment is false.
     */
    private String pageId;
    /**
     * Recheck period for sCheckForegroundTask: 300000 ms is 300 s, so the process-importance poll
     * runs every five minutes while the app stays visible.
     */
    private static final int CHECK_FOREGROUND_INTERVAL = 300000;
    /**
     * Weak references let recycleActivityMemory reach every live screen without keeping destroyed
     * ones in memory; entries whose screen was collected are removed in addRecyclable.
     */
    private static List<WeakReference<BaseActivity>> referenceActivityList = new ArrayList<>();

    protected GeetestPresenter mGtPresenter;

    /**
     * Intent extra holding the full class name of the one screen class that ignores a CLOSE_ACTION
     * broadcast.
     */
    private static final String EXTRA_EXCLUDE = "EXTRA_EXCLUDE";
    public static final String EXTRA_LOGOUT_TIPS = "EXTRA_LOGOUT_TIPS";
    private static final String CLOSE_ACTION = "com.drarario.xiaozu.CLOSE_ACTION";
    /**
     * Extra set by startActivity to the simple class name of the launching screen.
     */
    private static final String KEY_EXTRA_SOURCE = "source";
    /**
     * Current user id; stays 0 until onBoundCreate reads it from ConfigLet after binding.
     */
    public int myUid = 0;
    public BaseUi mBaseUi;

    private static final String CLIENT_VERSION_CHRECK = "CLIENT_VERSION_CHRECK";

    private static final String CLIENT_CHECK_MILLIS = "CLIENT_CHECK_MILLIS";
    private static final long VERSION_CHECK_INTERVAL = 60 * 60 * 1000L;

    /**
     * bind UI lifecycle event receiver
     */
    private WeakReference<IBaseUiLife> mBaseUiLifeListener = new WeakReference<>(null);
    /**
     * Collects the presenters added by registerPresenter; built in the constructor so it already
     * exists when onCreate registers the room-login presenter.
     */
    private BaseSessionPresenter mSessionPresenter;

    /**
     * UI helpers come from getBaseUi, which binds a separate BaseUi object to this activity; the
     * activity's own IBaseUi binding methods do nothing and report no binding.
     */
    @Override
    public void bindActivity(Activity activity) {
    }

    @Override
    public boolean hasBindActivity() {
        return false;
    }

    protected void registerPresenter(BaseUiPresenter component) {
        mSessionPresenter.addPresenter(component);
    }

    /**
     * The session presenter is labelled with the runtime subclass's simple name, so each screen's
     * presenter group carries its own class name rather than BaseActivity.
     */
    public BaseActivity() {
        mSessionPresenter = new BaseSessionPresenter<>(this, this, getClass().getSimpleName());
    }

    /**
     * Handler for UI thread
     */
    public Handler mUIHandler = new Handler(Looper.getMainLooper());

    private void clearContactRelatedDatas() {
        FriendRequestHelper.getInstance().resetAll();
        ContactPool.getInstance().resetAll();
    }

    /**
     * Both kick-off actions registered in onCreate land here and are treated alike as
     * KICK_OFF_TYPE_NOTIFY; the intent's content is not read, because checkKickAndAlert works from
     * stored flags.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            onKickOff(KICK_OFF_TYPE_NOTIFY);
        }
    };

    /**
     * Delegates to onCloseAction, which finishes this screen unless the broadcast names its class
     * in EXTRA_EXCLUDE.
     */
    private BroadcastReceiver mCloseReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            BaseActivity.this.onCloseAction(intent);
        }
    };

    /**
     * Handles the two request-filtered broadcasts by toasting the filtered request's reqUri and
     * logging every extra the sender attached.
     */
    private BroadcastReceiver mFilterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && (action.equals("action_linkd_request_filtered")
                    || action.equals("action_lbs_request_filtered"))) {
                // A missing reqUri shows as -1 in the toast, while the log line below reads the
                // same extra with a default of 0.
                int reqUri = intent.getIntExtra("reqUri", -1);
                ToastUtils.show(String.format(getString(R.string.tip_hidden_danger_operation), String.valueOf(reqUri)), 0);

                Log.i(TAG, String.format(
                        "FilterReceiver filterType:%s reqUri:%s resUri:%s resCode:%s seqId:%s extraInfo:%s",
                        action, intent.getIntExtra("reqUri", 0),
                        intent.getIntExtra("resUri", 0),
                        intent.getIntExtra("resCode", 0),
                        intent.getIntExtra("seqId", 0),
                        intent.getStringExtra("extraInfo")));
            }
        }
    };

    /**
     * Only runs while this screen is running, so a kick seen from a paused screen is left for the
     * next onResume. A hard kick is checked before a report kick; both branches clear their own
     * flag and stored text afterwards and set the running status to 1.
     */
    protected void checkKickAndAlert() {
        if (isRunning()) {
            if (YYClient.isKickedOff(this)) {
                // The reason comes from two stores, the global kick-off value and
                // linkd_kick_off_reason in setting_pref opened with MODE_MULTI_PROCESS so a value
                // written by another process is read; a match in either store picks the message.
                int reason = SharePrefManager.loadGloblaKickOffReason(this);
                int reason1 = this.getSharedPreferences("setting_pref", MODE_MULTI_PROCESS)
                        .getInt("linkd_kick_off_reason", 0);
                Log.e(TAG, "checkKickAndAlert isKickedOff reason " + reason + " reason1 " + reason1);
                String msg;

                String prefix = getString(R.string.kickoff_msg);
                // Checked in order 31, 32, 28. Example: reason 0 and reason1 32 skips the first
                // test and selects kickoff_msg_frozen; reason 31 and reason1 28 selects the
                // blacklist text because 31 is tested first.
                if (reason == 31 || reason1 == 31) {
                    msg = getString(R.string.kickoff_msg_add_to_blacklist);
                } else if (reason == 32 || reason1 == 32) {
                    msg = getString(R.string.kickoff_msg_frozen);
                } else if (reason == 28 || reason1 == 28) {
                    //防沉迷退出登录
                    msg = ResUtil.error2String(getApplicationContext(), 28);
                } else {
                    msg = getString(R.string.kickoff_msg);
                }
                // A dialog is shown only for a non-default message with neither reason equal to
                // 28. Example: reason 32 gives the frozen text and a dialog; reason 5 with reason1
                // 0 leaves the default text, so the user gets the relogin toast and is sent to
                // login; any 28 also takes that branch, and msg is not shown there.
                if (!(msg.equals(prefix)) && reason != 28 && reason1 != 28) {
                    HelloApp.getInstance().getDrararioAdapter().showAlertDialog(this, getString(R.string.info) + "\n\n" + msg, "", getString(R.string.ok), "");
                } else {
                    String message = getString(R.string.fs_user_kick_off_msg) + " - " + getString(R.string.fs_user_kick_off_relogin);
                    HelloApp.getInstance().getDrararioAdapter().showToast(message, true);
                    HelloApp.getInstance().getDrararioAdapter().toLogin(this);
                }

                // Clearing the flag file and the stored reason after alerting stops the next
                // onResume from seeing isKickedOff again and repeating the alert.
                YYClient.clearKickFlagFile(this);
                SharePrefManager.setRunningStatus(this, 1);
                SharePrefManager.clearGloblaKickOffReason(this);
            } else if (YYClient.isReportKickedOff(this)) {
                String msg = SharePrefManager.loadKickOffWarningMessage(this);
                // An empty stored warning falls back to the user_black string, so the dialog never
                // shows a blank message.
                if (TextUtils.isEmpty(msg)) {
                    msg = getResources().getString(R.string.user_black);
                }
                HelloApp.getInstance().getDrararioAdapter().showAlertDialog(this, getString(R.string.info) + "\n\n" + msg, "", getString(R.string.ok), "");
                YYClient.clearReportKickFlagFile(this);
                SharePrefManager.setRunningStatus(this, 1);
                SharePrefManager.clearKickOffWarningMessage(this);
            }
        }
    }

    /**
     * Order matters: the Fresco wait runs before any subclass inflates views, the presenters exist
     * before the service binding callbacks can use them, and receivers are registered last so
     * cleanUp has all three to release.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 启动时需要check fresco 是否初始化， 不然出现问题
        waitForFrescoInit();

        IntentFilter filter = null;
        // The adapter is notified only when one is present; onDestroy applies the same null check
        // before onActivityDestroy.
        if (HelloApp.getInstance().getDrararioAdapter() != null) {
            if (getIntent() != null) {
                getIntent().getExtras();
            }
            HelloApp.getInstance().getDrararioAdapter().onActivityCreate(this);
        }

        // The Geetest presenter is kept for startGeeTest and onGeeTest3Fail; the room-login
        // presenter is also registered with the session presenter.
        mGtPresenter = new GeetestPresenter(this, this);
        mRoomLoginPresenter = new RoomLoginPresenter(this, this);
        registerPresenter(mRoomLoginPresenter);

        // Pre-increment means only the screen that moves the count from 0 to 1 runs onUIFirstInit;
        // if the deferred deinit has not run yet, sUIInited makes that call return at once.
        if (++sAliveActivityCount == 1) {
            onUIFirstInit();
        }

        // Not yet bound: this screen waits for onYYServiceBound, and binding is requested on the
        // application context so it does not depend on this screen's lifetime.
        if (!YYGlobals.isBound()) {
            YYGlobals.addBindListener(this);
            YYGlobals.bound(getApplicationContext());
        } else {
            // Already bound: onBoundCreate is posted rather than called, so it runs after this
            // onCreate, including a subclass's code after super.onCreate, has returned; the
            // isFinished check covers a finish in between.
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isFinished()) {
                        onBoundCreate();
                    }
                }
            });
        }

        // Each receiver is registered on this activity, not the application, so cleanUp must
        // unregister all three before the screen goes away.
        filter = new IntentFilter();
        filter.addAction("com.drarario.xiaozu.action.KICKOFF");
        filter.addAction("com.drarario.xiaozu.action.REPORT_KICKOFF");
        this.registerReceiver(this.mReceiver, filter);

        filter = new IntentFilter();
        filter.addAction(CLOSE_ACTION);
        this.registerReceiver(this.mCloseReceiver, filter);

        filter = new IntentFilter();
        filter.addAction("action_linkd_request_filtered");
        filter.addAction("action_lbs_request_filtered");
        this.registerReceiver(this.mFilterReceiver, filter);
        // Records this screen for recycleActivityMemory.
        addRecyclable();
        // Screens outside hasFragment get a page id pushed here; onDestroy pops it using the same
        // test.
        if (!hasFragment()) {
            getPageId();
        }
    }

    /**
     * Builds the BaseUi on first use and binds it to this activity; every show/hide helper below
     * goes through here, so even cleanUp's hideProgress can create one during teardown.
     */
    public IBaseUi getBaseUi() {
        if (mBaseUi == null) {
            mBaseUi = new BaseUi();
            mBaseUi.bindActivity(this);
        }
        return mBaseUi;
    }

    /**
     * waitFrescoInitialized is called only when isFrescoInitialized reports false, so once
     * initialization is done the cost is one check.
     */
    protected void waitForFrescoInit() {
        if (!MyApplication.sAppInitializeManager.isFrescoInitialized()) {
            MyApplication.sAppInitializeManager.waitFrescoInitialized();
        }
    }

    protected void postAfterDecorView(final Runnable r) {
        postAfterDecorView(r, 0);
    }

    /**
     * With a decor view the runnable goes to that view's queue after delay ms; without a window it
     * runs at once on the calling thread and the delay is ignored.
     */
    protected void postAfterDecorView(final Runnable r, long delay) {
        Window window = getWindow();
        View root = window != null ? window.getDecorView() : null;
        if (root != null) {
            root.postDelayed(r, delay);
        } else {
            r.run();
        }
    }

    /**
     * One pass both prunes references whose screen was collected and detects whether this screen
     * is already listed, so a screen is added at most once.
     */
    private void addRecyclable() {
        if (referenceActivityList == null) {
            return;
        }

        Iterator<WeakReference<BaseActivity>> iterator = referenceActivityList.iterator();
        boolean hasAdded = false;
        while (iterator.hasNext()) {

            WeakReference<BaseActivity> baseActivityWeakReference = iterator.next();
            if (baseActivityWeakReference.get() == null) {
                iterator.remove();
            } else {
                if (baseActivityWeakReference.get() == this) {
                    hasAdded = true;
                }
            }
        }

        if (!hasAdded) {
            referenceActivityList.add(new WeakReference<>(this));
        }

        // Marks MainActivity as present for NotifyUtil; recycleActivityMemory resets the mark.
        if (this instanceof MainActivity) {
            NotifyUtil.setIsMainActivityExist(true);
        }
    }

    /**
     * Because of instanceof, subclasses of these four classes also count as fragment hosts and
     * skip the page-id push in onCreate and the pop in onDestroy.
     */
    public boolean hasFragment() {
        return this instanceof MainActivity || this instanceof TimelineActivity
                || this instanceof SearchStrangerResultActivity || this instanceof PlayMusicActivity;
    }

    /**
     * Lazily creates a random UUID once per instance and pushes it with the class onto
     * BigoStatUtil's previous-page stacks; later calls return the same id without pushing again.
     */
    public String getPageId() {
        if (pageId == null) {
            pageId = UUID.randomUUID().toString();
            BigoStatUtil.pushPrePageId(pageId);
            BigoStatUtil.pushPrePageName(getClass());
        }
        return pageId;
    }

    /**
     * Null or empty ids are ignored, so a caller cannot clear an existing id.
     */
    public void setPageId(String pageId_) {
        if (TextUtils.isEmpty(pageId_)) {
            return;
        }
        pageId = pageId_;
    }

    /**
     * Foreground work runs only when no screen is running yet or an earlier setForeground failed;
     * screens moving between each other skip it because the running count stays above zero.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (sRunningActivityCount <= 0 || sNeedResetForeground) {
            // The result is inverted into sNeedResetForeground: a failed setForeground(true)
            // leaves the flag set for a retry on the next start or in onYYCreate.
            sNeedResetForeground = !ClientLet.setForeground(true);
            Daemon.handler().postDelayed(sCheckForegroundTask, CHECK_FOREGROUND_INTERVAL);
            broadcastAppState(true);

            // With a stable network the linkd reconnect is tried now; otherwise it is retried
            // after 5 seconds through tryReconnectLinkLater.
            if (Utils.isNetworkStabled(getApplicationContext())) {
                tryReconnectLinkd(null);
            } else {
                tryReconnectLinkLater(5);
            }

            //activity可见时隐藏浮层
            FloatWindowManager.getInstance(this).hideFloatWindow();

            //app处于可见状态,剔除退房定时器
            RoomSessionManager.getInstance().setForeground(true);
        }
        // The counter is raised after the first-start test above, so that test sees the count from
        // before this screen started.
        setRunning(true);
        sRunningActivityCount++;

        // The listener is held weakly, so it may have been collected; lifecycle events are
        // forwarded only while it exists.
        IBaseUiLife uiLife = mBaseUiLifeListener.get();
        if (uiLife != null) {
            uiLife.onStart();
        }
    }

    /**
     * Hooks for setBackToTop: return true or a view to turn on the double tap, and return the view
     * to scroll; a view that is not a ListView is ignored.
     */
    protected boolean isActionbarDBClickToTop() {
        return false;
    }

    protected View getDBClickToTopView() {
        return null;
    }

    protected View getScrollToTopActionView() {
        return null;
    }

    /**
     * When the adapter turns swipe-back off, priority is false whatever the parent class would
     * return.
     */
    @Override
    public boolean swipeBackPriority() {
        return HelloApp.getInstance().getDrararioAdapter().isSwipeBackEnabled() ? super.swipeBackPriority() : false;
    }

    /**
     * Exceptions from the framework back handling are logged and dropped so a back press cannot
     * crash the screen.
     */
    @Override
    public void onBackPressed() {
        try {
            super.onBackPressed();
        } catch (Exception e) {
            Log.w(TAG, "onBackPressed Error: " + e.getMessage());
        }
    }

    /**
     * If dispatch throws, the exception is logged and false is returned, treating the event as not
     * handled.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            Log.e(TAG, "dispatchTouchEvent exception", e);
        }
        return false;
    }

    /**
     * Sends the foreground or background broadcast every time; room stats are updated only while a
     * room session is active.
     */
    private void broadcastAppState(final boolean foreground) {
        boolean hasRoom = RoomSessionManager.getInstance().isInRoom();

        if (foreground) {
            SystemInfoUtils.sendBroadcastAction(MyApplication.getContext(), "com.drarario.xiaozu.action_become_foreground");
        } else {
            SystemInfoUtils.sendBroadcastAction(MyApplication.getContext(), "com.drarario.xiaozu.action_enter_background");
        }
        if (hasRoom) {
            if (!foreground) {
                // Only the background direction sets the flag; coming back does not clear it.
                PChatRoomStatManager.instance().setIsBackGroundOnce(true);
            }
            // Time is captured now, before posting, and sent in whole seconds: for example 12,345
            // ms becomes 12 after dividing by 1000 and casting to int.
            final long time = System.currentTimeMillis();
            Daemon.otherHandler().post(new Runnable() {

                @Override
                public void run() {
                    PChatRoomStatManager.instance()
                            .setForeGroundChannged(foreground, (int) (time / 1000));
                }
            });
        }

    }

    /**
     * Does nothing when no mini-room manager exists, which is the case between onPause and the
     * next onResume.
     */
    public void setChatRoomMinViewLP() {
        if (mChatRoomMinManager != null) {
            mChatRoomMinManager.setChatRoomMinViewLayoutParams();
        }
    }

    /**
     * Reschedules itself every CHECK_FOREGROUND_INTERVAL while this app's process is foreground or
     * visible; otherwise it clears the foreground flag and stops, so the chain ends the first time
     * the app is found in the background.
     */
    private static Runnable sCheckForegroundTask = new Runnable() {

        @Override
        public void run() {
            try {
                ActivityManager activityManager = (ActivityManager) MyApplication.getContext()
                        .getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                        .getRunningAppProcesses();
                // With no process list the app is treated as background and the task is not
                // rescheduled.
                if (appProcesses == null) {
                    ClientLet.setForeground(false);
                    return;
                }

                String packageName = MyApplication.getContext().getPackageName();
                for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                    // Only the process whose name equals the package name counts, so other
                    // processes of the app do not keep the task alive.
                    if ((appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                            appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) &&
                            appProcess.processName.equals(packageName)) {
                        Daemon.handler().postDelayed(sCheckForegroundTask,
                                CHECK_FOREGROUND_INTERVAL);
                        return;
                    }
                }

                // Any exception is swallowed without rescheduling, which also ends the polling
                // chain.
                ClientLet.setForeground(false);
            } catch (Exception e) {
            }
        }
    };

    /**
     * The listener is removed first, so it fires once per registration whatever the outcome; on
     * failure no service setup runs for this screen.
     */
    @Override
    public void onYYServiceBound(boolean succeeded) {
        YYGlobals.removeBindListener(this);

        if (!succeeded) {
            Log.e(TAG, "fail to bind YY service");
            return;
        }

        if (!isFinished()) {
            onBoundCreate();
        }
        // Syncs the foreground flag with whether any screen is started, since onStart may have run
        // before the service was bound.
        ClientLet.setForeground(sRunningActivityCount > 0);
    }

    /**
     * Runs once the service is bound, either posted from onCreate or from onYYServiceBound. Order:
     * read uid, replay any parked result, pass the uid to the room session, then the subclass hook
     * and the listener.
     */
    private void onBoundCreate() {
        myUid = ConfigLet.myUid();
        // The parked result is replayed and cleared before onYYCreate, so subclass setup sees the
        // result's effects.
        if (mPendingResult != null) {
            handleActivityResult(mPendingResult.requestCode, mPendingResult.resultCode,
                    mPendingResult.data);
            mPendingResult = null;
        }

        RoomSessionManager.getInstance().setUid(myUid);
        onYYCreate();
        IBaseUiLife uiLife = mBaseUiLifeListener.get();
        if (uiLife != null) {
            uiLife.onYYCreate();
        }
    }

    /**
     * Subclasses overriding this should call super; it retries a failed foreground set and
     * initialises the message SDK and install/DAU reporting.
     */
    protected void onYYCreate() {
        if (sNeedResetForeground) {
            sNeedResetForeground = !ClientLet.setForeground(sRunningActivityCount > 0);
        }
        IMHelper.initBigoMessageSDK(MyApplication.getContext(), true);
        BusinessStatisApi.instance().reportInstallAndDAU(MyApplication.getContext());
    }

    /**
     * Runs on every resume: refreshes the mini-room view, marks the screen running, and checks for
     * a kick that happened while the screen was not showing.
     */
    @Override
    protected void onResume() {
        super.onResume();

        sVisibleActivityCount++;

        updateMinChatView();

        setRunning(true);
        // A resumed screen cancels any pending UI-teardown check posted by onDestroy, keeping the
        // process-wide receivers registered.
        mUIHandler.removeCallbacks(sCheckUITerminate);
        // Either flag is enough to enter onKickOff; checkKickAndAlert then tells the two cases
        // apart.
        if (YYClient.isKickedOff(this) || YYClient.isReportKickedOff(this)) {
            onKickOff(KICK_OFF_TYPE_JUDGE);
        }

        // A count of 1 after the increment means this is the only visible screen, so the stat
        // session start time is reset here when the app returns to view.
        if (sVisibleActivityCount == 1) {
            BLiveStatSdk.getInstance().sessionStartTime = System.currentTimeMillis();
        }

        commitStatOnResume();
        SensorDataUploadModel.instance()
                .checkUploadLSensorData(getApplicationContext(), myUid);

        IBaseUiLife uiLife = mBaseUiLifeListener.get();
        if (uiLife != null) {
            uiLife.onResume();
        }
    }

    /**
     * Called only from onResume; pairs with commitStatOnpause, which onPause calls.
     */
    private void commitStatOnResume() {
        HiidoSDK.instance().onResume(StatUid.getInstance().uid, this);

        BLiveStatSdk statSdk = BLiveStatSdk.getInstance();
        // The device fingerprint is reported only while the stat SDK does not consider the app
        // foreground, i.e. before startPage below marks it so.
        if (statSdk.getAppState() != BLiveStatSdk.APP_STATE_FOREGROUND) {
            BusinessStatisApi.instance().reportDeviceFingerPrint(MyApplication.getContext(), true);
        }

        // startPage opens a new stat session when the app comes back to the foreground.
        boolean needCreateSession = statSdk.startPage(getClass().getSimpleName());
        // The session id is pushed to the service side only when a new session was opened; a
        // failed push is only logged.
        if (needCreateSession && !YYGlobals.setSessionIdUI(UploadApi.getSession())) {
            Log.e("UploadApi", "setSessionIdUI failed");
        }
    }

    /**
     * Mirrors onResume: lowers the visible count, drops the mini-room view and marks the screen
     * not running.
     */
    @Override
    protected void onPause() {
        super.onPause();

        sVisibleActivityCount--;

        // The manager is dropped with its view, so updateMinChatView on the next resume builds a
        // fresh one.
        if (mChatRoomMinManager != null) {
            mChatRoomMinManager.removeChatRoomMinView();
            mChatRoomMinManager = null;
        }

        commitStatOnpause();
        setRunning(false);

        IBaseUiLife uiLife = mBaseUiLifeListener.get();
        if (uiLife != null) {
            uiLife.onPause();
        }
    }

    private void commitStatOnpause() {
        HiidoSDK.instance().onPause(this, null);
        BLiveStatSdk.getInstance().onAppPause();
    }

    /**
     * Both kick-off types take the same path; the type only goes into the log.
     */
    protected void onKickOff(@KickOffType int type) {
        Log.i(getClass().getSimpleName(), String.format("onKickOff [type = %d]", type));
        checkKickAndAlert();
    }

    /**
     * The work below runs only when the last started screen stops, i.e. the app has left the
     * foreground; screen-to-screen navigation leaves the count above zero.
     */
    @Override
    protected void onStop() {
        super.onStop();

        sRunningActivityCount--;
        if (sRunningActivityCount <= 0) {
            // Stops the five-minute foreground poll, since the app is now known to be in the
            // background.
            Daemon.handler().safeRemoveCallbacks(sCheckForegroundTask);
            ClientLet.setForeground(false);
            //app 不可见时，设置超时退房
            RoomSessionManager.getInstance().setForeground(false);

            broadcastAppState(false);
            //activity退到后台显示浮层
            FloatWindowManager.getInstance(this).showFloatWindow();
        }
        setRunning(false);

        IBaseUiLife uiLife = mBaseUiLifeListener.get();
        if (uiLife != null) {
            uiLife.onStop();
        }
    }

    /**
     * Finishes every live registered screen through recycle; the list is not pruned here, and
     * cleared references are skipped.
     */
    public static void recycleActivityMemory() {

        if (referenceActivityList == null) {
            return;
        }
        for (WeakReference<BaseActivity> reference : referenceActivityList) {
            BaseActivity activity = reference.get();
            if (activity != null) {
                activity.recycle();
            }
        }
        NotifyUtil.setIsMainActivityExist(false);
    }

    @Override
    public void onGeeTest3Success() {
    }

    @Override
    public void onDontNeedGeetest() {
    }

    @Override
    public void onGetGeePicFail(String msg) {
    }

    @Override
    public void onGeeTest3CloseDialog() {
    }

    @Override
    public void onGeeTest3CancleDialog() {
    }

    /**
     * The failure is shown only when both the presenter and its dialog exist.
     */
    @Override
    public void onGeeTest3Fail(String errMsg) {
        if (mGtPresenter != null && mGtPresenter.getDialog() != null) {
            mGtPresenter.getDialog().a(
                    getString(R.string.chatroom_dialog_gt3_failed), errMsg);
        }
    }

    /**
     * cleanUp runs before super.onDestroy; it does nothing if finish already ran it.
     */
    @Override
    protected void onDestroy() {
        mGtPresenter.clearGeeTest();
        cleanUp();
        // After lowering the alive count, the teardown check is rescheduled 3000 ms later instead
        // of run now, so a screen created in that window keeps the process-wide receivers; only
        // one check is pending at a time.
        sAliveActivityCount--;
        mUIHandler.removeCallbacks(sCheckUITerminate);
        mUIHandler.postDelayed(sCheckUITerminate, 3000);

        super.onDestroy();

        if (HelloApp.getInstance().getDrararioAdapter() != null) {
            HelloApp.getInstance().getDrararioAdapter().onActivityDestroy(this);
        }
        // Pops the page id only for screens that pushed one in onCreate.
        if (!hasFragment()) {
            BigoStatUtil.popPrePageId(pageId);
            BigoStatUtil.popPrePageName(getClass());
        }

        IBaseUiLife uiLife = mBaseUiLifeListener.get();
        if (uiLife != null) {
            uiLife.onDestroy();
        }
        // The BaseUi is released last, after the lifecycle listener has been told about the
        // destroy.
        if (mBaseUi != null) {
            mBaseUi.release();
        }
    }

    /**
     * cleanUp runs before super.finish, so the receivers stop delivering as soon as finishing
     * starts rather than at onDestroy.
     */
    @Override
    public void finish() {
        cleanUp();
        isFinished = true;
        super.finish();
    }

    /**
     * Results are handled now only when the service is bound; otherwise they are kept in
     * mPendingResult for onBoundCreate.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (YYGlobals.isBound()) {
            handleActivityResult(requestCode, resultCode, data);
        } else {
            mPendingResult = new PendingResult();
            mPendingResult.requestCode = requestCode;
            mPendingResult.resultCode = resultCode;
            mPendingResult.data = data;
        }
    }

    /**
     * Subclass hook for activity results; called only once the service is bound, possibly later
     * than onActivityResult.
     */
    protected void handleActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Any exception while starting, including a null intent or a missing target, is logged and
     * dropped rather than thrown to the caller.
     */
    @Override
    public void startActivity(Intent intent) {
        try {
            if (intent.getComponent() != null) {
                String className = intent.getComponent().getClassName();
                // An explicit MainActivity target is redirected to the adapter's main class name
                // while keeping the original package.
                if (MainActivity.class.getName().equals(className)) {
                    intent.setClassName(intent.getComponent().getPackageName(), HelloApp.getInstance().getDrararioAdapter().getMainActivityClassName());
                }
            }

            // Every launched intent carries the launching screen's simple class name, overwriting
            // any source extra the caller set.
            intent.putExtra(KEY_EXTRA_SOURCE, getClass().getSimpleName());
            super.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "startActivity exception", e);
        }
    }

    /**
     * Runs at most once per instance; called from both finish and onDestroy.
     */
    protected void cleanUp() {
        if (mHasCleaned) {
            return;
        }

        mHasCleaned = true;

        unregisterReceiver(mReceiver);
        unregisterReceiver(mCloseReceiver);
        unregisterReceiver(mFilterReceiver);
        // Dismisses any progress or alert dialog so none outlives the screen.
        hideProgress();
        hideAlert();
        YYGlobals.removeBindListener(this);
    }

    /**
     * Static and guarded by sUIInited: initialises the message SDK and registers the storage
     * receiver and the shared connectivity receiver on the application context, so they outlive
     * any single screen.
     */
    private static void onUIFirstInit() {
        if (sUIInited) {
            return;
        }

        sUIInited = true;

        Log.i("huanju-biz", "onUIFirstInit");
        IMHelper.initBigoMessageSDK(MyApplication.getContext(), true);

        StorageManager.registerRecevier(MyApplication.getContext());
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        MyApplication.getContext().registerReceiver(sNetworkReceiver, filter);
    }

    /**
     * Undoes onUIFirstInit; an exception from either unregister call is only printed, and
     * sUIInited is already false by then.
     */
    private static void onUILastDeinit() {
        if (!sUIInited) {
            return;
        }

        sUIInited = false;

        Log.i("huanju-biz", "onUILastDeinit");

        try {
            StorageManager.unRegisterReceiver(MyApplication.getContext());
            MyApplication.getContext().unregisterReceiver(sNetworkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Posted 3000 ms after each onDestroy; tears down process-wide receivers only if no screen was
     * created meanwhile.
     */
    private static Runnable sCheckUITerminate = new Runnable() {

        @Override
        public void run() {
            if (sAliveActivityCount <= 0) {
                onUILastDeinit();
            }
        }
    };

    /**
     * True while at least one screen is between onResume and onPause.
     */
    public static boolean isApplicationVisible() {
        Log.i("huanju-lifecycle", "BaseActivity.sVisibleActivityCount = " + sVisibleActivityCount);
        return sVisibleActivityCount > 0;
    }

    public boolean isFinished() {
        return isFinished;
    }

    protected void setRunning(boolean running) {
        isRunning = running;
    }

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Covers both this class's own finish flag and the framework's isFinishing.
     */
    public boolean isFinishedOrFinishing() {
        return isFinished() || isFinishing();
    }

    /**
     * Finishes unless the broadcast's excluded name equals this screen's full class name; a
     * missing extra matches no class, so every screen closes. Returns true when finishing.
     */
    protected boolean onCloseAction(Intent intent) {
        String exclude = intent.getStringExtra(EXTRA_EXCLUDE);
        if (getClass().getName().equals(exclude)) {
            return false;
        }

        mIsClosing = true;
        finish();
        return true;
    }

    /**
     * Does nothing unless a subclass turns on action-bar double tap or supplies a target view.
     */
    protected void setBackToTop() {

        if (!isActionbarDBClickToTop() && getDBClickToTopView() == null) {
            return;
        }

        View v = getDBClickToTopView();
        if (v == null) {
            // Without an explicit view the listener goes on the view three parents above the home
            // icon, when that chain exists.
            View home = getWindow().findViewById(android.R.id.home);
            if (home != null && home.getParent() != null && home.getParent().getParent() != null
                    && home.getParent().getParent().getParent() != null) {
                v = (View) home.getParent().getParent().getParent();
            }
        }

        if (v != null) {
            // The listener returns true for every event, so the chosen view's own touch and click
            // handling is consumed.
            v.setOnTouchListener(new View.OnTouchListener() {

                private long lastClock = 0;
                private boolean hasClick = false;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only finger-up events count as taps.
                    if (event.getAction() != MotionEvent.ACTION_UP) {
                        return true;
                    }

                    long now = System.currentTimeMillis();
                    // Taps are counted in pairs. Example: up at 1000 ms arms the pair; up at 1300
                    // ms gives 300 < 500, so the list scrolls to position 0 and the pair resets;
                    // an up at 1700 ms instead gives 700 and only resets.
                    if (!hasClick) {
                        hasClick = true;
                        lastClock = now;
                    } else {
                        hasClick = false;
                        long interval = now - lastClock;
                        if (interval < 500) {
                            View scroll = getScrollToTopActionView();

                            if (scroll instanceof  ListView) {
                                ((ListView) scroll).setSelection(0);
                            }
                        }
                        lastClock = now;
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Marker annotation for onKickOff's type parameter; it carries no values or retention, so it
     * checks nothing.
     */
    public @interface KickOffType {

    }

    /**
     * True only for a screen that is not finished, not finishing and currently running.
     */
    public boolean shouldShowDialog() {
        return !isFinished() && !isFinishing() && isRunning();
    }

    public boolean checkNetworkStatOrAlert() {
        return checkNetworkStatOrAlert(getString(R.string.nonetwork));
    }

    /**
     * Shows the alert with the given text and returns false when no network is available; returns
     * true otherwise.
     */
    public boolean checkNetworkStatOrAlert(String msg) {
        if (!Utils.isNetworkAvailable(this)) {
            showAlert(R.string.info, msg, null);
            return false;
        }
        return true;
    }

    /**
     * Sends up to two independent install-attribution reports from stored values: one for a stored
     * invite id, one for a stored media source. All values are read before either request starts,
     * so both requests carry the same install time.
     */
    public void reportUrlInvite() {
        int inviteSid = SharePrefManager.getExpandInviteHelloId(MyApplication.getContext());
        long installtime = SharePrefManager.getExpandExpandInstallTime(MyApplication.getContext());

        String hook = SharePrefManager.getExpandMeiaSource(MyApplication.getContext());
        String afSub1 = SharePrefManager.getExpandAfSub(MyApplication.getContext(),1);
        String afSub2 = SharePrefManager.getExpandAfSub(MyApplication.getContext(),2);
        String afSub3 = SharePrefManager.getExpandAfSub(MyApplication.getContext(),3);
        String afSub4 = SharePrefManager.getExpandAfSub(MyApplication.getContext(),4);
        String afSub5 = SharePrefManager.getExpandAfSub(MyApplication.getContext(),5);
        // An invite id of 0 means nothing stored, and this report is skipped.
        if (inviteSid != 0) {
            Map<String, String> ext = new HashMap<>();
            ext.put("reportChannel", 0 + "");
            ExpandLet.reportUrlInvite(inviteSid, installtime, ext, new IResultListener.Stub() {

                @Override
                public void onOpSuccess() {
                    // Only success records that the invite id was reported.
                    SharePrefManager.setExpandInviteHelloId(MyApplication.getContext(), 0);
                    SharePrefManager.setExpandInstallTime(MyApplication.getContext(), 0);
                    SharePrefManager.setHasReportInviteHelloId(MyApplication.getContext(), true);
                }

                @Override
                public void onOpFailed(int err, String reason) {
                    // On failure the id and install time are cleared as well, so this report is
                    // not retried.
                    SharePrefManager.setExpandInviteHelloId(MyApplication.getContext(), 0);
                    SharePrefManager.setExpandInstallTime(MyApplication.getContext(), 0);
                }
            });
        }
        // The source report is sent only when the stored value is non-empty and not a valid
        // integer, with invite id 0 and only the non-empty af_sub values.
        if (!TextUtils.isEmpty(hook) && !StringUtil.isValidInt(hook)) { //hook为pid
            Map<String, String> ext = new HashMap<>();
            ext.put("pid", hook);
            if (!TextUtils.isEmpty(afSub1)) {
                ext.put("af_sub1", afSub1);
            }
            if (!TextUtils.isEmpty(afSub2)) {
                ext.put("af_sub2", afSub2);
            }
            if (!TextUtils.isEmpty(afSub3)) {
                ext.put("af_sub3", afSub3);
            }
            if (!TextUtils.isEmpty(afSub4)) {
                ext.put("af_sub4", afSub4);
            }
            if (!TextUtils.isEmpty(afSub5)) {
                ext.put("af_sub5", afSub5);
            }
            ExpandLet.reportUrlInvite(0, installtime, ext, new IResultListener.Stub(){

                @Override
                public void onOpSuccess() {
                    // Both outcomes clear the source, install time and all five af_sub values, so
                    // this report is sent at most once.
                    SharePrefManager.setExpandMeiaSource(MyApplication.getContext(), "");
                    SharePrefManager.setExpandInstallTime(MyApplication.getContext(), 0);
                    for(int i = 1; i < 6; i++) { //af_sub1 ~ af_sub5
                        SharePrefManager.setExpandAfSub(MyApplication.getContext(), i, "");
                    }
                }

                @Override
                public void onOpFailed(int err, String reason) {
                    SharePrefManager.setExpandMeiaSource(MyApplication.getContext(), "");
                    SharePrefManager.setExpandInstallTime(MyApplication.getContext(), 0);
                    for(int i = 1; i < 6; i++) {
                        SharePrefManager.setExpandAfSub(MyApplication.getContext(), i, "");
                    }
                }
            });
        }
    }

    /**
     * Cancels any pending reconnect first, so repeated calls keep one scheduled attempt; delay is
     * in seconds, e.g. 5 becomes 5000 ms on the request handler.
     */
    public void tryReconnectLinkLater(int delay) {
        Daemon.reqHandler().removeCallbacks(mReconnectLinkdRunnable);
        Daemon.reqHandler().postDelayed(mReconnectLinkdRunnable, delay * 1000);
    }

    private Runnable mReconnectLinkdRunnable = new Runnable() {

        @Override
        public void run() {
            tryReconnectLinkd(null);
        }
    };

    /**
     * Connects only when the network is stable, linkd is not connected and the cookie is valid;
     * any other state returns without calling the listener.
     */
    public void tryReconnectLinkd(final IResultListener listener) {

        boolean hasNetwork = Utils.isNetworkStabled(this);
        boolean isConnected = LinkdLet.isConnected();
        boolean hasCookie = ConfigLet.isCookieValid();
        Log.i(TAG, "tryReconnectLinkd: , network=" + hasNetwork + ", cookie=" + hasCookie
                + ", isConnected=" + isConnected);

        if (!hasNetwork || isConnected || !hasCookie) {
            return;
        }

        LinkdLet.connect(new IResultListener() {

            @Override
            public void onOpSuccess() throws RemoteException {
                // The caller's listener, which may be null, gets the outcome before any kick-out
                // handling below.
                if (listener != null) {
                    listener.onOpSuccess();
                }
            }

            @Override
            public void onOpFailed(int err, String reason) throws RemoteException {
                if (listener != null) {
                    listener.onOpFailed(err, reason);
                }

                // these error codes end the login session
                switch (err) {
                    case 4:
                    case 17:
                    case 21:
                    case 22:
                    case 23:
                    case 24:
                    case 25:
                    case 28: // 防沉迷退出登录
                        Log.i(TAG,
                                String.format("BaseActivity[tryReconnectLinkd[kickoff reason=%d]]",
                                        err));
                        // Each code in this list is passed to HelloApp.notifyKickout and then
                        // finishes this screen.
                        HelloApp.getInstance().notifyKickout(err);
                        BaseActivity.this.finish();
                        break;
                    // Other error codes are only logged as text; the lookup is wrapped so a
                    // failure there cannot escape the callback.
                    default:
                        try {
                            Log.e(getClass().getSimpleName(),
                                    ResUtil.error2String(BaseActivity.this, err));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }

            }

            // The listener is used as a local object, so it returns no binder.
            @Override
            public IBinder asBinder() {
                return null;
            }
        });
    }

    public static int getRunningActivityCount() {
        return sRunningActivityCount;
    }

    public static int getAliveActivityCount() {
        return sAliveActivityCount;
    }

    /**
     * Recycling a screen means finishing it; recycleActivityMemory calls this for each live
     * screen.
     */
    public void recycle() {
        finish();
    }

    // group permissions post execute

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // After the framework handles the result, it is forwarded to PermissionsManager together
        // with this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionsManager.getInstance()
                .onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * Created on resume by updateMinChatView and released on pause; null while the screen is
     * paused.
     */
    private ChatRoomMinManager mChatRoomMinManager;
    private RoomLoginPresenter mRoomLoginPresenter;

    @Override
    public void onMSStateChange(int state) {
    }

    /**
     * Held weakly, so binding does not keep the listener alive; each lifecycle hook checks for
     * null before forwarding.
     */
    @Override
    public void bindUiLifeListener(IBaseUiLife uiListener) {
        mBaseUiLifeListener = new WeakReference<>(uiListener);
    }

    /**
     * Confirms leaving the current room; on confirm the current room is logged out before the new
     * one is entered.
     */
    @Override
    public void showSwitchDialog(final RoomInfo info) {
        final CommonAlertDialog dialog = new CommonAlertDialog(BaseActivity.this);
        dialog.setMessage(R.string.chat_room_warning_content);
        dialog.setPositiveButton(getContext().getString(R.string.chat_room_enter_new_room),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        RoomSessionManager.getInstance().logoutRoom();
                        RoomSessionManager.getInstance()
                                .enterRoom(info);
                    }
                });
        dialog.setNegativeButton(getContext().getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void showPasswordInputDialog(final RoomInfo info) {
        // The dialog is attached to the room session's active screen, not necessarily this one;
        // with no active screen nothing is shown.
        final BaseActivity activityContext = RoomSessionHelper.INSTANCE.getActiveActivity();
        if (activityContext == null) {
            Log.e("BaseActivity", "showPasswordInputDialog: activity null");
            return;
        }
        final Dialog dialog;

        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_roomlist, null);
        Button enterRoom = (Button) view.findViewById(R.id.room_dialog_enter_room);
        ImageView close = (ImageView) view.findViewById(R.id.room_dialog_close);
        view.findViewById(R.id.room_dialog_inrandomcall);
        final EditText pwd_input = (EditText) view.findViewById(R.id.room_dialog_input_content);
        // The dialog uses the active screen as its window context while the view was inflated with
        // getContext.
        dialog = new Dialog(activityContext, R.style.showPwdDialogTheme);
        dialog.setContentView(view);

        enterRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String inputPwd = pwd_input.getText().toString().trim();
                // An empty password after trimming shows a hint toast and leaves the dialog open.
                if (TextUtils.isEmpty(inputPwd)) {
                    ToastUtils.show(R.string.login_hint_passwd, 0);
                } else {
                    RoomSessionManager.getInstance()
                            .enterRoom(info, inputPwd);
                    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(pwd_input.getWindowToken(), 0);
                    }
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onAlreadyInRoom() {

    }

    @Override
    public void onCreateRoom(int result, long roomId) {
        // Any nonzero result shows a failure toast; result 0 shows nothing here.
        if (result != 0) {
            int msg = R.string.room_create_failure_tip_message;
            if (result == 26) { //向业务服申请创房返回 26 , 屏蔽词
                msg = R.string.room_name_sensitive;
            }
            ToastUtils.show(msg, 1);
        }
    }

    @Override
    public void onLoginRoom(int result, long roomId, boolean isAutoLogin) {
        // Progress is hidden for every result, but auto logins return before any toast, dialog or
        // navigation.
        hideProgress();
        if (isAutoLogin) {
            return;
        }

        // Result mapping: 2 or 3 toast the password error, 30 starts Geetest, 111 shows the
        // unofficial-version dialog, 0 opens the chat room, 46 and 47 are silent, and any other
        // value gets RoomErrorMessageUtil's text.
        if (result == 2 || result == 3) {
            ToastUtils.show(R.string.enter_room_passwd_error, 0);
        } else if (result == 30) {
            startGeeTest();
        } else if (result == 111) {
            showNotOfficialVersionDialog();
        } else if (result == 0) {
            NavigationUtil.toChatRoom(this);
        } else if (result != 46 && result != 47) {
            ToastUtils.show(RoomErrorMessageUtil.getToastContent(result), 0);
        }
    }

    @Override
    public void onLogoutRoom(boolean selfLogout, long roomId) {

    }

    @Override
    public void onKickOut(int type, int result, String toastMsg) {
        // Type 0 selects the owner message and every other type the admin message; the toast
        // appears only when result is 0, while the report call runs for every kick-out.
        int tipId = R.string.chatroom_admin_kick_out_msg;
        if (type == 0) {
            tipId = R.string.chatroom_owner_kick_out_msg;
        }
        if (result == 0) {
            ToastUtils.show(tipId, 0);
        }
        RoomReport.Companion.report2(2, 12);
    }

    @Override
    public void onIllegalReport() {

    }

    @Override
    public void jumpToRoom() {
        NavigationUtil.toChatRoom(this);
    }

    /**
     * Returns a new wrapper around this screen on each call.
     */
    @Override
    public com.yy.huanju.component.wrapper.IActivityServiceWrapper getWrapper() {
        return new ComponentActivityWrapper(this);
    }

    /**
     * Single-button dialog telling the user that the app signature check failed; the button only
     * dismisses.
     */
    public void showNotOfficialVersionDialog() {
        final CommonAlertDialog dialog = new CommonAlertDialog(BaseActivity.this);
        dialog.setMessage(R.string.verify_apk_signature_failed);
        dialog.setPositiveButton(getContext().getString(R.string.chat_setting_group_capacity_ok),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }

    /**
     * Starts Geetest with source 3 and the current uid read at call time from ConfigLet.
     */
    public void startGeeTest() {
        int source = 3;
        mGtPresenter.startGeeTest3("", source, ConfigLet.myUid());
    }

    /**
     * All IBaseUi show/hide methods below forward to getBaseUi, so the first use creates and binds
     * the BaseUi.
     */
    @Override
    public void showMessage(CharSequence msg, int duration) {
        getBaseUi().showMessage(msg, duration);
    }

    @Override
    public void showMessage(int resId, int duration) {
        getBaseUi().showMessage(resId, duration);
    }

    @Override
    public void showKeyboard(View target) {
        getBaseUi().showKeyboard(target);
    }

    @Override
    public void hideKeyboard() {
        getBaseUi().hideKeyboard();
    }

    @Override
    public void showAlert(int titleId, int messageId, DialogInterface.OnClickListener positiveClickListener) {
        getBaseUi().showAlert(titleId, messageId, positiveClickListener);
    }

    @Override
    public void showAlert(int titleId, int messageId, int prevPositiveResId, int nextPositiveResId,
            DialogInterface.OnClickListener positiveClickListener) {
        getBaseUi().showAlert(titleId, messageId, prevPositiveResId, nextPositiveResId, positiveClickListener);
    }

    @Override
    public void showAlert(int titleId, String message, DialogInterface.OnClickListener positiveClickListener) {
        getBaseUi().showAlert(titleId, message, positiveClickListener);
    }

    @Override
    public void showAlert(int titleId, String message, int positiveTextId, DialogInterface.OnClickListener positiveClickListener) {
        getBaseUi().showAlert(titleId, message, positiveTextId, positiveClickListener);
    }

    @Override
    public void showAlert(int titleId, String message, int positiveTextId, int negativeTextId,
            DialogInterface.OnClickListener positiveClickListener) {
        getBaseUi().showAlert(titleId, message, positiveTextId, negativeTextId, positiveClickListener);
    }

    @Override
    public void showAlert(int titleId, int messageId, int positiveTextId, int negativeTextId,
            DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnCancelListener
            cancelListener) {
        getBaseUi().showAlert(titleId, messageId, positiveTextId, negativeTextId, positiveClickListener, cancelListener);
    }

    @Override
    public void showAlert(int titleId, String message, int positiveTextId, DialogInterface.OnClickListener positiveClickListener,
            DialogInterface.OnCancelListener cancelListener) {
        getBaseUi().showAlert(titleId, message, positiveTextId, positiveClickListener, cancelListener);
    }

    @Override
    public void hideAlert() {
        getBaseUi().hideAlert();
    }

    @Override
    public void showProgress() {
        getBaseUi().showProgress();
    }

    @Override
    public void showProgress(int messageId) {
        getBaseUi().showProgress(messageId);
    }

    @Override
    public void showProgressOnly() {
        getBaseUi().showProgressOnly();
    }

    @Override
    public void hideProgressOnly() {
        getBaseUi().hideProgressOnly();
    }

    @Override
    public void showProgress(int titleId, int messageId, int cancelable) {
        getBaseUi().showProgress(titleId, messageId, cancelable);
    }

    @Override
    public void hideProgress() {
        getBaseUi().hideProgress();
    }

    @Override
    public boolean isProgressDlgShowing() {
        return getBaseUi().isProgressDlgShowing();
    }

    @Override
    public boolean isAlertDlgShowing() {
        return getBaseUi().isAlertDlgShowing();
    }

    /**
     * Returns the base context rather than the activity; getString, inflation and system-service
     * lookups in the dialog code go through it.
     */
    @Override
    public Context getContext() {
        return super.getBaseContext();
    }

    /**
     * Counts only the four portrait constants as portrait; unspecified or sensor modes return
     * false.
     */
    public boolean isOrientationPortrait() {
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT ||
                getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT ||
                getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT ||
                getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT;
    }

    /**
     * Creates the mini-room manager on first use after a pause; the view is added or updated only
     * while a manager is held.
     */
    public void updateMinChatView() {
        if (mChatRoomMinManager == null) {
            mChatRoomMinManager = ChatRoomMinManager.newInstance(this);
        }
        if (mChatRoomMinManager != null) {
            mChatRoomMinManager.addOrUpdateChatRoomMinView(this);
        }
    }
}
