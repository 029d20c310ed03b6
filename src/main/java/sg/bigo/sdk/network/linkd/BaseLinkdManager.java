/*
 * Keeps one client session to a linkd server alive and carries every request, reply and push over
 * it. bindService queues a login listener, then posts to mainHandler either an address request
 * (requestLinkdIp or registerVisitor) or connectLinkd. connectLinkd builds a LinkdConnection in
 * `connecting`; on success onLoginSuccess promotes it to `connection`, and notifyLoginResult
 * drains the queued listeners. Outbound messages are encoded, may be answered locally by the mock
 * layer, and are otherwise posted to mainHandler to be tracked by EnsureSender or written to the
 * TCP and UDP legs chosen by send mode. Replies come back through onData and deliver, which
 * complete pending requests and fan out to push callbacks keyed by response uri. `connection`,
 * `connecting` and connectState change under this object's monitor, while listener sets use their
 * own locks.
 */
package sg.bigo.sdk.network.linkd;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.SparseArray;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import sg.bigo.log.Log2;
import sg.bigo.sdk.network.mock.MockManager;
import sg.bigo.sdk.network.overwall.OverwallManager;
import sg.bigo.sdk.network.handshake.EnsureSender;
import sg.bigo.sdk.network.request.protocol.LogoutRequest;
import sg.bigo.sdk.network.request.protocol.LogoutResult;
import sg.bigo.sdk.network.stat2.LoginProtoStat;
import sg.bigo.sdk.network.stat2.MarkSender;
import sg.bigo.sdk.network.stat.ConnStatManager;
import sg.bigo.sdk.network.stat.SessionStatManager;
import sg.bigo.sdk.network.stat.UdpPingCollector;
import sg.bigo.sdk.network.util.DeviceId;
import sg.bigo.sdk.network.util.ReportThrottle;
import sg.bigo.sdk.network.util.SequenceCounter;
import sg.bigo.svcapi.AccountResultListener;
import sg.bigo.svcapi.AppConfig;
import sg.bigo.svcapi.ConnectionListener;
import sg.bigo.svcapi.LifecycleListener;
import sg.bigo.svcapi.NetworkListenerRegistry;
import sg.bigo.svcapi.NetworkStateListener;
import sg.bigo.svcapi.PacketParser;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.PushCallBack;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.TimeoutConfig;
import sg.bigo.svcapi.TimerListener;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.alert.EventListener;
import sg.bigo.svcapi.alert.EventReport;
import sg.bigo.svcapi.flowcontrol.FlowControlPolicy;
import sg.bigo.svcapi.account.AccountService;
import sg.bigo.svcapi.linkd.LinkdConnListener;
import sg.bigo.svcapi.linkd.LinkdManager;
import sg.bigo.svcapi.linkd.LinkdNetListener;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;
import sg.bigo.svcapi.proto.UriDataHandler;
import sg.bigo.svcapi.stat.NetStatController;
import sg.bigo.svcapi.stat.StatSink;
import sg.bigo.svcapi.util.DaemonHandlers;
import sg.bigo.svcapi.util.SystemInfoUtils;

/**
 * Subclasses supply foreground, in-call, session and auto-reconnect state; isForeground and
 * isInCall feed the reconnect, diagnostic and event-report decisions made here.
 */
