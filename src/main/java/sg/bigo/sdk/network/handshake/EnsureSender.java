/*
 * Tracks sent requests until a response arrives, timing them out and resending them on a schedule.
 * doSend sends a packet once, queues a PendingRequest with its deadline and resend schedule, and
 * starts checkTask. checkTask runs about every second on the request handler while tasks are
 * queued, or while the linkd listener reports a state other than 0. Each pass expires overdue
 * tasks with onTimeout, collects due resends under the pendingTasks lock, sends them after
 * releasing it, and reports a link-state verdict to LinkdStateManager. Responses arrive through
 * handleResponse, which decodes raw bytes, or through unpackResponse followed by dispatchResponse.
 * Both match tasks by response URI and seq and post callbacks to the handler. pendingTasks guards
 * the queue, and the instance monitor guards checkRunning.
 */
package sg.bigo.sdk.network.handshake;

import android.os.Handler;
import android.os.SystemClock;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

import sg.bigo.log.Log2;
import sg.bigo.sdk.network.stat2.MarkSender;
import sg.bigo.sdk.network.linkd.LinkdStateManager;
import sg.bigo.sdk.network.linkd.UdpResQueue;
import sg.bigo.sdk.network.stat.ConnStatManager;
import sg.bigo.sdk.network.util.ReportThrottle;
import sg.bigo.svcapi.AppConfig;
import sg.bigo.svcapi.PacketParser;
import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.TimeoutConfig;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;
import sg.bigo.svcapi.util.DaemonHandlers;

public final class EnsureSender {
    // region constants
    public static final int DEFAULT_RESEND_COUNT = 2;
    public static final String TAG = "EnsureSender";
    /**
     * Delay between checkTask passes, and before the first one.
     */
    private static final int CHECK_INTERVAL_MS = 1000;
    // endregion

    // region members
    public ConnStatManager stat;
    public LinkdStateManager linkdListener;
    public UdpResQueue sendListener;
    /**
     * sentCount counts every doSend call. receivedCount counts tasks removed by handleResponse and
     * completedCount those removed by dispatchResponse; keepInQueue tasks are counted by neither.
     */
    public int sentCount;
    public int receivedCount;
    public int completedCount;
    PacketParser transport;
    Handler handler;
    /**
     * True from startCheckTask until stopCheckTask, so repeated sends do not post a second copy of
     * checkTask.
     */
    private boolean checkRunning;
    // endregion

    // region pending task
    public static final class PendingRequest<E extends ProtoMessage> {
        // region members
        public int timeoutMs;
        /**
         * The timeout window is split into maxResends + 1 equal slots, one slot between resends.
         */
        public int maxResends;
        public int resendCount;
        /**
         * elapsedRealtime in ms at which the next resend is due.
         */
        public long nextResendTime;
        public RequestCallback<E> callback;
        /**
         * Time of the first send; resends never move it, so the deadline stays sentTime +
         * timeoutMs.
         */
        public long sentTime;
        public ByteBuffer data;
        /**
         * Set only when stat counted the request, so only such tasks add response times later.
         */
        public boolean tracked;
        public int seq;
        /**
         * A matching response is delivered but the task stays queued, so it can receive further
         * responses until it times out or is canceled.
         */
        public boolean keepInQueue;
        /**
         * Set from doSend's quickResend argument; only tasks with this flag resend at once after
         * markAllQuickResend.
         */
        public boolean forceResend;
        /**
         * Set by markAllQuickResend and cleared at the next resend; while set, the resend is not
         * forced into no-TCP mode.
         */
        public boolean quickResend;
        public int sendMode;
        // endregion

        PendingRequest() {}

        // region Getters
        public final int getUri() {
            // Reads the URI from the header of the stored request buffer.
            return ProtoCodec.peekUri(data);
        }

        public final int getResUri() {
            return callback.getResUri();
        }
        // endregion

        private E newResponse() {
            // Creates an empty message of the callback's response type for decoding into.
            return callback.getNewInstance();
        }
    }
    // endregion

    public final LinkedList<PendingRequest> pendingTasks;

