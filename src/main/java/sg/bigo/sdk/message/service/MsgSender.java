/*
 * Queues outgoing chat messages and read receipts, sends them through the push service client,
 * retries them and turns server acks into stored statuses. Callers add a SendInfo through
 * sendMessage or readMsg, which posts scheduleSend to the message handler. sendRunnable then polls
 * every 100 ms, and on each pass nextTimeoutSend looks only at the queue head: it sends or retries
 * it, or fails the whole queue once the head has run past the five-minute limit. Acks arrive
 * through the push callback registered in the constructor, are mapped to status bytes in
 * onSendAck, and are posted back to the handler, where handleSendResult removes the entry, writes
 * the database and calls the listener. sendQueue is shared under sendLock and the server clock
 * estimate under serverTimeLock; saveServerTime takes sendLock while holding serverTimeLock, so no
 * code should take them in the opposite order.
 */
package sg.bigo.sdk.message.service;

import android.content.Context;
import android.os.RemoteException;
import android.os.SystemClock;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import sg.bigo.log.Log2;
import sg.bigo.sdk.blivestat.BLiveStatSdk;
import sg.bigo.sdk.message.ISendMessageInternalListener;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.BigoReadMessage;
import sg.bigo.sdk.message.datatype.SimpleMessage;
import sg.bigo.sdk.message.dbutil.ImHandlers;
import sg.bigo.sdk.message.dbutil.PackedIdValidator;
import sg.bigo.sdk.message.funnel.FunnelStatHelper;
import sg.bigo.sdk.message.params.MessageQueryParams;
import sg.bigo.sdk.message.service.protocol.MessageFromUser;
import sg.bigo.sdk.message.service.protocol.MessageFromUserAck;
import sg.bigo.sdk.message.service.protocol.TextChatPacket;
import sg.bigo.sdk.network.stat2.MarkSender;
import sg.bigo.svcapi.PushCallBack;
import sg.bigo.svcapi.ServiceClient;
import sg.bigo.svcapi.TimeoutConfig;
import sg.bigo.svcapi.UserAccount;

final class MsgSender {

    private static final String TAG = "Sender";
    private static final String LOG_TAG = "imsdk-message";

    final static int STATUS_PENDING = 0;
    final static int STATUS_SENT = 1;

    /**
     * Period in milliseconds between passes of sendRunnable while the queue holds entries;
     * nextTimeoutSend decides on each pass whether a retry is actually due.
     */
    private final static int MAX_RETRY_DELAY_MS = 100;
    /**
     * Total retry window: 300 * 1000 = 300,000 ms, or five minutes, measured from firstSendTime to
     * lastSendTime, after which nextTimeoutSend fails every queued entry.
     */
    private final static int SEND_TIMEOUT_MS = 300 * 1000;

    /**
     * One queued send. kind 0 is a chat message and kind 1 a read receipt; doPerformSend rejects
     * any other kind. sendSeq is the queue key and stays unique within sendQueue because addSend
     * replaces duplicates.
     */
    static final class SendInfo {
        public long sendSeq;
        public byte sendType;
        public BigoMessage message;
        public int kind;
        /**
         * Counts attempts already handed to the network; it is 1 on the first send because
         * nextTimeoutSend increments it before doPerformSend runs.
         */
        public byte retryCount;
        /**
         * Both times are SystemClock.elapsedRealtime() values, so wall clock changes do not affect
         * the retry window.
         */
        public long lastSendTime;
        public long firstSendTime;
        /**
         * Must equal the logged-in uid when doPerformSend runs; a mismatch fails the send with
         * status 4.
         */
        public int senderUid;
        public ISendMessageInternalListener callback;
        /**
         * Silent sends skip every database write in sendNext and handleSendResult, but the
         * callback still receives the result.
         */
        public boolean isSilent;
    }

    /**
     * Server clock estimate: a server time in milliseconds paired with the elapsedRealtime at
     * which it was captured. valid is true only for times taken from a server ack, not for the
     * local estimate built in getServerTime.
     */
    final class ServerTime {

        public long time = 0;
        public boolean valid = false;
        public long elapsedRealtime = 0;

        private ServerTime() {
        }

        /**
         * Extrapolates by the monotonic time elapsed since capture. For example, time 1,000,000
         * captured at elapsedRealtime 50,000 gives 1,003,000 when elapsedRealtime reads 53,000.
         */
        public final long getTime() {
            return time + (SystemClock.elapsedRealtime() - elapsedRealtime);
        }

