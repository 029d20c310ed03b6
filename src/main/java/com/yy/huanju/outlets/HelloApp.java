/*
 * Process-wide singleton that runs app start-up and passes app events on. onAttachBaseContext must
 * run first. It stores the application context that every later step reads, installs the native
 * library loader and posts the key exchange preparation. onApplicationCreate then sets up
 * networking, storage and the SDK globals, but only in the UI and service processes. The service
 * process also gets keep-alive, and the UI process gets SDK helpers and kickoff receivers. Kickoff
 * broadcasts go to every registered kickoff listener, and room audio switch events go to one
 * optional status callback.
 */
package com.yy.huanju.outlets;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;

import com.drarario.daily.AppPermissions;
import com.drarario.daily.RoomActions;
import com.yy.huanju.keeplive.KeepLiveManager;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.util.Log;
import com.yy.huanju.util.ProcessUtils;
import com.yy.huanju.util.StorageManager;
import com.yy.huanju.util.WatchDog;
import com.yy.sdk.call.SdkHelper;
import com.yy.sdk.call.data.RingtoneHelper;
import com.yy.sdk.client.YYClient;
import com.yy.sdk.http.HttpManager;
import com.yy.sdk.http.dns.HttpDnsCache;
import com.yy.sdk.protocol.roomstat.PChatRoomStatManager;
import com.yy.sdk.service.YYService;
import com.yy.sdk.util.ChannelUtil;
import com.yy.sdk.util.Daemon;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.facebook.nativeload.NativeLoader;
import sg.bigo.common.RunUtils;
import sg.bigo.hello.room.app.RoomStatManager;
import sg.bigo.sdk.exchangekey.SignUtil;
import sg.bigo.sdk.exchangekey.TcpNativeExchangeKeyImpl;
import sg.bigo.sdk.exchangekey.NativeLoader2;
import sg.bigo.sdk.network.lbs.NetworkConfig;
import sg.bigo.sdk.network.extra.NetworkReceiver;
import sg.bigo.sdk.network.extra.ExtraConfig;
import sg.bigo.svcapi.util.RomUtils;
import sg.bigo.svcapi.util.SystemInfoUtils;

public final class HelloApp {
    private static final String TAG = "HelloApp";
    /**
     * Set in onAttachBaseContext. Every later method that touches the context assumes that call
     * already ran; before it, this field is null.
     */
    private static Context sAppContext;
    private static volatile HelloApp sInstance;
    private YYGlobals.ServiceBindListener mAppBindListener;
    private RoomActions mDrararioAdapter;
    private StatusCallback mStatusCallback;
    private final int mExchangeKeyType = 3;
    /**
     * Guarded by synchronizing on the list itself. addKickoutListener keeps null and duplicate
     * entries out of it.
     */
    private final List<HelloKickoutListerner> mKickoutListeners = new ArrayList();

    public interface HelloKickoutListerner {
        void onHelloKickout(int reason);
    }

    /**
     * The single receiver of room audio switch events. The notifyRoomStatus methods drop events
     * while no callback is set.
     */
    public interface StatusCallback {
        void onHighQualitySwitch(boolean isOn, boolean isSuccess);

        void onMicSwitch(boolean isOn, boolean isSuccess, boolean isSelf);

        void onSpeakerSwitch(boolean isOn, boolean isSuccess);
    }

    private HelloApp() {
    }

    /**
     * Double-checked lazy creation. The volatile field lets the unlocked first read see a fully
     * built instance. The second check under the class lock stops two racing threads from each
     * creating one.
     */
    public static HelloApp getInstance() {
        if (sInstance == null) {
            synchronized (HelloApp.class) {
                if (sInstance == null) {
                    HelloApp helloApp = new HelloApp();
                    sInstance = helloApp;
                    return helloApp;
                }
            }
        }
        return sInstance;
    }

    public static Context getContext() {
        return sAppContext;
    }

    public final void onAttachBaseContext(Context context, boolean isTestEnv) {
        sAppContext = context;
        ProcessUtils.init(context);
        // Sends every library name the key exchange code asks for through NativeLoader, one at a
        // time in array order; a null array loads nothing. The hook is in place before the key
        // exchange task below is posted.
        NativeLoader2.loader = new NativeLoader2.LibraryLoader() {
            @Override
            public void loadLibrary(String[] libs) {
                if (libs != null) {
                    for (String lib : libs) {
                        NativeLoader.loadLibrary(lib);
                    }
                }
            }
        };
        initNativeExchangeKeyAsync(isTestEnv);
    }