    public EnsureSender(PacketParser transport) {
        // One handler runs both the periodic check and the posted response callbacks.
        this.handler = DaemonHandlers.getReqHandler();
        this.pendingTasks = new LinkedList();
        this.checkTask = new Runnable() {
            @Override
            public final void run() {
                // elapsedRealtime is monotonic, so a change to the wall clock cannot shift
                // deadlines or resend times.
                long now = SystemClock.elapsedRealtime();
                int linkdStat = 0;
                // Resends go out after the lock is left: sendPacket takes the linkd manager's lock, which
                // reconnect holds while it cancels these tasks.
                java.util.List<Object[]> resends = new java.util.ArrayList<>();
                synchronized (pendingTasks) {
                    new StringBuilder("checkTask count=").append(pendingTasks.size());
                    Iterator it = pendingTasks.iterator();
                    PendingRequest task;
                    while (it.hasNext()) {
                        task = (PendingRequest) it.next();
                        // Any task outstanding longer than 3000 ms marks this pass as state 1 for
                        // the linkd listener. The test runs before the timeout check, so tasks
                        // expiring in this pass count too.
                        if (now - task.sentTime > 3000L) {
                            linkdStat = 1;
                        }
                        // For example, with timeoutMs 6000, the task is removed by the first pass
                        // that runs after sentTime + 6000.
                        if (task.sentTime + (long) task.timeoutMs < now) {
                            it.remove();
                            Log2.info(TAG, "checkTask send timeout, reqUri=" + (ProtoCodec.peekUri(task.data) & 0xffffffffL) + ", resUri=" + (task.callback.getResUri() & 0xffffffffL) + ", seq=" + (0xffffffffL & task.seq));
                            // notify timeout
                            task.callback.onTimeout();
                            MarkSender.getInstance().markReqCancelled(task.seq);
                            if (sendListener != null) {
                                sendListener.removePendingSeq(task.callback.getResUri(), task.seq);
                            }
                        } else {
                            // start resend check
                            boolean quickResend = task.quickResend && task.forceResend;
                            // A task whose slot has not yet ended is skipped unless it has both
                            // quickResend and forceResend. With timeoutMs 6000 and maxResends 2,
                            // resends fall due at sentTime + 2000 and sentTime + 4000.
                            if (task.nextResendTime >= now && !quickResend) {
                                continue;
                            }
                            // Rewinds so the packet is sent again from its first byte after the
                            // earlier send consumed the buffer.
                            task.data.rewind();
                            // calculate next send time
                            task.nextResendTime += (int) (task.timeoutMs / (task.maxResends + 1));
                            // Nothing here compares resendCount with maxResends; resends stop only
                            // when the deadline removes the task.
                            task.resendCount++;
                            // In no-TCP mode every resend passes noTcp true, except a quick
                            // resend.
                            boolean noTcp = EnsureSender.this.transport.isNoTcpMode() && !task.quickResend;
                            // Cleared so that one markAllQuickResend call causes at most one early
                            // resend per task.
                            task.quickResend = false;

                            // After the increment, odd counts (1, 3) use mode 5 and even counts
                            // (2, 4) use mode 0.
                            if (task.sendMode == 5) {
                                // mode 5 alternates between mode 5 and mode 0 on resends
                                if (task.resendCount % 2 == 1) {
                                    resends.add(new Object[] {task.data, 5, noTcp});
                                } else {
                                    resends.add(new Object[] {task.data, 0, noTcp});
                                }
                            } else {
                                // Each entry holds the task's own buffer, not a copy, together
                                // with the chosen mode and noTcp flag.
                                resends.add(new Object[] {task.data, task.sendMode, noTcp});
                            }

                            Log2.info(TAG, "checkTask resend, reqUri=" + (ProtoCodec.peekUri(task.data) & 0xffffffffL) + ", resUri=" + (task.callback.getResUri() & 0xffffffffL) + ", seq=" + (task.seq & 0xffffffffL) + ", noTcp=" + noTcp + ", quickResend=" + quickResend);
                        }
                    }
                    // The check is reposted while tasks remain. With an empty queue it keeps
                    // polling while the listener exists and its netState is not 0, so a state
                    // change can still be reported; otherwise it stops.
                    if (pendingTasks.isEmpty()) {
                        if (linkdListener == null || linkdListener.netState == 0) {
                            stopCheckTask();
                        } else {
                            handler.postDelayed(checkTask, (long) CHECK_INTERVAL_MS);
                        }
                    } else {
                        handler.postDelayed(checkTask, (long) CHECK_INTERVAL_MS);
                    }
                }
                // A task canceled after its entry was collected may still be sent once from this
                // list.
                for (Object[] resend : resends) {
                    EnsureSender.this.transport.sendPacket((ByteBuffer) resend[0], (Integer) resend[1], (Boolean) resend[2]);
                }
                // A pass with no task older than 3 s increments consecutiveFailures, and any older
                // task resets it. State 1 is reported at once, but state 0 only after three such
                // passes in a row, about three seconds. After reporting state 0 the count restarts
                // from zero.
                if (linkdListener != null) {
                    LinkdStateManager listener = linkdListener;
                    if (linkdStat == 0) {
                        listener.consecutiveFailures.incrementAndGet();
                    } else {
                        listener.consecutiveFailures.set(0);
                    }
                    if (linkdStat == 1 && listener.netState != 1) {
                        listener.onLinkdNetStat(1);
                    } else if (linkdStat == 0 && listener.netState != 0 && listener.consecutiveFailures.get() >= 3) {
                        listener.onLinkdNetStat(0);
                        listener.consecutiveFailures.set(0);
                    }
                }
            }
        };
        // transport is assigned after checkTask is built, which works because checkTask reads it
        // only when it runs.
        this.transport = transport;
    }

