package com.drarario.daily.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.HandlerThread;
import androidx.core.content.FileProvider;
import com.drarario.daily.api.config.ApiConfigManager;
import com.drarario.daily.cache2.ConfigCache2;
import com.drarario.daily.h5config.ConfigProvider;
import com.drarario.daily.logic.upload.UploadManager;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.lorlator.mobile.mediasdk.YYMediaApi;
import com.lorlator.mobile.mediasdk.YYMediaService;
import com.yy.huanju.commonModel.bbst.ChatRoomNotifyLet;
import com.yy.huanju.commonView.BaseActivity;
import com.yy.huanju.fgservice.AppModuleCfgFetcher;
import com.yy.huanju.MyApplication;
import com.yy.huanju.keeplive.KeepLiveManager;
import com.yy.huanju.musiccenter.manager.MusicPlaybackServiceManager;
import com.yy.huanju.musicplayer.MediaPlaybackService;
import com.yy.huanju.musicplayer.MusicUtils;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.util.ProcessUtils;
import com.yy.sdk.config.SDKUserData;
import com.yy.sdk.service.YYService;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import org.acra.ACRA;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;
import sg.bigo.common.AppContext;
import sg.bigo.common.BroadcastUtils;
import sg.bigo.sdk.message.context.MessageConfig;
import sg.bigo.framework.crashanalyze.CrashHandlerInstaller;
import sg.bigo.sdk.blivestat.BLiveStatSdk;
import sg.bigo.sdk.message.cache.ChatManager;
import sg.bigo.sdk.network.ipc.ProtoSourceHelper;
import sg.bigo.svcapi.util.DaemonHandlers;
import standin.linkd.LinkdServer;

/**
 * The manifest's Application with the host setup a phone provides, for the start runner and the tests:
 * - the app's native library folder (Robolectric leaves it null; SoLoader, run by Fresco, makes a File of it);
 * - the QQ and Weibo apps installed (their SDKs are the stand-ins under stubs/), so the login screen's
 *   "is the app installed" checks pass; WeChat is not installed; Google Play services is installed
 *   (ShadowGoogleApiAvailability), so the push SDK turns FCM on;
 * - YYService runs as in its own process: the host has one process, so the service is declared in it, and a
 *   bind hands back the binder its onBind returns (the YYClient), as the system does; the same for the media
 *   engine's YYMediaService, the room music's MediaPlaybackService and FileDownloader's service (the one
 *   DownloadEngine's setup binds); as YYService runs here, the service process's start runs here too: its
 *   keep-alive alarm (KeepLiveManager, which HelloApp starts in the :service process);
 * - the stand-in LBS/linkd server (standin.linkd) started on this machine, and the app pointed at it through
 *   its own custom-server setting (the one DebugOptionActivity writes), which YYGlobals.setAppConfig reads, and the
 *   chat's picture and voice uploads at its file host (image.upload.url, file.upload.url);
 * - a status bar, as a phone's screen has: windows lay their content out below it (Robolectric's system UI
 *   has none unless told), so a view's place on screen counts the bar the app subtracts (status_bar_height);
 * - the phone's media store of images (HostMediaStore): the pictures in its gallery folder, for the album picker;
 * - the stand-in servers' certificate trusted, as a phone trusts the real servers' (the room share picture is HTTPS).
 */