    public final void onApplicationCreate() {
        boolean isUIProcess = ProcessUtils.isUIProcess();
        boolean isServiceProcess = ProcessUtils.isServiceProcess();
        // Any other process of the app skips all of the start-up below.
        if (!isUIProcess && !isServiceProcess) {
            return;
        }
        String currentProcessName = ProcessUtils.getCurrentProcessName();
        ChannelUtil.initChannelName(sAppContext);
        HttpManager.getInstance().init(sAppContext);
        // The DNS cache is told which of the two processes it runs in, as "ui" or "service".
        HttpDnsCache.getInstance().init(sAppContext, isUIProcess ? "ui" : "service");
        NetworkConfig.init(1, new String[]{"balancer.example", "balancer.example", "balancer.example"}, new String[]{"balancer.example", "balancer.example", "balancer.example"}, new String[]{"203.0.113.1", "203.0.113.2", "203.0.113.3", "203.0.113.4", "203.0.113.5", "203.0.113.6"}, new String[0], new Short[]{(short) 430, (short) 24201, (short) 25201, (short) 26201}, new String[0]);
        YYGlobals.init(sAppContext, currentProcessName, getExchangeKeyType());
        ExtraConfig.init(YYService.class, true);
        // listen for connectivity changes and record the current network state
        NetworkReceiver receiver = NetworkReceiver.getInstance();
        // The receiver keeps its own context reference, and the connectivity reads below go
        // through it, so it must be set first.
        Context context = receiver.context = sAppContext;
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        context.registerReceiver(receiver, filter);
        // Seeds the connectivity fields right away, so they already hold the current state before
        // the first connectivity broadcast arrives.
        receiver.connected = SystemInfoUtils.isNetworkConnected(receiver.context);
        receiver.networkType = SystemInfoUtils.getNetworkType(receiver.context);
        YYTimeouts.reset(sAppContext);
        StorageManager.init(sAppContext);
        RomUtils.init(sAppContext);
        int exchangeKeyType = getInstance().getExchangeKeyType();
        // The watchdog starts only in the UI process, and only while the exchange key type is 3,
        // which is the value getExchangeKeyType returns.
        if (isUIProcess && exchangeKeyType == 3) {
            WatchDog.init(sAppContext, Daemon.otherHandler());
            WatchDog.getIns().onApplicationCreate();
        }
        // The branches exclude each other: a process reported as both kinds would only get
        // keep-alive.
        if (isServiceProcess) {
            KeepLiveManager.keepLive(sAppContext);
        } else if (isUIProcess) {
            // SDK helper setup and the ringtone copy run later on the Daemon handler, not in the
            // calling code.
            Daemon.handler().post(new Runnable() {
                @Override
                public void run() {
                    SdkHelper.init();
                    RingtoneHelper.copyRingtone2SDCard(HelloApp.sAppContext);
                }
            });
            // The start time comes from elapsedRealtime, a monotonic clock counting from boot, so
            // wall clock changes do not affect it.
            SharePrefManager.setAutoStartAppStartTime(sAppContext, SystemClock.elapsedRealtime());
            registerReceivers();
        }
    }

