/*
 * Keeps per-account connection and request counters, saves them to SharedPreferences, and about
 * once a day sends them through a StatSink. The public add* methods post work to one handler,
 * change mConnectionStats under mLocker, and schedule a save 20 seconds later. That save writes
 * the counters and, if a day has passed since the stored report time, calls reportStats.
 * reportStats takes a zeroing snapshot through fetchAndResetStats and sends it only when some
 * counter is positive. The constructor posts the initial load first, so add* tasks queued later on
 * the same handler see loaded state; mConnectionStats stays null until that load runs.
 */
package sg.bigo.sdk.network.stat;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import java.util.Calendar;

import sg.bigo.log.Logger;
import sg.bigo.svcapi.ServiceClient;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.stat.StatCallback;
import sg.bigo.svcapi.stat.StatSink;
import sg.bigo.svcapi.util.DaemonHandlers;

public final class ConnStatManager implements StatCallback {
    private static final String KEY_CONNECT_SUCCESS_TIMES = "connect_success_times";
    private static final String KEY_CONNECT_TIMES = "connect_times";
    private static final String KEY_CONNECT_USE_TIME_AVG = "connect_use_time_avg";
    private static final String KEY_CONNECT_USE_TIME_TOTAL = "connect_use_time_total";
    private static final String KEY_REPORT_TIME = "report_time";
    private static final String KEY_REQUEST_TIMES = "request_times";
    private static final String KEY_RESPONSE_TIMES = "response_times";
    private static final String KEY_RESPONSE_USE_TIME_AVG = "response_use_time_avg";
    private static final String KEY_RESPONSE_USE_TIME_TOTAL = "response_use_time_total";
    /**
     * Window of 24 × 60 × 60 × 1000 ms that isReportDue compares against the stored report time.
     */
    private static final long ONE_DAY_MILLIS = 86400000;
    private static final String PREFS_PREFIX = "conn_stat_";
    public static final String TAG = "ConnStatManager";
    /**
     * Supplies the uid that names the prefs file and picks the report minute, and the uid and
     * appId stamped on each outgoing snapshot.
     */
    UserAccount appInfo;
    private Context context;
    /**
     * Live counters: null until the first load, replaced whole by each load, and zeroed in place
     * by fetchAndResetStats.
     */
    ConnectionStats mConnectionStats;
    public Handler mHandler;
    /**
     * Guards mConnectionStats between handler tasks and direct callers of fetchAndResetStats.
     */
    final Object mLocker;
    /**
     * One shared instance, so scheduleSave can cancel a pending save by identity before posting it
     * again.
     */
    Runnable mSaveConnStatsTask;
    StatSink mSender;
    /**
     * Source of the seqId stamped on each sent snapshot.
     */
    ServiceClient seqGenerator;

    /**
     * Writes the counters under the lock and commits synchronously. The wifi and mobile traffic
     * counters are not among the written keys, so they exist only in memory until the next reset
     * or load. If a report is due after the save, reportStats only posts its work, so the snapshot
     * is taken after this task has released the lock.
     */
    final class SaveStatsTask implements Runnable {
        SaveStatsTask() {
        }

        @Override
        public final String toString() {
            return "ConnStatManager#mSaveConnStatsTask";
        }