        @Override
        public final String toString() {
            return "time=" + time + ", server=" + valid + ", elapsedRealtime=" + elapsedRealtime;
        }
    }

    Context context;
    UserAccount config;
    private ServiceClient pushManager;
    private SendSeqGenerator seqProvider;

    private ServerTime serverTime;
    /**
     * Zero-length array used only as the monitor guarding serverTime.
     */
    private byte[] serverTimeLock = new byte[0];

    private byte appType;
    /**
     * When true, one-to-one messages of chatType 0 are sent as chatType 3 with a packed chat id,
     * and some one-to-one failures are retried that way.
     */
    private boolean isStranger;

    public MsgSender(Context context, UserAccount config, ServiceClient pushManager, SendSeqGenerator seqProvider, byte appType, boolean isStranger) {
        this.context = context;
        this.config = config;
        this.pushManager = pushManager;
        this.seqProvider = seqProvider;
        this.appType = appType;
        this.isStranger = isStranger;
        // Every ack pushed from the server for a message from this user is routed to onSendAck.
        pushManager.registerPushCallback(new PushCallBack<MessageFromUserAck>() {
            @Override
            public void onPush(MessageFromUserAck pushData) {
                onSendAck(pushData);
            }
        });
    }

    /**
     * Marks every sending message of this user as failed in the database, then drops the in-memory
     * queue; no callbacks fire for the dropped entries.
     */
    public final void clearSends() {
        DatabaseOperator.updateAllSendingMsgFailed(context, config.uid());
        synchronized (sendLock) {
            sendQueue.clear();
        }
    }

    /**
     * Stores a server time taken from an ack and re-stamps the queued messages after it. A time
     * older than an existing valid one is logged and ignored, so the valid clock never moves
     * backward; a non-valid local estimate is always replaced.
     */
    private void saveServerTime(long serverTime) {
        synchronized (serverTimeLock) {
            if (this.serverTime != null && this.serverTime.valid && this.serverTime.time > serverTime) {
                Log2.error(LOG_TAG, "Sender, saveServerTime error. localtime(" + this.serverTime.time + ") > serverTime(" + serverTime + ")");
                return;
            }
            this.serverTime = new ServerTime();
            this.serverTime.valid = true;
            this.serverTime.time = serverTime;
            this.serverTime.elapsedRealtime = SystemClock.elapsedRealtime();
            // Runs under serverTimeLock and takes sendLock inside, which fixes the lock order
            // between the two.
            updateMsgTimes(this.serverTime.time);
        }
    }

    /**
     * Returns the best current server time in milliseconds. On the first call it builds a
     * non-valid estimate from config.serverTimestamp() in seconds times 1000, raised to one past
     * the newest stored message and then to the wall clock if either is later. For example, 1,000
     * seconds give 1,000,000; a newest message at 1,000,500 lifts that to 1,000,501; a wall clock
     * of 999,000 leaves it there.
     */
    public final long getServerTime() {
        synchronized (serverTimeLock) {
            if (this.serverTime == null) {
                this.serverTime = new ServerTime();
                this.serverTime.valid = false;
                this.serverTime.time = config.serverTimestamp() * 1000L;
                BigoMessage msg = DatabaseOperator.latestMessage(context, config.uid());
                if (msg != null) {
                    if (this.serverTime.time < msg.time) {
                        this.serverTime.time = msg.time + 1;
                    }
                }
                long now = System.currentTimeMillis();
                if (now > this.serverTime.time) {
                    this.serverTime.time = now;
                }
                this.serverTime.elapsedRealtime = SystemClock.elapsedRealtime();
                // The first call returns the estimate plus one while storing the estimate itself;
                // later calls extrapolate from the stored value through getTime.
                return this.serverTime.time + 1;
            }
            return this.serverTime.getTime();
        }
    }