    // region setters
    public final void setStat(ConnStatManager stat) {
        this.stat = stat;
    }

    public final void setLinkdListener(LinkdStateManager linkdListener) {
        this.linkdListener = linkdListener;
    }

    public final void setSendListener(UdpResQueue sendListener) {
        this.sendListener = sendListener;
    }
    // endregion

    public final void send(ByteBuffer data, int sendMode, int seq, int timeoutMs, int retryTimes, RequestCallback<? extends ProtoMessage> callback) {
        doSend(data, sendMode, seq, false, timeoutMs, retryTimes, false, callback);
    }

    // region send
    public final void doSend(ByteBuffer data, int sendMode, int seq, boolean keepInQueue, int timeoutMs, int retryTimes, boolean quickResend, RequestCallback<? extends ProtoMessage> callback) {
        if (sendMode == 5) {
            // mode 5 goes out as mode 0 on the first send
            transport.sendPacket(data, 0, false);
        } else {
            transport.sendPacket(data, sendMode, false);
        }
        // Accepts 0 to 600000 ms (ten minutes) and replaces any other value with the TimeoutConfig
        // default. This check runs after the first send has already gone out.
        if (timeoutMs < 0 || timeoutMs > TimeUnit.MINUTES.toMillis(10L)) {
            Log2.error(TAG, "send: invalid timeout:" + timeoutMs);
            timeoutMs = TimeoutConfig.getTimeout(false);
        }
        // Accepts 0 to 120, so maxResends + 1 is at least 1 and the slot division never divides by
        // zero; -1 becomes 2.
        if (retryTimes < 0 || retryTimes > 120) {
            Log2.error(TAG, "send: invalid resend count:" + retryTimes);
            retryTimes = DEFAULT_RESEND_COUNT;
        }
        PendingRequest task = new PendingRequest();
        task.data = data;
        task.sendMode = sendMode;
        task.sentTime = SystemClock.elapsedRealtime();
        task.timeoutMs = timeoutMs;
        task.maxResends = retryTimes;
        // For example, timeout 6000 with 2 retries makes the first resend due at sentTime + 2000.
        task.nextResendTime = task.sentTime + (int) (task.timeoutMs / (task.maxResends + 1));
        task.resendCount = 0;
        task.seq = seq;
        task.keepInQueue = keepInQueue;
        task.callback = callback;
        task.forceResend = quickResend;
        synchronized (pendingTasks) {
            // Added under the same lock that checkTask and the response paths hold while
            // iterating.
            pendingTasks.add(task);
        }
        sentCount++;
        // tracked is set only when stat exists and the transport opts in, so every later
        // addResponseTimes call pairs with a counted request.
        if (stat != null && transport.shouldTrackStat()) {
            task.tracked = true;
            stat.addRequestTimes();
        }
        // Does nothing if the check is already scheduled.
        startCheckTask();
    }
    // endregion

    // region cancel send
    public final void cancelSend(int resUri, int seq) {
        // Removes every task with this resUri and seq, duplicates included. Each removal calls
        // onRemoveSend(false), marks the request dropped and clears the seq from sendListener.
        synchronized (pendingTasks) {
            Iterator it = pendingTasks.iterator();
            while (it.hasNext()) {
                PendingRequest task = (PendingRequest) it.next();
                if (task.callback.getResUri() == resUri && task.seq == seq) {
                    it.remove();
                    if (task.callback != null) {
                        task.callback.onRemoveSend(false);
                    }
                    MarkSender.getInstance().markReqDropped(seq);
                    if (sendListener != null) {
                        sendListener.removePendingSeq(resUri, seq);
                    }
                }
            }
        }
    }