        @Override
        public final void run() {
            synchronized (ConnStatManager.this.mLocker) {
                SharedPreferences.Editor editor = ConnStatManager.this.prefs().edit();
                editor.putInt(ConnStatManager.KEY_CONNECT_TIMES, ConnStatManager.this.mConnectionStats.connectTimes);
                editor.putInt(ConnStatManager.KEY_CONNECT_SUCCESS_TIMES, ConnStatManager.this.mConnectionStats.connectSuccessTimes);
                editor.putInt(ConnStatManager.KEY_CONNECT_USE_TIME_AVG, ConnStatManager.this.mConnectionStats.connectUseTimeAvg);
                editor.putInt(ConnStatManager.KEY_REQUEST_TIMES, ConnStatManager.this.mConnectionStats.requestTimes);
                editor.putInt(ConnStatManager.KEY_RESPONSE_TIMES, ConnStatManager.this.mConnectionStats.responseTimes);
                editor.putInt(ConnStatManager.KEY_RESPONSE_USE_TIME_AVG, ConnStatManager.this.mConnectionStats.responseUseTimeAvg);
                // statTimeA and statTimeB are the running millisecond totals behind the two
                // averages, and statTimeC is the report anchor; all three are longs, so loading
                // must read them with getLong.
                editor.putLong(ConnStatManager.KEY_CONNECT_USE_TIME_TOTAL, ConnStatManager.this.mConnectionStats.statTimeA);
                editor.putLong(ConnStatManager.KEY_RESPONSE_USE_TIME_TOTAL, ConnStatManager.this.mConnectionStats.statTimeB);
                editor.putLong(ConnStatManager.KEY_REPORT_TIME, ConnStatManager.this.mConnectionStats.statTimeC);
                editor.commit();
                new StringBuilder("doSaveConnStats mConnectionStats[").append(ConnStatManager.this.mConnectionStats.toString()).append("]");
                if (ConnStatManager.this.isReportDue()) {
                    ConnStatManager.this.reportStats();
                }
            }
        }
    }

    /**
     * Rebuilds mConnectionStats from this uid's prefs file, and each missing key reads as 0.
     */
    final class LoadStatsTask implements Runnable {
        LoadStatsTask() {
        }

        @Override
        public final void run() {
            synchronized (ConnStatManager.this.mLocker) {
                SharedPreferences prefs = ConnStatManager.this.prefs();
                ConnStatManager.this.mConnectionStats = new ConnectionStats();
                ConnStatManager.this.mConnectionStats.connectTimes = prefs.getInt(ConnStatManager.KEY_CONNECT_TIMES, 0);
                ConnStatManager.this.mConnectionStats.connectSuccessTimes = prefs.getInt(ConnStatManager.KEY_CONNECT_SUCCESS_TIMES, 0);
                ConnStatManager.this.mConnectionStats.connectUseTimeAvg = prefs.getInt(ConnStatManager.KEY_CONNECT_USE_TIME_AVG, 0);
                ConnStatManager.this.mConnectionStats.requestTimes = prefs.getInt(ConnStatManager.KEY_REQUEST_TIMES, 0);
                ConnStatManager.this.mConnectionStats.responseTimes = prefs.getInt(ConnStatManager.KEY_RESPONSE_TIMES, 0);
                ConnStatManager.this.mConnectionStats.responseUseTimeAvg = prefs.getInt(ConnStatManager.KEY_RESPONSE_USE_TIME_AVG, 0);
                ConnStatManager.this.mConnectionStats.statTimeA = prefs.getLong(ConnStatManager.KEY_CONNECT_USE_TIME_TOTAL, 0);
                ConnStatManager.this.mConnectionStats.statTimeB = prefs.getLong(ConnStatManager.KEY_RESPONSE_USE_TIME_TOTAL, 0);
                // report_time is read in its own try block: if the stored value has another type,
                // getLong throws ClassCastException, which is logged and leaves statTimeC at 0.
                try {
                    ConnStatManager.this.mConnectionStats.statTimeC = prefs.getLong(ConnStatManager.KEY_REPORT_TIME, 0);
                } catch (ClassCastException e) {
                    Logger.error("ConnStatManager", "report_time:" + e.getMessage());
                }
                // A missing or unreadable report time is seeded with today's uid-based slot, so
                // the first report falls due one day after that slot.
                if (ConnStatManager.this.mConnectionStats.statTimeC == 0) {
                    ConnStatManager.this.mConnectionStats.statTimeC = ConnStatManager.this.getReportTime();
                }
                new StringBuilder("loadConnStats mConnectionStats[").append(ConnStatManager.this.mConnectionStats.toString()).append("]");
            }
        }
    }

