/*
 * Keeps the app process's connection to YYService and hands out the service's sub-managers. init
 * stores the application context and builds AppConfig from the debug-page server choice. bound
 * binds through sConnection. On connect, sConnection stores the IYYClient, wires the IPC channel
 * into ProtoSourceHelper, initialises the shared LinkdClient and notifies bind listeners. unBound
 * and onServiceDisconnected clear the client and deinit LinkdClient. client() resolves the
 * IYYClient that every accessor uses, falling back to a lazily created in-process YYClient when
 * YYService is declared in this process. The server-environment setters only persist preferences;
 * they reach AppConfig when setAppConfig runs again.
 */
package com.yy.huanju.outlets;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.util.Log;
import com.yy.huanju.util.ProcessUtils;
import com.yy.huanju.util.WatchDog;
import com.yy.sdk.client.IYYClient;
import com.yy.sdk.client.YYClient;
import com.yy.sdk.config.IConfig;
import com.yy.sdk.lbs.ILbs;
import com.yy.sdk.linkd.ILinkd;
import com.yy.sdk.module.alert.IAlertManager;
import com.yy.sdk.module.emotion.IEmotionManager;
import com.yy.sdk.module.expand.IExpandManager;
import com.yy.sdk.module.friend.IAppBuddyManager;
import com.yy.sdk.module.friend.IAppUserQuerier;
import com.yy.sdk.module.gift.IGiftManager;
import com.yy.sdk.module.group.IGroupManager;
import com.yy.sdk.module.msg.IMsgManager;
import com.yy.sdk.module.nearby.INearbyManager;
import com.yy.sdk.module.note.INoteManager;
import com.yy.sdk.module.promo.IPromotionManager;
import com.yy.sdk.module.prop.IPropManager;
import com.yy.sdk.module.recommond.IRecommondManager;
import com.yy.sdk.module.reward.IRewardManager;
import com.yy.sdk.module.search.ISearchManager;
import com.yy.sdk.module.serverconfig.IServerConfigManager;
import com.yy.sdk.module.theme.IThemeManager;
import com.yy.sdk.module.userinfo.IAppUserManager;
import com.yy.sdk.service.YYService;
import com.yy.sdk.stat.IStatisticManager;
import com.yy.sdk.util.YYDebug;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.sdk.message.service.IServiceMessageManager;
import sg.bigo.sdk.network.ipc.IPCClient;
import sg.bigo.sdk.network.ipc.ProtoSourceHelper;
import sg.bigo.sdk.network.ipc.bridge.IIPCServerAidlHandler;
import sg.bigo.svcapi.AppConfig;

/**
 * UI 侧访问 YYService 的全局入口：绑定服务、保存 IYYClient，并按需取出各个子 manager。
 * 服务进程里 YYService 把这里创建的 {@link YYClient} 作为 binder 返回。
 * 未绑定或远程调用失败时各 manager 取值为 null，调用方按 null 处理。
 */
public class YYGlobals {

    private static final String TAG = "YYGlobals";

    /**
     * Passed to AppConfig.init alongside APP_ID and APP_SECRET.
     */
    public static final int APP_ID_GLOBALS = 50;

    /** 连接服务器所用的应用标识与密钥，由发布配置替换。 */
    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_SECRET = "YOUR_APP_SECRET";

    /** 协议版本，随请求头发给 lbs / linkd。 */
    private static final int PROTO_VERSION = 1;

    /** 测试与灰度环境默认指向本机，可在调试页改为自定义服务器。 */
    public static final String DEFAULT_TEST_ENV_IP = "127.0.0.1";
    /**
     * Used by setAppConfig only when the matching switch is on and the custom-server switch is
     * off.
     */
    public static final int DEFAULT_TEST_ENV_PORT = 2001;
    public static final String DEFAULT_HUIDU_ENV_IP = "127.0.0.1";
    public static final int DEFAULT_HUIDU_ENV_PORT = 2002;

    public interface ServiceBindListener {
        void onYYServiceBound(boolean success);
    }

    /**
     * Application context when available; set by init or, failing that, by the first bound call;
     * used for unbinding, LinkdClient init and the in-process YYClient.
     */
    private static Context sContext;
    /**
     * MODE_3 until init overrides it; read each time setAppConfig rebuilds AppConfig.
     */
    private static int sExchangeKeyType = AppConfig.MODE_3;

