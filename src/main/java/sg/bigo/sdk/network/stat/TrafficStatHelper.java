/*
 * Measures this app's network traffic in intervals and reports it in batches. Each record holds
 * the byte and packet deltas of the process uid since the previous check. A record is taken every
 * report interval by a runnable on the daemon handler, or at once when a delayed screen or
 * mobile-connection message changes the kept state. Records pile up in a pending list, and
 * flushStats batches them to the stat sink. init must set the static context, clock and sink
 * before the instance is first built, or the constructor throws.
 */
package sg.bigo.sdk.network.stat;

import android.content.Context;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import sg.bigo.log.Logger;
import sg.bigo.sdk.network.stat.TrafficStat.TrafficRecord;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.stat.StatSink;
import sg.bigo.svcapi.util.DaemonHandlers;
import sg.bigo.svcapi.util.SystemInfoUtils;

public class TrafficStatHelper {

    private static final String TAG = "TrafficStatHelper";

    /**
     * Minimum gap between two sends, in elapsed-realtime milliseconds.
     */
    private static final long ONE_HOUR_MS = 60 * 60 * 1000;

    private static volatile TrafficStatHelper instance;

    private static Context appContext;
    private static UserAccount timeSource;
    private static StatSink statSender;

    /**
     * Five minutes; the runnable is posted one second later than this, so the next check sees that
     * more than a full interval has passed.
     */
    private long reportIntervalMs = 5 * 60 * 1000;
    /**
     * A value of -1 marks no baseline yet; the constructor fills this field and the four counters.
     */
    private long lastCheckTime = -1;
    private long lastRxBytes = -1;
    private long lastTxBytes = -1;
    private long lastRxPackets = -1;
    private long lastTxPackets = -1;

    private List<TrafficRecord> pendingStats = new LinkedList<TrafficRecord>();

    private int uid = Process.myUid();
    private Runnable periodicRunnable = new Runnable() {
        @Override
        public void run() {
            collectTraffic(false);
        }
    };

    private long lastSendTime = -1;

    /**
     * Current states stamped on each record; they change only through the delayed handler
     * messages.
     */
    private boolean mobileConnected = true;
    private boolean screenOn = false;
    private TrafficHandler handler;

    /**
     * Double-checked lazy creation; the volatile field makes the built instance visible to other
     * threads.
     */
    private static TrafficStatHelper getInstance() {
        if (instance == null) {
            synchronized (TrafficStatHelper.class) {
                if (instance == null) {
                    instance = new TrafficStatHelper();
                }
            }
        }
        return instance;
    }

    private TrafficStatHelper() {
        if (appContext == null) {
            throw new IllegalStateException("TrafficStatHelper.init is not called yet");
        }
        handler = new TrafficHandler();

        if (lastCheckTime == -1) {
            lastCheckTime = SystemClock.elapsedRealtime();
            lastRxBytes = TrafficStats.getUidRxBytes(uid);
            lastTxBytes = TrafficStats.getUidTxBytes(uid);
            lastRxPackets = TrafficStats.getUidRxPackets(uid);
            lastTxPackets = TrafficStats.getUidTxPackets(uid);
        }
        // Starts the periodic cycle; each run of collectTraffic posts the next one.
        DaemonHandlers.getDaemonHandler().postDelayed(
                periodicRunnable, reportIntervalMs + 1000);
    }

    private static void init(Context context, UserAccount timeSource, StatSink statSender) {
        TrafficStatHelper.appContext = context;
        TrafficStatHelper.timeSource = timeSource;
        TrafficStatHelper.statSender = statSender;
    }

