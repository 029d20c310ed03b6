/*
 * Tracks the UDP pings of one session and reports their round trips in batches. addPingRequest
 * appends a pending record stamped with both clocks. addPingResponse finds that record by binary
 * search on sequence number and stores the elapsed round trip. moveTimedOutPings shifts answered
 * or expired records from the front of the pending list to the completed list. A batch goes to the
 * stat sink once 150 records are completed, or on reset, which forces every pending record out
 * with 0 for no reply. Binary search needs the pending records in rising sequence order.
 */
package sg.bigo.sdk.network.stat;

import android.content.Context;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import sg.bigo.log.Logger;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.stat.StatSink;
import sg.bigo.svcapi.util.SystemInfoUtils;

public final class UdpPingCollector {
    private static final String TAG = "UdpPingStat";

    /**
     * A ping unanswered for 30 seconds is moved with a round trip of 0.
     */
    private static final int TIMEOUT_MS = 30000;
    private static final int MAX_BATCH = 150;

    private long sessionId;
    private int serverIp;
    private int clientIp;

    private Context context;
    private StatSink statSender;
    private UserAccount timeSource;

    private LinkedList<PingRecord> pendingPings;
    private LinkedList<PingRecord> completedPings;

    public UdpPingCollector(Context context, StatSink statSender,
                            UserAccount timeSource) {
        this.context = context;
        this.pendingPings = new LinkedList<PingRecord>();
        this.completedPings = new LinkedList<PingRecord>();
        this.statSender = statSender;
        this.timeSource = timeSource;
    }

    public synchronized void addPingRequest(long sid, int seq,
                                            boolean isFirstSid, boolean is500C, int serverIp, int clientIp) {
        // A first-session request without its own id inherits the current one.
        if (sid <= 0 && isFirstSid) {
            sid = this.sessionId;
        }
        // A different positive id flushes and clears the old session's pings before the new id is
        // taken.
        if (this.sessionId > 0 && sid > 0 && this.sessionId != sid) {
            Logger.info(TAG, "addUdpPingReq, sessionId changed, "
                    + this.sessionId + ", " + sid);
            reset(false);
        }

        // Requests that still have no positive id are not recorded.
        if (sid <= 0) {
            new StringBuilder("addUdpPingReq met illegal sessionId ").append(sid);
            return;
        }

        if (sid > 0) {
            this.sessionId = sid;
        }
        this.serverIp = serverIp;
        this.clientIp = clientIp;

        PingRecord pr = new PingRecord(seq);
        pr.sendTime = timeSource.adjustedClientTimeMillies();
        pr.sendElapsed = SystemClock.elapsedRealtime();
        pr.firstFlag = isFirstSid;
        // The 500C case stores a round trip of 0 at once, so the record counts as done and gets
        // the second flag bit.
        if (is500C) {
            pr.rttMs = 0;
            pr.secondFlag = true;
        }
        pendingPings.add(pr);
        this.moveTimedOutPings(false, false);
    }

    public synchronized void addPingResponse(int seq) {
        PingRecord pr = new PingRecord(seq);
        int index = Collections.binarySearch(pendingPings, pr);
        if (index >= 0) {
            pr = pendingPings.get(index);
            // Example: sent at elapsed 10000 and answered at 10045 gives 45; a same-millisecond
            // reply is raised to 1 so it stays apart from 0.
            int rtt = (int) (SystemClock.elapsedRealtime() - pr.sendElapsed);
            pr.rttMs = Math.max(1, rtt);
        } else {
            new StringBuilder("addUdpPingRes but no udp ping req record is found, might be just reseted. seq: ")
                    .append(seq);
        }
    }

    // Moves answered or timed-out pings in order, stopping at the first one still waiting.
    private synchronized void moveTimedOutPings(boolean forceSend, boolean immediateSend) {
        Iterator<PingRecord> it = pendingPings.iterator();
        long now = SystemClock.elapsedRealtime();

        while (it.hasNext()) {
            PingRecord pr = it.next();
            // Stopping at the first waiting record keeps the order; answered records behind it
            // wait.
            if (pr.rttMs >= 0 || now - pr.sendElapsed >= TIMEOUT_MS || forceSend) {
                if (pr.rttMs < 0) {
                    pr.rttMs = 0;
                }
                completedPings.add(pr);
                it.remove();
            } else {
                break;
            }
        }

        // Forced moves call sendBatch even when the completed list is empty.
        if (completedPings.size() >= MAX_BATCH || forceSend) {
            sendBatch(immediateSend);
        }
    }

    public synchronized void reset(boolean immediateSend) {
        moveTimedOutPings(true, immediateSend);
        pendingPings.clear();
    }

    private synchronized void sendBatch(boolean immediateSend) {
        if (statSender == null) {
            return;
        }

        // An empty report goes out only for an immediate send with a known session, spanning 0 to
        // the current time.
        if (completedPings.size() <= 0 && (!immediateSend || sessionId <= 0)) {
            return;
        }

        List<PingRecord> prList = new ArrayList<PingRecord>(completedPings);
        completedPings.clear();

        PingStatReport req = new PingStatReport();
        req.sessionId = sessionId;
        req.serverIp = serverIp;
        req.clientIp = clientIp;
        if (prList.size() > 0) {
            // Start and end times come from the send times of the first and last records.
            req.startTs = prList.get(0).sendTime;
            req.endTs = prList.get(prList.size() - 1).sendTime;
        } else {
            req.startTs = 0;
            req.endTs = timeSource.adjustedClientTimeMillies();
        }

        for (PingRecord pr : prList) {
            PingStatReport.PingEntry pe = new PingStatReport.PingEntry();
            pe.rttMs = (short) pr.rttMs;
            if (pr.firstFlag) {
                pe.setFirstBit();
            }
            if (pr.secondFlag) {
                pe.setSecondBit();
            }
            req.pings.add(pe);
        }
        req.isp = SystemInfoUtils.getNetworkOperatorName(context);

        Logger.info(TAG, "sendStat size: " + req.pings.size());
        statSender.sendMessageReliable(req, PingStatReport.UDP_PING_CMD, false);
    }

}