    /**
     * Volatile so accessor threads see connect and disconnect writes without locking.
     */
    private static volatile IYYClient sClient;
    /**
     * Lazily created under double-checked locking in client(), which relies on this field being
     * volatile.
     */
    private static volatile YYClient sServiceClient;
    /**
     * True from a successful bindService call until the connection callback or unBound, so that
     * bound issues no second bindService meanwhile.
     */
    private static volatile boolean sBinding;
    /**
     * One instance for the process, initialised on each connect and deinitialised on disconnect or
     * unbind.
     */
    private static final LinkdClient sLinkdClient = new LinkdClient();
    private static final List<ServiceBindListener> sBindListeners = new ArrayList<>();

    /**
     * A single connection object, so unBound can release the binding made by bound.
     */
    private static final ServiceConnection sConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "onServiceConnected: " + name);
            // Stored before IPC setup and listener notification, so listeners already see
            // isBound() true and client() returns this proxy.
            sClient = IYYClient.Stub.asInterface(service);
            sBinding = false;
            if (WatchDog.isInitialized()) {
                WatchDog.getIns().onServiceConnected();
            }
            // The IPC channel is wired before LinkdClient init and before listeners are told of
            // success.
            initIPCClient(sClient);
            sLinkdClient.init(sContext);
            notifyBound(true);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Listeners are not notified here; with sClient null and sBinding false, the next
            // bound call binds again.
            Log.w(TAG, "onServiceDisconnected: " + name);
            sClient = null;
            sBinding = false;
            sLinkdClient.deinit();
        }
    };

    /**
     * 本进程的 {@link ProtoSourceHelper} 经服务给出的 IPC 通道（aidl 优先，否则 local socket）发协议；
     * 服务在本进程时 YYClient 已直接设好 proto source，那一路优先。
     */
    private static void initIPCClient(IYYClient client) {
        if (client == null) {
            return;
        }
        try {
            // A non-null AIDL handler selects the AIDL channel, otherwise the local-socket address
            // is used; both take the service's sequence generator.
            IIPCServerAidlHandler handler = client.getIPCServerAidlHandler();
            if (handler != null) {
                IPCClient.initAidl(handler, client.getIPCSeqGenerator());
            } else {
                IPCClient.initLocalSocket(client.getIPCServerLSAddress(), client.getIPCSeqGenerator());
            }
            ProtoSourceHelper.setIpcClient(IPCClient.getInstance());
        } catch (RemoteException e) {
            // On RemoteException ProtoSourceHelper is left as it was.
            Log.e(TAG, "initIPCClient failed", e);
        }
    }

    public static void init(Context context, String processName, int exchangeKeyType) {
        // Falls back to the given context if it has no application context.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sExchangeKeyType = exchangeKeyType;
        Log.i(TAG, "init process=" + processName + ", exchangeKeyType=" + exchangeKeyType);
        // AppConfig is built right away, which is why the key type is stored first.
        setAppConfig(sContext);
    }

    /**
     * 按调试页选择的环境（自定义 > 测试 > 灰度 > 外网）重建 {@link AppConfig}。
     */
    public static void setAppConfig(Context context) {
        // Precedence example: with custom and test both on, the saved custom ip and port win; with
        // all switches off, testLbs stays null and the production path is used.
        String testLbs = null;
        int testPort = 0;
        if (isUseCustomServer(context)) {
            testLbs = getServerIp(context);
            testPort = getServerPort(context);
        } else if (isUseTestServer(context)) {
            testLbs = DEFAULT_TEST_ENV_IP;
            testPort = DEFAULT_TEST_ENV_PORT;
        } else if (isUseHuiduServer(context)) {
            testLbs = DEFAULT_HUIDU_ENV_IP;
            testPort = DEFAULT_HUIDU_ENV_PORT;
        }
        // Test mode follows from whether an address was chosen, so a custom server with an empty
        // saved ip gives testMode false.
        boolean testMode = !TextUtils.isEmpty(testLbs);
        AppConfig.init(APP_ID, APP_SECRET, null, APP_ID_GLOBALS, PROTO_VERSION, (short) 0, null, testMode,
                testLbs, testPort, true, YYDebug.DEBUG, sExchangeKeyType, YYDebug.RELEASE_VERSION, false,
                false, (short) 0, null);
    }

    /**
     * Synchronized with unBound, so bind and unbind requests are serialised.
     */
    public static synchronized void bound(Context context) {
        // When already bound, every registered listener, not only this caller's, is told of
        // success at once.
        if (sClient != null) {
            notifyBound(true);
            return;
        }
        // A bind is pending; listeners will be notified when the connection arrives.
        if (sBinding) {
            return;
        }
        if (sContext == null) {
            // Only fills the context when init has not run.
            sContext = context.getApplicationContext();
        }
        Intent intent = new Intent(context, YYService.class);
        intent.putExtra(YYService.BIND_FROM_YYGLOBAL, true);
        boolean ok;
        if (WatchDog.isInitialized()) {
            WatchDog.getIns().onBindServiceCalled();
        }
        try {
            ok = context.bindService(intent, sConnection, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Log.e(TAG, "bindService failed", e);
            ok = false;
        }
        // sBinding is set only on success; on failure listeners hear false right away.
        sBinding = ok;
        if (!ok) {
            notifyBound(false);
        }
    }

    public static synchronized void unBound() {
        // Nothing to release when neither connected nor binding.
        if (sClient == null && !sBinding) {
            return;
        }
        try {
            // An IllegalArgumentException (connection not registered with this context) is logged,
            // and the state below is still cleared.
            sContext.unbindService(sConnection);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "unbindService: " + e.getMessage());
        }
        sClient = null;
        sBinding = false;
        sLinkdClient.deinit();
    }

    public static boolean isBound() {
        return sClient != null;
    }

    public static void addBindListener(ServiceBindListener listener) {
        if (listener == null) {
            return;
        }
        synchronized (sBindListeners) {
            // Duplicate registrations are ignored.
            if (!sBindListeners.contains(listener)) {
                sBindListeners.add(listener);
            }
        }
    }

    public static void removeBindListener(ServiceBindListener listener) {
        synchronized (sBindListeners) {
            sBindListeners.remove(listener);
        }
    }

    private static void notifyBound(boolean success) {
        List<ServiceBindListener> copy;
        synchronized (sBindListeners) {
            // Listeners run on a snapshot outside the lock, so a listener may add or remove
            // listeners without a ConcurrentModificationException.
            copy = new ArrayList<>(sBindListeners);
        }
        for (ServiceBindListener listener : copy) {
            listener.onYYServiceBound(success);
        }
    }

    /**
     * 已绑定时返回绑定得到的 IYYClient；YYService 所在的进程里返回本进程的 {@link YYClient}（首次取用时创建）。
     */
    public static IYYClient client() {
        // The volatile field is read once, so the check and the return use the same value.
        IYYClient client = sClient;
        if (client != null) {
            return client;
        }
        // The in-process fallback needs sContext, so before init or bound this returns null.
        if (sContext != null && isServiceInThisProcess()) {
            if (sServiceClient == null) {
                // Double-checked locking ensures one YYClient per process.
                synchronized (YYGlobals.class) {
                    if (sServiceClient == null) {
                        sServiceClient = new YYClient(sContext);
                    }
                }
            }
            return sServiceClient;
        }
        return null;
    }

    /**
     * Null until the first lookup, then the cached answer.
     */
    private static Boolean sServiceInThisProcess;

    /**
     * YYService 是否声明在当前进程（manifest 中 android:process 与当前进程名一致）。
     */
    private static boolean isServiceInThisProcess() {
        Boolean cached = sServiceInThisProcess;
        if (cached != null) {
            return cached;
        }
        boolean local;
        try {
            ServiceInfo info = sContext.getPackageManager().getServiceInfo(
                    new ComponentName(sContext, YYService.class), 0);
            // Local only when the manifest process name of YYService equals the current process
            // name.
            local = TextUtils.equals(info.processName, ProcessUtils.getCurrentProcessName());
        } catch (PackageManager.NameNotFoundException e) {
            Log.w(TAG, "YYService not declared: " + e.getMessage());
            // An undeclared service counts as remote, and that answer is cached too.
            local = false;
        }
        sServiceInThisProcess = local;
        return local;
    }

    public static LinkdClient linkdClient() {
        return sLinkdClient;
    }

    /**
     * Silently does nothing when no client is available.
     */
    public static void checkConnection(String tag) {
        IYYClient client = client();
        if (client == null) {
            return;
        }
        try {
            client.checkConnection(tag);
        } catch (RemoteException e) {
            Log.w(TAG, "checkConnection", e);
        }
    }

    /**
     * Returns true only when the call reached the service without a RemoteException.
     */
    public static boolean setSessionIdUI(String sessionId) {
        IYYClient client = client();
        if (client == null) {
            return false;
        }
        try {
            client.setSessionIdUI(sessionId);
            return true;
        } catch (RemoteException e) {
            Log.w(TAG, "setSessionIdUI", e);
            return false;
        }
    }

    /**
     * Like each accessor below: null when there is no client or the remote call throws; otherwise
     * whatever IYYClient returns.
     */
    public static IConfig config() {
        IYYClient client = client();
        if (client == null) {
            return null;
        }
        try {
            return client.config();
        } catch (RemoteException e) {
            Log.w(TAG, "config", e);
            return null;
        }
    }

    public static ILbs lbs() {
        IYYClient client = client();
        if (client == null) {
            return null;
        }
        try {
            return client.lbs();
        } catch (RemoteException e) {
            Log.w(TAG, "lbs", e);
            return null;
        }
    }

    public static ILinkd linkd() {
        IYYClient client = client();
        if (client == null) {
            return null;
        }
        try {
            return client.linkd();
        } catch (RemoteException e) {
            Log.w(TAG, "linkd", e);
            return null;
        }
    }

    /**
     * Unlike the other accessors, a missing client throws YYServiceUnboundException, while a
     * RemoteException still yields null.
     */
    public static IServiceMessageManager serviceMessageManager() throws YYServiceUnboundException {
        IYYClient client = client();
        if (client == null) {
            throw new YYServiceUnboundException();
        }
        try {
            return client.serviceMessageManager();
        } catch (RemoteException e) {
            Log.w(TAG, "serviceMessageManager", e);
            return null;
        }
    }

    public static IGiftManager giftManager() {
        IYYClient client = client();
        if (client == null) {
            return null;
        }
        try {
            return client.giftManager();
        } catch (RemoteException e) {
            Log.w(TAG, "giftManager", e);
            return null;
        }
    }

    public static IEmotionManager emotionManager() {
        IYYClient client = client();
        if (client == null) {
            return null;
        }
        try {
            return client.emotionManager();
        } catch (RemoteException e) {
            Log.w(TAG, "emotionManager", e);
            return null;
        }
    }

    public static IThemeManager themeManager() {
        IYYClient client = client();
        if (client == null) {
            return null;
        }
        try {
            return client.themeManager();
        } catch (RemoteException e) {
            Log.w(TAG, "themeManager", e);
            return null;
        }
    }

    public static IAppUserManager appUserManager() {
        IYYClient client = client();
        if (client == null) {
            return null;
        }
        try {
            return client.appUserManager();
        } catch (RemoteException e) {
            Log.w(TAG, "appUserManager", e);
            return null;
        }
    }

    public static IAppBuddyManager appBuddyManager() {
        IYYClient client = client();
        if (client == null) {
            return null;
        }
        try {
            return client.appBuddyManager();
        } catch (RemoteException e) {
            Log.w(TAG, "appBuddyManager", e);
            return null;
        }
    }

    public static IAppUserQuerier appUserQuerier() {
        IYYClient client = client();
        if (client == null) {
            return null;
        }
        try {
            return client.appUserQuerier();
        } catch (RemoteException e) {
            Log.w(TAG, "appUserQuerier", e);
            return null;
        }
    }

    public static IExpandManager expandManager() {
        IYYClient client = client();
        if (client == null) {
            return null;
        }
        try {
            return client.expandManager();
        } catch (RemoteException e) {
            Log.w(TAG, "expandManager", e);
            return null;
        }
    }

    public static IPropManager propManager() {
        IYYClient client = client();
        if (client == null) {
            return null;
        }
        try {
            return client.propManager();
        } catch (RemoteException e) {
            Log.w(TAG, "propManager", e);
            return null;
        }
    }

    public static INoteManager noteManager() {
        IYYClient client = client();
        if (client == null) {
            return null;
        }
        try {
            return client.noteManager();
        } catch (RemoteException e) {
            Log.w(TAG, "noteManager", e);
            return null;
        }
    }

    public static IServerConfigManager serverConfigManager() {
        IYYClient client = client();
        if (client == null) {
            return null;
        }
        try {
            return client.serverConfigManager();
        } catch (RemoteException e) {
            Log.w(TAG, "serverConfigManager", e);
            return null;
        }
    }

    public static IAlertManager alertManager() {
        IYYClient client = client();
        if (client == null) {
            return null;
        }
        try {
            return client.alertManger();
        } catch (RemoteException e) {
            Log.w(TAG, "alertManager", e);
            return null;
        }
    }

    public static INearbyManager nearbyManager() {
        IYYClient client = client();
        if (client == null) {
            return null;
        }
        try {
            return client.nearbyManager();
        } catch (RemoteException e) {
            Log.w(TAG, "nearbyManager", e);
            return null;
        }
    }

    public static IRewardManager rewardManager() {
        IYYClient client = client();
        if (client == null) {
            return null;
        }
        try {
            return client.rewardManager();
        } catch (RemoteException e) {
            Log.w(TAG, "rewardManager", e);
            return null;
        }
    }

    public static ISearchManager searchManager() {
        IYYClient client = client();
        if (client == null) {
            return null;
        }
        try {
            return client.searchManager();
        } catch (RemoteException e) {
            Log.w(TAG, "searchManager", e);
            return null;
        }
    }

    public static IPromotionManager promotionManager() {
        IYYClient client = client();
        if (client == null) {
            return null;
        }
        try {
            return client.promotionManager();
        } catch (RemoteException e) {
            Log.w(TAG, "promotionManager", e);
            return null;
        }
    }

    public static IRecommondManager recommondManager() {
        IYYClient client = client();
        if (client == null) {
            return null;
        }
        try {
            return client.recommondManager();
        } catch (RemoteException e) {
            Log.w(TAG, "recommondManager", e);
            return null;
        }
    }

    public static IGroupManager groupManager() {
        IYYClient client = client();
        if (client == null) {
            return null;
        }
        try {
            return client.groupManager();
        } catch (RemoteException e) {
            Log.w(TAG, "groupManager", e);
            return null;
        }
    }

    public static IMsgManager msgManager() {
        IYYClient client = client();
        if (client == null) {
            return null;
        }
        try {
            return client.msgManager();
        } catch (RemoteException e) {
            Log.w(TAG, "msgManager", e);
            return null;
        }
    }

    public static IStatisticManager getStatisticManager() {
        IYYClient client = client();
        if (client == null) {
            return null;
        }
        try {
            return client.statisticManager();
        } catch (RemoteException e) {
            Log.w(TAG, "statisticManager", e);
            return null;
        }
    }

    // ---- 调试页的服务器环境开关 ----

    public static boolean isUseTestServer(Context context) {
        // Persisted switches; changing one does not rebuild AppConfig until setAppConfig runs.
        return SharePrefManager.getUseTestServer(context);
    }

    public static void useTestServer(boolean use, Context context) {
        SharePrefManager.setUseTestServer(context, use);
    }

    public static boolean isUseHuiduServer(Context context) {
        return SharePrefManager.getUseHuiduServer(context);
    }

    public static void useHuiduServer(boolean use, Context context) {
        SharePrefManager.setUseHuiduServer(context, use);
    }

    public static boolean isUseCustomServer(Context context) {
        return SharePrefManager.getUseCustomServer(context);
    }

    public static void useCustomServer(boolean use, Context context) {
        SharePrefManager.setUseCustomServer(context, use);
    }

    public static String getServerIp(Context context) {
        // Read by setAppConfig only when the custom-server switch is on.
        return SharePrefManager.getServerIp(context);
    }

    public static void saveServerIp(Context context, String ip) {
        SharePrefManager.setServerIp(context, ip);
    }

    public static int getServerPort(Context context) {
        // Paired with getServerIp; used only for the custom server.
        return SharePrefManager.getServerPort(context);
    }

    public static void saveServerPort(Context context, int port) {
        SharePrefManager.setServerPort(context, port);
    }
}