    /**
     * Like cancelSend, but removes every queued seq for the URI.
     */
    public final void cancelSendsByUri(int uri) {
        synchronized (pendingTasks) {
            Iterator it = pendingTasks.iterator();
            while (it.hasNext()) {
                PendingRequest task = (PendingRequest) it.next();
                if (task.callback.getResUri() == uri) {
                    MarkSender.getInstance().markReqDropped(task.seq);
                    if (sendListener != null) {
                        sendListener.removePendingSeq(uri, task.seq);
                    }
                    it.remove();
                    if (task.callback != null) {
                        task.callback.onRemoveSend(false);
                    }
                }
            }
        }
    }
    // endregion

    // region receive response
    public final void handleResponse(int uri, ByteBuffer data) {
        PendingRequest task;
        ProtoMessage response = null;
        // Little-endian order serves both the header read and unmarshallInto. resCode is the
        // 16-bit value at byte offset 8, just before the body at offset 10.
        data.order(ByteOrder.LITTLE_ENDIAN);
        short resCode = data.getShort(8);
        long now = SystemClock.elapsedRealtime();
        synchronized (pendingTasks) {
            Iterator it = pendingTasks.iterator();
            while (it.hasNext()) {
                task = (PendingRequest) it.next();
                if (task.callback.getResUri() == uri) {
                    RequestCallback callback = task.callback;
                    if (callback == null) {
                        Log2.error(TAG, "onRes found null RequestCallback");
                    } else {
                        // One decoded message is reused for later tasks with the same URI until
                        // one matches its seq; after a match, the reset below forces a fresh
                        // decode.
                        if (response == null) {
                            response = (ProtoMessage) task.newResponse();
                            unmarshallInto(response, data, true);
                            if (response == null) {
                                Log2.error(TAG, "onRes response == null");
                                return;
                            }
                        }
                        if (task.seq == response.seq()) {
                            MarkSender.getInstance().markResponse(response.seq(), resCode);
                            if (sendListener != null) {
                                sendListener.removePendingSeq(uri, response.seq());
                            }
                            // keepInQueue tasks stay queued and do not add to receivedCount.
                            if (!task.keepInQueue) {
                                it.remove();
                                receivedCount++;
                            }
                            // The callback runs later on the handler and receives this same
                            // buffer, so raw-response callbacks read the bytes shared here.
                            notifyResponse(callback, response, data);
                            if (stat != null && task.tracked) {
                                stat.addResponseTimes((int) (now - task.sentTime));
                            }
                            new StringBuilder("onRes remove, total time=").append(now - task.sentTime).append(", seq=").append(task.seq & 0xffffffffL);
                            // the next matching task unpacks its own response
                            response = null;
                        }
                    }
                }
            }
        }
    }
    // endregion

    // region udp response
    public final ProtoMessage unpackResponse(int resUri, ByteBuffer buffer) {
        // Decodes the buffer with the type of each task that has this URI and stops at the task
        // whose seq matches. If none matches, the last decoded message is returned, or null if no
        // task had the URI. The caller then passes the result to dispatchResponse.
        ProtoMessage response = null;
        synchronized (pendingTasks) {
            Iterator it = pendingTasks.iterator();
            while (it.hasNext()) {
                PendingRequest task = (PendingRequest) it.next();
                if (task.callback.getResUri() == resUri) {
                    if (task.callback == null) {
                        Log2.error(TAG, "unpackUdpRes found null RequestCallback");
                    } else {
                        response = (ProtoMessage) task.newResponse();
                        unmarshallInto(response, buffer, true);
                        if (response == null) {
                            Log2.error(TAG, "unpackUdpRes response == null");
                            break;
                        } else if (task.seq == response.seq()) {
                            break;
                        }
                    }
                }
            }
        }
        return response;
    }

    /**
     * Completes every queued task whose URI and seq match the already decoded message, rather than
     * only the first.
     */
    public final void dispatchResponse(ProtoMessage response, ByteBuffer data) {
        data.order(ByteOrder.LITTLE_ENDIAN);
        short resCode = data.getShort(8);
        long now = SystemClock.elapsedRealtime();
        synchronized (pendingTasks) {
            Iterator it = pendingTasks.iterator();
            while (it.hasNext()) {
                PendingRequest task = (PendingRequest) it.next();
                if (task.callback.getResUri() == response.uri()) {
                    RequestCallback callback = task.callback;
                    if (callback == null) {
                        Log2.error(TAG, "onRes found null RequestCallback");
                    } else if (task.seq == response.seq()) {
                        MarkSender.getInstance().markResponse(response.seq(), resCode);
                        if (!task.keepInQueue) {
                            it.remove();
                            completedCount++;
                        }
                        notifyResponse(callback, response, data);
                        if (stat != null && task.tracked) {
                            stat.addResponseTimes((int) (now - task.sentTime));
                        }
                        new StringBuilder("onRes remove, total time=").append(now - task.sentTime).append(", seq=").append(task.seq & 0xffffffffL);
                    }
                }
            }
        }
    }
    // endregion