public abstract class BaseLinkdManager
  implements LinkdConnection.ConnectionListener, UdpResQueue.UdpResCallback, LinkdManager, PacketParser, UriDataHandler, NetworkStateListener
{
  private static final long LOGIN_INTERVAL_MS = 30000L;
  public static final String TAG = "lorlator-net-linkd";
  private static final long LBS_REQUEST_INTERVAL_MS = 30000L;
  private StatSink statInfo;
  private ConnStatManager linkdStat;
  private boolean statEnabled;
  private UdpPingCollector connectionStat;
  /**
   * The connection still logging in. connectLinkd sets it, and it is cleared once its login result
   * arrives or reconnect tears it down.
   */
  LinkdConnection connecting;
  /**
   * The logged-in connection. Only onLoginSuccess sets it; onStateChanged and reconnect clear it.
   * Posted send tasks re-read it under this object's monitor before writing.
   */
  protected LinkdConnection connection;
  EventListener eventReporter;
  protected NetStatController netStat;
  /**
   * Counts TCP pushes that onData unmarshalled for a registered callback, before the flow-control
   * and duplicate checks.
   */
  int receivedCount;
  LinkdManager.KickOffListener kickOffListener;
  public LifecycleListener listener;
  /**
   * Connect state as used across this class: 1 while connectLinkd is in flight, 2 once logged in,
   * 0 otherwise.
   */
  private AtomicInteger connectState = new AtomicInteger(0);
  /**
   * Listeners waiting for the next login result. notifyLoginResult empties the set, so each
   * listener is called once; adding the same listener twice still gives one call.
   */
  private final HashSet<AccountResultListener> loginCallbacks = new HashSet<>();
  private final Object pendingLock = new Object();
  /**
   * The TimerListener armed by sendPacket or sendPacketWithFlag; guarded by pendingLock and
   * cancelled by cancelPending.
   */
  private TimerListener pendingRequest = null;
  /**
   * Most sends, cancels and connect steps are posted here, so they run one at a time in posting
   * order on this handler's thread.
   */
  protected Handler mainHandler = DaemonHandlers.getReqHandler();
  private String lastSsid = null;
  private boolean enabled = false;
  /**
   * Consecutive login failures counted by notifyLoginResult; reaching 3 triggers the diagnostic
   * broadcast.
   */
  private int continuousErrorCount = 0;
  /**
   * elapsedRealtime of the last reset of continuousErrorCount; the count is reset once more than 3
   * hours have passed since then.
   */
  private long lastDiagnoseTime = 0L;
  /**
   * Request uris given by setPorts. Requests with no explicit mode default to send mode 5 when
   * their uri is here and 0 otherwise. It is read and written only in tasks posted to mainHandler.
   */
  final HashSet<Integer> uris = new HashSet<>();
  /**
   * elapsedRealtime of the last accepted sendPacket(TimerListener) call; -1 until one has been
   * accepted. It limits those calls to one per 60 s.
   */
  private long lastRequestTime = -1L;
  public AtomicBoolean forceSend = new AtomicBoolean(false);
  /**
   * uptimeMillis of the outstanding visitor LBS request; 0 when none is in flight. registerVisitor
   * drops calls within 30 s of it.
   */
  AtomicLong lastVisitorRequest = new AtomicLong(0L);
  /**
   * uptimeMillis of the outstanding linkd-address request, used by requestLinkdIp's 30 s guard;
   * any result sets it back to 0.
   */
  AtomicLong lastLinkdRequest = new AtomicLong(0L);
  private final HashSet<LinkdConnListener> connStatListeners = new HashSet<>();
  /**
   * Push callbacks grouped by response uri, each list in registration order. All access
   * synchronizes on the SparseArray itself.
   */
  private SparseArray<LinkedList<PushCallBack>> pushCallbacks = new SparseArray<>();
  /**
   * One-shot logout listener: it unregisters itself on the first LogoutResult it sees, so each
   * logout registers it anew.
   */
  private PushCallBack<LogoutResult> logoutCallback = new PushCallBack<LogoutResult>()
  {
    @Override
    public void onPush(LogoutResult paramLogoutResult)
    {
      BaseLinkdManager.this.unregisterPushCallback(this);
      Log2.info("lorlator-net-linkd", "logout result: " + (int) paramLogoutResult.resCode);
    }
  };
  protected final Context context;
  public final UserAccount userInfo;
  protected final AccountService lbsRequester;
  protected final sg.bigo.svcapi.address.NetworkStateListener networkMonitor;
  private FlowControlPolicy flowController;
  private SequenceCounter seqGenerator;
  /**
   * Receives UDP responses and tracks pending sequence numbers per response uri; onData asks it
   * whether a push is a duplicate.
   */
  UdpResQueue pushDispatcher;
  private LinkdStateManager stateManager;
  /**
   * Tracks requests that await replies; deliver scans its pendingTasks and the count getters read
   * its counters.
   */
  EnsureSender requestSender;
  private ConnectionListener reconnectPolicy;
  private boolean networkAvailable;
  private int netType;

  /**
   * Wires the collaborators together and records the starting network state, so the first
   * checkNetworkChange compares against the state at construction.
   */
  public BaseLinkdManager(Context paramContext, UserAccount paramUserAccount, AccountService paramAccountService, ConnectionListener paramConnectionListener, NetworkListenerRegistry paramNetworkListenerRegistry, sg.bigo.svcapi.address.NetworkStateListener paramNetworkMonitor, FlowControlPolicy paramFlowControlPolicy)
  {
    this.context = paramContext;
    this.userInfo = paramUserAccount;
    this.lbsRequester = paramAccountService;
    this.networkMonitor = paramNetworkMonitor;
    this.flowController = paramFlowControlPolicy;
    this.seqGenerator = new SequenceCounter();
    this.pushDispatcher = new UdpResQueue();
    // Routes this queue's callbacks back to this manager.
    this.pushDispatcher.setCallback(this);
    this.stateManager = new LinkdStateManager();
    this.requestSender = new EnsureSender(this);
    EnsureSender localEnsureSender = this.requestSender;
    // EnsureSender reports link state to stateManager and send events to pushDispatcher.
    localEnsureSender.linkdListener = this.stateManager;
    localEnsureSender.sendListener = this.pushDispatcher;
    this.reconnectPolicy = paramConnectionListener;
    this.networkAvailable = SystemInfoUtils.isNetworkConnectedOrConnecting(this.context);
    this.netType = SystemInfoUtils.getNetworkType(this.context);
    this.lastSsid = SystemInfoUtils.getWifiSsid(this.context);
    // From here on this manager receives network state changes through onNetworkStateChanged.
    paramNetworkListenerRegistry.addListener(this);
    PushPingJobService.setConnection(this);
  }

  @Override
  public final int getUserId()
  {
    return this.userInfo.uid();
  }

  @Override
  public final int getPlatform()
  {
    return PLATFORM_ANDROID;
  }

  /**
   * Thread-safe increment of the shared counter. The send paths call it only when a message's seq
   * is 0, which they treat as unset.
   */
  @Override
  public final int nextSeqId()
  {
    return this.seqGenerator.counter.incrementAndGet();
  }

  /**
   * Creates the stat manager and hands it to EnsureSender. connectLinkd passes linkdStat to each
   * new connection, so only connections started after this call get it; shouldTrackStat turns true
   * here.
   */
  @Override
  public final void setStatSink(StatSink paramStatSink)
  {
    this.statInfo = paramStatSink;
    this.linkdStat = new ConnStatManager(this.context, paramStatSink, this.userInfo, this);
    this.requestSender.stat = this.linkdStat;
  }

  @Override
  public final void setStatListener(EventListener paramEventListener)
  {
    this.eventReporter = paramEventListener;
  }

  @Override
  public final void setNetStatController(NetStatController paramNetStatController)
  {
    this.netStat = paramNetStatController;
  }

  /**
   * Replaces the uri set on the handler thread, so requests posted earlier still use the old set.
   * A null or empty array leaves the set empty, after which requests without an explicit mode
   * default to mode 0.
   */
  @Override
  public final void setPorts(final int[] paramArrayOfInt)
  {
    this.mainHandler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        BaseLinkdManager.this.uris.clear();
        if ((paramArrayOfInt != null) && (paramArrayOfInt.length > 0))
        {
          int[] arrayOfInt = paramArrayOfInt;
          int j = arrayOfInt.length;
          int i = 0;
          while (i < j)
          {
            int k = arrayOfInt[i];
            BaseLinkdManager.this.uris.add(Integer.valueOf(k));
            i += 1;
          }
        }
        new StringBuilder("uris=").append(BaseLinkdManager.this.uris);
      }
    });
  }

  /**
   * Static call, so the uri lists apply through UdpResQueue as a whole rather than through this
   * manager's pushDispatcher.
   */
  @Override
  public final void setPortPair(int[] paramArrayOfInt1, int[] paramArrayOfInt2)
  {
    UdpResQueue.setUriLists(paramArrayOfInt1, paramArrayOfInt2);
  }

  public final UserAccount getUserInfo()
  {
    return this.userInfo;
  }

  /**
   * Promotes a connection that has just logged in. It copies the server's session values into the
   * account, closes any previous connection, marks pending requests for quick resend on the new
   * link, sets state 2, resets the reconnect policy and pings at once. A null argument does
   * nothing.
   */
  protected final synchronized void onLoginSuccess(LinkdConnection paramLinkdConnection)
  {
    if (paramLinkdConnection == null) {
      return;
    }
    int i = paramLinkdConnection.sessionFlag;
    // Zero means the server sent no value, so the stored client ip is kept.
    if (i != 0) {
      this.userInfo.setClientIp(i);
    }
    int j = paramLinkdConnection.sessionTtl;
    int k = paramLinkdConnection.loginTimeSec;
    long l = paramLinkdConnection.loginTimeMillis;
    // The timestamps are saved only when sessionTtl is non-zero.
    if (j != 0)
    {
      this.userInfo.setServerTimestamp(j);
      this.userInfo.setClientTimestamp(k, l);
      this.userInfo.save();
    }
    Log2.info("lorlator-net-linkd", "onLoginSuccess:" + paramLinkdConnection + " state=" + this.connectState + ",clientIp:" + SystemInfoUtils.intToIpString(i) + ",timestamp:" + j);
    // Closing the old connection before replacing it leaves a single live connection.
    if (this.connection != null) {
      this.connection.closeAll();
    }
    this.connection = paramLinkdConnection;
    this.requestSender.markAllQuickResend();
    updateConnectStat(2);
    this.reconnectPolicy.reset();
    // Captured so that a kick that arrives after a newer connection has replaced this one is
    // ignored by the identity check below.
    final LinkdConnection localLinkdConnection = this.connection;
    DeviceId.onLinkdConnected(this.context, this, new DeviceId.KickListener()
    {
      @Override
      public final void onKicked()
      {
        if (localLinkdConnection == BaseLinkdManager.this.connection) {
          localLinkdConnection.disconnect(18, 0, null);
        }
      }
    });
    paramLinkdConnection.sendPingNow();
  }

  /**
   * Handles a connection ending. When a current connection exists, events from any other
   * connection are ignored. When none exists, the event is processed, which is how connectLinkd
   * reports a failed login. It clears state, cancels the pending ping listener, maps cookie
   * failures, notifies the kick-off listener for kick-off codes and schedules a reconnect unless
   * reason is 10.
   */
  @Override
  public final synchronized void onStateChanged(LinkdConnection paramLinkdConnection, int reason)
  {
    Log2.error("lorlator-net-linkd", "onDisconnected, conn=" + paramLinkdConnection + ", reason=" + reason);
    if ((this.connection != null) && (paramLinkdConnection != this.connection)) {
      return;
    }
    this.connection = null;
    updateConnectStat(0);
    cancelPending();
    // Codes 29 and 22 drop the stored cookie. For a registered user the code becomes 28, which
    // then falls into the kick-off list below; for a visitor it stays 29 or 22.
    if ((reason == 29) || (reason == 22))
    {
      if ((AppConfig.getInstance().enableVisitor) && (this.userInfo.isVisitor()))
      {
        this.userInfo.setVisitorCookie(null);
      }
      else
      {
        this.userInfo.setRegisterCookie(null);
        reason = 28;
      }
    }
    if (reason == 35) {
      this.userInfo.setPending(true);
    }
    // Kick-off codes clear pushDispatcher and notify kickOffListener. Example: a registered user's
    // 22 becomes 28 and lands here.
    if ((reason == 18) || (reason == 30) || (reason == 28) || (reason == 25) || (reason == 31) || (reason == 32) || (reason == 34) || (reason == 35))
    {
      this.pushDispatcher.clear();
      if (this.kickOffListener != null)
      {
        Log2.error("lorlator-net-linkd", "onLinkdKickOff reason = " + reason);
        this.kickOffListener.onLinkdKickOff(reason);
      }
    }
    if (reason != 10) {
      this.reconnectPolicy.scheduleReconnect(isForeground());
    }
  }

  /**
   * Forwards a cookie change of the given type to every connection listener. The listeners are
   * copied first so none runs while the lock is held; null entries are skipped.
   */
  @Override
  public final void onDataReceived(LinkdConnection paramLinkdConnection, int type, byte[] paramArrayOfByte)
  {
    Log2.error("lorlator-net-linkd", "onCookieChanged, conn=" + paramLinkdConnection + ", type=" + type);
    ArrayList<LinkdConnListener> localArrayList = new ArrayList<>();
    synchronized (this.connStatListeners)
    {
      localArrayList.addAll(this.connStatListeners);
    }
    for (LinkdConnListener localLinkdConnListener : localArrayList) {
      if (localLinkdConnListener != null) {
        localLinkdConnListener.onLinkdConnCookieChanged(type, paramArrayOfByte);
      }
    }
  }

  /**
   * Starts a login on a new connection. With state 2 it reports success at once, with state 1 it
   * drops the call, and with no cookie or no linkd address it reports 22 or 20. Otherwise it sets
   * state 1 and starts makeSureConnected; the callback below finishes the attempt.
   */
  synchronized void connectLinkd(final String linkKey, long lbsTime, boolean fromLbs)
  {
    if (this.connectState.get() == 2)
    {
      Log2.info("lorlator-net-linkd", "already connected.");
      this.reconnectPolicy.reset();
      notifyLoginResult(0, null, false);
      return;
    }
    if (this.connectState.get() == 1)
    {
      Log2.error("lorlator-net-linkd", "duplicated linkd connect request while connecting/connected: " + this.connectState.get());
      return;
    }
    byte[] arrayOfByte = this.userInfo.cookie();
    if ((arrayOfByte == null) || (arrayOfByte.length <= 0))
    {
      Log2.error("lorlator-net-linkd", "cannot connect without cookie!");
      // notifyLoginResult maps 22 to 28 after clearing the cookie, so listeners receive 28.
      notifyResult(22, null);
      return;
    }
    if (this.userInfo.getNetworkData().getLinkdAddressPool().isEmpty())
    {
      Log2.error("lorlator-net-linkd", "start connecting linkd but no addr!!");
      notifyResult(20, null);
      return;
    }
    updateConnectStat(1);
    Log2.info("lorlator-net-linkd", "start connecting, state=" + this.connectState);
    // A stale attempt left in `connecting` is closed before a new one replaces it.
    if (this.connecting != null) {
      this.connecting.closeAll();
    }
    // The UDP ping collector is created only when setDebug(true) was called before this attempt.
    if (this.statEnabled) {
      this.connectionStat = new UdpPingCollector(this.context, this.statInfo, this.userInfo);
    } else {
      this.connectionStat = null;
    }
    this.connecting = new LinkdConnection(this.context, this, this.linkdStat, this.eventReporter, this.netStat, this.connectionStat);
    LinkdConnection localLinkdConnection = this.connecting;
    localLinkdConnection.lbsTime = lbsTime;
    localLinkdConnection.fromLbs = fromLbs;
    this.connecting.makeSureConnected(linkKey, new AccountResultListener()
    {
      @Override
      public final void onResult(Bundle paramAnonymousBundle)
      {
        // The callback reads the `connecting` field when it runs, not the one it started with. If
        // reconnect has nulled it, uri is -1, connectTime is 0 and no ip is known.
        LoginProtoStat.getInstance().reset();
        // A bundle without result_code counts as failure 12.
        int resultCode = paramAnonymousBundle.getInt("result_code", 12);
        int uri = 0;
        if (resultCode == 0)
        {
          // onLoginSuccess must run before `connecting` is cleared, because it promotes that very
          // object.
          BaseLinkdManager.this.onLoginSuccess(BaseLinkdManager.this.connecting);
          BaseLinkdManager.this.connecting = null;
          BaseLinkdManager.this.notifyLoginResult(0, null, false);
          return;
        }
        if (BaseLinkdManager.this.connecting == null)
        {
          uri = -1;
        }
        else
        {
          LinkdConnection localConnection = BaseLinkdManager.this.connecting;
          if (localConnection.loginRequest != null) {
            uri = localConnection.loginRequest.uri;
          }
        }
        long connectTime;
        if (BaseLinkdManager.this.connecting == null) {
          connectTime = 0L;
        } else {
          connectTime = BaseLinkdManager.this.connecting.connectTime;
        }
        InetSocketAddress localAddress;
        if (BaseLinkdManager.this.connecting == null)
        {
          localAddress = null;
        }
        else
        {
          LinkdConnection localConnection = BaseLinkdManager.this.connecting;
          if (localConnection.connectedAddress != null) {
            localAddress = localConnection.connectedAddress;
          } else {
            localAddress = localConnection.lastFailedAddress;
          }
        }
        String ip = (localAddress != null) && (localAddress.getAddress() != null) ? localAddress.getAddress().toString() : "";
        // Reports the failure as a state change with resultCode as the reason; the connection is
        // usually not yet current, so onStateChanged processes it.
        BaseLinkdManager.this.onStateChanged(BaseLinkdManager.this.connecting, resultCode);
        BaseLinkdManager.this.connecting = null;
        BaseLinkdManager.this.notifyLoginResult(resultCode, null, false);
        // Only results 13 and 10, and only while in the foreground, produce an event report.
        if (((resultCode == 13) || (resultCode == 10)) && (BaseLinkdManager.this.isForeground()))
        {
          EventReport localEventReport = new EventReport();
          localEventReport.eventType = 7;
          localEventReport.errorType = 4;
          localEventReport.uri = uri;
          localEventReport.errorCode = resultCode;
          localEventReport.putExtraIp(ip);
          // Time since the connect started, or 0 if none was recorded. Example: connectTime 5000
          // and now 8200 give 3200 ms.
          localEventReport.putExtraPassTime(connectTime > 0L ? SystemClock.elapsedRealtime() - connectTime : 0L);
          BaseLinkdManager.this.eventReporter.onReport(localEventReport);
        }
      }
    });
    Log2.info("lorlator-net-linkd", "start connecting, conn=" + this.connecting);
  }

  private void notifyResult(int resultCode, String resultData)
  {
    notifyLoginResult(resultCode, resultData, false);
  }

  /**
   * Settles a login result and informs the queued listeners. Codes 22 and 29 clear the cookie,
   * become 28 and set state 0; the reconnect policy is reset, or a reconnect is scheduled when
   * visitors are enabled. Success clears the pending flag. Any other failure schedules a reconnect
   * unless skipReconnect is true.
   */
  private void notifyLoginResult(int resultCode, String resultData, boolean skipReconnect)
  {
    if ((resultCode != 22) && (resultCode != 29))
    {
      if (resultCode == 0) {
        this.userInfo.setPending(false);
      } else if (!skipReconnect) {
        this.reconnectPolicy.scheduleReconnect(isForeground());
      }
    }
    else
    {
      if ((AppConfig.getInstance().enableVisitor) && (this.userInfo.isVisitor())) {
        this.userInfo.setVisitorCookie(null);
      } else {
        this.userInfo.setRegisterCookie(null);
      }
      Log2.warn("lorlator-net-linkd", "cookie fail skip password check, curName:" + this.userInfo.name());
      resultCode = 28;
      updateConnectStat(0);
      if (!AppConfig.getInstance().enableVisitor) {
        this.reconnectPolicy.reset();
      } else {
        this.reconnectPolicy.scheduleReconnect(isForeground());
      }
    }
    long now = SystemClock.elapsedRealtime();
    // Absolute difference, so a lastDiagnoseTime of 0 or a clock jump cannot make it negative.
    long sinceDiagnose = Math.abs(now - this.lastDiagnoseTime);
    boolean networkAvailable = SystemInfoUtils.isNetworkConnectedOrConnecting(this.context);
    boolean foreground = isForeground();
    boolean inCall = isInCall();
    Log2.info("lorlator-net-linkd", "notifyLoginResult result=" + resultCode + ", continuesErrorCount=" + this.continuousErrorCount + ", isNetworkAvailable=" + networkAvailable + ", isForeground=" + foreground + ", isInCall=" + inCall);
    // After more than 3 hours (10800000 ms) since the last reset, the failure count starts over.
    if (sinceDiagnose > 10800000L)
    {
      this.lastDiagnoseTime = now;
      this.continuousErrorCount = 0;
    }
    // Only a success below 3 resets the count. Once it has hit 3 it stays there until the 3-hour
    // reset, so the diagnostic fires at most once per window. Example: fail, fail, success gives
    // 0; three fails broadcast, and later successes keep it at 3.
    if (resultCode == 0)
    {
      if (this.continuousErrorCount < 3) {
        this.continuousErrorCount = 0;
      }
    }
    else if ((networkAvailable) && ((foreground) || (inCall)))
    {
      // After the third consecutive failure, trigger a network diagnostic once.
      if (this.continuousErrorCount < 3)
      {
        this.continuousErrorCount += 1;
        if (this.continuousErrorCount == 3)
        {
          Bundle localBundle = new Bundle();
          localBundle.putInt("uid", this.userInfo.uid());
          localBundle.putInt("appId", this.userInfo.appId());
          localBundle.putByteArray("cookie", this.userInfo.cookie());
          // Log2 is flushed before the broadcast.
          Log2.flush();
          SystemInfoUtils.sendBroadcastWithExtras(this.context, "sg.bigo.sdk.network.action.ACTION_NET_DIAGNOSTIC_TRIGGER", localBundle);
        }
      }
    }
    LinkedList<AccountResultListener> localLinkedList = new LinkedList<>();
    // Copied and cleared under the lock, so a listener added while these callbacks run waits for
    // the next result instead of getting this one.
    synchronized (this.loginCallbacks)
    {
      localLinkedList.addAll(this.loginCallbacks);
      this.loginCallbacks.clear();
    }
    for (AccountResultListener localAccountResultListener : localLinkedList) {
      // Each listener is isolated; one that throws is logged and the rest still run.
      try
      {
        Bundle localBundle = new Bundle();
        localBundle.putInt("result_code", resultCode);
        localBundle.putString("result_data", resultData);
        localAccountResultListener.onResult(localBundle);
      }
      catch (Exception localException)
      {
        Log2.warn("lorlator-net-linkd", "login result callback throws exception", localException);
      }
    }
  }

  /**
   * Runs a fresh bind as a diagnostic session. The session is ended with whatever result arrives,
   * but the caller's listener is called only on success, with result_data "true"; on failure it is
   * never called.
   */
  @Override
  public final void diagnose(final AccountResultListener paramAccountResultListener)
  {
    this.mainHandler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        // The session key returned here is passed to bindService as the link key.
        final String str = SessionStatManager.getInstance().markSessionStart((byte)5);
        BaseLinkdManager.this.bindService(str, new AccountResultListener()
        {
          @Override
          public final void onResult(Bundle paramAnonymous2Bundle)
          {
            int resultCode = paramAnonymous2Bundle.getInt("result_code", 12);
            SessionStatManager.getInstance().markSessionEnd(str, resultCode);
            if ((resultCode == 0) && (paramAccountResultListener != null)) {
              try
              {
                Bundle localBundle = new Bundle();
                localBundle.putInt("result_code", resultCode);
                localBundle.putString("result_data", "true");
                paramAccountResultListener.onResult(localBundle);
                return;
              }
              catch (Exception localException)
              {
                Log2.warn("lorlator-net-linkd", "diagnose result callback throws exception", localException);
                return;
              }
            }
          }
        });
      }
    });
  }

  /**
   * Queues the listener first, so it gets the outcome even on the immediate failure at the end.
   * With a cookie, it connects directly or first fetches addresses if the pool is empty. Without a
   * cookie but with visitors enabled, it registers a visitor. With neither it reports 22.
   */
  @Override
  public final void bindService(final String linkKey, AccountResultListener paramAccountResultListener)
  {
    Log2.info("lorlator-net-linkd", "connect, l=" + paramAccountResultListener);
    synchronized (this.loginCallbacks)
    {
      this.loginCallbacks.add(paramAccountResultListener);
    }
    byte[] arrayOfByte = this.userInfo.cookie();
    if (((arrayOfByte != null) && (arrayOfByte.length > 0)) || (AppConfig.getInstance().enableVisitor))
    {
      // Runs before the pool check, so after a network change the pool is empty and the address
      // request path is taken.
      checkNetworkChange();
      if ((arrayOfByte != null) && (arrayOfByte.length > 0))
      {
        if (this.userInfo.getNetworkData().getLinkdAddressPool().isEmpty())
        {
          this.mainHandler.post(new Runnable()
          {
            @Override
            public final void run()
            {
              BaseLinkdManager.this.requestLinkdIp(linkKey, true);
            }
          });
          return;
        }
        this.mainHandler.post(new Runnable()
        {
          @Override
          public final void run()
          {
            BaseLinkdManager.this.connectLinkd(linkKey, SystemClock.elapsedRealtime(), true);
          }
        });
        return;
      }
      this.mainHandler.post(new Runnable()
      {
        @Override
        public final void run()
        {
          // When the visitor service is invalid nothing is sent, and the queued listener waits for
          // some later login result.
          if (BaseLinkdManager.this.userInfo.isVisitorServiceValid())
          {
            BaseLinkdManager.this.registerVisitor(linkKey);
            return;
          }
          Log2.info("lorlator-net-linkd", "isVisitorServiceValid false");
        }
      });
      return;
    }
    Log2.error("lorlator-net-linkd", "cannot connect without cookie!");
    notifyResult(22, null);
  }

  /**
   * Sends an immediate ping and arms the timer listener, at most once per 60 s. Example: a call
   * accepted at 100000 ms blocks calls until 160000 ms. The stamp is set only when connected, so
   * refused calls do not move the window.
   */
  @Override
  public final boolean sendPacket(TimerListener paramTimerListener)
  {
    long l = SystemClock.elapsedRealtime();
    if ((this.lastRequestTime > 0L) && (l - this.lastRequestTime < 60000L)) {
      return false;
    }
    LinkdConnection localLinkdConnection = this.connection;
    if ((isConnected()) && (localLinkdConnection != null))
    {
      this.lastRequestTime = l;
      // Any earlier listener is cancelled before the new one takes the slot.
      cancelPending();
      synchronized (this.pendingLock)
      {
        this.pendingRequest = paramTimerListener;
      }
      localLinkdConnection.sendPingNow();
      return true;
    }
    // When not connected, the slot is cleared and false is returned.
    synchronized (this.pendingLock)
    {
      this.pendingRequest = null;
      return false;
    }
  }

  /**
   * Like sendPacket(TimerListener) but without the 60 s limit; it sets forceSend and returns
   * sendPushPing's result.
   */
  @Override
  public final synchronized boolean sendPacketWithFlag(TimerListener paramTimerListener, short extraFlag)
  {
    if ((isConnected()) && (this.connection != null))
    {
      this.forceSend.set(true);
      cancelPending();
      synchronized (this.pendingLock)
      {
        this.pendingRequest = paramTimerListener;
      }
      return this.connection.sendPushPing(extraFlag, false);
    }
    synchronized (this.pendingLock)
    {
      this.pendingRequest = null;
      return false;
    }
  }

  /**
   * Cancels and forgets the armed listener; calling it again with nothing armed does nothing.
   */
  public final void cancelPending()
  {
    synchronized (this.pendingLock)
    {
      if (this.pendingRequest != null)
      {
        this.pendingRequest.cancel();
        this.pendingRequest = null;
      }
      return;
    }
  }

  @Override
  public final void setBackground(boolean enabled)
  {
    this.enabled = enabled;
  }

  /**
   * Returns the flag stored by setBackground.
   */
  @Override
  public final boolean isLinked()
  {
    return this.enabled;
  }

  /**
   * Requests visitor credentials from lbsRequester, at most one request per 30 s. Calls inside
   * that window are dropped without telling any listener. Success goes on to connectLinkd with
   * requestTime as the LBS time; failure is reported through notifyLoginResult and state 0.
   */
  private void registerVisitor(final String linkKey)
  {
    long now = SystemClock.uptimeMillis();
    if (now - this.lastVisitorRequest.get() >= 30000L)
    {
      Log2.info("lorlator-net-linkd", "registerVisitor request linkd addr from lbs");
      final long requestTime = SystemClock.elapsedRealtime();
      this.lastVisitorRequest.set(now);
      this.lbsRequester.getAccount(linkKey, new AccountResultListener()
      {
        @Override
        public final void onResult(Bundle paramAnonymousBundle)
        {
          // Clearing the stamp on any result lets the next call go out at once.
          BaseLinkdManager.this.lastVisitorRequest.set(0L);
          int resultCode = paramAnonymousBundle.getInt("result_code", 12);
          if (resultCode == 0)
          {
            Log2.info("lorlator-net-linkd", "registerVisitor.onOpSuccess");
            BaseLinkdManager.this.connectLinkd(linkKey, requestTime, true);
            return;
          }
          String resultData = paramAnonymousBundle.getString("result_data");
          Log2.warn("lorlator-net-linkd", "registerVisitor.onOpFailed:" + resultCode);
          BaseLinkdManager.this.notifyLoginResult(resultCode, resultData, false);
          BaseLinkdManager.this.updateConnectStat(0);
        }
      });
    }
  }

  /**
   * Only connect set to true arms the 30 s stamp and resets netStat, and its success connects
   * right away. With false, the result only ends the session named by linkKey. Result 22
   * reaches the kick-off listener whatever connect is.
   */
  public final void requestLinkdIp(final String linkKey, final boolean connect)
  {
    long now = SystemClock.uptimeMillis();
    if (now - this.lastLinkdRequest.get() >= 30000L)
    {
      Log2.info("lorlator-net-linkd", "doRequestLinkdIp request linkd addr from lbs");
      final long requestTime = SystemClock.elapsedRealtime();
      if (connect)
      {
        this.lastLinkdRequest.set(now);
        if (this.netStat != null) {
          this.netStat.reset();
        }
      }
      // notifyConnStat runs only when getAccount returns true, re-sending the current state to
      // connection listeners.
      if (this.lbsRequester.getAccount(linkKey, new AccountResultListener()
      {
        @Override
        public final void onResult(Bundle paramAnonymousBundle)
        {
          // Any result clears the stamp, including the result of a request made with connect
          // false.
          BaseLinkdManager.this.lastLinkdRequest.set(0L);
          int resultCode = paramAnonymousBundle.getInt("result_code", 12);
          if (resultCode == 0)
          {
            Log2.info("lorlator-net-linkd", "requestLinkdIp.onOpSuccess");
            if (connect)
            {
              BaseLinkdManager.this.connectLinkd(linkKey, requestTime, true);
              return;
            }
            SessionStatManager.getInstance().markSessionEnd(linkKey, resultCode);
            return;
          }
          String resultData = paramAnonymousBundle.getString("result_data");
          Log2.warn("lorlator-net-linkd", "requestLinkdIp.onOpFailed:" + resultCode);
          if (connect)
          {
            BaseLinkdManager.this.notifyLoginResult(resultCode, resultData, false);
            BaseLinkdManager.this.updateConnectStat(0);
          }
          else
          {
            SessionStatManager.getInstance().markSessionEnd(linkKey, resultCode);
          }
          if ((resultCode == 22) && (BaseLinkdManager.this.kickOffListener != null))
          {
            Log2.error("lorlator-net-linkd", "requestLinkdIp onKickOff");
            BaseLinkdManager.this.kickOffListener.onLinkdKickOff(resultCode);
          }
        }
      })) {
        notifyConnStat();
      }
      return;
    }
    // Calls inside the 30 s window are only logged; no listener hears of them.
    Log2.warn("lorlator-net-linkd", "doRequestLinkdIp already requesting link ip, ignore. " + this.lastLinkdRequest.get() + ",now:" + now);
  }

  /**
   * Adds the listener once; repeated adds of the same listener are ignored.
   */
  @Override
  public final void setNetListener(LinkdNetListener paramLinkdNetListener)
  {
    LinkdStateManager localLinkdStateManager = this.stateManager;
    synchronized (localLinkdStateManager.listeners)
    {
      if (!localLinkdStateManager.listeners.contains(paramLinkdNetListener)) {
        localLinkdStateManager.listeners.add(paramLinkdNetListener);
      }
      return;
    }
  }

  @Override
  public final void removeNetListener(LinkdNetListener paramLinkdNetListener)
  {
    LinkdStateManager localLinkdStateManager = this.stateManager;
    synchronized (localLinkdStateManager.listeners)
    {
      if (localLinkdStateManager.listeners.contains(paramLinkdNetListener)) {
        localLinkdStateManager.listeners.remove(paramLinkdNetListener);
      }
      return;
    }
  }

  @Override
  public final void setConnListener(LinkdConnListener paramLinkdConnListener)
  {
    new StringBuilder("addConnStatListener:").append(paramLinkdConnListener);
    synchronized (this.connStatListeners)
    {
      this.connStatListeners.add(paramLinkdConnListener);
      return;
    }
  }

  @Override
  public final void removeConnListener(LinkdConnListener paramLinkdConnListener)
  {
    new StringBuilder("removeConnStatListener:").append(paramLinkdConnListener);
    synchronized (this.connStatListeners)
    {
      this.connStatListeners.remove(paramLinkdConnListener);
      return;
    }
  }

  @Override
  public final int getStatus()
  {
    return this.connectState.get();
  }

  /**
   * Returns the net state kept by stateManager, the listener EnsureSender reports to.
   */
  @Override
  public final int getLastError()
  {
    return this.stateManager.netState;
  }

  /**
   * Both conditions are needed: state 2 alone can precede the assignment of `connection`, and a
   * stale non-null connection can outlive state 2.
   */
  @Override
  public final boolean isConnected()
  {
    return (this.connectState.get() == 2) && (this.connection != null);
  }

  /**
   * True whenever the TCP channel is not ready, including while disconnected.
   */
  @Override
  public final boolean isNoTcpMode()
  {
    return !isChannelReady();
  }

  @Override
  public final boolean shouldTrackStat()
  {
    return this.linkdStat != null;
  }

  /**
   * Stricter than isConnected: the current connection's TCP channel must exist and report
   * connected.
   */
  @Override
  public final boolean isChannelReady()
  {
    if (this.connectState.get() == 2)
    {
      LinkdConnection localLinkdConnection = this.connection;
      if ((localLinkdConnection != null) && (localLinkdConnection.tcpChannel != null) && (localLinkdConnection.tcpChannel.isConnected())) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final boolean isConnecting()
  {
    return this.connectState.get() == 1;
  }

  /**
   * Sets the state under this object's monitor and tells connection listeners.
   */
  synchronized void updateConnectStat(int state)
  {
    Log2.info("lorlator-net-linkd", "updateConnectStat:" + state);
    this.connectState.set(state);
    notifyConnStat();
  }

  /**
   * Reads connectState per listener instead of taking a parameter, so every listener sees the
   * latest value even if it changed since the call. The copy lets listeners add or remove
   * themselves during the loop.
   */
  private void notifyConnStat()
  {
    ArrayList<LinkdConnListener> localArrayList = new ArrayList<>();
    synchronized (this.connStatListeners)
    {
      localArrayList.addAll(this.connStatListeners);
    }
    for (LinkdConnListener localLinkdConnListener : localArrayList) {
      localLinkdConnListener.onLinkdConnStat(this.connectState.get());
    }
  }

  @Override
  public final void setKickOffListener(LinkdManager.KickOffListener paramKickOffListener)
  {
    this.kickOffListener = paramKickOffListener;
  }

  /**
   * Tears the session down despite its name. Any login in progress is answered with 19 and
   * skipReconnect, so that answer schedules no reconnect. Then it sets state 0, closes both
   * connections, cancels tracked requests, clears pushDispatcher and resets the reconnect policy.
   */
  @Override
  public final synchronized void reconnect()
  {
    // Must be checked before updateConnectStat(0) below, which would hide the connecting state.
    if (isConnecting()) {
      notifyLoginResult(19, null, true);
    }
    updateConnectStat(0);
    Log2.info("lorlator-net-linkd", "disconnecting. tcp-conn=" + this.connection);
    if (this.connecting != null)
    {
      this.connecting.closeAll();
      this.connecting = null;
    }
    if (this.connection != null)
    {
      this.connection.closeAll();
      this.connection = null;
    }
    this.requestSender.cancelAll();
    this.pushDispatcher.clear();
    this.reconnectPolicy.reset();
  }

  /**
   * When the mock layer has a reply for this request, the reply is posted to onData with flag 0,
   * as if it came over TCP, and true tells the caller to skip the network.
   */
  private boolean handleOwnData(ByteBuffer paramByteBuffer)
  {
    if (MockManager.isEnabled())
    {
      final ByteBuffer localByteBuffer = MockManager.getMockResponse(paramByteBuffer);
      if (localByteBuffer != null)
      {
        this.mainHandler.post(new Runnable()
        {
          @Override
          public final void run()
          {
            int i = ProtoCodec.peekUri(localByteBuffer);
            BaseLinkdManager.this.onData(i, localByteBuffer, 0);
          }
        });
        return true;
      }
    }
    return false;
  }

  /**
   * Assigns a seq if unset and writes over TCP only. The send is marked even when send returns
   * false.
   */
  @Override
  public final boolean sendMessage(ProtoMessage paramProtoMessage)
  {
    if (paramProtoMessage.seq() == 0) {
      paramProtoMessage.setSeq(nextSeqId());
    }
    boolean bool = send(ProtoCodec.encode(paramProtoMessage.uri(), paramProtoMessage));
    MarkSender.getInstance().markSend(paramProtoMessage.uri(), paramProtoMessage.seq());
    return bool;
  }

  /**
   * Same, but routes through the channel table in sendPacket for the given mode.
   */
  @Override
  public final boolean sendMessage(ProtoMessage paramProtoMessage, int mode)
  {
    if (paramProtoMessage.seq() == 0) {
      paramProtoMessage.setSeq(nextSeqId());
    }
    boolean sent = sendPacket(ProtoCodec.encode(paramProtoMessage.uri(), paramProtoMessage), mode, false);
    MarkSender.getInstance().markSend(paramProtoMessage.uri(), paramProtoMessage.seq());
    return sent;
  }

  /**
   * Uses the normal timeout, 2 resends, and neither multi-response nor high priority.
   */
  @Override
  public final <E extends ProtoMessage> void sendRequest(ProtoMessage paramProtoMessage, RequestCallback<E> paramRequestCallback)
  {
    sendRequest(paramProtoMessage, paramRequestCallback, TimeoutConfig.getTimeout(false), 2, false, false);
  }

  @Override
  public final <E extends ProtoMessage> void sendRequest(ProtoMessage paramProtoMessage, RequestCallback<E> paramRequestCallback, int timeout, int resendCount)
  {
    sendRequest(paramProtoMessage, paramRequestCallback, timeout, resendCount, false, false);
  }

  /**
   * Sends a pre-encoded request whose seq the caller supplies. A sendMode above 0 wins; otherwise
   * the uri set chooses 5 or 0. With a callback the request is tracked by EnsureSender and its seq
   * is recorded as pending for the callback's response uri; without one it is sent once,
   * untracked.
   */
  @Override
  public final <E extends ProtoMessage> void sendRawRequest(final ByteBuffer paramByteBuffer, final int seq, final RequestCallback<E> paramRequestCallback, final int sendMode, final int timeout, final int resendCount, final boolean keepInQueue, final boolean quickResend)
  {
    if (handleOwnData(paramByteBuffer)) {
      return;
    }
    // The uri is read here, before posting, while the buffer is as the caller handed it.
    final int uri = ProtoCodec.peekUri(paramByteBuffer);
    this.mainHandler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        int mode = sendMode > 0 ? sendMode : (BaseLinkdManager.this.uris.contains(Integer.valueOf(uri)) ? 5 : 0);
        if (paramRequestCallback != null)
        {
          BaseLinkdManager.this.requestSender.doSend(paramByteBuffer, mode, seq, keepInQueue, timeout, resendCount, quickResend, paramRequestCallback);
          MarkSender.getInstance().markSend(uri, seq);
          BaseLinkdManager.this.pushDispatcher.addPendingSeq(paramRequestCallback.getResUri(), seq);
          return;
        }
        BaseLinkdManager.this.sendPacket(paramByteBuffer, mode, false);
      }
    });
  }

  /**
   * multiResponse becomes EnsureSender's keep-in-queue flag, so deliver leaves such a request
   * queued for further replies; highPriority becomes its quick-resend flag. The callback must be
   * non-null, because its response uri is read when the task runs.
   */
  @Override
  public final <E extends ProtoMessage> void sendRequest(final ProtoMessage paramProtoMessage, final RequestCallback<E> paramRequestCallback, final int timeout, final int resendCount, final boolean multiResponse, final boolean highPriority)
  {
    if (paramProtoMessage.seq() == 0) {
      paramProtoMessage.setSeq(nextSeqId());
    }
    final ByteBuffer localByteBuffer = ProtoCodec.encode(paramProtoMessage.uri(), paramProtoMessage);
    if (handleOwnData(localByteBuffer)) {
      return;
    }
    this.mainHandler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        // This is the same mode choice as in sendRawRequest, but made on the handler thread, after any
        // setPorts update posted earlier.
        int mode = BaseLinkdManager.this.uris.contains(Integer.valueOf(paramProtoMessage.uri())) ? 5 : 0;
        BaseLinkdManager.this.requestSender.doSend(localByteBuffer, mode, paramProtoMessage.seq(), multiResponse, timeout, resendCount, highPriority, paramRequestCallback);
        MarkSender.getInstance().markSend(paramProtoMessage.uri(), paramProtoMessage.seq());
        BaseLinkdManager.this.pushDispatcher.addPendingSeq(paramRequestCallback.getResUri(), paramProtoMessage.seq());
      }
    });
  }

  @Override
  public final <E extends ProtoMessage> void sendRequest(ProtoMessage paramProtoMessage, RequestCallback<E> paramRequestCallback, int sendMode)
  {
    sendRequest(paramProtoMessage, paramRequestCallback, sendMode, TimeoutConfig.getTimeout(false), 2);
  }

  /**
   * Sends with the caller's mode through EnsureSender.send; the uri set plays no part here.
   */
  @Override
  public final <E extends ProtoMessage> void sendRequest(final ProtoMessage paramProtoMessage, final RequestCallback<E> paramRequestCallback, final int sendMode, final int timeout, final int resendCount)
  {
    if (paramProtoMessage.seq() == 0) {
      paramProtoMessage.setSeq(nextSeqId());
    }
    final ByteBuffer localByteBuffer = ProtoCodec.encode(paramProtoMessage.uri(), paramProtoMessage);
    if (handleOwnData(localByteBuffer)) {
      return;
    }
    this.mainHandler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        BaseLinkdManager.this.requestSender.send(localByteBuffer, sendMode, paramProtoMessage.seq(), timeout, resendCount, paramRequestCallback);
        MarkSender.getInstance().markSend(paramProtoMessage.uri(), paramProtoMessage.seq());
        BaseLinkdManager.this.pushDispatcher.addPendingSeq(paramRequestCallback.getResUri(), paramProtoMessage.seq());
      }
    });
  }

  /**
   * highPriority only selects the timeout; the mode still comes from the uri set via the
   * four-argument overload.
   */
  @Override
  public final <E extends ProtoMessage> void sendRequest(ProtoMessage paramProtoMessage, RequestCallback<E> paramRequestCallback, boolean highPriority)
  {
    sendRequest(paramProtoMessage, paramRequestCallback, TimeoutConfig.getTimeout(highPriority), 2);
  }

  /**
   * Posted, so a cancel issued right after a send runs after that send's posted task has queued
   * the request.
   */
  @Override
  public final void removeSendWithSeq(final int resUri, final int seq)
  {
    this.mainHandler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        BaseLinkdManager.this.requestSender.cancelSend(resUri, seq);
      }
    });
  }

  /**
   * Cancels every tracked request for this response uri, ordered the same way as
   * removeSendWithSeq.
   */
  @Override
  public final void removeSendWithoutSeq(final int resUri)
  {
    this.mainHandler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        BaseLinkdManager.this.requestSender.cancelSendsByUri(resUri);
      }
    });
  }

  /**
   * Appends to the list for the callback's response uri. The list allows duplicates, so a callback
   * registered twice is called twice for each push.
   */
  @Override
  public final <E extends ProtoMessage> void registerPushCallback(PushCallBack<E> paramPushCallBack)
  {
    synchronized (this.pushCallbacks)
    {
      int i = paramPushCallBack.getResUri();
      LinkedList<PushCallBack> localLinkedList = this.pushCallbacks.get(i);
      if (localLinkedList == null)
      {
        localLinkedList = new LinkedList<>();
        this.pushCallbacks.put(i, localLinkedList);
      }
      localLinkedList.add(paramPushCallBack);
      return;
    }
  }

  /**
   * Removes one occurrence; an emptied list stays in the array and is skipped on dispatch.
   */
  @Override
  public final <E extends ProtoMessage> void unregisterPushCallback(PushCallBack<E> paramPushCallBack)
  {
    synchronized (this.pushCallbacks)
    {
      int i = paramPushCallBack.getResUri();
      LinkedList<PushCallBack> localLinkedList = this.pushCallbacks.get(i);
      if (localLinkedList != null) {
        localLinkedList.remove(paramPushCallBack);
      }
      return;
    }
  }

  /**
   * Writes over TCP only. Returns true if a connection exists at call time; if it is gone by the
   * time the posted task runs, nothing is written.
   */
  @Override
  public final synchronized boolean send(final ByteBuffer paramByteBuffer)
  {
    if (handleOwnData(paramByteBuffer)) {
      return true;
    }
    if (this.connection != null)
    {
      this.mainHandler.post(new Runnable()
      {
        @Override
        public final void run()
        {
          if (BaseLinkdManager.this.connection != null) {
            synchronized (BaseLinkdManager.this)
            {
              if (BaseLinkdManager.this.connection != null) {
                BaseLinkdManager.this.connection.sendTcp(paramByteBuffer);
              }
              return;
            }
          }
        }
      });
      return true;
    }
    return false;
  }

  /**
   * Chooses channels by mode: 0 TCP only; 1 UDP L1 if available, else TCP, and restarts UDP when
   * L2 is down; 2 UDP L2 if available, else TCP plus a UDP restart; 3 TCP plus L1 if available; 4
   * TCP plus L2 if available; 5 like 1 without the restart; any other mode sends nothing. Returns
   * true whenever a connection and buffer exist, even when no leg is used.
   */
  @Override
  public final synchronized boolean sendPacket(final ByteBuffer paramByteBuffer, int mode, boolean skipTcp)
  {
    if (handleOwnData(paramByteBuffer)) {
      return true;
    }
    LinkdConnection localLinkdConnection = this.connection;
    boolean useUdpL2 = false;
    if ((localLinkdConnection != null) && (paramByteBuffer != null))
    {
      boolean useUdpL1 = this.connection.isUdpL1Available();
      boolean udpL2Available = this.connection.isUdpL2Available();
      boolean useTcp;
      // Pick the channels for this send mode: TCP, UDP L1 and/or UDP L2.
      if (mode == 0)
      {
        useTcp = true;
        useUdpL1 = false;
      }
      else if (mode == 1)
      {
        useTcp = !useUdpL1;
        if (!udpL2Available) {
          this.connection.reconnectUdp();
        }
      }
      else if (mode == 2)
      {
        useTcp = !udpL2Available;
        if (!udpL2Available) {
          this.connection.reconnectUdp();
        }
        useUdpL2 = udpL2Available;
        useUdpL1 = false;
      }
      else if (mode == 3)
      {
        useTcp = true;
      }
      else if (mode == 4)
      {
        useUdpL2 = udpL2Available;
        useTcp = true;
        useUdpL1 = false;
      }
      else if (mode == 5)
      {
        useTcp = !useUdpL1;
      }
      else
      {
        useTcp = false;
        useUdpL1 = false;
      }
      // skipTcp suppresses only the TCP leg. The UDP legs chosen above still go out.
      if ((useTcp) && (!skipTcp)) {
        // Each leg is a separate posted task that re-checks `connection` under the monitor, so a
        // teardown in between drops the write rather than sending on a closed link.
        this.mainHandler.post(new Runnable()
        {
          @Override
          public final void run()
          {
            if (BaseLinkdManager.this.connection != null) {
              synchronized (BaseLinkdManager.this)
              {
                if (BaseLinkdManager.this.connection != null) {
                  BaseLinkdManager.this.connection.sendTcp(paramByteBuffer);
                }
                return;
              }
            }
          }
        });
      }
      if (useUdpL1) {
        this.mainHandler.post(new Runnable()
        {
          @Override
          public final void run()
          {
            if (BaseLinkdManager.this.connection != null) {
              synchronized (BaseLinkdManager.this)
              {
                if (BaseLinkdManager.this.connection != null) {
                  BaseLinkdManager.this.connection.sendUdpL1(paramByteBuffer);
                }
                return;
              }
            }
          }
        });
      }
      if (useUdpL2) {
        this.mainHandler.post(new Runnable()
        {
          @Override
          public final void run()
          {
            if (BaseLinkdManager.this.connection != null) {
              synchronized (BaseLinkdManager.this)
              {
                if (BaseLinkdManager.this.connection != null)
                {
                  LinkdConnection localConnection = BaseLinkdManager.this.connection;
                  ByteBuffer localByteBuffer = paramByteBuffer;
                  int i = ProtoCodec.peekUri(localByteBuffer);
                  new StringBuilder("UDP L2 send uri=").append(i >> 8).append("|").append(i & 0xff).append(", len=").append(localByteBuffer.limit());
                  // L2 availability is checked again at send time, since it may have changed since
                  // the mode choice.
                  if (localConnection.isUdpL2Available()) {
                    localConnection.udpL2Channel.send(localByteBuffer);
                  }
                }
                return;
              }
            }
          }
        });
      }
      return true;
    }
    return false;
  }

  /**
   * Handles inbound data. With flag 1 the reply is unpacked by EnsureSender and passed to
   * pushDispatcher; otherwise EnsureSender matches it to a pending request. Then, if push
   * callbacks exist for the uri, the body is unmarshalled once, by the first callback's factory,
   * and that instance goes to every callback. With flag 1 it goes to pushDispatcher instead.
   */
  @Override
  public void onData(int uri, ByteBuffer paramByteBuffer, int paramInt2)
  {
    if (paramInt2 == 1)
    {
      ProtoMessage localProtoMessage = this.requestSender.unpackResponse(uri, paramByteBuffer);
      if (localProtoMessage != null) {
        this.pushDispatcher.onUdpRes2(uri, localProtoMessage, paramByteBuffer);
      }
    }
    else
    {
      this.requestSender.handleResponse(uri, paramByteBuffer);
    }
    // Callbacks run while holding the pushCallbacks lock.
    synchronized (this.pushCallbacks)
    {
      LinkedList<PushCallBack> localLinkedList = this.pushCallbacks.get(uri);
      if ((localLinkedList != null) && (localLinkedList.size() > 0))
      {
        ProtoMessage localProtoMessage1 = localLinkedList.get(0).getNewInstance();
        if (localProtoMessage1 != null)
        {
          // The header is 10 bytes, little-endian; the short at offset 8 is passed to markResponse
          // and the body starts at offset 10.
          paramByteBuffer.rewind();
          paramByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
          short s = paramByteBuffer.getShort(8);
          paramByteBuffer.position(10);
          try
          {
            localProtoMessage1.unmarshall(paramByteBuffer);
            if (paramInt2 == 1)
            {
              this.pushDispatcher.onUdpRes2(uri, localProtoMessage1, paramByteBuffer);
            }
            else
            {
              MarkSender.getInstance().markResponse(localProtoMessage1.seq(), s);
              this.pushDispatcher.removePendingSeq(uri, localProtoMessage1.seq());
              this.receivedCount += 1;
              boolean bool = (this.flowController != null) && (this.flowController.isFlowControlled(localProtoMessage1));
              if (bool) {
                new StringBuilder("discarding pkg ").append(localProtoMessage1);
              }
              // Flow-controlled or duplicate messages are dropped after the pending seq is removed
              // and receivedCount is counted.
              if ((!bool) && (!this.pushDispatcher.isDuplicate(uri, localProtoMessage1.seq())))
              {
                int i = 0;
                // size is read again on each pass, so a callback that unregisters itself, as
                // logoutCallback does, shortens the loop rather than throwing.
                while (i < localLinkedList.size())
                {
                  PushCallBack localPushCallBack = localLinkedList.get(i);
                  if (localPushCallBack.needRawPush()) {
                    localPushCallBack.onPush(paramByteBuffer, uri, localProtoMessage1.seq(), localPushCallBack.getResClzName());
                  } else {
                    localPushCallBack.onPush(localProtoMessage1);
                  }
                  i += 1;
                }
              }
            }
          }
          catch (InvalidProtocolData localInvalidProtocolData)
          {
            Log2.error("lorlator-net-linkd", "IProtocol.unmarshall failed", localInvalidProtocolData);
            ReportThrottle.reportThrottled(uri, paramInt2, "BaseLinkdManager");
            // A bad packet is rethrown as a RuntimeException unless strictMode is set, in which
            // case it is only logged and reported.
            if (!AppConfig.getInstance().strictMode) {
              throw new RuntimeException(localInvalidProtocolData);
            }
          }
        }
      }
    }
  }

  /**
   * Completes requests from a parsed message: for each pending task with a matching response uri
   * and seq, it notifies the callback, dequeues the task unless keepInQueue is set, and records
   * the response time. It then passes the message to push callbacks for its uri. Null messages or
   * uri 0 are ignored. Unlike onData, there is no duplicate check here.
   */
  @Override
  public final void deliver(ProtoMessage paramProtoMessage, ByteBuffer paramByteBuffer)
  {
    if ((paramProtoMessage == null) || (paramProtoMessage.uri() == 0)) {
      return;
    }
    paramByteBuffer.rewind();
    paramByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
    short s1 = paramByteBuffer.getShort(8);
    EnsureSender localEnsureSender = this.requestSender;
    paramByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
    short s2 = paramByteBuffer.getShort(8);
    long l = SystemClock.elapsedRealtime();
    // Scanned under EnsureSender's own lock, so tasks cannot be added or removed during the match.
    synchronized (localEnsureSender.pendingTasks)
    {
      Iterator<EnsureSender.PendingRequest> localIterator = localEnsureSender.pendingTasks.iterator();
      while (localIterator.hasNext())
      {
        EnsureSender.PendingRequest localPendingRequest = localIterator.next();
        if (localPendingRequest.callback.getResUri() == paramProtoMessage.uri())
        {
          RequestCallback localRequestCallback = localPendingRequest.callback;
          if (localRequestCallback == null)
          {
            Log2.error("EnsureSender", "onRes found null RequestCallback");
            continue;
          }
          if (localPendingRequest.seq == paramProtoMessage.seq())
          {
            MarkSender.getInstance().markResponse(paramProtoMessage.seq(), s2);
            if (!localPendingRequest.keepInQueue)
            {
              localIterator.remove();
              localEnsureSender.completedCount += 1;
            }
            localEnsureSender.notifyResponse(localRequestCallback, paramProtoMessage, paramByteBuffer);
            if ((localEnsureSender.stat != null) && (localPendingRequest.tracked)) {
              localEnsureSender.stat.addResponseTimes((int)(l - localPendingRequest.sentTime));
            }
            new StringBuilder("onRes remove, total time=").append(l - localPendingRequest.sentTime).append(", seq=").append(localPendingRequest.seq & 0xFFFFFFFFL);
          }
        }
      }
    }
    MarkSender.getInstance().markResponse(paramProtoMessage.seq(), s1);
    synchronized (this.pushCallbacks)
    {
      LinkedList<PushCallBack> localLinkedList = this.pushCallbacks.get(paramProtoMessage.uri());
      // Flow control drops the push for callbacks only; matching requests above were already
      // completed.
      boolean bool = (this.flowController != null) && (this.flowController.isFlowControlled(paramProtoMessage));
      if (bool) {
        new StringBuilder("discarding pkg ").append(paramProtoMessage);
      }
      if ((!bool) && (localLinkedList != null) && (localLinkedList.size() > 0))
      {
        int i = 0;
        while (i < localLinkedList.size())
        {
          PushCallBack localPushCallBack = localLinkedList.get(i);
          if (localPushCallBack.needRawPush()) {
            localPushCallBack.onPush(paramByteBuffer, paramProtoMessage.uri(), paramProtoMessage.seq(), localPushCallBack.getResClzName());
          } else {
            localPushCallBack.onPush(paramProtoMessage);
          }
          i += 1;
        }
      }
      return;
    }
  }

  /**
   * If connected, sends a logout request and registers the one-shot result logger. Either way, it
   * posts teardown and a result of 0. The posted task runs after the send's own posted write
   * because both use mainHandler, and it does not wait for the server's answer.
   */
  @Override
  public final synchronized void logout(final AccountResultListener paramAccountResultListener)
  {
    final long l = SystemClock.elapsedRealtime();
    final int i = this.userInfo.uid();
    if (isConnected())
    {
      LogoutRequest localLogoutRequest = new LogoutRequest();
      localLogoutRequest.uid = i;
      registerPushCallback(this.logoutCallback);
      sendMessage(localLogoutRequest);
    }
    this.mainHandler.post(new Runnable()
    {
      @Override
      public final void run()
      {
        long l1 = SystemClock.elapsedRealtime() - l;
        int j = BaseLinkdManager.this.userInfo.uid();
        // If the uid changed meanwhile, another account owns the session; it is left alone and the
        // caller's listener is never called.
        if (i != j)
        {
          Log2.error("lorlator-net-linkd", "logout error, markUid=" + i + ", currUid=" + j + ", delayed=" + l1);
          return;
        }
        Log2.info("lorlator-net-linkd", "logout uid=" + j + ", delayed: " + l1);
        BaseLinkdManager.this.reconnect();
        Bundle localBundle = new Bundle();
        localBundle.putInt("result_code", 0);
        paramAccountResultListener.onResult(localBundle);
      }
    });
  }

  /**
   * Same teardown as reconnect.
   */
  public final void close()
  {
    reconnect();
  }

  /**
   * Empties the linkd address pool when the network type changes, or when on type 1, the type
   * whose Wi-Fi SSID is tracked, the SSID differs. The snapshots are then updated. Example: type 1
   * on SSID "A" moving to "B" clears the pool; type 0 to 1 clears it by the type rule.
   */
  private void checkNetworkChange()
  {
    boolean bool = SystemInfoUtils.isNetworkConnectedOrConnecting(this.context);
    int i = SystemInfoUtils.getNetworkType(this.context);
    String str = SystemInfoUtils.getWifiSsid(this.context);
    int j = this.netType;
    if (j != i)
    {
      Log2.info("lorlator-net-linkd", "clear cur linkd addrs due to net type change:" + this.netType + " -> " + i);
      this.userInfo.getNetworkData().getLinkdAddressPool().clear();
    }
    else if ((j == 1) && (!TextUtils.equals(this.lastSsid, str)))
    {
      Log2.info("lorlator-net-linkd", "clear cur linkd addrs due to wifi SSID change:" + this.lastSsid + " -> " + str);
      this.userInfo.getNetworkData().getLinkdAddressPool().clear();
    }
    this.networkAvailable = bool;
    this.netType = i;
    // The SSID is stored only on type 1, so other types keep the last Wi-Fi SSID for later
    // comparison.
    if (i == 1) {
      this.lastSsid = str;
    }
  }

  /**
   * Refreshes the network snapshot, possibly clearing addresses, mirrors availability into
   * netStat's debug flag and, when the network is available, has OverwallManager re-pick its
   * config and schedule its fetch.
   */
  @Override
  public void onNetworkStateChanged(boolean available)
  {
    Log2.info("lorlator-net-linkd", "LinkdManager.onNetworkStateChanged available:" + available);
    checkNetworkChange();
    if (this.netStat != null) {
      this.netStat.setDebugEnabled(available);
    }
    if (available)
    {
      OverwallManager localOverwallManager = OverwallManager.getInstance();
      localOverwallManager.pickConfigItem(localOverwallManager.config);
      localOverwallManager.scheduleDropboxFetch();
    }
  }

  /**
   * Returns a ping average rather than a count: the UDP average if non-zero, else the TCP average,
   * or -1 without a connection.
   */
  @Override
  public final synchronized int getConnectionCount()
  {
    if (this.connection != null)
    {
      LinkdPingStats localLinkdPingStats = this.connection.pingTracker;
      if (localLinkdPingStats.udpAverage.average != 0) {
        return localLinkdPingStats.udpAverage.average;
      }
      return localLinkdPingStats.tcpAverage.average;
    }
    return -1;
  }

  @Override
  public final void setLinkCallback(LifecycleListener paramLifecycleListener)
  {
    this.listener = paramLifecycleListener;
  }

  /**
   * Controls whether connectLinkd creates a UDP ping collector; it only affects connections
   * started afterwards.
   */
  @Override
  public final void setDebug(boolean statEnabled)
  {
    this.statEnabled = statEnabled;
  }

  @Override
  public abstract void setForeground(boolean paramBoolean);

  /**
   * Counts with foreground in notifyLoginResult: failures while in a call also advance the
   * diagnostic count.
   */
  public abstract boolean isInCall();

  public abstract void onSessionStart();

  public abstract void onSessionStop();

  public abstract void onSessionReset();

  /**
   * Drives reconnect scheduling, the diagnostic count and connect-failure event reports.
   */
  public abstract boolean isForeground();

  public abstract long getLastActiveTime();

  @Override
  public abstract void setAutoReconnect(boolean paramBoolean);

  public abstract long getBackgroundTime();

  public final LifecycleListener getListener()
  {
    return this.listener;
  }

  public final int getPendingCount()
  {
    return this.requestSender.pendingTasks.size();
  }

  /**
   * Returns EnsureSender's receivedCount; getFailedCount below likewise returns its sentCount, so
   * go by the fields read rather than the getter names.
   */
  public final int getSentCount()
  {
    return this.requestSender.receivedCount;
  }

  public final int getFinishedCount()
  {
    return this.requestSender.completedCount;
  }

  public final int getFailedCount()
  {
    return this.requestSender.sentCount;
  }

  public final int getReceivedCount()
  {
    // Counts only TCP pushes handled in onData, not deliver or replies without push callbacks.
    return this.receivedCount;
  }
}