    @Override
    public final void onSuccess() {
    }

    /**
     * A failure callback also triggers a report if one is overdue; onSuccess does nothing.
     */
    @Override
    public final void onFailure() {
        if (isReportDue()) {
            reportStats();
        }
    }

    /**
     * The load is posted instead of run here, so it is queued ahead of any add* task posted later
     * to the same handler.
     */
    public ConnStatManager(Context context, StatSink sender, UserAccount accountInfo, ServiceClient seqGen) {
        this.mSaveConnStatsTask = new SaveStatsTask();
        this.mHandler = DaemonHandlers.getDaemonHandler();
        this.mLocker = new Object();
        this.context = context;
        this.mSender = sender;
        this.appInfo = accountInfo;
        this.seqGenerator = seqGen;
        this.mHandler.post(new LoadStatsTask());
    }

    SharedPreferences prefs() {
        // One prefs file per account. The uid is widened as unsigned, so uid -1 gives the name
        // conn_stat_4294967295 rather than a negative suffix.
        return this.context.getSharedPreferences(PREFS_PREFIX + (((long) this.appInfo.uid()) & 4294967295L), 0);
    }

    /**
     * Same steps as LoadStatsTask but without taking mLocker, so callers need to hold it
     * themselves.
     */
    private void loadStats() {
        SharedPreferences prefs = prefs();
        this.mConnectionStats = new ConnectionStats();
        this.mConnectionStats.connectTimes = prefs.getInt(KEY_CONNECT_TIMES, 0);
        this.mConnectionStats.connectSuccessTimes = prefs.getInt(KEY_CONNECT_SUCCESS_TIMES, 0);
        this.mConnectionStats.connectUseTimeAvg = prefs.getInt(KEY_CONNECT_USE_TIME_AVG, 0);
        this.mConnectionStats.requestTimes = prefs.getInt(KEY_REQUEST_TIMES, 0);
        this.mConnectionStats.responseTimes = prefs.getInt(KEY_RESPONSE_TIMES, 0);
        this.mConnectionStats.responseUseTimeAvg = prefs.getInt(KEY_RESPONSE_USE_TIME_AVG, 0);
        this.mConnectionStats.statTimeA = prefs.getLong(KEY_CONNECT_USE_TIME_TOTAL, 0);
        this.mConnectionStats.statTimeB = prefs.getLong(KEY_RESPONSE_USE_TIME_TOTAL, 0);
        try {
            this.mConnectionStats.statTimeC = prefs.getLong(KEY_REPORT_TIME, 0);
        } catch (ClassCastException e) {
            Logger.error(TAG, "report_time:" + e.getMessage());
        }
        if (this.mConnectionStats.statTimeC == 0) {
            this.mConnectionStats.statTimeC = getReportTime();
        }
        new StringBuilder("loadConnStats mConnectionStats[").append(this.mConnectionStats.toString()).append("]");
    }

    /**
     * Same writes and due check as SaveStatsTask, without taking the lock.
     */
    private void saveStats() {
        SharedPreferences prefs = prefs();
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(KEY_CONNECT_TIMES, this.mConnectionStats.connectTimes);
        editor.putInt(KEY_CONNECT_SUCCESS_TIMES, this.mConnectionStats.connectSuccessTimes);
        editor.putInt(KEY_CONNECT_USE_TIME_AVG, this.mConnectionStats.connectUseTimeAvg);
        editor.putInt(KEY_REQUEST_TIMES, this.mConnectionStats.requestTimes);
        editor.putInt(KEY_RESPONSE_TIMES, this.mConnectionStats.responseTimes);
        editor.putInt(KEY_RESPONSE_USE_TIME_AVG, this.mConnectionStats.responseUseTimeAvg);
        editor.putLong(KEY_CONNECT_USE_TIME_TOTAL, this.mConnectionStats.statTimeA);
        editor.putLong(KEY_RESPONSE_USE_TIME_TOTAL, this.mConnectionStats.statTimeB);
        editor.putLong(KEY_REPORT_TIME, this.mConnectionStats.statTimeC);
        editor.commit();
        new StringBuilder("doSaveConnStats mConnectionStats[").append(this.mConnectionStats.toString()).append("]");
        if (isReportDue()) {
            reportStats();
        }
    }

