/*
 * Serves as the service-side object behind the IYYClient binder interface. The constructor builds
 * the configuration, LBS and linkd connection layers, wires stat, alert, push and kick-off
 * listeners into the linkd connection, and creates the feature managers on top of that shared
 * connection and config, which the getter methods then hand out. Login and registration calls are
 * posted onto a request handler and set buddy-list and first-registration flags. They then go
 * through doLogin or doRegisterWithPinCode, which talk to the LBS layer and finish through a
 * shared result wrapper that binds the linkd service. A login timeout is armed before each attempt
 * and cancelled on a result or a connection-state change, and connection-state callbacks drive
 * user-info, offline and official-message syncing, while the kick-off and logout paths clear local
 * state.
 */
package com.yy.sdk.client;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseBooleanArray;

import androidx.collection.LongSparseArray;

import com.yy.huanju.config.DraraRioConfigInitHelper;
import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.huanju.content.util.ContactInfoUtils;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.stat.IStatManagerExt;
import com.yy.huanju.stat.StatManagerExt;
import com.yy.huanju.util.Log;
import com.yy.huanju.util.StorageManager;
import com.yy.sdk.config.ConfigWrapper;
import com.yy.sdk.config.SDKUserData;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.http.HttpHelpUtil;
import com.yy.sdk.http.HttpManager;
import com.yy.sdk.http.OnHttpUploadListener;
import com.yy.sdk.lbs.LbsWrapper;
import com.yy.sdk.linkd.ILinkd;
import com.yy.sdk.linkd.LinkdWrapper;
import com.yy.sdk.module.alert.AlertManagerWrapper;
import com.yy.sdk.module.alert.IAlertManager;
import com.yy.sdk.module.alert.ProtocolAlertEventWrapper;
import com.yy.sdk.module.anticode.AntiCodeManager;
import com.yy.sdk.module.emotion.EmotionManager;
import com.yy.sdk.module.emotion.IEmotionManager;
import com.yy.sdk.module.expand.ExpandManager;
import com.yy.sdk.module.expand.IExpandManager;
import com.yy.sdk.module.friend.AppUserQuerier;
import com.yy.sdk.module.friend.BuddyListManager;
import com.yy.sdk.module.friend.BuddyManager;
import com.yy.sdk.module.friend.IAppBuddyManager;
import com.yy.sdk.module.friend.IAppUserQuerier;
import com.yy.sdk.module.friend.IBuddyListManager;
import com.yy.sdk.module.gift.GiftManager;
import com.yy.sdk.module.gift.IGiftManager;
import com.yy.sdk.module.group.GroupManager;
import com.yy.sdk.module.msg.IMsgManager;
import com.yy.sdk.module.msg.ITransparentTransmitListener;
import com.yy.sdk.module.msg.MsgManager;
import com.yy.sdk.module.msg.TransparentTrasmitter;
import com.yy.sdk.module.nearby.INearbyManager;
import com.yy.sdk.module.nearby.NearbyManager;
import com.yy.sdk.module.note.INoteManager;
import com.yy.sdk.module.note.NoteManager;
import com.yy.sdk.module.promo.IPromotionManager;
import com.yy.sdk.module.promo.PromotionInfoManager;
import com.yy.sdk.module.prop.IPropManager;
import com.yy.sdk.module.prop.PropManager;
import com.yy.sdk.module.recommond.IRecommondManager;
import com.yy.sdk.module.recommond.RecommondManager;
import com.yy.sdk.module.reward.IRewardManager;
import com.yy.sdk.module.reward.RewardManager;
import com.yy.sdk.module.search.ISearchManager;
import com.yy.sdk.module.search.SearchManager;
import com.yy.sdk.module.serverconfig.IServerConfigManager;
import com.yy.sdk.module.serverconfig.ServerConfigManager;
import com.yy.sdk.module.theme.IThemeManager;
import com.yy.sdk.module.theme.ThemeManager;
import com.yy.sdk.module.userinfo.AppUserInfoManager;
import com.yy.sdk.module.userinfo.IAppUserInfoListener;
import com.yy.sdk.module.userinfo.IAppUserManager;
import com.yy.sdk.module.userinfo.UserExtraInfo;
import com.yy.sdk.module.userinfo.UserInfoConverter;
import com.yy.sdk.offline.OfflineProcessor;
import com.yy.sdk.offline.OfflineWrapDispatcher;
import com.yy.sdk.online.OnlinePushManager;
import com.yy.sdk.proto.IProtoHelper;
import com.yy.sdk.proto.linkd.PCS_ReportUserDeviceInfoAck;
import com.yy.sdk.proto.linkd.PCS_ReportUserDeviceInfoReq;
import com.yy.sdk.protocol.HttpEventSender;
import com.yy.sdk.protocol.userinfo.AppUserInfoMap;
import com.yy.sdk.service.IResultListener;
import com.yy.sdk.service.NotifyUtil;
import com.yy.sdk.sleep.ISleepDataListener;
import com.yy.sdk.sleep.SafeWakeLock;
import com.yy.sdk.stat.IStatManager;
import com.yy.sdk.stat.IStatisticManager;
import com.yy.sdk.stat.StatManagerWrapper;
import com.yy.sdk.stat.StatisticManager;
import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.Utils;
import com.yy.sdk.util.YYDebug;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

import sg.bigo.common.BroadcastUtils;
import sg.bigo.log.Logger;
import sg.bigo.log.RemoteLog;
import sg.bigo.sdk.alert.AlertEventService;
import sg.bigo.sdk.alert.HttpUtils;
import sg.bigo.sdk.blivestat.base.UploadApi;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.BigoVoiceMessage;
import sg.bigo.sdk.message.service.DefaultServiceMessageManager;
import sg.bigo.sdk.message.service.IServiceMessageManager;
import sg.bigo.sdk.message.service.MessageDbCallback;
import sg.bigo.sdk.network.connection.NioRunner;
import sg.bigo.sdk.network.connection.TcpConnection;
import sg.bigo.sdk.network.extra.AlarmPinger;
import sg.bigo.sdk.network.extra.NetworkReceiver;
import sg.bigo.sdk.network.extra.ReconnectScheduler;
import sg.bigo.sdk.network.hello.proto.lbs.LoginLbsAuthType;
import sg.bigo.sdk.network.ipc.IPCSeqGenerator;
import sg.bigo.sdk.network.ipc.IPCServer;
import sg.bigo.sdk.network.ipc.ProtoSourceHelper;
import sg.bigo.sdk.network.ipc.bridge.IIPCServerAidlHandler;
import sg.bigo.sdk.network.ipc.bridge.aidl.ServerAidlBridge;
import sg.bigo.sdk.network.ipc.bridge.localsocket.LocalSocketBridgeServer;
import sg.bigo.sdk.network.lbs.LbsNetwork;
import sg.bigo.sdk.network.linkd.HelloLinkdConnection;
import sg.bigo.sdk.network.proxy.ProxyManager;
import sg.bigo.sdk.network.stat.LinkdConnStatManager;
import sg.bigo.sdk.network.stat.SessionStatManager;
import sg.bigo.sdk.network.stat2.LoginProtoStat;
import sg.bigo.sdk.network.stat2.MarkSender;
import sg.bigo.sdk.network.util.AppUtil;
import sg.bigo.sdk.push.PushManager;
import sg.bigo.sdk.push.PushManager2;
import sg.bigo.sdk.push.PushRegistry;
import sg.bigo.sdk.push.PushStatReporter;
import sg.bigo.sdk.stat.StatManager;
import sg.bigo.svcapi.AccountResultListener;
import sg.bigo.svcapi.PushCallBack;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.ServiceClient;
import sg.bigo.svcapi.TimeoutConfig;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.account.AccountService;
import sg.bigo.svcapi.alert.EventListener;
import sg.bigo.svcapi.AppConfig;
import sg.bigo.svcapi.flowcontrol.FlowControlPolicy;
import sg.bigo.svcapi.flowcontrol.FlowControllerImpl;
import sg.bigo.svcapi.linkd.LinkdManager;
import sg.bigo.svcapi.linkd.LinkdConnListener;
import sg.bigo.svcapi.linkd.LinkdNetListener;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.stat.StatSink;
import sg.bigo.svcapi.util.RequestCallback2;
import sg.bigo.svcapi.util.SystemInfoUtils;

/**
 * Besides the binder stub, this object receives sleep-data, message-database, kick-off,
 * connection-state and network-busy callbacks, so the linkd connection reports back into it
 * directly once the constructor registers it.
 */