public class HostApplication extends MyApplication {
    /** The handler of uncaught exceptions a new process starts with. */
    private static final Thread.UncaughtExceptionHandler PLATFORM_CRASH_HANDLER =
            Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void attachBaseContext(Context base) {
        startAsNewProcess();
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = new File(getApplicationInfo().dataDir, "lib").getPath();
        for (String app : new String[] {"com.tencent.mobileqq", "com.sina.weibo", "com.google.android.gms"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = app;
            shadowOf(getPackageManager()).installPackage(info);
        }
        try {
            unregisterReceiver(BLiveStatSdk.getInstance().foregroundReceiver);
        } catch (IllegalArgumentException notRegistered) {
            // first app of this host
        }
        // an install-time permission a phone grants; the room's audio device setup asks for it
        shadowOf(this).grantPermissions(android.Manifest.permission.BLUETOOTH);
        showStatusBar();
        HostMediaStore.register(this);
        declareServiceInThisProcess();
        startVoiceServer();
        trustStandInCertificate();
        // a phone makes the content providers before Application.onCreate, Robolectric on first use: the message
        // SDK's initializer makes the chat manager the app's start registers its new-message listener on
        getContentResolver().acquireContentProviderClient(getPackageName() + ".content.provider.initializer").close();
        super.onCreate();
        bindInThisProcess(YYService.class);
        bindInThisProcess(YYMediaService.class);
        bindInThisProcess(MediaPlaybackService.class);
        bindInThisProcess(FileDownloadService.SeparateProcessService.class);
        KeepLiveManager.keepLive(this);
    }

    /** A bind to this in-process service hands back what its onBind returns. */
    private void bindInThisProcess(Class<? extends Service> type) {
        Intent bind = new Intent(this, type);
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(this, type),
                Robolectric.buildService(type, bind).create().get().onBind(bind));
    }

