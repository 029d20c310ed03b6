/*
 * Builds one LinkdConnStat per long-lived connection from connect and disconnect reports and from
 * screen, doze and foreground signals, then ships the finished records. reportConnect starts
 * timing a connection, and reportNetStat turns it into currentStat. The next reportConnect or
 * start() finalizes currentStat into pendingStats, and reportConnect then hands a copy of that
 * list to a StatSendTask on the request handler. ScreenReceiver and ForegroundTimer keep the
 * screen-off, doze and active-time stamps that reportNetStat reads, all in
 * SystemClock.elapsedRealtime() milliseconds. pendingStats is guarded by its own monitor; the
 * other fields are accessed without locking.
 */
package sg.bigo.sdk.network.stat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;

import java.lang.reflect.InvocationTargetException;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.log.Logger;
import sg.bigo.svcapi.ServiceClient;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.stat.NetStatController;
import sg.bigo.svcapi.util.DaemonHandlers;
import sg.bigo.svcapi.util.SystemInfoUtils;
import sg.bigo.sdk.network.util.AppUtil;
import sg.bigo.sdk.network.util.NetworkUtils;

public final class LinkdConnStatManager implements NetStatController {

    static final String TAG = "LinkdConnStatManager";

    /**
     * {link #android.os.PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED}
     */
    private static final String ACTION_DEVICE_IDLE = "android.os.action.DEVICE_IDLE_MODE_CHANGED";
    /**
     * {link #android.os.PowerManager.ACTION_LIGHT_DEVICE_IDLE_MODE_CHANGED}
     */
    private static final String ACTION_LIGHT_IDLE = "android.os.action.LIGHT_DEVICE_IDLE_MODE_CHANGED";

    private int connId;
    private int sessionId;
    private int linkdIp;
    /**
     * Holds the netType argument of reportConnect, which is later written as the record's
     * exchangeKeyType.
     */
    private byte netTypeCode;
    // Time when connect started, in SystemClock.elapsedRealtime().
    private long connectStartTime = -1;
    /**
     * elapsedRealtime of the last reportNetStat that built a record, or -1 before any. It feeds
     * the reconnect interval and the idle time passed to markIdleState.
     */
    private long disconnectTime = -1;

    /**
     * pendingSeconds carries a foregroundStartSec value (epoch seconds, not elapsed time) until
     * reportConnect writes it into the newest pending record and clears it. foregroundStartSec is
     * -1 when unset.
     */
    private int pendingSeconds = 0;
    private int foregroundStartSec = -1;

    Context context;
    ServiceClient client;
    /**
     * The record of the last closed connection, kept until the next reportConnect or start()
     * finalizes and queues it.
     */
    private LinkdConnStat currentStat = null;
    private List<LinkdConnStat> pendingStats = new ArrayList<LinkdConnStat>();

    private FgLoginFailStat counters = new FgLoginFailStat();

    private boolean inForeground = false;
    /**
     * Elapsed time of the first markForeground(false) since the last markForeground(true), or -1
     * after markForeground(true). It starts at construction time, so it is positive until the
     * first markForeground(true).
     */
    private long foregroundSince = SystemClock.elapsedRealtime();
    private ForegroundTimer foregroundTimer = new ForegroundTimer();

    int netType;
    String networkOperator;
    private ScreenReceiver screenReceiver;
    private UserAccount appInfo;