    /**
     * Gives each queued entry a distinct time after the given server time by queue position: the
     * counter advances for every entry, but only chat messages (kind 0) are re-stamped and
     * collected. With time 5,000 and a queue of message, receipt, message, the two messages get
     * 5,001 and 5,003.
     */
    private void updateMsgTimes(long time) {
        List<SimpleMessage> messages = new ArrayList<SimpleMessage>();
        synchronized (sendLock) {
            for (int i = 0; i < sendQueue.size(); i++) {
                time++;
                SendInfo send = sendQueue.get(i);
                if (send.kind == 0) {
                    send.message.time = time;
                    SimpleMessage msg = new SimpleMessage();
                    msg.msgId = send.message.id;
                    msg.chatId = send.message.chatId;
                    msg.status = send.message.status;
                    msg.time = send.message.time;
                    messages.add(msg);
                }
            }
        }
        // The database write happens after sendLock is released, from snapshots copied while the
        // lock was held.
        if (!messages.isEmpty()) {
            DatabaseOperator.updateSendingMessages(context, config.uid(), messages);
        }
    }

    /**
     * Guards sendQueue; every change this class makes to the queue goes through it.
     */
    final Object sendLock = new Object();
    /**
     * Ordered by insertion. Only the head is considered for sending, so later entries wait until
     * the head is acked, failed or revoked.
     */
    List<SendInfo> sendQueue = new ArrayList<SendInfo>();

    /**
     * Queues an entry at the tail, first dropping any entry with the same sendSeq so that a resend
     * replaces the old entry instead of duplicating it. Breaking right after the removal stops the
     * iterator from advancing over the changed list.
     */
    void addSend(SendInfo send) {
        synchronized (sendLock) {
            Iterator<SendInfo> iterator = sendQueue.iterator();
            while (iterator.hasNext()) {
                SendInfo info = iterator.next();
                if (info.sendSeq == send.sendSeq) {
                    sendQueue.remove(info);
                    break;
                }
            }
            sendQueue.add(send);
        }
    }

    /**
     * Removes and returns the entry with the given sendSeq, or returns null if none is queued;
     * handleSendResult treats null as already handled or revoked.
     */
    SendInfo removeSend(long sendSeq) {
        synchronized (sendLock) {
            for (int i = 0; i < sendQueue.size(); i++) {
                SendInfo info = sendQueue.get(i);
                if (info.sendSeq == sendSeq) {
                    Log2.info(LOG_TAG, "Sender, info.sendSeq=" + info.sendSeq);
                    return sendQueue.remove(i);
                }
            }
        }
        return null;
    }

    /**
     * Removes every entry, message or receipt, whose message belongs to chatId and returns them in
     * queue order. Matches are collected first and removed after the loop, so the iterator is
     * never invalidated.
     */
    List<SendInfo> removeChatSends(long chatId) {
        List<SendInfo> sends = new ArrayList<SendInfo>();
        synchronized (sendLock) {
            Iterator<SendInfo> iterator = sendQueue.iterator();
            while (iterator.hasNext()) {
                SendInfo info = iterator.next();
                if (info.message.chatId == chatId) {
                    sends.add(info);
                }
            }
            sendQueue.removeAll(sends);
        }
        return sends;
    }

    private void clearQueue() {
        synchronized (sendLock) {
            sendQueue.clear();
        }
    }

    /**
     * Polling loop on the message handler. Each run attempts one send or retry, then reposts
     * itself after MAX_RETRY_DELAY_MS while entries remain; nextTimeoutSend cancels it once the
     * queue is empty.
     */
    Runnable sendRunnable = new Runnable() {
        @Override
        public final void run() {
            sendNext();
            if (!sendQueue.isEmpty()) {
                ImHandlers.getMessageHandler().removeCallbacks(sendRunnable);
                ImHandlers.getMessageHandler().postDelayed(sendRunnable, MAX_RETRY_DELAY_MS);
            }
        }
    };