    /**
     * Nothing is posted unless this is a test environment or the service process. The test flag
     * wins: in a test service process only setTestEnv runs and the warm-up is skipped.
     */
    private void initNativeExchangeKeyAsync(final boolean isTestEnv) {
        final boolean isServiceProcess = ProcessUtils.isServiceProcess();
        if (isTestEnv || isServiceProcess) {
            Daemon.otherHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (isTestEnv) {
                        SignUtil.setTestEnv();
                    } else if (isServiceProcess) {
                        TcpNativeExchangeKeyImpl.warmUp();
                    }
                }
            });
        }
    }

    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.drarario.xiaozu.action.KICKOFF");
        intentFilter.addAction("com.drarario.xiaozu.action.REPORT_KICKOFF");
        // A kickoff broadcast takes its reason from the extra, defaulting to 18 when the extra is
        // absent, and saves it. A report broadcast saves the warning message and marks the room
        // logout reason as kick-out, while reason stays 0. Both kinds then notify the kickout
        // listeners with reason.
        BroadcastReceiver kickoffReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int reason = 0;
                if (intent.getAction().equals("com.drarario.xiaozu.action.KICKOFF")) {
                    reason = intent.getIntExtra("com.drarario.xiaozu.GLOBAL_KICKOFF.reason", 18);
                    SharePrefManager.setGloblaKickOffReason(context, reason);
                } else if (intent.getAction().equals("com.drarario.xiaozu.action.REPORT_KICKOFF")) {
                    intent.getIntExtra("com.drarario.xiaozu.REPORT_KICKOFF.warning_status", 0);
                    SharePrefManager.setKickOffWarningMessage(context, intent.getStringExtra("com.drarario.xiaozu.action.REPORT_KICKOFF.warning_message"));
                    PChatRoomStatManager.instance().setLogoutRoomInfo(sg.bigo.hello.room.app.RoomStatConsts.LogoutReason.KICK_OUT);
                }
                Log.i("HelloApp", String.format(Locale.US, "HelloApp[registerReceivers[kickoff reason=%d]]", Integer.valueOf(reason)));
                HelloApp.this.notifyKickout(reason);
            }
        };
        // From Android 13 on, the receiver is registered as not exported, so only broadcasts from
        // inside the app reach it. On older versions, senders must hold the app's broadcast
        // permission instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            sAppContext.registerReceiver(kickoffReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            sAppContext.registerReceiver(kickoffReceiver, intentFilter, AppPermissions.PermissionNames.SAFE_BROADCAST, null);
        }
    }

    /**
     * If the service is already bound, the task runs at once on the calling thread. Otherwise a
     * one-shot bind listener is added and binding is requested. When the callback fires, whether
     * or not binding succeeded, the listener unregisters itself and the task is posted through
     * RunUtils.
     */
    public final void postAfterServiceBound(final Runnable runnable) {
        if (YYGlobals.isBound()) {
            runnable.run();
            return;
        }
        this.mAppBindListener = new YYGlobals.ServiceBindListener() {
            @Override
            public void onYYServiceBound(boolean success) {
                YYGlobals.removeBindListener(this);
                // A second call before binding completes replaces mAppBindListener. This check
                // stops the older listener's callback from clearing the newer one.
                if (HelloApp.this.mAppBindListener == this) {
                    HelloApp.this.mAppBindListener = null;
                }
                RunUtils.post(runnable);
            }
        };
        YYGlobals.addBindListener(this.mAppBindListener);
        YYGlobals.bound(sAppContext);
    }

    public final RoomActions getDrararioAdapter() {
        return this.mDrararioAdapter;
    }

    public final void setDrararioAdapter(RoomActions roomActions) {
        this.mDrararioAdapter = roomActions;
    }

    /**
     * Null and already present listeners are ignored, so each listener gets a given kickout at
     * most once.
     */
    public final void addKickoutListener(HelloKickoutListerner helloKickoutListerner) {
        if (helloKickoutListerner != null) {
            synchronized (this.mKickoutListeners) {
                if (!this.mKickoutListeners.contains(helloKickoutListerner)) {
                    this.mKickoutListeners.add(helloKickoutListerner);
                }
            }
        }
    }

    public final void removeKickoutListerner(HelloKickoutListerner helloKickoutListerner) {
        if (helloKickoutListerner != null) {
            synchronized (this.mKickoutListeners) {
                this.mKickoutListeners.remove(helloKickoutListerner);
            }
        }
    }

    /**
     * Copies the list under the lock and calls the listeners outside it. A listener may therefore
     * add or remove listeners during its callback without a ConcurrentModificationException and
     * without holding the lock.
     */
    public final void notifyKickout(int reason) {
        List<HelloKickoutListerner> arrayList;
        synchronized (this.mKickoutListeners) {
            arrayList = new ArrayList<>(this.mKickoutListeners);
        }
        for (HelloKickoutListerner helloKickoutListerner : arrayList) {
            helloKickoutListerner.onHelloKickout(reason);
        }
    }

    public final void setRoomStatusCallback(StatusCallback statusCallback) {
        this.mStatusCallback = statusCallback;
    }

    public final void notifyRoomStatusOnSpeakerSwitch(boolean isOn, boolean isSuccess) {
        // Each notify method reads the callback into a local once, so a concurrent
        // setRoomStatusCallback(null) between the check and the call cannot cause a null
        // dereference.
        StatusCallback statusCallback = this.mStatusCallback;
        if (statusCallback != null) {
            statusCallback.onSpeakerSwitch(isOn, isSuccess);
        }
    }

    public final void notifyRoomStatusOnMicSwitch(boolean isOn, boolean isSuccess, boolean isSelf) {
        StatusCallback statusCallback = this.mStatusCallback;
        if (statusCallback != null) {
            statusCallback.onMicSwitch(isOn, isSuccess, isSelf);
        }
    }

    public final void notifyRoomStatusOnHighQuality(boolean isOn, boolean isSuccess) {
        StatusCallback statusCallback = this.mStatusCallback;
        if (statusCallback != null) {
            statusCallback.onHighQualitySwitch(isOn, isSuccess);
        }
    }

    /**
     * Uses the uid from ConfigLet unless it is 0. In that case it falls back to pref_key_uid in
     * the pref_config_wrapper preferences, which also defaults to 0. For example, ConfigLet giving
     * 0 and a stored 1234 yields 1234.
     */
    public final int uid() {
        int myUid = ConfigLet.myUid();
        return myUid == 0 ? sAppContext.getSharedPreferences("pref_config_wrapper", Context.MODE_PRIVATE).getInt("pref_key_uid", 0) : myUid;
    }

    public final boolean isForeground() {
        // The client from YYGlobals must be a YYClient, or this cast throws.
        return ((YYClient) YYGlobals.client()).sdkConfig().getAppStatus().foreground();
    }

    public final boolean isUIProcess() {
        return ProcessUtils.isUIProcess();
    }

    public final boolean isServiceProcess() {
        return ProcessUtils.isServiceProcess();
    }

    /**
     * Fixed at 3, the value onApplicationCreate checks before starting the watchdog.
     */
    public final int getExchangeKeyType() {
        return 3;
    }
}
