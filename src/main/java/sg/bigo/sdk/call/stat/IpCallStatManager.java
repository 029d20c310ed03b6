/*
 * Collects the statistics for one IP call and hands them to a StatReporter when the call starts
 * and when it ends. startCall rebuilds both the IPCallStat and the IPCallDotStat from the
 * CallInfo, the device, the network and its own arguments, and it clears both reported flags, so
 * it must run first for each new call. After that, reportStart and reportEnd each pass the current
 * pair of stats to the listener at most once. The PstnCallStatCollector is built once in the
 * constructor, shares the same listener and is kept from call to call.
 */
package sg.bigo.sdk.call.stat;

import android.content.Context;
import android.os.Build;
import android.os.RemoteException;
import android.os.SystemClock;

import sg.bigo.sdk.call.CallInfo;
import sg.bigo.sdk.call.CallUtils;
import sg.bigo.svcapi.AppConfig;
import sg.bigo.svcapi.util.SystemInfoUtils;

public final class IpCallStatManager {
    public IPCallDotStat ipCallDotStat;

    public IPCallStat ipCallStat;
    public StatReporter listener;
    public PstnCallStatCollector pstnCollector;
    public String tag;
    /**
     * Boot-relative milliseconds taken from SystemClock.elapsedRealtime in startCall; it is 0
     * before the first call, so getElapsedTime then returns the time since boot.
     */
    long startTs;
    public boolean endReported;

    private boolean startReported;
    private CallInfo appInfo;

    private Context context;

    /**
     * STAT_START and STAT_END are the type values that reportStart and reportEnd send, although
     * those methods pass the literals 1 and 2.
     */
    public interface StatReporter {
        int STAT_START = 1;
        int STAT_END = 2;

        void reportIpCallStat(int type, IPCallStat stat, IPCallDotStat dotStat);

        void reportPstnCallStat(PSTNCallStat stat);
    }

    public IpCallStatManager(Context context, StatReporter statReporter, CallInfo callInfo) {
        this.tag = "StatSdkManager";
        this.ipCallStat = new IPCallStat();
        this.ipCallDotStat = new IPCallDotStat();
        this.endReported = false;
        this.startReported = false;
        this.startTs = 0;
        this.context = context;
        this.appInfo = callInfo;
        this.listener = statReporter;
        this.pstnCollector = new PstnCallStatCollector(this.context, this.listener);
    }

    public final void startCall(boolean isCallee, boolean isVideo, int peerUid, int sid, String sessionId) throws RemoteException {
        this.endReported = false;
        this.startReported = false;
        this.startTs = SystemClock.elapsedRealtime();
        this.ipCallStat = new IPCallStat();
        this.ipCallStat.appId = this.appInfo.getCallType();
        this.ipCallStat.locNetType = (short) SystemInfoUtils.getNetworkType(this.context);
        this.ipCallStat.clientVersionCode = SystemInfoUtils.getVersionCode(this.context);
        this.ipCallStat.stopReason = 4608;
        this.ipCallStat.uid = this.appInfo.getCallCode();
        if (isVideo) {
            this.ipCallStat.mediaType = 7;
        } else {
            this.ipCallStat.mediaType = 3;
        }
        this.ipCallStat.isCaller = !isCallee;
        this.ipCallStat.isDebug = CallUtils.enabled;
        this.ipCallStat.isBackGroundProcReport = false;
        this.ipCallStat.sid = sid;
        this.ipCallStat.peerUid = peerUid;
        this.ipCallStat.clientChannel = String.valueOf(AppConfig.getInstance().channel);
        this.ipCallStat.model = Build.MODEL;
        // Seconds since the epoch, truncated to int; the dot stat's seq below is this value plus
        // one, so a sequenceId of 500 gives a seq of 501.
        this.ipCallStat.sequenceId = (int) (System.currentTimeMillis() / 1000);
        this.ipCallDotStat = new IPCallDotStat();
        this.ipCallDotStat.uid = this.ipCallStat.uid;
        this.ipCallDotStat.appId = this.ipCallStat.appId;
        this.ipCallDotStat.protocolVersion = 1;
        this.ipCallDotStat.seq = this.ipCallStat.sequenceId + 1;
        this.ipCallDotStat.sessionId = sessionId;
        // Bit 1 marks a callee and bit 4 a video call, ORed into whatever the new IPCallDotStat
        // holds; from zero, a video callee ends with 1 | 4 = 5.
        this.ipCallDotStat.callFlag = (byte) (this.ipCallDotStat.callFlag | (isCallee ? 1 : 0));
        this.ipCallDotStat.callFlag |= isVideo ? 4 : 0;
        // If the timestamp cannot be read, the error is printed and myPhone keeps its default,
        // while the rest of the stat stays filled.
        try {
            this.ipCallDotStat.myPhone = this.appInfo.getTimestamp();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void reportStart() {
        if (!this.startReported) {
            this.startReported = true;
            this.listener.reportIpCallStat(1, this.ipCallStat, this.ipCallDotStat);
        }
    }

    public final void reportEnd() {
        if (!this.endReported) {
            this.endReported = true;
            this.listener.reportIpCallStat(2, this.ipCallStat, this.ipCallDotStat);
        }
    }

    public final long getElapsedTime() {
        return SystemClock.elapsedRealtime() - this.startTs;
    }

    public final IPCallStat getIpCallStat() {
        return this.ipCallStat;
    }

    public final IPCallDotStat getIpCallDotStat() {
        return this.ipCallDotStat;
    }

    public final PstnCallStatCollector getPstnCollector() {
        return this.pstnCollector;
    }

    /**
     * Suffixes pile up across calls: appending "A" and then "B" gives "StatSdkManagerAB".
     */
    public final void appendTag(String suffix) {
        StringBuilder sb = new StringBuilder();
        sb.append(this.tag);
        sb.append(suffix);
        this.tag = sb.toString();
    }
}