    /**
     * Decides what to do with the queue head and returns it when a send is due, else null. On the
     * first pass (retryCount 0) all three spans stay zero, so the head goes out at once and
     * firstSendTime restarts. On later passes a retry is due once lastSpend reaches a third of the
     * engine timeout; if the spent window has reached SEND_TIMEOUT_MS by then, every queued entry
     * is failed instead.
     */
    private SendInfo nextTimeoutSend() {
        SendInfo msg = null;
        List<SendInfo> lis = new ArrayList<>();
        synchronized (sendLock) {
            if (this.sendQueue.isEmpty()) {
                ImHandlers.getMessageHandler().removeCallbacks(sendRunnable);
                return null;
            }
            SendInfo info = this.sendQueue.get(0);
            // A null head is dropped without a result so the next pass can reach the entries
            // behind it.
            if (info == null) {
                this.sendQueue.remove(0);
                return null;
            }

            long now = SystemClock.elapsedRealtime();

            long allSpend = 0;
            long lastSpend = 0;
            long engineTimeout = 0;
            if (info.retryCount > 0) {
                allSpend = info.lastSendTime - info.firstSendTime;
                lastSpend = now - info.lastSendTime;
                // For example, if TimeoutConfig.getTimeout(false) returned 9,000, a retry would go
                // out at least 3,000 ms after the previous attempt.
                engineTimeout = TimeoutConfig.getTimeout(false) / 3;
            } else {
                info.firstSendTime = SystemClock.elapsedRealtime();
            }
            // allSpend is measured up to the last attempt, not to now, so the window is only
            // judged when another retry would otherwise be due.
            if (allSpend >= SEND_TIMEOUT_MS && lastSpend >= engineTimeout) {
                // The whole queue is copied for failing, not just the head, since the entries
                // behind the head have waited at least as long.
                lis.addAll(sendQueue);
            } else if (allSpend < SEND_TIMEOUT_MS && lastSpend >= engineTimeout) {
                info.retryCount++;
                info.lastSendTime = now;
                msg = info;
            }
        }
        // Results are handled outside sendLock; handleSendResult removes each entry itself and may
        // call listeners and the database.
        for (SendInfo item : lis) {
            Log2.warn(LOG_TAG, "Sender, send fail for timeout, sendSeq:" + item.sendSeq);
            handleSendResult(item.sendSeq, (byte) 4, 0,0);
            MarkSender.getInstance().markReqCancelled((int) (item.sendSeq & 0xffffffffL)); // low 32 bits of sendSeq
        }
        return msg;
    }

    /**
     * Queues a read receipt for a received message. It needs a positive id and a non-zero
     * sendReadSeq, sets readStatus 4 and stores that before queuing, and returns true once queued,
     * not once sent. The receipt has no callback, so its result only updates readStatus in the
     * database.
     */
    public final boolean readMsg(BigoMessage message) {
        if (message.id <= 0) {
            Log2.error(LOG_TAG, "Sender, readMsg error. msgId is 0.");
            return false;
        }

        if (message.sendReadSeq == 0) {
            Log2.error(LOG_TAG, "Sender, readMsg error. sendReadSeq is 0.");
            return false;
        }

        message.readStatus = 4;
        DatabaseOperator.updateInboxMessagesSendReadStatus(context, config.uid(), message.chatId, message.id, message.readStatus, message.sendReadTime);

        // The receipt is keyed by sendReadSeq and attributed to the logged-in uid at queue time.
        SendInfo info = new SendInfo();
        info.sendSeq = message.sendReadSeq;
        info.message = message;
        info.kind = 1;
        info.retryCount = 0;
        info.lastSendTime = 0;
        info.firstSendTime = SystemClock.elapsedRealtime();
        info.senderUid = this.config.uid();
        this.addSend(info);
        // Sending is posted to the message handler so every queue pass runs on that handler.
        ImHandlers.getMessageHandler().post(new Runnable() {
            public final void run() {
                scheduleSend();
            }
        });
        return true;
    }

    /**
     * Queues a chat message and returns true once queued; the send result reaches callback later
     * through handleSendResult. sendSeq must be non-zero and id positive, and a queued entry with
     * the same sendSeq is replaced.
     */
    public final boolean sendMessage(BigoMessage msg, byte sendType,
                             ISendMessageInternalListener callback, final boolean silently) {
        if (msg.sendSeq == 0) {
            Log2.error(LOG_TAG, "Sender, sendMessage error. sendSeq is 0.");
            return false;
        }
        if (msg.id <= 0) {
            Log2.error(LOG_TAG, "Sender, sendMessage error. msgId is 0.");
            return false;
        }

        SendInfo info = new SendInfo();
        info.sendSeq = msg.sendSeq;
        info.sendType = sendType;
        info.message = msg.clone();   // its own copy, as the :service process gets one through the binder
        info.kind = 0;
        info.retryCount = 0;
        info.lastSendTime = 0;
        info.firstSendTime = SystemClock.elapsedRealtime();
        // The sender comes from the message, not the session, so a message queued under another
        // account fails in doPerformSend.
        info.senderUid = msg.uid;
        info.callback = callback;
        info.isSilent = silently;
        this.addSend(info);
        ImHandlers.getMessageHandler().post(new Runnable() {
            public final void run() {
                scheduleSend();
            }
        });
        return true;
    }