    /**
     * Each call cancels the pending save and posts it again 20 s out, so a burst of updates
     * produces a single write 20 s after the last one.
     */
    private void scheduleSave() {
        this.mHandler.removeCallbacks(this.mSaveConnStatsTask);
        this.mHandler.postDelayed(this.mSaveConnStatsTask, 20000);
    }

    /**
     * Counts one connection attempt; addConnectionSuccessTimes later either confirms it as a
     * success or takes the count back.
     */
    public final void addConnectionTimes() {
        this.mHandler.post(new Runnable() {
            @Override
            public final void run() {
                synchronized (ConnStatManager.this.mLocker) {
                    ConnStatManager.this.mConnectionStats.connectTimes = ConnStatManager.this.mConnectionStats.connectTimes + 1;
                    new StringBuilder("addConnectionTimes:").append(ConnStatManager.this.mConnectionStats.connectTimes);
                    scheduleSave();
                }
            }
        });
    }

    public final void addConnectionSuccessTimes(final int useTime) {
        this.mHandler.post(new Runnable() {
            @Override
            public final void run() {
                synchronized (ConnStatManager.this.mLocker) {
                    // A duration outside 1 to 59999 ms is treated as an invalid attempt. The
                    // earlier connectTimes increment is undone, with the count held at 0 or above,
                    // and neither the total nor the average changes.
                    if (useTime <= 0 || useTime >= 60000) {
                        ConnStatManager.this.mConnectionStats.connectTimes = ConnStatManager.this.mConnectionStats.connectTimes - 1;
                        if (ConnStatManager.this.mConnectionStats.connectTimes < 0) {
                            ConnStatManager.this.mConnectionStats.connectTimes = 0;
                        }
                    } else {
                        ConnStatManager.this.mConnectionStats.connectSuccessTimes = ConnStatManager.this.mConnectionStats.connectSuccessTimes + 1;
                        ConnectionStats stats = ConnStatManager.this.mConnectionStats;
                        stats.statTimeA += (long) useTime;
                        // The average is the total divided by the number of successes in integer
                        // division; for example, successes of 300 and 500 ms give 800 / 2 = 400.
                        if (ConnStatManager.this.mConnectionStats.connectSuccessTimes != 0) {
                            ConnStatManager.this.mConnectionStats.connectUseTimeAvg = (int) (ConnStatManager.this.mConnectionStats.statTimeA / ((long) ConnStatManager.this.mConnectionStats.connectSuccessTimes));
                        }
                    }
                    new StringBuilder("addConnectionSuccessTimes:").append(ConnStatManager.this.mConnectionStats.connectSuccessTimes).append(", avg:").append(ConnStatManager.this.mConnectionStats.connectUseTimeAvg);
                    scheduleSave();
                }
            }
        });
    }

    public final void addRequestTimes() {
        this.mHandler.post(new Runnable() {
            @Override
            public final void run() {
                synchronized (ConnStatManager.this.mLocker) {
                    ConnStatManager.this.mConnectionStats.requestTimes = ConnStatManager.this.mConnectionStats.requestTimes + 1;
                    new StringBuilder("addRequestTimes:").append(ConnStatManager.this.mConnectionStats.requestTimes);
                    scheduleSave();
                }
            }
        });
    }