    /**
     * Each Application here stands for a new process, but the JVM keeps the statics of earlier ones. They start
     * empty again: the feed part's settings (ConfigCache2: the saved user; ApiConfigManager, ConfigProvider: the
     * API and H5 hosts; UploadManager: where it uploads; OptionManager: the server's options, which a new install has not fetched), the statistics SDK's init (its receivers went with the
     * earlier app), the crash handlers (the default handler of uncaught exceptions, crash reporting's and ACRA's
     * init), the receivers BroadcastUtils counts as registered (it skips one it counts, and the link-state client's
     * receiver is the same object in every app) and the voice part's per-process state (YYGlobals' binding and client,
     * its link-state client's last state and listeners, so a screen that waits for the link hears it connect, the signed-in user's data, the file provider's
     * roots (they name this app's folders), the room music's binding (MusicPlaybackServiceManager, MusicUtils), the media engine's
     * instance count, the screens counted as started and visible, the room broadcast registry, which registers with
     * the new client's linkd, the proto source, so pushes the room service registers at start reach the new client,
     * and the message SDK's chat manager, which its providers make again for the new process, and the SDK's daemon
     * threads, on which an earlier app's connection may still deliver; the app-module switches' fetcher, which pulls
     * them once a process; the last position uploaded and the location client under way; the feed's room-info cache,
     * whose listeners, one per post, each earlier start's lists kept adding).
     */
    private static void startAsNewProcess() {
        Thread.setDefaultUncaughtExceptionHandler(PLATFORM_CRASH_HANDLER);
        ReflectionHelpers.setStaticField(MessageConfig.class, "context2", null);
        ReflectionHelpers.setStaticField(CrashHandlerInstaller.class, "previousHandler", null);
        for (String field : new String[] {"mApplication", "configProxy", "errorReporterSingleton"}) {
            ReflectionHelpers.setStaticField(ACRA.class, field, null);
        }
        for (String field : new String[] {"sServiceInThisProcess", "sServiceClient", "sClient"}) {
            ReflectionHelpers.setStaticField(YYGlobals.class, field, null);
        }
        ReflectionHelpers.setStaticField(YYGlobals.class, "sBinding", false);
        ReflectionHelpers.setField(YYGlobals.linkdClient(), "mLastLinkdStat", -1);
        ReflectionHelpers.<List<?>>getField(YYGlobals.linkdClient(), "mConnListeners").clear();
        if (AppContext.getContext() != null) {                     // else no app has loaded BroadcastUtils yet
            ReflectionHelpers.<Set<?>>getStaticField(BroadcastUtils.class, "registeredReceivers").clear();
        }
        ReflectionHelpers.setStaticField(YYMediaApi.class, "instanceCount", 0);
        ReflectionHelpers.setStaticField(MusicPlaybackServiceManager.class, "sInstance", null);
        MusicUtils.sService = null;
        ReflectionHelpers.setStaticField(ChatRoomNotifyLet.class, "mInst", null);
        ReflectionHelpers.setStaticField(ProtoSourceHelper.class, "sProtoSource", null);
        ReflectionHelpers.setStaticField(ProtoSourceHelper.class, "sIpcClient", null);
        ReflectionHelpers.setStaticField(ChatManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(SDKUserData.class, "sInstance", null);
        ReflectionHelpers.setStaticField(AppModuleCfgFetcher.class, "s_Instance", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        for (String count : new String[] {"sVisibleActivityCount", "sAliveActivityCount", "sRunningActivityCount"}) {
            ReflectionHelpers.setStaticField(BaseActivity.class, count, 0);
        }
        for (String name : new String[] {"daemon", "req", "other"}) {
            HandlerThread thread = ReflectionHelpers.getStaticField(DaemonHandlers.class, name + "Thread");
            if (thread != null) {
                thread.quit();
            }
            ReflectionHelpers.setStaticField(DaemonHandlers.class, name + "Thread", null);
            ReflectionHelpers.setStaticField(DaemonHandlers.class, name + "Handler", null);
        }
        for (Class<?> singleton : new Class<?>[] {ConfigCache2.class, ApiConfigManager.class, ConfigProvider.class,
                UploadManager.class, com.drarario.daily.util.LocationUtils.class, com.drarario.daily.OptionManager.class,
                com.drarario.daily.hello.HelloRoomInfoManager.class}) {
            ReflectionHelpers.setStaticField(singleton, "instance", null);
        }
        ReflectionHelpers.setStaticField(com.yy.huanju.location.LocationManager.class, "sInstance", null);
        ReflectionHelpers.setStaticField(com.drarario.daily.ui.cleanup.LocationHelper.class, "sLocation", null);
        BLiveStatSdk.getInstance().initialized = false;
        BLiveStatSdk.getInstance().eventCache = null;
        BLiveStatSdk.getInstance().metricCollector = null;
        // a process's threads end with it: the last app's crash-report start, still waiting for the device info that
        // no part of the app reports, would hand AppContext that app while this one runs; it goes on now and ends first
        MyApplication.sAppInitializeManager.notifyDeviceInfoInitialized();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("crash-report-init".equals(thread.getName())) {
                try {
                    thread.join(2000);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    /** Robolectric's system UI of the screen (package-private there) with its standard status bar. */
    private static void showStatusBar() {
        try {
            Class<?> systemUi = Class.forName("org.robolectric.shadows.SystemUi");
            ReflectionHelpers.callInstanceMethod(ReflectionHelpers.callStaticMethod(systemUi, "systemUiForDefaultDisplay"),
                    "setStatusBarBehavior", ReflectionHelpers.ClassParameter.from(
                            Class.forName("org.robolectric.shadows.SystemUi$StatusBarBehavior"),
                            ReflectionHelpers.getStaticField(systemUi, "STANDARD_STATUS_BAR")));
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void declareServiceInThisProcess() {
        try {
            PackageManager pm = getPackageManager();
            ServiceInfo info = pm.getServiceInfo(new ComponentName(this, YYService.class), 0);
            info.processName = ProcessUtils.getCurrentProcessName();
            shadowOf(pm).addOrUpdateService(info);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void startVoiceServer() {
        try {
            LinkdServer server = LinkdServer.start();
            YYGlobals.useCustomServer(true, this);
            YYGlobals.saveServerIp(this, server.host());
            YYGlobals.saveServerPort(this, server.port());
            // the chat's pictures and voice messages go to the stand-in's file host, as statistics go to stat.server
            System.setProperty("image.upload.url", server.imageUploadUrl());
            System.setProperty("file.upload.url", server.fileUploadUrl());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The phone trusts the stand-in servers' certificate (standin.p12, for 127.0.0.1) as a phone trusts the real ones'. */
    private static void trustStandInCertificate() {
        try (java.io.InputStream in = java.nio.file.Files.newInputStream(java.nio.file.Paths.get("stubs", "standin", "linkd", "standin.p12"))) {
            java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
            keys.load(in, "standin".toCharArray());
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(keys);
            SSLContext tls = SSLContext.getInstance("TLS");
            tls.init(null, trust.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(tls.getSocketFactory());
        } catch (IOException | java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