    /**
     * Removes the given sends from the queue only; no status is written and no callback runs for
     * them. Zero entries are logged and skipped while the rest are still processed.
     */
    public final void revokeMsgs(long[] sendSeqs) {
        if (sendSeqs != null && sendSeqs.length > 0) {
            for (long sendSeq : sendSeqs) {
                if (sendSeq == 0) {
                    Log2.error(LOG_TAG, "Sender, revokeMsgs error. sendSeq is 0.");
                } else {
                    removeSend(sendSeq);
                }
            }
            return;
        }
        Log2.error(LOG_TAG, "Sender, revokeMsgs error. sendSeqs is null or empty");
    }

    /**
     * Removes all queued sends of each listed chat, with the same handling of zero, null and empty
     * input as revokeMsgs.
     */
    public final void revokeChatMsgs(long[] chatIds) {
        if (chatIds != null && chatIds.length > 0) {
            for (long chatId : chatIds) {
                if (chatId == 0) {
                    Log2.error(LOG_TAG, "Sender, revokeChatMsgs error. chatId is 0.");
                } else {
                    removeChatSends(chatId);
                }
            }
            return;
        }
        Log2.error(LOG_TAG, "Sender, revokeChatMsgs error. chatIds is null or empty.");
    }

    /**
     * Restarts the polling loop from a full interval and attempts a send at once, so a new entry
     * does not wait for the next tick.
     */
    private void scheduleSend() {
        ImHandlers.getMessageHandler().removeCallbacks(sendRunnable);
        ImHandlers.getMessageHandler().postDelayed(sendRunnable, MAX_RETRY_DELAY_MS);
        sendNext();
    }

    private void restartSendTimer() {
        ImHandlers.getMessageHandler().removeCallbacks(sendRunnable);
        ImHandlers.getMessageHandler().postDelayed(sendRunnable, MAX_RETRY_DELAY_MS);
    }

    private void stopSendTimer() {
        ImHandlers.getMessageHandler().removeCallbacks(sendRunnable);
    }

    /**
     * Runs one queue pass and returns true when a packet was handed to the push client. After a
     * chat message goes out, its status becomes 2 and is written once; retries of a message
     * already at 2 skip the write, and silent messages are never written here.
     */
    boolean sendNext() {
        SendInfo msg = nextTimeoutSend();
        if (msg == null) {
            return false;
        }
        if (doPerformSend(msg)) {
            if (msg.kind == 0) {
                if (msg.message.status == 2) {
                    return true;
                }
                msg.message.status = 2;
                if (!msg.isSilent)
                    DatabaseOperator.updateMessageStatus(context, config.uid(), msg.message.chatId, msg.message.id, msg.message.status, msg.message.time);
            }
            return true;
        }
        return false;
    }

