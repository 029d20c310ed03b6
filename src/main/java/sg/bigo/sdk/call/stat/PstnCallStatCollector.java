/*
 * Tracks a dial-back phone call and delivers one PSTNCallStat to the shared StatReporter.
 * createStat starts a fresh stat, stamps the dial-back start time and clears the reported flag.
 * handleIncomingCall, handleOffHook and handleIdle then follow the phone state and turn their
 * timestamps into accept, reject and talk durations. report sends the stat once per createStat,
 * whether handleIdle triggers it or the delayed task that scheduleTimeout posts on the daemon
 * handler does.
 */
package sg.bigo.sdk.call.stat;

import android.content.Context;
import android.os.SystemClock;

import sg.bigo.sdk.call.CallUtils;
import sg.bigo.svcapi.AppConfig;
import sg.bigo.svcapi.util.DaemonHandlers;
import sg.bigo.svcapi.util.SystemInfoUtils;

public final class PstnCallStatCollector {
    private static final String TAG = "PSTNCallStatCollect";
    private final Context appContext;
    private final IpCallStatManager.StatReporter listener;
    /**
     * Boot-relative time of the pending incoming call, where 0 means none; while it is 0,
     * handleOffHook does nothing, and handleIdle fills no durations unless offHookTs is set.
     */
    public long incomingTs;

    public long offHookTs;
    public PSTNCallStat pstnStat;

    private boolean reported;

    private Runnable timeoutTask;

    public PstnCallStatCollector(Context context, IpCallStatManager.StatReporter statReporter) {
        this.reported = false;
        this.pstnStat = new PSTNCallStat();
        // A single Runnable instance lets removeCallbacks find and drop the earlier post.
        this.timeoutTask = new Runnable() {
            @Override
            public final void run() {
                PstnCallStatCollector.this.report();
            }
        };
        this.appContext = context.getApplicationContext();
        this.listener = statReporter;
    }

    public final void report() {
        if (!this.reported) {
            this.reported = true;
            this.listener.reportPstnCallStat(this.pstnStat);
        }
    }

    public final PSTNCallStat createStat(boolean flag, int sequenceId) {
        // The pending timeout is dropped first so it cannot send the new stat early.
        cancelTimeout();
        this.pstnStat = new PSTNCallStat();
        this.pstnStat.isLinkdConnected = true;
        this.pstnStat.isNetworkAvailable = SystemInfoUtils.isNetworkConnectedOrConnecting(this.appContext);
        this.pstnStat.clientVersionCode = SystemInfoUtils.getVersionCode(this.appContext);
        this.pstnStat.clientChannel = "" + AppConfig.getInstance().channel;
        this.pstnStat.locNetType = SystemInfoUtils.getNetworkType(this.appContext);
        this.pstnStat.isDebug = CallUtils.enabled;
        this.pstnStat.sequenceId = sequenceId;
        this.pstnStat.dialBackCallStartTs = SystemClock.elapsedRealtime();
        this.reported = false;
        return this.pstnStat;
    }

    public final PSTNCallStat getStat() {
        return this.pstnStat;
    }

    // Reports the stat if it has not been reported within three minutes.
    public final void scheduleTimeout() {
        // Removing the task first keeps at most one timeout pending, so a second call restarts the
        // delay.
        DaemonHandlers.getDaemonHandler().removeCallbacks(this.timeoutTask);
        DaemonHandlers.getDaemonHandler().postDelayed(this.timeoutTask, 180000L);
    }

    public final void cancelTimeout() {
        DaemonHandlers.getDaemonHandler().removeCallbacks(this.timeoutTask);
    }

    public final void handleIncomingCall(String phone) {
        PSTNCallStat stat = this.pstnStat;
        this.incomingTs = SystemClock.elapsedRealtime();
        this.offHookTs = 0;
        try {
            // A phone string that is not a plain number is printed and skipped, and incomingPhone
            // is left unchanged.
            stat.incomingPhone = Long.parseLong(phone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Delay from the dial-back start to the ring, narrowed to int: a start of 10000 and a ring
        // at 13500 give 3500.
        stat.incomingTs = (int) (this.incomingTs - stat.dialBackCallStartTs);
        StringBuilder sb = new StringBuilder("handleIncomingPstn2PstnCallStat mCallIncomingTs(");
        sb.append(this.incomingTs);
        sb.append(",");
        sb.append(stat.incomingTs);
        sb.append(")");
    }

    public final void handleOffHook() {
        PSTNCallStat stat = this.pstnStat;
        if (this.incomingTs != 0) {
            this.offHookTs = SystemClock.elapsedRealtime();
            stat.isUserAccepted = true;
            StringBuilder sb = new StringBuilder("handleOffHookPstn2PstnCallStat mCallOffHookTs(");
            sb.append(this.offHookTs);
            sb.append(")");
        }
    }

    public final void handleIdle() {
        PSTNCallStat stat = this.pstnStat;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        long offHook = this.offHookTs;
        // With an off-hook, the call counts as accepted: a ring at 1000, an off-hook at 4000 and
        // idle at 64000 give accept 3000 and talk 60000. With only a ring, rejectTs is the ring
        // time up to idle. With neither, the durations keep their earlier values.
        if (offHook != 0) {
            stat.acceptTs = (int) (offHook - this.incomingTs);
            stat.rejectTs = 0;
            stat.talkTs = (int) (elapsedRealtime - offHook);
        } else {
            long incoming = this.incomingTs;
            if (incoming != 0) {
                stat.acceptTs = 0;
                stat.rejectTs = (int) (elapsedRealtime - incoming);
                stat.talkTs = 0;
            }
        }
        // report runs after the durations are set and before the timestamps are cleared; a second
        // idle on the same stat sends nothing.
        report();
        this.incomingTs = 0;
        this.offHookTs = 0;
        StringBuilder sb = new StringBuilder("handleIdlePstn2PstnCallStat accpet(");
        sb.append(stat.acceptTs);
        sb.append(") reject(");
        sb.append(stat.rejectTs);
        sb.append(") talk(");
        sb.append(stat.talkTs);
        sb.append(")");
    }

    private boolean isReported() {
        return this.reported;
    }
}