    /**
     * Works like addConnectionSuccessTimes for requests. An out-of-range duration removes one
     * requestTimes increment made by addRequestTimes; otherwise it raises responseTimes, the
     * statTimeB total and responseUseTimeAvg.
     */
    public final void addResponseTimes(final int useTime) {
        this.mHandler.post(new Runnable() {
            @Override
            public final void run() {
                synchronized (ConnStatManager.this.mLocker) {
                    if (useTime <= 0 || useTime >= 60000) {
                        ConnStatManager.this.mConnectionStats.requestTimes = ConnStatManager.this.mConnectionStats.requestTimes - 1;
                        if (ConnStatManager.this.mConnectionStats.requestTimes < 0) {
                            ConnStatManager.this.mConnectionStats.requestTimes = 0;
                        }
                    } else {
                        ConnStatManager.this.mConnectionStats.responseTimes = ConnStatManager.this.mConnectionStats.responseTimes + 1;
                        ConnectionStats stats = ConnStatManager.this.mConnectionStats;
                        stats.statTimeB += (long) useTime;
                        if (ConnStatManager.this.mConnectionStats.responseTimes != 0) {
                            ConnStatManager.this.mConnectionStats.responseUseTimeAvg = (int) (ConnStatManager.this.mConnectionStats.statTimeB / ((long) ConnStatManager.this.mConnectionStats.responseTimes));
                        }
                    }
                    new StringBuilder("addResponseSuccessTimes:").append(ConnStatManager.this.mConnectionStats.responseTimes).append(", avg:").append(ConnStatManager.this.mConnectionStats.responseUseTimeAvg);
                    scheduleSave();
                }
            }
        });
    }

    public final void addTrafficInfo(final int net, final int sendBytes, final int recvBytes) {
        this.mHandler.post(new Runnable() {
            @Override
            public final void run() {
                synchronized (ConnStatManager.this.mLocker) {
                    // Only net == 1 counts as wifi; every other value goes to the mobile counters.
                    if (net == 1) {
                        ConnStatManager.this.mConnectionStats.wifiTrafficIn += recvBytes;
                        ConnStatManager.this.mConnectionStats.wifiTrafficOut += sendBytes;
                    } else {
                        ConnStatManager.this.mConnectionStats.mobileTrafficIn += recvBytes;
                        ConnStatManager.this.mConnectionStats.mobileTrafficOut += sendBytes;
                    }
                    new StringBuilder("addTrafficInfo net:").append(net).append(", sendBytes:").append(sendBytes).append(", recvBytes:").append(recvBytes);
                    scheduleSave();
                }
            }
        });
    }

    // Spreads the daily report time over the minutes of a day, keyed by the uid.
    private long getReportTime() {
        // Example: uid 1000 gives 1000 % 1440 = 1000 minutes, which is hour 16 and minute 40. The
        // result is today at 16:40:00.000 local time, which can still lie in the future.
        int reportTime = Math.abs(this.appInfo.uid()) % 1440;
        int hour = reportTime / 60;
        int minutes = reportTime % 60;
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long report_time = calendar.getTimeInMillis();
        new StringBuilder("reportTime=").append(report_time);
        return report_time;
    }