    // Records the traffic since the last check once the interval has passed, or at once when forced.
    private synchronized void collectTraffic(boolean immediateSend) {

        long now = SystemClock.elapsedRealtime();
        // Example with the 300000 ms interval: a check 301000 ms after the last one records, while
        // a forced call records after any gap.
        if (now - lastCheckTime > reportIntervalMs || immediateSend) {
            TrafficRecord record = new TrafficRecord();
            // Wall time from the account clock, in seconds, while duration uses elapsed realtime.
            record.timestamp = (int) (timeSource.adjustedClientTimeMillies() / 1000);
            record.foreground = mobileConnected;
            record.inRoom = screenOn;
            record.duration = (int) ((now - lastCheckTime) / 1000);
            record.netType = (byte) SystemInfoUtils.getNetworkType(appContext);

            long rx = TrafficStats.getUidRxBytes(uid);
            long tx = TrafficStats.getUidTxBytes(uid);
            long rxp = TrafficStats.getUidRxPackets(uid);
            long txp = TrafficStats.getUidTxPackets(uid);

            // Deltas are cut to int, and the new totals become the baseline for the next record.
            record.rxBytes = (int) (rx - lastRxBytes);
            record.txBytes = (int) (tx - lastTxBytes);
            record.rxPackets = (int) (rxp - lastRxPackets);
            record.txPackets = (int) (txp - lastTxPackets);

            lastRxBytes = rx;
            lastTxBytes = tx;
            lastRxPackets = rxp;
            lastTxPackets = txp;

            Logger.info(TAG, "add traffic stat " + record.toString());

            pendingStats.add(record);
            lastCheckTime = SystemClock.elapsedRealtime();
            flushStats();
        }

        // Removing first keeps a single pending runnable, so a forced collect restarts the
        // interval timer.
        DaemonHandlers.getDaemonHandler().removeCallbacks(periodicRunnable);
        DaemonHandlers.getDaemonHandler().postDelayed(
                periodicRunnable, reportIntervalMs + 1000);
    }

    // Sends the pending records at most once an hour.
    private synchronized void flushStats() {
        long now = SystemClock.elapsedRealtime();
        // While lastSendTime is still -1, the first send only needs elapsed realtime since boot to
        // be over an hour.
        if (pendingStats.size() > 0 && (now - lastSendTime > ONE_HOUR_MS)) {
            TrafficStat stat = new TrafficStat();
            stat.records = new ArrayList<TrafficStat.TrafficRecord>(pendingStats);
            // The pending list is emptied and lastSendTime advanced even when no sink is set, so
            // those records are not kept.
            pendingStats.clear();
            if (statSender != null) {
                statSender.sendMessageReliable(stat, 270593, false);
                Logger.info(TAG, "sendTrafficStat");
            } else {
                Logger.error(TAG, "sendStat got null statSender");
            }
            lastSendTime = SystemClock.elapsedRealtime();
        }
    }

    private void postScreenStateDelayed(boolean on) {
        Message msg = Message.obtain();
        msg.what = TrafficHandler.SCREEN_STATE_MSG;
        msg.arg1 = on ? 1 : 0;
        // Dropping an earlier queued message of the same kind means only the last state within a
        // one-second window is applied.
        handler.removeMessages(TrafficHandler.SCREEN_STATE_MSG);
        handler.sendMessageDelayed(msg, 1000);
    }

    private void postMobileStateDelayed(boolean connected) {
        Message msg = Message.obtain();
        msg.what = TrafficHandler.MOBILE_STATE_MSG;
        msg.arg1 = connected ? 1 : 0;
        handler.removeMessages(TrafficHandler.MOBILE_STATE_MSG);
        handler.sendMessageDelayed(msg, 1000);
    }

    /**
     * Runs on the daemon handler's looper, the same thread the periodic runnable uses.
     */
    final class TrafficHandler extends Handler {

        public static final int SCREEN_STATE_MSG = 1001;
        public static final int MOBILE_STATE_MSG = 1002;

        public TrafficHandler() {
            super(DaemonHandlers.getDaemonHandler().getLooper());
        }

        // A state change closes the current record before the new state is kept.
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case SCREEN_STATE_MSG: {
                    boolean on = msg.arg1 > 0;
                    if (screenOn != on) {
                        // collectTraffic(true) runs before the field changes, so the closed record
                        // carries the old state.
                        collectTraffic(true);
                        screenOn = on;
                    }
                }
                break;
                case MOBILE_STATE_MSG: {
                    boolean connected = msg.arg1 > 0;
                    if (mobileConnected != connected) {
                        collectTraffic(true);
                        mobileConnected = connected;
                    }
                }
                break;
            }
        }
    }
}