    /**
     * Builds the wire packet for one entry and sends it. Each validation failure posts status 4
     * through postSendResult and returns false; the entry stays queued until that posted result
     * runs and removes it.
     */
    private boolean doPerformSend(SendInfo info) {
        MessageFromUser msg = new MessageFromUser();
        msg.appId = this.config.appId();

        if (this.config.uid() == 0) {
            postSendResult(info.sendSeq, (byte) 4, 0, 0);
            Log2.error(LOG_TAG, "Sender#doPerformSendMsg, send fail for mConfig.uid is zero");
            return false;
        }
        if (info.senderUid == 0) {
            postSendResult(info.sendSeq, (byte) 4, 0, 0);
            Log2.error(LOG_TAG, "Sender#doPerformSendMsg, send fail for info.senderUid is zero");
            return false;
        }
        if (info.senderUid != this.config.uid()) {
            // A sender mismatch is reported to the stat SDK with type 3 before the send fails.
            MessageQueryParams params = FunnelStatHelper.buildStat(info.message, this.config.uid());
            params.type = 3;
            Map<String, String> stat = params.toMap();
            BLiveStatSdk.getInstance().reportEvent("050101055", stat);
            postSendResult(info.sendSeq, (byte) 4, 0,0);
            Log2.error(LOG_TAG, "Sender#doPerformSendMsg, senderUid"+(info.senderUid&0xffffffffL)+" is differ from config "+(this.config.uid()&0xffffffffL));
            return false;
        }
        if (TextUtils.isEmpty(info.message.content)) {
            MessageQueryParams params = FunnelStatHelper.buildStat(info.message, this.config.uid());
            params.type = 4;
            params.errorMsg = "Msg content is null.";
            Map<String, String> stat = params.toMap();
            BLiveStatSdk.getInstance().reportEvent("050101055", stat);
            postSendResult(info.sendSeq, (byte) 4, 0,0);
            Log2.error(LOG_TAG, "Sender#doPerformSendMsg, info.msg.content is empty.");
            return false;
        }

        msg.senderUid = this.config.uid();
        msg.sendSeqId = info.sendSeq;
        // retryCount is already at least 1 here, so the packet carries 0 on the first attempt, 1
        // on the first retry, and so on.
        msg.retryTimes = (byte) (info.retryCount - 1);
        msg.serviceType = this.appType;
        msg.addition = info.sendType;

        TextChatPacket chat = new TextChatPacket();
        if (info.kind == 1) {
            // A read receipt goes to the original sender's packed uid as chatType 3 with msgType
            // 10. Its payload is the content of a read message carrying the received message's
            // sendSeq.
            msg.sessionId = PackedIdValidator.packUid(info.message.uid);
            msg.chatType = 3;
            msg.msgType = 10;
            BigoReadMessage readMessage = new BigoReadMessage();
            readMessage.setReadMessageSendSeq(info.message.sendSeq);
            chat.senderName = readMessage.content;
        } else if (info.kind == 0) {
            if (info.message.chatType == 0) {
                // In stranger mode a chatType 0 message goes out as chatType 3 with a packed chat
                // id; otherwise it is sent as chatType 1 on the raw chat id.
                if (this.isStranger) {
                    msg.sessionId = PackedIdValidator.packChatId((int) info.message.chatId);
                    msg.chatType = 3;
                    msg.msgType = info.message.msgType;
                    chat.senderName = info.message.content;
                } else {
                    msg.sessionId = info.message.chatId;
                    msg.chatType = 1;
                    msg.msgType = info.message.msgType;
                    chat.senderName = info.message.content;
                }
            } else {
                msg.sessionId = info.message.chatId;
                msg.chatType = info.message.chatType;
                msg.msgType = info.message.msgType;
                chat.senderName = info.message.content;
            }
        } else {
            postSendResult(info.sendSeq, (byte) 4, 0,0);
            Log2.error(LOG_TAG, "Sender#doPerformSendMsg, unknown send info type " + info.kind);
            return false;
        }

        // The buffer is sized by chat.size() and filled in little-endian order; a zero size leaves
        // nothing to send and fails the entry.
        byte[] content = new byte[chat.size()];
        ByteBuffer buffer = ByteBuffer.wrap(content);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        chat.marshall(buffer);
        if (content.length == 0) {
            MessageQueryParams params = FunnelStatHelper.buildStat(info.message, this.config.uid());
            params.type = 4;
            params.errorMsg = "Protocol content size is 0.";
            Map<String, String> stat = params.toMap();
            BLiveStatSdk.getInstance().reportEvent("050101055", stat);
            postSendResult(info.sendSeq, (byte) 4, 0,0);
            Log2.error(LOG_TAG, "Sender#doPerformSendMsg, bytes[].length is 0.");
            return false;
        }
        msg.content = content;

        // send flags rotate with the retry count
        int priority = 0;
        // Since retryCount is 1 on the first attempt, attempts 1 through 6 send with flags 0, 3,
        // 4, 0, 4, 0, and the cycle repeats every five attempts.
        int n = info.retryCount;
        switch(n%5) {
            case 0:
                priority |= 4;
                break;
            case 1:
                break;
            case 2:
                priority |= 3;
                break;
            case 3:
                priority |= 4;
                break;
            case 4:
                break;
        }
        this.pushManager.sendMessage(msg, priority);
        // Only the first attempt is marked with the network stat sender, so retries are not
        // counted as new requests.
        if (info.retryCount == 1) {
            MarkSender.getInstance().markSend(msg.uri(), msg.seq());
        }
        return true;
    }

    /**
     * Defers handleSendResult to the message handler, so results from the push callback and from
     * validation failures are applied on the same handler as sending, after the current pass
     * finishes.
     */
    void postSendResult(final long sendSeq, final byte result, final long serverTime, final int resCode) {
        ImHandlers.getMessageHandler().post(new Runnable() {
            @Override
            public final void run() {
                handleSendResult(sendSeq, result, serverTime ,resCode);
            }
        });
    }