    /**
     * Returns a copy of the live counters and zeroes the originals, so each report covers only
     * activity since the previous one. The prefs file is cleared, and only report_time is written
     * back, set to now, so the next report falls due a full day after this reset rather than at
     * the uid slot. The returned copy's uid and appId are overwritten with the account's current
     * values.
     */
    public final ConnectionStats fetchAndResetStats() {
        ConnectionStats connectionStats;
        synchronized (this.mLocker) {
            connectionStats = new ConnectionStats();
            ConnectionStats current = this.mConnectionStats;
            if (current != null) {
                connectionStats.uid = current.uid;
                connectionStats.appId = current.appId;
                connectionStats.protoVersion = current.protoVersion;
                connectionStats.seqId = current.seqId;
                connectionStats.platform = current.platform;
                connectionStats.connectTimes = current.connectTimes;
                connectionStats.connectSuccessTimes = current.connectSuccessTimes;
                connectionStats.connectUseTimeAvg = current.connectUseTimeAvg;
                connectionStats.requestTimes = current.requestTimes;
                connectionStats.responseTimes = current.responseTimes;
                connectionStats.responseUseTimeAvg = current.responseUseTimeAvg;
                connectionStats.wifiTrafficIn = current.wifiTrafficIn;
                connectionStats.wifiTrafficOut = current.wifiTrafficOut;
                connectionStats.mobileTrafficIn = current.mobileTrafficIn;
                connectionStats.mobileTrafficOut = current.mobileTrafficOut;
                connectionStats.statTimeA = current.statTimeA;
                connectionStats.statTimeB = current.statTimeB;
                connectionStats.statTimeC = current.statTimeC;
            }
            ConnectionStats stats = this.mConnectionStats;
            stats.uid = 0;
            stats.appId = 0;
            stats.protoVersion = ConnectionStats.protoVersionInit;
            stats.seqId = 0;
            stats.platform = ConnectionStats.platformInit;
            stats.connectTimes = 0;
            stats.connectSuccessTimes = 0;
            stats.connectUseTimeAvg = 0;
            stats.requestTimes = 0;
            stats.responseTimes = 0;
            stats.responseUseTimeAvg = 0;
            stats.wifiTrafficIn = 0;
            stats.wifiTrafficOut = 0;
            stats.mobileTrafficIn = 0;
            stats.mobileTrafficOut = 0;
            stats.statTimeA = 0L;
            stats.statTimeB = 0L;
            stats.statTimeC = 0L;
            SharedPreferences.Editor editor = prefs().edit();
            editor.clear();
            editor.commit();
            // The editor is reused after its commit; the second commit adds only this key to the
            // now-empty file.
            this.mConnectionStats.statTimeC = System.currentTimeMillis();
            editor.putLong(KEY_REPORT_TIME, this.mConnectionStats.statTimeC);
            editor.commit();
            connectionStats.uid = this.appInfo.uid();
            connectionStats.appId = this.appInfo.appId();
        }
        return connectionStats;
    }

    /**
     * Compares the absolute gap, so a stored time a day or more in the future, for example after
     * the clock moves back, also counts as due. Before the first load the counters are null, which
     * means not due.
     */
    public final boolean isReportDue() {
        if (this.mConnectionStats == null) {
            return false;
        }
        if (Math.abs(System.currentTimeMillis() - this.mConnectionStats.statTimeC) >= ONE_DAY_MILLIS) {
            return true;
        }
        return false;
    }

    /**
     * The counters are reset before the sink check, so they are dropped when mSender is null or
     * when the snapshot is not sent.
     */
    public final void reportStats() {
        this.mHandler.post(new Runnable() {
            @Override
            public final void run() {
                ConnectionStats stats = ConnStatManager.this.fetchAndResetStats();
                if (ConnStatManager.this.mSender != null) {
                    boolean isNoStats;
                    // A snapshot in which every counter is zero or below is not sent and uses no
                    // sequence id.
                    if (stats.connectTimes > 0 || stats.connectSuccessTimes > 0 || stats.connectUseTimeAvg > 0 || stats.requestTimes > 0 || stats.responseTimes > 0 || stats.responseUseTimeAvg > 0 || stats.wifiTrafficIn > 0 || stats.wifiTrafficOut > 0 || stats.mobileTrafficIn > 0 || stats.mobileTrafficOut > 0) {
                        isNoStats = false;
                    } else {
                        isNoStats = true;
                    }
                    if (!isNoStats) {
                        int seqId = ConnStatManager.this.seqGenerator.nextSeqId();
                        stats.seqId = seqId;
                        new StringBuilder("connStats seqId=").append(seqId);
                        new StringBuilder("send connStats:[").append(stats.toString()).append("]");
                        // Sent with protoVersionDefault and the same seqId that was stamped into
                        // the snapshot.
                        ConnStatManager.this.mSender.sendSerializable(stats, ConnectionStats.protoVersionDefault, seqId);
                    }
                }
            }
        });
    }
}