    private void registerScreenReceiver(Context context) {
        screenReceiver = new ScreenReceiver(context);
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            filter.addAction(ACTION_DEVICE_IDLE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                filter.addAction(ACTION_LIGHT_IDLE);
            }
        }
        // Registration and unregistration both go through the application context, so both calls
        // use the same Context instance.
        context.getApplicationContext().registerReceiver(screenReceiver, filter);
    }

    private void unregisterScreenReceiver(Context context) {
        context.getApplicationContext().unregisterReceiver(screenReceiver);
    }

    public LinkdConnStatManager(Context context, ServiceClient ServiceClient, UserAccount appInfo) {
        this.context = context;
        this.client = ServiceClient;
        this.appInfo = appInfo;

        // Field initializers have already run by this point, so the ScreenReceiver constructor can
        // call markForeground, which uses foregroundTimer and counters.
        registerScreenReceiver(context);
    }

    @Override
    public final void flush() {
    }

    @Override
    public final void start() {
        // Copies the pending wall-clock start into pendingSeconds unless a value is already
        // waiting there.
        if (foregroundStartSec > 0 && pendingSeconds <= 0) {
            pendingSeconds = foregroundStartSec;
        }
        // Finalizes the last closed connection as not foreground, using the time since its
        // disconnect. markIdleState therefore sets REASON_CODE_10 when that gap is under five
        // minutes and the reason was 0, 11 or 12. The record then waits in pendingStats for the
        // next reportConnect.
        if (currentStat != null) {
            long disconnectTime = SystemClock.elapsedRealtime() - this.disconnectTime;
            currentStat.markIdleState(false, disconnectTime, false);
            synchronized (pendingStats) {
                pendingStats.add(currentStat);
            }
            currentStat = null;
        }
        // Clearing inForeground makes refreshForegroundTimer reset foregroundStartSec to -1.
        inForeground = false;
        refreshForegroundTimer();
    }

    @Override
    public final void stop() {
        // With inForeground set, refreshForegroundTimer stamps foregroundStartSec only when
        // foregroundSince is not positive and no stamp exists yet.
        inForeground = true;
        refreshForegroundTimer();
        ++counters.linkdConnCount;
    }

    @Override
    public final void reset() {
        ++counters.lbsConnCount;
    }

    /**
     * Either stamps the current epoch second into foregroundStartSec or clears it to -1; an
     * existing stamp is never moved forward.
     */
    private void refreshForegroundTimer() {
        if (inForeground) {
            if (foregroundSince > 0 || foregroundStartSec > 0)
                return;
            foregroundStartSec = (int) (System.currentTimeMillis() / 1000);
        } else {
            foregroundStartSec = -1;
        }
    }

    /* package */
    final class ScreenReceiver extends BroadcastReceiver {

        /**
         * Each stamp is SystemClock.elapsedRealtime() milliseconds, or -1 when unset. dozeSince is
         * when a doze state was last seen and idleSince when a non-doze state was last seen.
         * screenOffSince is the first screen-off since the screen was last on.
         */
        private long dozeSince = -1;
        private long idleSince = -1;
        private long screenOffSince = -1;
        private boolean lightDoze = false;
        private Context context;

        public ScreenReceiver(Context cxt) {
            this.context = cxt;

            // Doze status is read before the screen state. The screen state comes from
            // isInteractive on API 20 and up, and from isScreenOn below that.
            updateDozeStatus();

            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager != null) {
                onScreenChanged(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && powerManager.isInteractive()
                        || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH && powerManager.isScreenOn());
            }
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Intent.ACTION_SCREEN_ON.equals(action)) {
                onScreenChanged(true);
            } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                onScreenChanged(false);
            } else if (ACTION_DEVICE_IDLE.equals(action) || ACTION_LIGHT_IDLE.equals(action)) {
                updateDozeStatus();
            }
        }

        private void updateDozeStatus() {
            // Nothing is tracked below API 23, so dozeSince stays -1 and reportNetStat records no
            // doze time.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }

            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager == null) {
                Logger.error(TAG, "updateDozeStatus while powerManager got null");
                return;
            }

            boolean deepDoze = powerManager.isDeviceIdleMode();
            boolean lightDoze = false;

            // Light doze is looked up only when deep doze is off, through reflection on API 24 and
            // up. If the lookup throws one of the caught exceptions, lightDoze stays false.
            if (!deepDoze && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)) {
                try {
                    Boolean lightDoze1 = (Boolean) powerManager.getClass()
                            .getDeclaredMethod("isLightDeviceIdleMode")
                            .invoke(powerManager);
                    lightDoze = lightDoze1;
                } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                    Logger.error(TAG, "Reflection failed for isLightDeviceIdleMode: " + e.toString());

                }
            }

            Logger.info(TAG, "markDoze deep-doze:" + deepDoze + ", light-doze:" + lightDoze);

            // Entering either doze state treats the screen as off. The lightDoze field is written
            // only here, so after leaving doze it keeps its last value; reportNetStat reads it
            // only when doze time is positive.
            if (deepDoze || lightDoze) {
                this.lightDoze = lightDoze;
                dozeSince = SystemClock.elapsedRealtime();
                onScreenChanged(false);
            } else {
                // A non-doze report stamps idleSince, which reportNetStat compares with dozeSince
                // to decide whether doze is still current.
                idleSince = SystemClock.elapsedRealtime();
            }
        }

        private void refreshScreenState() {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (powerManager == null)
                return;

            boolean screenOn = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH && powerManager.isInteractive();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH)
                //noinspection deprecation
                screenOn = powerManager.isScreenOn();

            onScreenChanged(screenOn);
        }

        private void onScreenChanged(boolean screenOn) {
            Logger.info(TAG, "markScreenOn " + screenOn);

            if (screenOn) {
                screenOffSince = -1;
            } else {
                // Keeps the earliest off time, so repeated off events do not restart it.
                if (screenOffSince < 0) {
                    screenOffSince = SystemClock.elapsedRealtime();
                }
                // Screen off also marks background, but leaves counters and foregroundStartSec
                // alone because updateStats is false.
                markForeground(false, false);
            }
        }
    }

    /* package */
    final static class ForegroundTimer {
        /**
         * Sums active time in elapsed-realtime milliseconds and never counts time before
         * startTime; activeSince is -1 when no active span is open. Example: markStart(true) at
         * 1000 then setActive(false) at 4000 gives 3000. A later setActive(true) at 6000 and
         * getActiveTime at 7000 gives 4000.
         */
        long activeTime = 0;
        long activeSince = -1;
        long startTime;

        public final void setActive(boolean active) {
            if (active) {
                if (activeSince < 0) {
                    activeSince = SystemClock.elapsedRealtime();
                }
            } else {
                if (activeSince > 0) {
                    // A span opened before markStart only counts from startTime.
                    long since = Math.max(activeSince, startTime);
                    activeTime += SystemClock.elapsedRealtime() - since;
                }
                activeSince = -1;
            }
        }

        public final void markStart(boolean active) {
            startTime = SystemClock.elapsedRealtime();
            if (active) {
                activeSince = startTime;
            }
        }

        public final long getActiveTime() {
            // Adds the still-open span to activeTime without closing it; activeSince is left
            // unchanged.
            if (activeSince > 0) {
                long since = Math.max(activeSince, startTime);
                activeTime += SystemClock.elapsedRealtime() - since;
            }
            return activeTime;
        }
    }

    @Override
    public final void reportConnect(int connId, int sessionId,
                                    InetSocketAddress inetAddress, int netType) {
        Logger.info(TAG, "onLinkdConnected " + connId + ", " + sessionId);

        // Clearing inForeground here resets foregroundStartSec to -1 through
        // refreshForegroundTimer.
        inForeground = false;
        refreshForegroundTimer();

        ++counters.loginSuccessCount;

        if (currentStat != null) {
            // Finalizes the previous record as foreground and passes "sessionId changed" as the
            // lightDozeMode flag. markIdleState therefore sets REASON_CODE_9 when the session
            // changed within five minutes of the disconnect and the reason was 0, 11 or 12.
            currentStat.markIdleState(
                    true,
                    SystemClock.elapsedRealtime() - disconnectTime,                                                      sessionId != this.sessionId);
            synchronized (pendingStats) {
                pendingStats.add(currentStat);
            }
            currentStat = null;
        }

        // The newest pending record takes pendingSeconds as its tsFgLoginFail. With nothing
        // pending, pendingSeconds is kept for a later connect.
        synchronized (pendingStats) {
            if (pendingStats.size() > 0) {
                pendingStats.get(pendingStats.size() - 1).tsFgLoginFail = pendingSeconds;
                pendingSeconds = 0;
            }
        }

        // The list is copied and cleared under the lock, so the send task iterates its own copy
        // while new records can still be added.
        synchronized (pendingStats) {
            if (pendingStats.size() > 0) {
                List<LinkdConnStat> pending = new ArrayList<LinkdConnStat>(pendingStats);
                pendingStats.clear();
                DaemonHandlers.getReqHandler().post(new StatSendTask(this, pending));
            }
        }

        this.netType = SystemInfoUtils.getNetworkType(context);

        // Only a Wi-Fi connection keeps an operator string, the SSID; other network types store
        // null. The later change check then compares only the network type.
        networkOperator = this.netType == ConnectivityManager.TYPE_WIFI ?
                SystemInfoUtils.getWifiSsid(context) : null;

        this.connId = connId;
        this.sessionId = sessionId;
        this.netTypeCode = (byte) netType;
        {
            // Only a 4-byte IPv4 address is packed, read little-endian; an IPv6 or missing address
            // leaves 0.
            linkdIp = 0;
            if (inetAddress != null && inetAddress.getAddress() != null) {
                byte[] ipArr = inetAddress.getAddress().getAddress();
                if (ipArr != null && ipArr.length == 4)
                    linkdIp = SystemInfoUtils.readIntLittleEndian(ipArr);
            }
        }
        connectStartTime = SystemClock.elapsedRealtime();
        foregroundTimer = new ForegroundTimer();
        // The new timer starts active only when foregroundSince is not positive, that is, after
        // markForeground(true).
        foregroundTimer.markStart(foregroundSince <= 0);
    }

    private void flushPendingStats() {
        synchronized (pendingStats) {
            if (pendingStats.size() > 0) {
                List<LinkdConnStat> pendingStats = new ArrayList<LinkdConnStat>(this.pendingStats);
                this.pendingStats.clear();
                DaemonHandlers.getReqHandler().post(new StatSendTask(this, pendingStats));
            }
        }
    }

    @Override
    public final void reportNetStat(int connId, int reason2, int connError, String connErrInfo, int trafficIn, int trafficOut, int packageCountIn,
                                    int packageCountOut, long linkdSeqLastRecv, boolean useProxy, int avgRtt,
                                    long lastPushPingTime) {
        Logger.info(TAG, "onLinkdDisconnected " + connId + ", reason: " + reason2 + ", code: " + connError + ", info: " + connErrInfo);

        // inForeground is cleared even when the report is then ignored.
        inForeground = false;

        if (connId != this.connId) {
            Logger.error(TAG, "connId not match id connected is " + this.connId + ", disconnect id is " + connId);
            return;
        }

        // connectStartTime is -1 once a record has been built, so a second report for the same
        // connection is ignored.
        if (connectStartTime <= 0)
            return;

        long currentElapsedRealtime = SystemClock.elapsedRealtime();
        // All spans use the same elapsedRealtime sample. A stamp taken before connectStartTime
        // counts as the whole connection, a later stamp counts from itself, and -1 counts as 0.
        // Example: connect at 10000, screen off at 25000 and report at 40000 give a timeScreenOff
        // of 15000.
        long timeTotal = currentElapsedRealtime - connectStartTime;
        long timeForeground = foregroundSince > 0 ? (foregroundSince > connectStartTime ?
                currentElapsedRealtime - foregroundSince : timeTotal) : 0;
        long timeScreenOff = screenReceiver.screenOffSince > 0 ? (
                screenReceiver.screenOffSince > connectStartTime ? currentElapsedRealtime - screenReceiver.screenOffSince : timeTotal) : 0;
        long timeDoze;
        // Doze still counts when dozeSince is newer than idleSince, or when the non-doze stamp is
        // at most 200 ms old. A disconnect within 200 ms of leaving doze therefore still gets doze
        // time.
        if (screenReceiver.dozeSince > 0 && (screenReceiver.dozeSince > screenReceiver.idleSince ||
                currentElapsedRealtime - screenReceiver.idleSince <= 200)) {
            timeDoze = screenReceiver.dozeSince > connectStartTime ?
                    currentElapsedRealtime - screenReceiver.dozeSince : timeTotal;
            if (timeDoze <= 0) {
                timeDoze = 1; // 处于doze时至少记为1ms
            }
        } else {
            timeDoze = 0;
        }

        long timeForegroundInternal = foregroundTimer.getActiveTime();

        LinkdConnStat stat = new LinkdConnStat();
        stat.uid = appInfo.uid();
        stat.sysSdk = (byte) Build.VERSION.SDK_INT;
        stat.ver = (short) AppUtil.getVersionCode(context);
        stat.countryCode = NetworkUtils.getCountryIso(context);
        String networkOperatorName = SystemInfoUtils.getNetworkOperatorName(context);
        // The part after the first three characters is parsed as simMNC; for example, a value of
        // 12345 gives 45. Shorter, non-numeric or out-of-range values leave simMNC at 0.
        if (networkOperatorName != null && networkOperatorName.length() >= 5) {
            String mnc = networkOperatorName.substring(3);
            try {
                stat.simMNC = Short.valueOf(mnc);
            } catch (NumberFormatException e) {
                Logger.error(TAG, "parse mnc failed, networkOperator is " + networkOperatorName);
                e.printStackTrace();
            }
        }
        stat.connId = (short) connId;
        // Seconds between the previous disconnect and this connection's start, or 0 when no
        // disconnect has been recorded.
        if (this.disconnectTime > 0) {
            stat.interval = toShortSeconds(this.connectStartTime - this.disconnectTime);
        } else {
            stat.interval = 0;
        }

        stat.netType = (byte) netType;
        stat.useProxy = (byte) (useProxy ? 1 : 0);
        // avgRtt is divided by 100 and capped at 255: 3456 gives 34, and 30000 gives 255.
        if (avgRtt / 100 > 255) {
            avgRtt = 255;
        } else {
            avgRtt /= 100;
        }
        stat.avgRtt = (byte) avgRtt;

        boolean hasDoze = timeDoze > 0;
        boolean hasForeground = timeForeground > 0;

        {
            byte closeReason = LinkdConnStat.REASON_CODE_0;
            final byte REASON_CLOSED_BY_BACKGROUND = LinkdConnStat.REASON_CODE_3;
            final byte REASON_CLOSED_BY_SERVER = LinkdConnStat.REASON_CODE_4;
            // Uses the same mapping as LinkdConnStat.updateCloseState, with reason2 in place of
            // reason1 and hasDoze and hasForeground in place of its doze and foreground arguments.
            switch (reason2) {
                case 0x1d:
                    closeReason = LinkdConnStat.REASON_CODE_1;
                    break;
                case 0x19:
                    closeReason = LinkdConnStat.REASON_CODE_2;
                    break;
                case 0x1f:
                    closeReason = REASON_CLOSED_BY_BACKGROUND;
                    break;
                case 0x20:
                    closeReason = REASON_CLOSED_BY_SERVER;
                    break;
                case 0x22:
                    closeReason = LinkdConnStat.REASON_CODE_5;
                    break;
                case 0x23:
                    closeReason = LinkdConnStat.REASON_CODE_6;
                    break;
                case 0x12:
                    closeReason = LinkdConnStat.REASON_CODE_7;
                    break;
                default:
                    switch (connError) {
                        case 102:
                            closeReason = LinkdConnStat.REASON_CODE_11;
                            break;
                        case 101:
                            closeReason = LinkdConnStat.REASON_CODE_12;
                            break;
                        default:
                            if (timeDoze > 0 && timeDoze <= 1000)
                                closeReason = LinkdConnStat.REASON_CODE_15;
                            break;
                    }
                    break;
            }

            if (closeReason == LinkdConnStat.REASON_CODE_0 && linkdSeqLastRecv > 0) {
                // 300000 ms is the same five minutes as LinkdConnStat.CLOSE_THRESHOLD_MS.
                if (currentElapsedRealtime - linkdSeqLastRecv > 300000L) {
                    if (hasDoze) {
                        closeReason = LinkdConnStat.REASON_CODE_13;
                    } else if (hasForeground) {
                        closeReason = LinkdConnStat.REASON_CODE_14;
                    }
                }
            }

            stat.closeReason = closeReason;
            stat.closeCode = connError;
            stat.closeInfo = connErrInfo;
            // A close left at REASON_CODE_0 without doze is rechecked for a network change 500 ms
            // later on the other handler. The check is skipped if it runs more than 5000 ms after
            // the disconnect.
            if (closeReason == LinkdConnStat.REASON_CODE_0 && !hasDoze) {
                Handler mainHandler = DaemonHandlers.getOtherHandler();
                final long finalCurrentElapsedRealtime = currentElapsedRealtime;
                final LinkdConnStat stat1 = stat;
                final int finalNetType = netType;
                final String finalNetworkOperator = networkOperator;
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (SystemClock.elapsedRealtime() - finalCurrentElapsedRealtime > 5000) {
                            return;
                        }

                        int curNetworkType = SystemInfoUtils.getNetworkType(context);
                        String curWifiSsid = SystemInfoUtils.getWifiSsid(context);

                        LinkdConnStat stat = stat1;
                        // These fields are read when the runnable was posted, not when it runs.
                        int networkTypePre = finalNetType;
                        String networkOperatorPre = finalNetworkOperator;

                        // The runnable edits the same object that becomes currentStat. A
                        // REASON_CODE_8 set here reaches the sent bytes only if it lands before
                        // StatSendTask marshals that record.
                        if (stat.closeReason == LinkdConnStat.REASON_CODE_0) {
                            stat.closeReason = networkTypePre != curNetworkType || (networkOperatorPre != null &&
                                    !networkOperatorPre.equals(curWifiSsid)) ?
                                    LinkdConnStat.REASON_CODE_8 : LinkdConnStat.REASON_CODE_0;
                        }
                    }
                }, 500);
            }
        }

        stat.trafficOut = trafficOut;
        stat.packageCountOut = packageCountOut;
        stat.trafficIn = trafficIn;
        stat.packageCountIn = packageCountIn;
        {
            stat.timeTotal = toShortSeconds(timeTotal);
            // The timer's active time is written as timeForeground, while the span measured from
            // foregroundSince is written as timeBackground.
            stat.timeForeground = toShortSeconds(timeForegroundInternal);
            stat.timeBackground = toShortSeconds(timeForeground);
            stat.timeScreenOff = toShortSeconds(timeScreenOff);
            stat.timeDoze = toShortSeconds(timeDoze);
            // When linkdSeqLastRecv is 0 this is the whole elapsed realtime, which toShortSeconds
            // caps at Short.MAX_VALUE seconds.
            stat.timeInactive = toShortSeconds(currentElapsedRealtime - linkdSeqLastRecv);
            stat.lightIdle = timeDoze > 0 && screenReceiver.lightDoze;
        }

        stat.appid = appInfo.appId();
        stat.linkdIp = linkdIp;
        // exchangeKeyType receives the netType argument saved by reportConnect.
        stat.exchangeKeyType = netTypeCode;
        stat.timePushPing = lastPushPingTime > 0 ? toShortSeconds(currentElapsedRealtime - lastPushPingTime) : 0;

        // The record is not queued yet; the next reportConnect or start() finalizes and queues it.
        // Clearing connectStartTime marks this connection as reported.
        currentStat = stat;
        connectStartTime = -1;
        disconnectTime = SystemClock.elapsedRealtime();
    }

    // 毫秒向上取整为秒，超出范围时截断为 Short.MAX_VALUE
    private static short toShortSeconds(long timeDoze) {
        // Examples: 1 ms gives 1, 1000 gives 1, and 1001 gives 2. Negative input truncates toward
        // zero, so -500 gives 0 and -2000 gives -1.
        long timeDozeSeconds = (timeDoze + 999) / 1000;
        return timeDozeSeconds > Short.MAX_VALUE ? Short.MAX_VALUE :
                (short) timeDozeSeconds;
    }

    @Override
    public final void setEnabled(boolean enabled) {
        // Goes through markForeground with updateStats set, so counters and foregroundStartSec are
        // updated too.
        markForeground(enabled, true);
    }

    public final void markForeground(boolean foreground, boolean updateStats) {
        Logger.info(TAG, "markForeground " + foreground);

        // foregroundSince keeps the first background moment; repeated background calls do not move
        // it.
        if (!foreground) {
            if (foregroundSince < 0) {
                foregroundSince = SystemClock.elapsedRealtime();
            }
        } else {
            foregroundSince = -1;
        }

        if (updateStats) {
            if (foreground) {
                // Entering foreground resets counters with the current connection state. Leaving
                // foreground refreshes the network info before markBgAndSend runs.
                counters.reset(client.isConnected());
                counters.updateNetworkFromContext(context);
            } else {
                counters.updateNetworkFromContext(context);
                counters.markBgAndSend(context, client.isConnected(), client.isConnecting());
            }
            refreshForegroundTimer();
        }

        // Runs whether or not updateStats is set, so screen-off and doze events also pause the
        // active-time timer.
        foregroundTimer.setActive(foreground);
    }

    @Override
    public final void setDebugEnabled(boolean enabled) {
        FgLoginFailStat counters = this.counters;
        new StringBuilder("updateNetwork ").append(enabled);
        // The flag is ORed in, so once counters.network is true a later false does not clear it.
        counters.network = enabled | counters.network;
    }
}