    private void removeResponded(int resUri, int seq) {
        PendingRequest task;
        long now = SystemClock.elapsedRealtime();
        synchronized (pendingTasks) {
            Iterator it = pendingTasks.iterator();
            while (it.hasNext()) {
                task = (PendingRequest) it.next();
                if (task.callback.getResUri() == resUri && task.seq == seq) {
                    if (!task.keepInQueue) {
                        it.remove();
                    }
                    new StringBuilder("onRes remove, total time=").append(now - task.sentTime).append(", seq=").append(task.seq & 0xffffffffL);
                }
            }
        }
    }

    // region providers
    private static <E extends ProtoMessage> void unmarshallInto(E resp, ByteBuffer buffer, boolean fromUdp) {
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        // The body starts at offset 10, after the header; setting the position here lets each
        // decode of the same buffer start from the body.
        buffer.position(10);
        if (resp != null) {
            try {
                resp.unmarshall(buffer);
                return;
            } catch (InvalidProtocolData e) {
                Log2.error(TAG, "IProtocol.unmarshall failed", e);
                ReportThrottle.reportThrottled(resp.uri(), 2, "EnsureSend");
                if (!AppConfig.getInstance().strictMode) {
                    throw new RuntimeException(e);
                }
                return;
            }
        }
        // Reached only for a null message; it is logged and nothing is decoded.
        Log2.error(TAG, "RequestCallback type refactor failed");
    }

    /**
     * Posting keeps callbacks from running while pendingTasks is locked and runs them on the
     * request handler thread. Any Throwable from a callback is logged and swallowed, so one bad
     * callback does not stop the handler.
     */
    public <E extends ProtoMessage> void notifyResponse(final RequestCallback<E> callback, final E response, final ByteBuffer buffer) {
        handler.post(new Runnable() {
            @Override
            public final void run() {
                try {
                    if (callback.needRawResponse()) {
                        callback.onResponse(buffer, response.uri(), response.seq(), callback.getResClzName());
                        return;
                    }
                    callback.onResponse(response);
                } catch (Throwable e) {
                    Log2.error(TAG, "onResponse error " + e);
                }
            }
        });
    }
    // endregion

    // region cancel all
    public final void cancelAll() {
        // Passes true to onRemoveSend, while single cancels pass false, so callbacks can tell a
        // full clear apart, and then stops the periodic check.
        synchronized (pendingTasks) {
            Iterator it = pendingTasks.iterator();
            while (it.hasNext()) {
                PendingRequest task = (PendingRequest) it.next();
                it.remove();
                MarkSender.getInstance().markReqDropped(task.seq);
                if (sendListener != null) {
                    sendListener.removePendingSeq(task.callback.getResUri(), task.seq);
                }
                if (task.callback != null) {
                    task.callback.onRemoveSend(true);
                }
            }
        }
        stopCheckTask();
    }
    // endregion

    // region check
    Runnable checkTask;

    /**
     * The first pass runs CHECK_INTERVAL_MS after the call, not immediately.
     */
    private synchronized void startCheckTask() {
        new StringBuilder("startCheckTask mCheckTaskRunning=").append(checkRunning);
        if (!checkRunning) {
            handler.postDelayed(checkTask, (long) CHECK_INTERVAL_MS);
            checkRunning = true;
        }
    }

    synchronized void stopCheckTask() {
        new StringBuilder("stopCheckTask mCheckTaskRunning=").append(checkRunning);
        // Removes check passes still waiting in the handler queue and lets the next send schedule
        // a new one.
        handler.removeCallbacks(checkTask);
        checkRunning = false;
    }
    // endregion

    public final void markAllQuickResend() {
        // Flags every queued task and replaces the scheduled check with an immediate pass. Only
        // tasks that also have forceResend resend at once; the rest keep their schedule, and the
        // flag only lifts the no-TCP restriction on their next resend.
        synchronized (pendingTasks) {
            Iterator it = pendingTasks.iterator();
            while (it.hasNext()) {
                ((PendingRequest) it.next()).quickResend = true;
            }
            handler.removeCallbacks(checkTask);
            handler.post(checkTask);
        }
    }

    // region counters
    public final int getPendingCount() {
        // Reads the size without taking the pendingTasks lock.
        return pendingTasks.size();
    }

    public final int getReceivedCount() {
        return receivedCount;
    }

    public final int getCompletedCount() {
        return completedCount;
    }

    public final int getSentCount() {
        return sentCount;
    }
    // endregion
}