public class YYClient extends IYYClient.Stub
        implements ISleepDataListener, MessageDbCallback, LinkdManager.KickOffListener,
        LinkdConnListener, LinkdNetListener {

    private static final String TAG = "YYClient";

    /**
     * Shared-preferences file that holds the linkd kick-off reason; it is opened in multi-process
     * mode so other processes can read the value.
     */
    public static final String SETTING_SHARE_PRF = "setting_pref";

    public static final String KEY_LINKD_KICK_OFF_REASON = "linkd_kick_off_reason";
    /**
     * File name in the app's files directory; only whether the file exists matters, and that marks
     * a global kick-off that survives restarts.
     */
    private static final String KICK_FLG_FILE = "K979I2334C004K234E2546D";
    /**
     * Separate marker file in the files directory, created, checked and deleted independently of
     * the kick-off marker.
     */
    private static final String REPORT_KICK_FLG_FILE = "RK979I2334C004K234E2546D";
    /**
     * Minimum gap between official-user-list syncs triggered by startFetchOfficialUserList: 30 *
     * 60 * 1000 = 1,800,000 ms, i.e. 30 minutes.
     */
    private static final int FETCH_OFFICIAL_UL_INTERVAL = 30 * 60 * 1000;

    private ConfigWrapper mSdkConfig;
    private FlowControlPolicy mFlowController;
    private LinkdManager mSdkLinkd;
    private StatSink mSdkStatManager;
    private IStatManagerExt mSdkStatManagerExt;
    private EventListener mSdkAlertManager;
    private PushManager2 mPushProcessor;
    private AccountService mSdkLbs;
    /**
     * Protocol source handed to most feature managers; the constructor sets it to the same object
     * as mSdkLinkd.
     */
    private ServiceClient mProtoSource;

    /**
     * Set by every login entry point and consumed with getAndSet(false) when the connection
     * reaches state 2, so the buddy list and official messages are fetched once per login rather
     * than on every reconnect.
     */
    private AtomicBoolean mNeedFetchBuddyList = new AtomicBoolean(false);

    private IPCServer mIPCServer;

    private LbsWrapper mLbsWrapper;
    private LinkdWrapper mLinkdWrapper;
    private StatManagerWrapper mStatWrapper;
    private AlertManagerWrapper mAlertWrapper;
    private OfflineWrapDispatcher mOfflineWrapDispatcher;

    private Context mContext;

    private GroupManager mGroupManager;
    /**
     * Final because it is created once in the constructor and also passed into MsgManager, so both
     * share one instance.
     */
    private final DefaultServiceMessageManager mServiceMsgManager;
    private MsgManager mMsgManager;
    private GiftManager mGiftManager;
    private EmotionManager mEmotionManager;
    private ThemeManager mThemeManager;
    private RewardManager mRewardManager;
    private PromotionInfoManager mPromotionInfoManager;
    private RecommondManager mRecommondManager;
    private IServerConfigManager mServerConfigManager;
    private IExpandManager mExPandManager;
    private SearchManager mSearchManager;
    private NearbyManager mNearbyManager;
    private PropManager mPropManager;
    private NoteManager mNoteManager;
    private AppUserInfoManager mAppUserManager;
    private BuddyManager mAppBuddyManager;
    private BuddyListManager mBuddyListManager;
    private OfflineProcessor mOfflineProcessor;
    private StatisticManager mStatisticManager;
    private AppUserQuerier mAppUserQuerier;
    private TransparentTrasmitter mMsgTransmitter;
    private Handler mReqHandler;

    /**
     * The pending login-timeout runnable; replaced on each login attempt and removed from mHandler
     * by stopLoginTimeout.
     */
    private Runnable mLoginTimeout;
    /**
     * Request handler on which login, logout and the login timeout are all run, so these steps are
     * serialized with one another.
     */
    private Handler mHandler = Daemon.reqHandler();

    /**
     * Request entries keyed by sequence id; writes happen under a lock on the map itself.
     */
    private HashMap<Integer, RequestEntry> mRequestEntryHashMap;
    private AntiCodeManager mAntiCodeManager;

    /**
     * elapsedRealtime of the last official-user sync; 0 means never, which lets the next
     * startFetchOfficialUserList through without waiting for the interval.
     */
    private long mLastFetchOfficialUserListTs = 0;
    private YYConfig mConfig;

    /**
     * Given to the LBS network as its HTTP fallback. It tries the URLs one at a time, taking the
     * first off the list and calling itself again with the rest until one response yields usable
     * LBS addresses or the list runs out.
     */
    private RequestCallback2 mHttpReqHandler = new RequestCallback2() {
        @Override
        public void request(List<String> urls) {
            // A null or empty list ends the chain; this is also the exit after the last URL has
            // been tried.
            if (urls == null || urls.isEmpty()) {
                return;
            }
            // Lists longer than 30 entries are ignored entirely and no request is made.
            if (urls.size() <= 30) {
                // remove(0) shrinks the same list the callbacks see, so each recursive call moves
                // on to the next URL; with three URLs, a failure on the first retries with two,
                // then one, then stops.
                String url = urls.remove(0);
                HttpManager.getInstance().commonGetRequest(url, new OnHttpUploadListener() {

                    @Override
                    public void onSuccess(int resultCode, String result) {
                        Log.i(TAG, "mHttpReqHandler onSuccess resultCode: " + resultCode
                                + " result: " + result);
                        // Only an HTTP 200 with a non-empty body is parsed; any other success code
                        // still falls through to try the next URL.
                        if (resultCode == 200 && !TextUtils.isEmpty(result)) {
                            // The body is encrypted content; a null result from the helper skips
                            // parsing but still continues with the remaining URLs.
                            JSONObject jsonObject = Utils.getJsonObjectFormCryptContent(result.trim());
                            if (jsonObject != null) {
                                JSONArray jsonIpArray = jsonObject.optJSONArray("ip_list");
                                if (jsonIpArray != null) {
                                    ArrayList<InetSocketAddress> list = new ArrayList<>();
                                    for (int i = 0; i < jsonIpArray.length(); i++) {
                                        JSONObject jsonIp = jsonIpArray.optJSONObject(i);
                                        // optJSONObject returns null for a non-object entry, so a
                                        // malformed entry would fail here rather than be skipped.
                                        String host = jsonIp.optString("ip");
                                        int port = jsonIp.optInt("port");
                                        try {
                                            // Each host is resolved individually; a host that
                                            // fails to resolve is logged and dropped while the
                                            // remaining entries are still added.
                                            InetAddress addr = InetAddress.getByName(host);
                                            list.add(new InetSocketAddress(addr, port));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    // At least one resolved address replaces the LBS address list
                                    // and clears the URL list, which stops the fallback chain
                                    // after this response.
                                    if (!list.isEmpty()) {
                                        mSdkLbs.setLbsAddresses(list);
                                        urls.clear();
                                    }
                                }
                                // url_version is stored as a short together with the URL list, so
                                // values above 32767 wrap when cast.
                                int urlVersion = jsonObject.optInt("url_version");
                                JSONArray urlArray = jsonObject.optJSONArray("url_list");
                                if (urlArray != null) {
                                    ArrayList<String> lbsList = new ArrayList<>();
                                    for (int i = 0; i < urlArray.length(); i++) {
                                        String url = urlArray.optString(i);
                                        if (!TextUtils.isEmpty(url)) {
                                            lbsList.add(url);
                                        }
                                    }
                                    // A new URL list is persisted only when it has between 1 and
                                    // 30 non-empty entries, matching the 30-entry limit applied to
                                    // incoming lists.
                                    if (!lbsList.isEmpty() && lbsList.size() <= 30) {
                                        mSdkLbs.saveLbsIpUrls((short) urlVersion, lbsList);
                                    }
                                }
                            }
                        }
                        // Reached whether or not parsing succeeded; only a cleared list (addresses
                        // found) or an exhausted list ends the chain here.
                        if (!urls.isEmpty()) {
                            mHttpReqHandler.request(urls);
                        }
                    }

                    @Override
                    public void onProgress(int total, int length) {
                    }

                    @Override
                    public void onFailure(int code, String errorMsg, Throwable e) {
                        // A failed request moves on to the next URL just as an unusable response
                        // does.
                        if (!urls.isEmpty()) {
                            mHttpReqHandler.request(urls);
                        }
                    }
                });
            }
        }
    };

    /**
     * Construction order matters: config comes first, then LBS, which linkd needs, then linkd,
     * which the stat, alert and push components and every manager below depend on. Listeners are
     * wired before the managers start using the connection.
     */
    public YYClient(Context context) {
        // The application context is kept so this long-lived service object does not hold an
        // Activity or Service context.
        mContext = context.getApplicationContext();
        mConfig = new YYConfig(mContext);
        mSdkConfig = new ConfigWrapper(mContext, mConfig);
        // The proxy manager is initialized from the network section of the config before LBS and
        // linkd are created.
        ProxyManager.getInstance().init(mContext, mConfig.getNetworkData());
        mSdkLbs = new LbsNetwork(mContext, mSdkConfig, NetworkReceiver.getInstance(),
                mHttpReqHandler);
        mFlowController = new FlowControllerImpl();
        mSdkLinkd = new HelloLinkdConnection(mContext, mSdkConfig, mSdkLbs,
                new ReconnectScheduler(context), NetworkReceiver.getInstance(),
                new AlarmPinger(context), mFlowController);
        mSdkStatManager = new StatManager(mContext, mSdkLinkd);
        mSdkStatManagerExt = new StatManagerExt(mContext, mSdkLinkd);
        int versionCode = AppUtil.getVersionCode(mContext);
        int appId = YYGlobals.APP_ID_GLOBALS;
        HttpUtils.baseUrl = "https://events.example";
        mSdkAlertManager = new AlertEventService(mContext, mSdkConfig, mSdkLinkd, versionCode, appId);
        mPushProcessor = new PushManager2(mContext, mSdkLinkd, mSdkConfig);
        // The session stat manager reads the UI session id from UploadApi, which setSessionIdUI
        // writes.
        SessionStatManager.init(mContext, mSdkStatManager, new SessionStatManager.SessionIdProvider() {
            @Override
            public String getSessionIdUI() {
                return UploadApi.getAppKey();
            }
        });

        // Stats, network and connection-state events, kick-offs and link stats from the linkd
        // connection all flow back into objects created above, including this client.
        mSdkLinkd.setStatSink(mSdkStatManager);
        mSdkLinkd.setNetListener(this);
        mSdkLinkd.setConnListener(this);
        // setConnListener is called three times in total (this client, the push manager and later
        // the MarkSender); how the connection stores several listeners is decided inside the linkd
        // implementation.
        mSdkLinkd.setConnListener(mPushProcessor);
        mSdkLinkd.setKickOffListener(this);
        mSdkLinkd.setStatListener(mSdkAlertManager);
        mSdkLinkd.setNetStatController(new LinkdConnStatManager(mContext, mSdkLinkd, mSdkConfig));
        mSdkLbs.setStatListener(mSdkAlertManager);
        PushManager.callback = new PushStatReporter(mContext, mSdkConfig, mSdkLinkd);
        mSdkLinkd.setLinkCallback(new PushManager.PushLinkCallback());

        // From here on, mProtoSource and mSdkLinkd are the same object; managers given either one
        // talk over the same connection.
        mProtoSource = mSdkLinkd;

        mLbsWrapper = new LbsWrapper(mSdkLbs, context);
        mLinkdWrapper = new LinkdWrapper(mSdkLinkd);
        mStatWrapper = new StatManagerWrapper(mContext, mSdkConfig, mSdkStatManager,
                mSdkStatManagerExt);
        mAlertWrapper = new AlertManagerWrapper(mSdkAlertManager);

        mOfflineWrapDispatcher = new OfflineWrapDispatcher();

        mGroupManager = new GroupManager(mContext, mConfig, mSdkLinkd, mSdkAlertManager, mProtoSource);
        mServiceMsgManager = new DefaultServiceMessageManager(mContext, mSdkConfig, mSdkLinkd,
                this, (byte) 1, false);
        mMsgManager = new MsgManager(mContext, mSdkLinkd, mConfig, mSdkAlertManager,
                mServiceMsgManager);
        mGiftManager = new GiftManager(mContext, mConfig, mProtoSource, mSdkAlertManager);
        mEmotionManager = new EmotionManager(mContext, mConfig, mProtoSource, mSdkAlertManager);
        mThemeManager = new ThemeManager(mContext, mConfig, mProtoSource);
        mRewardManager = new RewardManager(mContext, mConfig, mProtoSource, mSdkAlertManager);
        mPromotionInfoManager = new PromotionInfoManager(mContext, mConfig, mSdkLinkd);
        mRecommondManager = new RecommondManager(mContext, mConfig, mProtoSource, mSdkAlertManager);
        mServerConfigManager = new ServerConfigManager(mContext, mConfig, mProtoSource, mSdkAlertManager);
        mExPandManager = new ExpandManager(mContext, mConfig, mProtoSource, mSdkAlertManager);
        mSearchManager = new SearchManager(mContext, mConfig, mProtoSource, mSdkAlertManager);
        mNearbyManager = new NearbyManager(mContext, mConfig, mProtoSource, mSdkAlertManager);
        mPropManager = new PropManager(mContext, mConfig, mProtoSource, mSdkAlertManager);
        mNoteManager = new NoteManager(mContext, mConfig, mProtoSource, mSdkAlertManager);

        mAppUserManager = new AppUserInfoManager(mContext, mConfig, mSdkConfig, mProtoSource,
                mSdkLbs, mSdkAlertManager, mSdkLinkd);
        // The buddy manager depends on the user-info manager, and the buddy-list manager depends
        // on both, so they must be built in this order.
        mAppBuddyManager = new BuddyManager(mContext, mConfig, mProtoSource, mAppUserManager,
                mSdkAlertManager);
        mBuddyListManager = new BuddyListManager(mContext, mAppBuddyManager, mAppUserManager, mHandler);
        // The persisted "need fetch" flag seeds the in-memory flag, so a fetch still pending from
        // a previous process run is honoured on the next connect.
        mNeedFetchBuddyList.set(mBuddyListManager.getNeedFetchBuddyList());
        mOfflineProcessor = new OfflineProcessor(mSdkLinkd, mConfig, context);
        // Offline messages are dispatched by URI id: id 4 goes to the offline wrap dispatcher, and
        // ids 5 and 6 go to the buddy manager.
        mOfflineProcessor.regOfflineUriHandler(4, mOfflineWrapDispatcher);
        mOfflineProcessor.regOfflineUriHandler(5, mAppBuddyManager);
        mOfflineProcessor.regOfflineUriHandler(6, mAppBuddyManager);
        mStatisticManager = new StatisticManager();
        mAppUserQuerier = new AppUserQuerier(mSdkLinkd, mConfig);
        mMsgTransmitter = new TransparentTrasmitter(mConfig, mSdkLinkd);

        new IFetchGroupsFinishListener() {
            @Override
            public void onFetchGroupsFinished() {
                mOfflineProcessor.fetchOffline();
            }
        };
        // mReqHandler and mHandler both come from Daemon.reqHandler().
        mReqHandler = Daemon.reqHandler();
        mRequestEntryHashMap = new HashMap<Integer, RequestEntry>();

        mAntiCodeManager = new AntiCodeManager(mContext, mProtoSource, mSdkAlertManager, mConfig);

        // Set up the proto mark sender and schedule its periodic report.
        final MarkSender mark = MarkSender.getInstance();
        // MarkSender is a singleton configured by field assignment; its handler and looper must be
        // set before its report task is posted and before setForeground uses them.
        Handler handler = Daemon.reqHandler();
        mark.context = mContext;
        mark.session = mSdkConfig;
        mark.connection = mSdkLinkd;
        mark.statReporter = mSdkStatManager;
        mark.handler = handler;
        mark.looper = mark.handler.getLooper();
        // The first mark report is scheduled 3 minutes after construction.
        mark.handler.postDelayed(mark.reportTask, TimeUnit.MINUTES.toMillis(3));
        // Protocol URIs that expect no response, or have no timeout, are passed to MarkSender;
        // they are assigned only when present so any defaults inside MarkSender stay in place.
        SparseBooleanArray skipped = IProtoHelper.kProtoUrisWithoutResponse;
        SparseBooleanArray noTimeouted = IProtoHelper.kProtoUrisWithoutTimeout;
        if (skipped != null){
           mark.skippedUris = skipped;
        }
        if (noTimeouted != null ) {
            mark.noTimeoutUris = noTimeouted;
        }
        if (Logger.isVerboseLogging()) {
            Logger.info("marksend", "skippedURIs:" + skipped + ",noTimeoutURIs:" + noTimeouted);
        }
        mSdkLinkd.setConnListener(MarkSender.getInstance());

        // Login protocol stats are sent over HTTP. Before each send the report is filled with the
        // current uid, device id, network type and network country code taken at send time.
        LoginProtoStat.getInstance().setListener(new LoginProtoStat.StatListener() {
            HttpEventSender senderImpl = new HttpEventSender(mContext);

            @Override
            public void send(LoginProtoStat.StatReport report) {
                report.appId = mConfig.uid();
                report.tag = mConfig.deviceId();
                report.retryCount = Utils.getMyNetworkType(mContext);
                report.host = Utils.getNetworkCountryCode(mContext);
                senderImpl.send(report);
            }
        });

        // IPC and online push are set up before init() so that a cookie-based bind started there
        // already has these in place.
        initIPC();
        registerOnlinePush();

        // Refreshes the debug connection notification with the current uid and connection state.
        YYDebug.updateConnNotification(mContext, config().uid(), sdkLinkd().isConnected());
        init();
    }

    /**
     * Undoes the registerOnlinePush call made in the constructor.
     */
    public void unRegisterOnlinePush() {
        OnlinePushManager.getInstance(mContext).unRegister();
    }

    private void registerOnlinePush() {
        OnlinePushManager.getInstance(mContext).register();
    }

    private void initIPC() {
        mIPCServer = new IPCServer(mSdkLinkd);
        ProtoSourceHelper.setProtoSource(mSdkLinkd);
    }

    /**
     * Copies the registered push callbacks into a snapshot list and clears the map before
     * unregistering each one from the protocol source, so unregistration walks the copy rather
     * than the live map.
     */
    public void releaseIPC() {
        if (mIPCServer != null) {
            Logger.error("IPCServer", "reset called");
            List<PushCallBack> callbacks = new LinkedList<>(mIPCServer.pushCallbacks.values());
            mIPCServer.pushCallbacks.clear();
            for (PushCallBack callback : callbacks) {
                mIPCServer.protoSource.unregisterPushCallback(callback);
            }
        }
    }

    /**
     * Reconnects automatically at startup, but only with a valid stored cookie and an available
     * network; otherwise it waits for an explicit login or checkConnection. The outcome is only
     * logged and recorded as a session result.
     */
    private void init() {
        if (mConfig.isCookieValid() && Utils.isNetworkAvailable(mContext)) {
            // Session type 3 is the type this file also uses in checkConnection when binding with
            // the stored cookie; login uses 2 and registration 1.
            final String sessionKey = SessionStatManager.getInstance().markSessionStart((byte) 3);
            mSdkLinkd.bindService(sessionKey, new AccountResultListener() {
                @Override
                public void onResult(Bundle bundle) {
                    int resultCode = bundle.getInt("result_code");
                    SessionStatManager.getInstance().markSessionEnd(sessionKey, resultCode);
                    if (resultCode == 0) {
                        Log.i("huanju-biz", "init op success");
                    } else {
                        Log.i("huanju-biz", "init op failed");
                    }
                }
            });
        }
    }

    /**
     * Creates the kick-off marker in the files directory; if it already exists createNewFile does
     * nothing, and an IOException is only printed.
     */
    public static void createKickFlagFile(Context context) {
        File kickedFlagFile = new File(context.getFilesDir(), KICK_FLG_FILE);
        try {
            kickedFlagFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Widens the signed 32-bit uid to an unsigned long, e.g. an int of -1 becomes 4294967295
     * instead of staying -1.
     */
    public static long getUid() {
        return 0xffffffffL & ConfigLet.myUid();
    }

    public static long getMyMaybeUid() {
        return 0xffffffffL & ConfigLet.myMayBeUid();
    }

    /**
     * True only while the kick-off marker file exists; clearKickFlagFile removes it.
     */
    public static boolean isKickedOff(Context context) {
        File kickedFlagFile = new File(context.getFilesDir(), KICK_FLG_FILE);
        return kickedFlagFile.exists();
    }

    /**
     * Clears both parts of the kick-off state: the marker file and the stored reason, which is
     * reset to 0.
     */
    public static void clearKickFlagFile(Context context) {
        File kickedFlagFile = new File(context.getFilesDir(), KICK_FLG_FILE);
        kickedFlagFile.delete();
        saveLinkdKickOffReason(context, 0);
    }

    /**
     * Handles a server-side global kick-off in this order: persist the marker and reason so they
     * survive a process restart, broadcast the reason to the UI, then run the local logout on the
     * request handler.
     */
    @Override
    public void onLinkdKickOff(int reason) {
        Log.w("huanju-biz", "You are Global kicked off");

        createKickFlagFile(mContext);
        saveLinkdKickOffReason(mContext, reason);

        Intent intent = new Intent("com.drarario.xiaozu.action.KICKOFF");
        intent.putExtra("com.drarario.xiaozu.GLOBAL_KICKOFF.reason", reason);
        mContext.sendBroadcast(intent);

        logoutLocal();
    }

    /**
     * apply() writes asynchronously, so a reader in another process may briefly see the old
     * reason.
     */
    private static void saveLinkdKickOffReason(Context context, int reason) {
        SharedPreferences pref = context.getSharedPreferences(SETTING_SHARE_PRF,
                Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(KEY_LINKD_KICK_OFF_REASON, reason);
        edit.apply();
    }

    /**
     * Same create-if-absent behaviour as createKickFlagFile, but for the separate report marker.
     */
    public static void createReportKickFlagFile(Context context) {
        File reportKickedFlagFile = new File(context.getFilesDir(), REPORT_KICK_FLG_FILE);
        try {
            reportKickedFlagFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean isReportKickedOff(Context context) {
        File reportKickedFlagFile = new File(context.getFilesDir(), REPORT_KICK_FLG_FILE);
        return reportKickedFlagFile.exists();
    }

    public static void clearReportKickFlagFile(Context context) {
        File reportKickedFlagFile = new File(context.getFilesDir(), REPORT_KICK_FLG_FILE);
        reportKickedFlagFile.delete();
    }

    /**
     * Persists the keep-in-background flag and broadcast action straight away through
     * userData().save(), so they outlive this process.
     */
    @Override
    public void setKeepBackground(boolean keep, String broadcastAction) {
        mConfig.userData().keepBackground = keep;
        mConfig.userData().broadcastAction = broadcastAction;
        mConfig.userData().save();
    }

    @Override
    public boolean isKeepBackground() throws RemoteException {
        return mConfig.userData().keepBackground;
    }

    /**
     * Forwards the linkd busy state as a broadcast restricted to the app's own package.
     */
    @Override
    public void onLinkdNetStat(int stat) {
        Intent intent = new Intent("com.drarario.xiaozu.action.LINKD_BUSY_STAT");
        intent.putExtra("key_linkd_busy_stat", stat);
        intent.setPackage("com.drarario.xiaozu");
        BroadcastUtils.sendBroadcast2(intent);
    }

    /**
     * A connection-state change of any kind cancels a pending login timeout, so a login that ends
     * in a state change never gets a late timeout failure.
     */
    @Override
    public void onLinkdConnStat(int stat) {
        SystemInfoUtils.sendBroadcastAction(mContext, "com.drarario.xiaozu.action.LINKD_CONN_CHANGE");
        stopLoginTimeout();

        YYDebug.updateConnNotification(mContext, mConfig.uid(), mSdkLinkd.isConnected());

        // State 2 is where post-login syncing happens: own user info, offline messages, and either
        // the one-time buddy-list fetch with a first-login official sync or an ordinary official
        // sync if the message manager asks for one.
        if (stat == 2) {
            mAppUserManager.syncMyUserInfo(null);

            mOfflineProcessor.fetchOffline();
            // getAndSet(false) makes only the first connect after a login take this branch; later
            // reconnects skip it until a login entry point sets the flag again.
            if (mNeedFetchBuddyList.getAndSet(false)) {
                mBuddyListManager.startFetchBuddyList();
                syncOfficialMsg(true);
            } else if (mMsgManager.needSyncOfficialMsg()) {
                syncOfficialMsg(false);
            }

            // Records a successful login in shared preferences only when the app config mode is 3.
            if (AppConfig.getInstance().mode == 3) {
                SharePrefManager.setSoLoginSuc(mContext);
            }

        } else if (stat == 0) {
            // On state 0 a pending send overflow is cleared, dropping the queued overflow data so
            // that it is not carried into the next connection.
            if (TcpConnection.sendOverflow) {
                TcpConnection.sendOverflow = false;
                TcpConnection.overflowQueues.clear();
            }
        }
    }

    @Override
    public void onLinkdConnCookieChanged(int resultCode, byte[] cookie) {
    }

    /**
     * Throttled to one sync per FETCH_OFFICIAL_UL_INTERVAL: with the last sync at elapsedRealtime
     * 1,000,000, calls are ignored until the clock passes 2,800,000.
     */
    @Override
    public void startFetchOfficialUserList() {
        long now = SystemClock.elapsedRealtime();
        if (mLastFetchOfficialUserListTs == 0
                || (mLastFetchOfficialUserListTs + FETCH_OFFICIAL_UL_INTERVAL) < now) {
            syncOfficialMsg(false);
        }
    }

    /**
     * Prefers official uids already stored locally; only when none are stored does it fetch the
     * list from the server, whose success path then syncs messages.
     */
    private void syncOfficialMsg(boolean isFirstRegistOrLogin) {
        List<Integer> officialUids = ContactInfoUtils.loadOfficialUserUids(mContext);
        if (!officialUids.isEmpty()) {
            int[] uids = new int[officialUids.size()];
            for (int i = 0; i < uids.length; i++) {
                uids[i] = officialUids.get(i);
            }
            Log.i(TAG, "syncOfficialMsg: dot not get official uid from local storage");
            // The throttle timestamp is updated only when a sync actually starts, here or in the
            // fetch callback, so a failed server fetch leaves the next call unthrottled.
            mLastFetchOfficialUserListTs = SystemClock.elapsedRealtime();
            mMsgManager.syncOfficialMsg(uids, isFirstRegistOrLogin);
        } else {
            doFetchOfficialUserList(isFirstRegistOrLogin);
        }
    }

    /**
     * The listener is a local object rather than a remote binder, so asBinder returns null.
     */
    private void doFetchOfficialUserList(final boolean isFirstRegistOrLogin) {
        mAppUserManager.fetchOfficialUserList(new IAppUserInfoListener() {
            @Override
            public IBinder asBinder() {
                return null;
            }

            @Override
            public void onFetchSucceed(final int[] uidList, final AppUserInfoMap[] list)
                    throws RemoteException {
                mLastFetchOfficialUserListTs = SystemClock.elapsedRealtime();
                // During a first registration the fetched list only updates the timestamp, and no
                // official messages are synced.
                if (!mMsgManager.isFirstRegist()) {
                    mMsgManager.syncOfficialMsg(uidList, isFirstRegistOrLogin);
                }
            }

            @Override
            public void onFetchFailed(int error) throws RemoteException {
                Log.e("huanju-app", "doFetchOfficialUserList onFetchFailed error=>" + error);
            }

            @Override
            public void onSearchByHelloIdSucceed(int uid, UserExtraInfo userExtraInfo) throws RemoteException {
                // ignore
            }
        });
    }

    /**
     * Total wait is twice the connect timeout plus three times the retry timeout; with, for
     * example, 10,000 ms and 5,000 ms that is 20,000 + 15,000 = 35,000 ms before the listener is
     * told 13.
     */
    private void startLoginTimeout(IResultListener listener) {
        mLoginTimeout = new LoginTimeout(listener);
        long timeout = TimeoutConfig.getConnectTimeout() * 2 + TimeoutConfig.getRetryTimeout() * 3;
        mHandler.postDelayed(mLoginTimeout, timeout);
    }

    /**
     * The login paths call this before startLoginTimeout so that only the newest attempt's timeout
     * can fire; removeCallbacks with a null runnable removes nothing.
     */
    private void stopLoginTimeout() {
        if (mHandler != null) {
            mHandler.removeCallbacks(mLoginTimeout);
        }
    }

    /**
     * A RemoteException, for example from a listener whose process has died, is printed and
     * swallowed so it never reaches the caller.
     */
    private void notifyResult(IResultListener l, boolean result, int resCode) {
        try {
            if (!result) {
                l.onOpFailed(resCode, null);
            } else {
                l.onOpSuccess();
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the uploaded push record and notifications and invalidates the push token first, then
     * posts the linkd logout onto the request handler; the listener hears only the linkd result
     * code, with 0 meaning success.
     */
    @Override
    public void logoutFromServer(final IResultListener l) {
        PushRegistry.getInstance().clearUploadedRecord();
        NotifyUtil.clearAllNotify(mContext);

        if (mPushProcessor != null) {
            mPushProcessor.invalidTokenToServer();
        }

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mSdkLinkd.logout(new AccountResultListener() {
                    @Override
                    public void onResult(Bundle bundle) {
                        int resCode = bundle.getInt("result_code");
                        try {
                            if (resCode != 0) {
                                l.onOpFailed(resCode, null);
                            } else {
                                l.onOpSuccess();
                            }

                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    /**
     * Runs on the request handler via logoutLocal. It clears notifications and user data, logs out
     * of LBS, reconnects linkd and stops the NIO runner, then resets the message, group,
     * alert-flush and service-message state before telling the UI.
     */
    private void doLogoutLocal() {
        Log.i("huanju-biz", "doLogoutLocal");
        NotifyUtil.clearNotify(mContext, 1001);
        NotifyUtil.clearNotify(mContext, 1002);
        // User data is cleared before the LBS logout and linkd reconnect, so the reconnect no
        // longer has the old account's credentials.
        mConfig.userData().clearForLogout();
        mSdkLbs.logout();
        mSdkLinkd.reconnect();

        NioRunner.getInstance().stop();

        mMsgManager.reset();
        mGroupManager.reset();
        mSdkAlertManager.onFlush();
        // Resetting to 0 means the next account's first official-list request is not throttled by
        // this account's last sync.
        mLastFetchOfficialUserListTs = 0;

        mServiceMsgManager.reset();

        mContext.sendBroadcast(new Intent("com.drarario.xiaozu.action.LOCAL_LOGOUT"));
        DraraRioConfigInitHelper.INSTANCE.reset();
    }

    /**
     * Always defers to the request handler, so the logout is ordered after any login or logout
     * work already queued there.
     */
    @Override
    public void logoutLocal() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                doLogoutLocal();
            }
        });
    }

    /**
     * Offline messages are not fetched here; the only action is to let the wake lock go 5 seconds
     * later.
     */
    @Override
    public void onPushMessages(HashMap<Short, Short> pendingMap, SafeWakeLock wakeLock) {
        Log.i("huanju-push", "[yyclient]start fetching offline msg.");
        if (wakeLock != null) {
            wakeLock.releaseDelayed(5 * 1000);
        }
    }

    /**
     * Pushes the foreground flag to the config, linkd, service messages and HTTP layer
     * immediately. MarkSender is updated only once its connection has been set by the constructor,
     * and always on its own looper thread.
     */
    @Override
    public void setForeground(final boolean foreground) {
        mSdkConfig.getAppStatus().setForeground(foreground);
        mSdkLinkd.setForeground(foreground);
        mServiceMsgManager.setForeground(foreground);
        HttpManager.getInstance().setForeground(foreground);
        final MarkSender mark = MarkSender.getInstance();
        if (mark.connection != null) {
            // Apply directly on the mark sender's thread, otherwise post to it.
            if (mark.isOnLooperThread()) {
                mark.updateForeground(foreground);
            } else {
                mark.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mark.updateForeground(foreground);
                    }
                });
            }
        }
    }

    @Override
    public YYConfig config() {
        return mConfig;
    }

    @Override
    public LbsWrapper lbs() {
        return mLbsWrapper;
    }

    @Override
    public ILinkd linkd() {
        return mLinkdWrapper;
    }

    @Override
    public GroupManager groupManager() {
        return mGroupManager;
    }

    @Override
    public IGiftManager giftManager() {
        return mGiftManager;
    }

    @Override
    public IEmotionManager emotionManager() {
        return mEmotionManager;
    }

    @Override
    public IThemeManager themeManager() {
        return mThemeManager;
    }

    @Override
    public IRewardManager rewardManager() {
        return mRewardManager;
    }

    @Override
    public IServerConfigManager serverConfigManager() {
        return mServerConfigManager;
    }

    @Override
    public IExpandManager expandManager() {
        return mExPandManager;
    }

    @Override
    public ISearchManager searchManager() throws RemoteException {
        return mSearchManager;
    }

    @Override
    public IAlertManager alertManger() throws RemoteException {
        return mAlertWrapper;
    }

    @Override
    public IPropManager propManager() throws RemoteException {
        return mPropManager;
    }

    @Override
    public INoteManager noteManager() throws RemoteException {
        return mNoteManager;
    }

    @Override
    public INearbyManager nearbyManager() throws RemoteException {
        return mNearbyManager;
    }

    @Override
    public IMsgManager msgManager() {
        return mMsgManager;
    }

    @Override
    public void setLogLevel(int logLevel) {
        com.yy.huanju.util.Log.setLogLevel(logLevel);
        RemoteLog.setLogLevel(logLevel);
    }

    /**
     * Debug mode shows the connection notification and sets log level 2; leaving it hides the
     * notification and sets level 6.
     */
    @Override
    public void setDebug(boolean isDebug) {
        YYDebug.DEBUG = isDebug;
        if (isDebug) {
            YYDebug.updateConnNotification(mContext, mConfig.uid(),
                    mSdkLinkd.isConnected());
            setLogLevel(2);
        } else {
            YYDebug.hideConnNotification(mContext);
            setLogLevel(6);
        }
    }

    @Override
    public void flushXlog() {
        com.yy.huanju.util.Log.flush();
    }

    /**
     * Passes the in-call flag straight to the linkd connection's auto-reconnect setting.
     */
    @Override
    public void setInCall(boolean incall) {
        mSdkLinkd.setAutoReconnect(incall);
    }

    /**
     * If the login result carries ext_info JSON, the nickname, gender and photo URL are copied
     * from it into the config; the user data is saved in either case.
     */
    private void handleLoginSucsessBundle(Bundle bundle) {
        SDKUserData userData = mConfig.userData();
        String extInfo = bundle.getString("ext_info", "");
        int authType = bundle.getInt("auth_type", -1);
        int shortId = bundle.getInt("short_id", 0);
        int status = bundle.getInt("res_status", 0);
        if (!TextUtils.isEmpty(extInfo)) {
            ContactInfoStruct contactInfoStruct = UserInfoConverter.convertToContactInfoStructFromJson(
                    null, userData.uid, extInfo);
            mConfig.setNickName(contactInfoStruct.name);
            mConfig.setGender(contactInfoStruct.gender);
            mConfig.setPhotoUrl(contactInfoStruct.headIconUrl);
        }
        userData.save();
    }

    /**
     * Used for result code 431. It first clears the stored data for that flow, then stores the
     * profile both as the normal profile and in the flow's separate nickname and photo fields.
     */
    private void handleNeedGeeTestLoginSucsessBundle(Bundle bundle) {
        SDKUserData userData = mConfig.userData();
        String extInfo = bundle.getString("ext_info", "");
        int authType = bundle.getInt("auth_type", -1);
        int shortId = bundle.getInt("short_id", 0);
        int status = bundle.getInt("res_status", 0);
        mConfig.clearGeeTestData();
        if (!TextUtils.isEmpty(extInfo)) {
            ContactInfoStruct contactInfoStruct = UserInfoConverter
                    .convertToContactInfoStructFromJson(null, userData.uid, extInfo);
            mConfig.setNickName(contactInfoStruct.name);
            mConfig.setGender(contactInfoStruct.gender);
            mConfig.setPhotoUrl(contactInfoStruct.headIconUrl);
            mConfig.setGeeTestNickName(contactInfoStruct.name);
            mConfig.setGeeTestPhotoUrl(contactInfoStruct.headIconUrl);
        }
        userData.save();
    }

    /**
     * A direct login is a cookie login; doLogin ignores userString on the cookie branch.
     */
    private void doLoginLinkdDirectly(String userString, IResultListener l) {
        doLogin(LoginLbsAuthType.COOKIE, l, null, 0, false, userString, null, false);
    }

    /**
     * registerAgain is passed into doLogin's retry slot, which is what lets a PIN login go ahead
     * even while linkd is already connected.
     */
    private void doLoginWithPinCode(IResultListener l, long phoneNumber, byte[] pinCode,
            boolean registerAgain, boolean resetPassword) {
        if (resetPassword) {
            doLogin(LoginLbsAuthType.PINCODE_RESET, l, pinCode, phoneNumber, false, null, null,
                    registerAgain);
        } else {
            doLogin(LoginLbsAuthType.PIN_CODE, l, pinCode, phoneNumber, false, null, null,
                    registerAgain);
        }
    }

    /**
     * UNKNOWN matches none of doLogin's branches, so after the checks and the timeout are set up,
     * nothing is sent and the listener can only end with the timeout code 13.
     */
    private void doRegisterPhone(IResultListener l, long phoneNumber, boolean registerAgain) {
        doLogin(LoginLbsAuthType.UNKNOWN, l, null, phoneNumber, registerAgain, null, null, false);
    }

    private void doLoginWithPasswd(IResultListener l, String user, final String passwd) {
        doLogin(LoginLbsAuthType.PASSWD, l, null, 0, false, user, passwd, false);
    }

    /**
     * Shared completion for the LBS login and registration calls. It cancels the timeout and
     * reports failures straight away, while a success saves the profile and then binds the linkd
     * service, reporting that second result as the final outcome.
     */
    private AccountResultListener wrapLoginResultListener(final IResultListener listener,
            String op, final String sessionKey) {
        return new AccountResultListener() {
            @Override
            public void onResult(Bundle bundle) {
                stopLoginTimeout();
                // Even with a null listener the timeout is cancelled first, but nothing is
                // recorded or saved after that.
                if (listener == null) {
                    return;
                }
                final int resCode = bundle.getInt("result_code");
                String extInfo = bundle.getString("ext_info", "");
                try {
                    if (resCode != 0) {
                        // Code 431 is reported as a failure, but the profile from the bundle is
                        // still saved through the 431 handler before the listener is told.
                        if (resCode == 431) {
                            SessionStatManager.getInstance().markSessionEnd(sessionKey, resCode);
                            handleNeedGeeTestLoginSucsessBundle(bundle);
                            listener.onOpFailed(resCode, extInfo);
                        } else {
                            SessionStatManager.getInstance().markSessionEnd(sessionKey, resCode);
                            // For other failures the returned user_id is kept as the "maybe" uid,
                            // which getMyMaybeUid reads back as unsigned.
                            mConfig.userData().mayUid = bundle.getInt("user_id");
                            listener.onOpFailed(resCode, extInfo);
                        }
                    } else {
                        // The profile is saved before binding, so it is already stored by the time
                        // the listener is told success.
                        handleLoginSucsessBundle(bundle);
                        // after this succeed, indicate that linkd is ready
                        mSdkLinkd.bindService(sessionKey, new AccountResultListener() {
                            @Override
                            public void onResult(Bundle bundle) {
                                // A bundle without result_code is treated as 12 and reported as a
                                // failure.
                                int resCode2 = bundle.getInt("result_code", 12);
                                SessionStatManager.getInstance().markSessionEnd(sessionKey, resCode2);
                                try {
                                    if (resCode2 != 0) {
                                        listener.onOpFailed(resCode2, null);
                                    } else {
                                        listener.onOpSuccess();
                                    }
                                } catch (RemoteException e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Rebinds linkd only when the network is stable, a cookie and a user name exist, nothing is
     * pending, and linkd is neither connected nor connecting; the foreground flag is only logged.
     */
    @Override
    public void checkConnection(String msg) {
        // 排除重复连接
        if (!mIsCheckingConnection.compareAndSet(false, true)) {
            return;
        }
        boolean isNetwotkStable = Utils.isNetworkStabled(mContext);
        boolean isConnected = sdkLinkd().isConnected();
        boolean isConnecting = sdkLinkd().isConnecting();
        boolean hasCookie = config().isCookieValid();
        boolean hasUsername = !TextUtils.isEmpty(sdkConfig().name());
        boolean isForeground = sdkConfig().getAppStatus().foreground();
        boolean isPending = sdkConfig().isPending();
        Log.i(TAG, "msg:" + msg + ", network=" + isNetwotkStable + ", isConnected=" + isConnected
                + ", isConnecting=" + isConnecting + ", hasUserName=" + hasUsername
                + ", foreground=" + isForeground + ", isPending=" + isPending);
        // The guard flag is released in the bind callback, or in the else branch when no bind is
        // started, so exactly one path resets it per entry.
        if (isNetwotkStable && hasCookie && !isConnected && !isConnecting && hasUsername && !isPending) {
            final long current = SystemClock.elapsedRealtime();
            final String sessionKey = SessionStatManager.getInstance().markSessionStart((byte) 3);
            sdkLinkd().bindService(sessionKey, new AccountResultListener() {
                @Override
                public void onResult(Bundle bundle) {
                    mIsCheckingConnection.set(false);
                    int resCode = bundle.getInt("result_code", 12);
                    SessionStatManager.getInstance().markSessionEnd(sessionKey, resCode);
                    if (resCode == 0) {
                        Log.i(TAG, "doReconnect success, wake up:" + (SystemClock.elapsedRealtime() - current));
                    } else {
                        Log.i(TAG, "doReconnect failed reason=" + resCode + ", wake up:" + (SystemClock.elapsedRealtime() - current));
                    }
                }
            });
        } else {
            mIsCheckingConnection.set(false);
        }
    }

    /**
     * Guard for checkConnection: the compareAndSet entry lets only one check run at a time, and
     * later calls return at once until the current one releases it.
     */
    private AtomicBoolean mIsCheckingConnection = new AtomicBoolean(false);

    /**
     * Runs the checks in order (already connected gives success code 4, no network gives 2,
     * connecting gives 5), then arms the timeout, starts a session of type 2 and dispatches on
     * authType to the matching LBS call.
     */
    private void doLogin(final LoginLbsAuthType authType, final IResultListener l, byte[] pin,
            long phoneNumber, boolean registerAgain, final String name, final String passwd,
            boolean retry) {
        Log.i("huanju-biz", "YYClient doLogin,phone:" + phoneNumber
                + ",registerAgain" + registerAgain + ",authType" + authType);
        // The already-connected shortcut is skipped only for a PIN or PIN-reset login with retry
        // set; every other combination reports success 4 while connected.
        if ((!retry || (authType != LoginLbsAuthType.PIN_CODE && authType != LoginLbsAuthType.PINCODE_RESET))
                && mSdkLinkd.isConnected()) {
            // means already logined
            Log.i("huanju-biz", "[client]linkd is already connected.");
            notifyResult(l, true, 4);
            return;
        }

        if (!Utils.isNetworkAvailable(mContext)) {
            Log.w("huanju-biz", "[client]login fail due to no network.");
            notifyResult(l, false, 2);
            return;
        }

        if (mSdkLinkd.isConnecting()) {
            Log.w("huanju-biz", "[client]linkd is connecting, wait for the response.");
            notifyResult(l, false, 5);
            return;
        }

        // Any earlier timeout is removed before the new one is armed, so two attempts never both
        // end in a code-13 failure.
        stopLoginTimeout();
        startLoginTimeout(l);

        final String sessionKey = SessionStatManager.getInstance().markSessionStart((byte) 2);
        if (authType == LoginLbsAuthType.PIN_CODE || authType == LoginLbsAuthType.PINCODE_RESET) {
            // A null PIN returns after the timeout is armed and the session started, so the
            // listener then only hears back through the timeout with 13.
            if (pin == null) {
                return;
            }
            Log.i("huanju-biz", "YYClient doLogin with Pin");
            mSdkLbs.sendEncrypted(sessionKey, phoneNumber, pin,
                    authType == LoginLbsAuthType.PINCODE_RESET, wrapLoginResultListener(
                    l, "loginWithPinCode", sessionKey));
        } else if (authType == LoginLbsAuthType.PASSWD) {
            Log.i("huanju-biz", "YYClient doLogin with user:" + name);
            // Password login takes two steps: this first call returns a salt, the password is
            // encrypted with it, and the result is sent through resetPassword, which completes via
            // the shared login wrapper.
            mSdkLbs.setAccountState(sessionKey, name, 0, phoneNumber, false,
                    new AccountResultListener() {
                        @Override
                        public void onResult(Bundle bundle) {
                            int resCode = bundle.getInt("result_code");
                            byte[] salt = bundle.getByteArray("salt");
                            // A missing or empty salt ends the attempt with the first step's
                            // result code, without cancelling the armed timeout.
                            if (salt != null && salt.length > 0) {
                                String encryptedPassword = Utils.encryptPasswd(passwd, salt);
                                mSdkLbs.resetPassword(sessionKey, name, encryptedPassword,
                                        wrapLoginResultListener(l, "loginWithPassword", sessionKey));
                                return;
                            }
                            notifyResult(l, false, resCode);
                        }
                    });

        } else if (authType == LoginLbsAuthType.OAUTH) {
            Log.i("huanju-biz", "YYClient doLogin with open id:" + name);

            // Open id and token are passed with fixed values 0 and 119 for the two numeric
            // arguments.
            mSdkLbs.submitVerification(sessionKey, name, passwd, (short) 0, 119,
                    wrapLoginResultListener(l, "loginWithAuthToken", sessionKey));
        } else if (authType == LoginLbsAuthType.COOKIE) {
            Log.i("huanju-biz", "YYClient doLogin with cookie");
            // Cookie login needs no credentials here; the LBS layer uses the stored account.
            mSdkLbs.getAccount(sessionKey, wrapLoginResultListener(l, "loginWithCookie", sessionKey));
        }
    }

    /**
     * Same pre-checks as doLogin, then a registration in two steps: setAccountState with the phone
     * number as the name returns a new salt, the MD5 of the password is encrypted with it, and the
     * account record is created with the PIN and these user-info pairs.
     */
    private void doRegisterWithPinCode(IResultListener l, byte[] pin, long phoneNumber,
            String passwd, boolean registerAgain) {
        Log.i("huanju-biz", "YYClient doRegisterWithPinCode,phone:"
                + phoneNumber + ",registerAgain" + registerAgain);
        if (mSdkLinkd.isConnected()) {
            // means already logined
            Log.i("huanju-biz", "[client]linkd is already connected.");
            notifyResult(l, true, 4);
            return;
        }

        if (!Utils.isNetworkAvailable(mContext)) {
            Log.w("huanju-biz", "[client]login fail due to no network.");
            notifyResult(l, false, 2);
            return;
        }

        if (mSdkLinkd.isConnecting()) {
            Log.w("huanju-biz", "[client]linkd is connecting, wait for the response.");
            notifyResult(l, false, 5);
            return;
        }

        stopLoginTimeout();
        startLoginTimeout(l);

        // An empty password becomes null here, and that null is what gets salted if the server
        // returns a new salt.
        final String passwdMd5 = TextUtils.isEmpty(passwd) ? null : Utils.md5(passwd);
        final HashMap<String, String> userInfos = new HashMap<String, String>();
        // Session type 1 marks registration, the same type used by thirdPartyRegister.
        final String sessionKey = SessionStatManager.getInstance().markSessionStart((byte) 1);
        mSdkLbs.setAccountState(sessionKey, String.valueOf(phoneNumber), 0, phoneNumber, true,
                new AccountResultListener() {
                    @Override
                    public void onResult(Bundle bundle) {
                        int resCode = bundle.getInt("result_code");
                        byte[] salt = bundle.getByteArray("salt");
                        byte[] newSalt = bundle.getByteArray("new_salt");
                        // Without a new salt the registration stops: the listener gets the result
                        // code and the session is ended here, since no wrapper will do it.
                        if (newSalt != null && newSalt.length > 0) {
                            String encryptedPassword = passwdMd5;
                            encryptedPassword = Utils.encryptPasswd(passwdMd5, newSalt);
                            userInfos.put("user_password", encryptedPassword);
                            userInfos.put("salt", new String(newSalt));
                        } else {
                            notifyResult(l, false, resCode);
                            SessionStatManager.getInstance().markSessionEnd(sessionKey, resCode);
                            return;
                        }
                        String[] keys = null;
                        String[] values = null;
                        // The map is flattened into two parallel arrays filled in the same
                        // iteration, so keys[i] always pairs with values[i] even though HashMap
                        // order is unspecified.
                        if (!userInfos.isEmpty()) {
                            int cnt = 0;
                            keys = new String[userInfos.size()];
                            values = new String[userInfos.size()];
                            for (Map.Entry<String, String> entry : userInfos.entrySet()) {
                                keys[cnt] = entry.getKey();
                                values[cnt] = entry.getValue();
                                cnt++;
                            }
                        }
                        mSdkLbs.createAccountRecord(sessionKey, phoneNumber, YYGlobals.APP_ID,
                                YYGlobals.APP_SECRET, registerAgain,
                                new String(pin), keys, values, "0", wrapLoginResultListener(l,
                                        "registerWithPinCode", sessionKey));
                    }
                });
    }

    /**
     * Looks up the account by open id under a registration session; the result goes through the
     * same login wrapper, so success also binds linkd.
     */
    @Override
    public void thirdPartyRegister(String openId, IResultListener listener) {
        final String sessionKey = SessionStatManager.getInstance().markSessionStart((byte) 1);
        mSdkLbs.queryAccountByName(sessionKey, openId, wrapLoginResultListener(listener,
                        "thirdPartyRegister", sessionKey));
    }

    /**
     * Each public login entry point posts to mHandler and sets the buddy-list, blacklist and
     * first-registration flags before the login starts, so the later state-2 callback sees them.
     */
    @Override
    public void loginDirectly(final String userString, final IResultListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mNeedFetchBuddyList.set(true);
                mBuddyListManager.setNeedFetchBuddyList(true);
                mBuddyListManager.setNeedFetchBlackList(true);
                mMsgManager.setIsFirstRegist(false);
                doLoginLinkdDirectly(userString, listener);
            }
        });
    }

    @Override
    public void loginWithPinCode(final long phoneNumber, final byte[] pinCode,
            final boolean registerAgain, final IResultListener listener) throws RemoteException {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // A repeat registration attempt leaves the buddy-list flags as they were; only a
                // normal PIN login asks for a fresh buddy and black list.
                if (!registerAgain) {
                    mNeedFetchBuddyList.set(true);
                    mBuddyListManager.setNeedFetchBuddyList(true);
                    mBuddyListManager.setNeedFetchBlackList(true);
                }
                mMsgManager.setIsFirstRegist(false);
                doLoginWithPinCode(listener, phoneNumber, pinCode, registerAgain, false);
            }
        });
    }

    @Override
    public void loginWithPinCodeResetPasswd(final long phoneNumber, final byte[] pinCode,
            final IResultListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mNeedFetchBuddyList.set(true);
                mBuddyListManager.setNeedFetchBuddyList(true);
                mBuddyListManager.setNeedFetchBlackList(true);
                mMsgManager.setIsFirstRegist(false);
                doLoginWithPinCode(listener, phoneNumber, pinCode, false, true);
            }
        });
    }

    @Override
    public void registerPhoneAndLogin(final long phoneNumber, final boolean registerAgain,
            final IResultListener listener) {
        Log.e("huanju-app", "#### YYClient register phone and login:" + phoneNumber);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mNeedFetchBuddyList.set(true);
                mBuddyListManager.setNeedFetchBuddyList(true);
                mBuddyListManager.setNeedFetchBlackList(true);
                // Both registration entry points mark a first registration, which makes
                // doFetchOfficialUserList skip its official-message sync.
                mMsgManager.setIsFirstRegist(true);
                doRegisterPhone(listener, phoneNumber, registerAgain);
            }
        });
    }

    @Override
    public void registerPhoneAndLoginWithPinCode(final long phoneNumber, final byte[] pinCode,
            final String passwd, final boolean registerAgain, final IResultListener listener) {
        Log.e("huanju-app", "### YYClient register phone with pin code:" + phoneNumber);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mNeedFetchBuddyList.set(true);
                mBuddyListManager.setNeedFetchBuddyList(true);
                mBuddyListManager.setNeedFetchBlackList(true);
                mMsgManager.setIsFirstRegist(true);
                doRegisterWithPinCode(listener, pinCode, phoneNumber, passwd, registerAgain);
            }
        });
    }

    @Override
    public void loginWithPassword(final String user, final String passwd,
            final IResultListener listener) {
        Log.i("huanju-app", "#### YYClient login with password,user:" + user);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mNeedFetchBuddyList.set(true);
                mBuddyListManager.setNeedFetchBuddyList(true);
                mBuddyListManager.setNeedFetchBlackList(true);
                mMsgManager.setIsFirstRegist(false);
                doLoginWithPasswd(listener, user, passwd);
            }
        });
    }

    @Override
    public IAppUserManager appUserManager() throws RemoteException {
        return mAppUserManager;
    }

    @Override
    public IAppBuddyManager appBuddyManager() throws RemoteException {
        return mAppBuddyManager;
    }

    @Override
    public IBuddyListManager buddyListManager() throws RemoteException {
        return mBuddyListManager;
    }

    @Override
    public IStatManager statManager() throws RemoteException {
        return mStatWrapper;
    }

    @Override
    public IStatisticManager statisticManager() throws RemoteException {
        return mStatisticManager;
    }

    @Override
    public IAppUserQuerier appUserQuerier() {
        return mAppUserQuerier;
    }

    @Override
    public void registerMsgTransmitListener(ITransparentTransmitListener listener)
            throws RemoteException {
        mMsgTransmitter.registerListener(listener);
    }

    @Override
    public void unregisterMsgTransmitListener(ITransparentTransmitListener listener)
            throws RemoteException {
        mMsgTransmitter.unregisterListener(listener);
    }

    @Override
    public int sendMsgTransmit(int dstUid, String msg) throws RemoteException {
        return mMsgTransmitter.transparentMsg(dstUid, msg);
    }

    @Override
    public long getLastFetchBuddyTs() {
        return mBuddyListManager.getLastFetchTs();
    }

    /**
     * Always reports the messages as handled.
     */
    @Override
    public boolean handleNoDBMsgsInServicePs(LongSparseArray<List<BigoMessage>> msgMap) { return true; }

    /**
     * Only voice messages (msgType 3) are preloaded: each is copied into a voice message and its
     * file is downloaded, with an MD5 check, into the "r_voice" media folder under a name derived
     * from its URL with an ".amr" extension.
     */
    @Override
    public void preloadData(List<BigoMessage> messageList) {

        for (BigoMessage msg : messageList) {
            if (msg.msgType == 3) {
                BigoVoiceMessage msgVoice = new BigoVoiceMessage();
                msgVoice.copyFrom(msg);
                File localStorageMediaDir = StorageManager.getMediaDirectory(mContext, "r_voice");
                String url = msgVoice.getUrl();
                String desFilePath = new File(localStorageMediaDir, StorageManager.genDownloadFileNameByUrl(url, ".amr")).getPath();
                HttpHelpUtil.downloadFileByOKHttpAndCheckMd5(url, new File(desFilePath), msgVoice.getMd5(), null);
            }
        }
    }

    @Override
    public void updateLanguageType() throws RemoteException {
        mMsgManager.updateLanguageType();
    }

    /**
     * Posted on mHandler by startLoginTimeout; if it runs before a result or connection-state
     * change removes it, the listener gets failure code 13.
     */
    class LoginTimeout implements Runnable {
        private IResultListener mListener;

        public LoginTimeout(IResultListener l) {
            mListener = l;
        }

        @Override
        public void run() {
            notifyResult(mListener, false, 13);
        }
    }

    /**
     * Callback interface for the end of a group fetch.
     */
    public interface IFetchGroupsFinishListener {
        void onFetchGroupsFinished();
    }

    /**
     * Builds a device-info report with platform 1 and an empty push token, records it by its
     * sequence id under the map lock, and sends it over linkd; the response and timeout callbacks
     * take no action.
     */
    @Override
    public void reportUserDeviceInfo(int uid, String diviceId, String cversion, String osversion)
            throws RemoteException {
        // The sequence id comes from the linkd connection, so it is unique among that connection's
        // requests and can be used as the map key.
        final int seqId = mSdkLinkd.nextSeqId();
        PCS_ReportUserDeviceInfoReq req = new PCS_ReportUserDeviceInfoReq();
        req.uid = uid;
        req.appId = mConfig.appId();
        req.seqId = seqId;
        req.deviceId = diviceId;
        req.platform = 1;
        req.clientVersion = cversion;
        req.osVersion = osversion;
        req.pushToken = "";

        RequestEntry entry = new RequestEntry();
        entry.seq = seqId;
        entry.mMarshallableObj = req;
        synchronized (mRequestEntryHashMap) {
            mRequestEntryHashMap.put(Integer.valueOf(seqId), entry);
        }

        mSdkLinkd.sendRequest(req,
                new RequestCallback<PCS_ReportUserDeviceInfoAck>() {

                    @Override
                    public void onResponse(PCS_ReportUserDeviceInfoAck res) {
                    }

                    @Override
                    public void onTimeout() {
                    }
                });
    }

    @Override
    public void loginWithWithOAuthToken(final String openId, final String authToken,
            final IResultListener listener) {
        Log.i("huanju-app", "#### YYClient login with OAuthToken");
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mNeedFetchBuddyList.set(true);
                mBuddyListManager.setNeedFetchBuddyList(true);
                mBuddyListManager.setNeedFetchBlackList(true);
                mMsgManager.setIsFirstRegist(false);
                doLoginWithWithOAuthToken(listener, openId, authToken);
            }
        });
    }

    /**
     * authType is converted by LoginLbsAuthType.fromInt, so which doLogin branch runs, if any,
     * depends on that conversion.
     */
    @Override
    public void loginWithWithNoOAuth(final String yyUid, final int authType,
            final IResultListener listener) {
        Log.i("huanju-app", "#### YYClient login with No OAuthToken,yyUid:" + yyUid
                + ",authType:" + authType);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mNeedFetchBuddyList.set(true);
                mBuddyListManager.setNeedFetchBuddyList(true);
                mBuddyListManager.setNeedFetchBlackList(true);
                mMsgManager.setIsFirstRegist(false);
                doLoginWithWithNoOAuth(listener, yyUid, authType);
            }
        });
    }

    private void doLoginWithWithNoOAuth(IResultListener listener, String yyUid, int authTypeId) {
        doLogin(LoginLbsAuthType.fromInt(authTypeId), listener, null, 0, false, yyUid, null, false);
    }

    private void doLoginWithWithOAuthToken(IResultListener listener, String openId, String authToken) {
        doLogin(LoginLbsAuthType.OAUTH, listener, null, 0, false, openId, authToken, false);
    }

    @Override
    public IPromotionManager promotionManager() throws RemoteException {
        return mPromotionInfoManager;
    }

    @Override
    public IRecommondManager recommondManager() throws RemoteException {
        return mRecommondManager;
    }

    @Override
    public void resetAppConfig() throws RemoteException {
        YYGlobals.setAppConfig(mContext);
    }

    public LinkdManager sdkLinkd() {
        return mSdkLinkd;
    }

    public UserAccount sdkConfig() {
        return mSdkConfig;
    }

    public PushManager2 pushProcessor() {
        return mPushProcessor;
    }

    @Override
    public String thirdUserId() {
        return mSdkConfig.thirdUserId();
    }

    @Override
    public int getAreaCode() {
        return mSdkConfig.getAreaCode();
    }


    /**
     * Builds a protocol alert event when the alert manager exists; the sequence id is recorded as
     * unsigned, e.g. -2 is stored as "4294967294".
     */
    @Override
    public void alertHttpEvent(int appId, int url, int failedType, int seqId) {
        if(mSdkAlertManager == null ) {
            return;
        }
        ProtocolAlertEventWrapper eventWrapper = new ProtocolAlertEventWrapper(
                appId, url, failedType);
        eventWrapper.putExtra("seqId", String.valueOf(seqId & 0xFFFFFFFFL));
        mSdkAlertManager.onEvent(eventWrapper);
    }

    /**
     * Pending request record: its sequence id, an optional listener and the request object that
     * was sent.
     */
    static class RequestEntry {
        int seq;
        Object listener;
        Marshallable mMarshallableObj;
    }

    /**
     * Returns the IPC server's bridge only when it is the AIDL kind; with a local-socket bridge
     * this returns null and getIPCServerLSAddress supplies the socket address.
     */
    @Override
    public IIPCServerAidlHandler getIPCServerAidlHandler() throws RemoteException {
        if (mIPCServer.serverBridge instanceof ServerAidlBridge) {
            return (ServerAidlBridge) (mIPCServer.serverBridge);
        }
        return null;
    }

    /**
     * Counterpart of getIPCServerAidlHandler: non-null only when the bridge is the local-socket
     * kind.
     */
    @Override
    public String getIPCServerLSAddress() throws RemoteException {
        if (mIPCServer.serverBridge instanceof LocalSocketBridgeServer) {
            return ((LocalSocketBridgeServer) (mIPCServer.serverBridge)).socketAddress;
        }
        return null;
    }

    /**
     * The IPC server itself serves as the sequence-number source for IPC clients.
     */
    @Override
    public IPCSeqGenerator getIPCSeqGenerator() throws RemoteException {
        return mIPCServer;
    }

    @Override
    public void setSessionIdUI(String id) throws RemoteException {
        UploadApi.setAppKey(id);
    }

    /**
     * Forwards the flow-control strategy and thresholds to the controller created in the
     * constructor, unchanged.
     */
    @Override
    public void updateFlowControll(int strategyType, int pullStartQueueSize, int pushStartCount,
            int pushReduceCount, int minPushInterval) throws RemoteException {
        if (mFlowController != null) {
            mFlowController.updateStrategy(strategyType, pullStartQueueSize, pushStartCount,
                    pushReduceCount, minPushInterval);
        }
    }

    @Override
    public IServiceMessageManager serviceMessageManager() throws RemoteException {
        return mServiceMsgManager;
    }

    // for message database
    @Override
    public boolean isSaveToOuterDB(BigoMessage msgObj) {
        // Messages are never directed to an outer database.
        return false;
    }

    @Override
    public boolean notifyNewMissCall(long phoneCallTime) throws RemoteException {
        // Always reports that no new missed call was handled.
        return false;
    }
}