    /**
     * Applies a final result: status 3 means success and any other byte means failure. It removes
     * the entry first, so a second result for the same sendSeq only logs. For non-silent entries
     * it updates the message or receipt in memory and in the database and adopts serverTime when
     * positive, then reports to the callback.
     */
    void handleSendResult(long sendSeq, byte result, long serverTime, int resCode) {
        SendInfo msg = removeSend(sendSeq);
        if (msg == null) {
            Log2.error(LOG_TAG, "Sender, MsgSender.removeSendInCurThread fail.");
            return;
        }

        if (!msg.isSilent) {
            if (msg.kind == 0) {
                // A result equal to the current status returns here, before the database write and
                // before the callback.
                if (msg.message.status == result) {
                    Log2.error(LOG_TAG, "Sender, MsgSender.removeSendInCurThread status no changed.");
                    return;
                }
                
                // In stranger mode, a one-to-one message rejected with one of these four results
                // is resent as chatType 0 under a fresh sendSeq, with both changes persisted
                // first. The callback moves to the new entry and is not told about this failure.
                if ((result == 9
                                || result == 14
                                || result == 13
                                || result == 15)
                        && msg.message.chatType == 1
                        && this.isStranger) {
                    Log2.error(LOG_TAG, "Sender, MsgSender.removeSendInCurThread, send message failed in 1v1, try to send in stranger.");
                    msg.message.chatType = 0;
                    DatabaseOperator.updateMessageChatType(context, config.uid(), msg.message.chatId, msg.message.chatType, msg.message.id);
                    msg.message.sendSeq = this.seqProvider.nextSeq();
                    DatabaseOperator.updateMessageSendSeq(context, config.uid(), msg.message.chatId, msg.message.id, msg.message.sendSeq);
                    sendMessage(msg.message, msg.sendType, msg.callback, msg.isSilent);
                    return;
                }

                msg.message.status = result;

            } else if (msg.kind == 1) {
                // The receipt's readStatus becomes 2 with the server's time on success, and 3 on
                // any failure.
                if (result == 3) {
                    msg.message.readStatus = 2;
                    msg.message.sendReadTime = serverTime;
                } else {
                    msg.message.readStatus = 3;
                }
            }

            // A positive serverTime becomes the message's stored time and feeds the server clock.
            // Zero, which validation failures pass, leaves both alone.
            if (serverTime > 0) {
                if (msg.kind == 0) {
                    msg.message.time = serverTime;
                }
                this.saveServerTime(serverTime);

                SingleShotLauncher.launch(this.context, this.config.uid(), this.config.adjustedClientTimeMillies());
            }

            if (msg.kind == 0) {
                DatabaseOperator.updateMessageStatus(context, config.uid(), msg.message.chatId, msg.message.id, msg.message.status, msg.message.time);
            } else if (msg.kind == 1) {
                DatabaseOperator.updateInboxMessagesSendReadStatus(context, config.uid(), msg.message.chatId, msg.message.id, msg.message.readStatus, msg.message.sendReadTime);
            }
        }

        if (msg.callback != null) {
            // Each failure is also reported to the stat SDK with type 5 and the server result
            // code; a RemoteException from the listener is only logged.
            boolean success = result == 3;
            try {
                msg.callback.onSendResult(sendSeq, success, serverTime, resCode);
                if (!success) {
                    MessageQueryParams params = FunnelStatHelper.buildStat(msg.message, config.uid());
                    params.type = 5;
                    params.errorCode = resCode;
                    Map<String, String> stat = params.toMap();
                    BLiveStatSdk.getInstance().reportEvent("050101055", stat);
                }
            } catch (RemoteException e) {
                Log2.error(LOG_TAG, "#removeSendInCurThread error", e);
            }
        }
    }

    /**
     * Converts a server ack into a status byte and posts it as the final result, passing along the
     * ack's timestamp and result code. Codes 200 and 202 count as success (3). Code 201 posts
     * nothing, so the entry stays queued and keeps being retried until another ack arrives or the
     * window ends. Any unlisted code fails with status 4 and a warning.
     */
    public final void onSendAck(MessageFromUserAck ack) {
        // maps the server's result code to a send status
        switch (ack.resCode) {
            case 200:
                postSendResult(ack.sendSeqId,
                        (byte) 3, ack.timestamp, ack.resCode);
                break;
            case 201:
                break;
            case 202:
                postSendResult(ack.sendSeqId,
                        (byte) 3, ack.timestamp, ack.resCode);
                break;

            case 301:
                postSendResult(ack.sendSeqId,
                        (byte) 9, ack.timestamp, ack.resCode);
                break;
            case 302:
                postSendResult(ack.sendSeqId,
                        (byte) 10, ack.timestamp, ack.resCode);
                break;
            case 303:
                postSendResult(ack.sendSeqId,
                        (byte) 13, ack.timestamp, ack.resCode);
                break;
            case 304:
                postSendResult(ack.sendSeqId,
                        (byte) 14, ack.timestamp, ack.resCode);
                break;
            case 305:
                postSendResult(ack.sendSeqId,
                        (byte) 15, ack.timestamp, ack.resCode);
                break;
            case 306:
                postSendResult(ack.sendSeqId,
                        (byte) 20, ack.timestamp, ack.resCode);
                break;

            case 310:
                postSendResult(ack.sendSeqId,
                        (byte) 19, ack.timestamp, ack.resCode);
                break;
            case 311:
                postSendResult(ack.sendSeqId,
                        (byte) 18, ack.timestamp, ack.resCode);
                break;
            case 313:
                postSendResult(ack.sendSeqId,
                        (byte) 21, ack.timestamp, ack.resCode);
                break;
            case 314:
                postSendResult(ack.sendSeqId,
                        (byte) 22, ack.timestamp, ack.resCode);
                break;

            // Several codes share one status, such as 320 and 321 here with 306, and 1310 and 1312
            // with 322.
            case 320:
            case 321:
                postSendResult(ack.sendSeqId,
                        (byte) 20, ack.timestamp, ack.resCode);
                break;
            case 322:
                postSendResult(ack.sendSeqId,
                        (byte) 4, ack.timestamp, ack.resCode);
                break;
            case 323:
                postSendResult(ack.sendSeqId,
                        (byte) 36, ack.timestamp, ack.resCode);
                break;
            case 324:
                postSendResult(ack.sendSeqId,
                        (byte) 35, ack.timestamp, ack.resCode);
                break;
            case 325:
                postSendResult(ack.sendSeqId,
                        (byte) 34, ack.timestamp, ack.resCode);
                break;

            case 400:
                postSendResult(ack.sendSeqId,
                        (byte) 16, ack.timestamp, ack.resCode);
                break;
            case 401:
                postSendResult(ack.sendSeqId,
                        (byte) 17, ack.timestamp, ack.resCode);
                break;
            case 402:
                postSendResult(ack.sendSeqId,
                        (byte) 23, ack.timestamp, ack.resCode);
                break;

            case 1302:
                postSendResult(ack.sendSeqId,
                        (byte) 24, ack.timestamp, ack.resCode);
                break;
            case 1303:
                postSendResult(ack.sendSeqId,
                        (byte) 25, ack.timestamp, ack.resCode);
                break;
            case 1304:
                postSendResult(ack.sendSeqId,
                        (byte) 26, ack.timestamp, ack.resCode);
                break;

            case 1307:
                postSendResult(ack.sendSeqId,
                        (byte) 27, ack.timestamp, ack.resCode);
                break;
            case 1308:
                postSendResult(ack.sendSeqId,
                        (byte) 28, ack.timestamp, ack.resCode);
                break;
            case 1309:
                postSendResult(ack.sendSeqId,
                        (byte) 29, ack.timestamp, ack.resCode);
                break;
            case 1310:
            case 1312:
                postSendResult(ack.sendSeqId,
                        (byte) 4, ack.timestamp, ack.resCode);
                break;
            case 1311:
                postSendResult(ack.sendSeqId,
                        (byte) 34, ack.timestamp, ack.resCode);
                break;
            case 1313:
                postSendResult(ack.sendSeqId,
                        (byte) 36, ack.timestamp, ack.resCode);
                break;
            case 1314:
                postSendResult(ack.sendSeqId,
                        (byte) 35, ack.timestamp, ack.resCode);
                break;

            default:
                postSendResult(ack.sendSeqId,
                        (byte) 4, ack.timestamp, ack.resCode);
                Log2.warn(LOG_TAG, "Sender, MsgSender unrecognized send ack " + (int) ack.resCode);
                break;
        }
    }

    /**
     * Empties the queue without touching the database or firing callbacks, unlike clearSends.
     */
    public final void clearAll() {
        synchronized (sendLock) {
            sendQueue.clear();
        }
    }
}
