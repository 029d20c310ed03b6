/*
 * Pulls chat messages for one service type from the server, parses them, stores them and keeps a
 * persisted receive sequence that marks how far it has read. A push notify or a caller's doSync
 * starts a sync. Only one request is in flight at a time (currentReq), and at most one follow-up
 * waits in nextReq. performSync sends a GetMessagesReq starting from the stored receive seq. The
 * response handler posts the save step to the ImHandlers message handler, which writes in batches,
 * advances the receive seq after each batch that succeeds, and then calls advanceSync to run any
 * queued request. Funnel statistics follow the session and each message through these steps.
 */
package sg.bigo.sdk.message.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.util.Pair;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import sg.bigo.log.Log2;
import sg.bigo.log.Logger;
import sg.bigo.sdk.blivestat.BLiveStatSdk;
import sg.bigo.sdk.message.context.ContextWrapperHolder;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.BigoReadMessage;
import sg.bigo.sdk.message.datatype.TextEffect;
import sg.bigo.sdk.message.dbutil.ImHandlers;
import sg.bigo.sdk.message.funnel.FunnelStat;
import sg.bigo.sdk.message.funnel.FunnelStatHelper;
import sg.bigo.sdk.message.funnel.SequenceGenerator;
import sg.bigo.sdk.message.funnel.SessionFunnelStat;
import sg.bigo.sdk.message.service.protocol.ChatMessage;
import sg.bigo.sdk.message.service.protocol.GetMessagesReq;
import sg.bigo.sdk.message.service.protocol.GetMessagesRes;
import sg.bigo.sdk.message.service.protocol.MessageNotify;
import sg.bigo.sdk.message.service.protocol.TextChatPacket;
import sg.bigo.sdk.message.service.protocol.UnreadMessageAck;
import sg.bigo.svcapi.PushCallBack;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.ServiceClient;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * Creating an instance registers its notify callback with linkd, so pushes can start syncs as soon
 * as construction ends; the sync state fields are shared by doSync, the response callbacks and the
 * posted save step.
 */
public final class MessageReader {
    public static final String LOG_TAG = "Reader";

    /**
     * 消息拉取的请求数目
     */
    public static final byte MAX_PULL_COUNT = 50;
    /**
     * saveMessages writes parsed messages (local plus outer) when their count reaches this value
     * or when the last element of the response has been handled; a full pull of 50 parsed messages
     * is written as 15, 15, 15 and 5.
     */
    public static final byte MAX_BATCH_SIZE = 15;

    /**
     * Holds elapsedRealtime at the last send; saveMessages subtracts it from the current time to
     * get sinceReqTime, the lower bound for the per-message delay stat.
     */
    long lastReqTime;

    /**
     * Sent as serviceType, used as part of the MessageSeqStore key, and compared with each notify
     * so only matching notifies trigger a sync.
     */
    byte sessionType;
    /**
     * Sent as the request version; the private constructor passes 0.
     */
    private byte flag;

    UserAccount appInfo;
    Context context;
    private ServiceClient linkd;
    SequenceGenerator seqGenerator;
    MessageDbCallback listener;
    /**
     * The request in flight; null means idle, so the next doSync sends at once.
     */
    SyncRequest currentReq;
    /**
     * At most one queued follow-up; a later doSync overwrites it, and saveMessages may set it to
     * currentReq to pull the next page.
     */
    SyncRequest nextReq;

    /**
     * Marks origin values; with source retention it adds no checks at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SourceOnly {
    }

    /**
     * Values for SyncRequest.origin; only ORIGIN_NOTIFY with a nonzero toSeqId counts as a valid
     * pull, and the origin is also reported in the request stat.
     */
    public static final int ORIGIN_NOTIFY = 1;
    public static final int ORIGIN_RESUME = 2;
    public static final int ORIGIN_RETRY = 3;
    public static final int ORIGIN_TIMER = 4;
    public static final int ORIGIN_MANUAL = 5;
    public static final int ORIGIN_OTHER = 6;

    /**
     * One sync wish: its origin, the server seq a notify announced, and how many times it has run;
     * times starts at 1 and rises when saveMessages reuses the request for another page.
     */
    static final class SyncRequest {
        @SourceOnly
        public final int origin;
        public final long toSeqId;
        public int times;

        public SyncRequest(@SourceOnly int req, long toSeqId) {
            this.origin = req;
            this.toSeqId = toSeqId;
            this.times = 1;
        }

        /**
         * Example: (ORIGIN_NOTIFY, 120) is valid, (ORIGIN_NOTIFY, 0) and (ORIGIN_TIMER, 120) are
         * not. This decides reqType 1 or 2, whether advanceSync may drop a queued request, and
         * whether timing stats are built.
         */
        public final boolean isValidPull() {
            return origin == ORIGIN_NOTIFY && toSeqId != 0L;
        }

        @Override
        public final String toString() {
            return new StringBuffer().append("{origin=").append(origin).append(", toSeqId=").append(toSeqId).append(", times=").append(times).append("}").toString();
        }
    }

    @SuppressWarnings("WeakerAccess")
    private MessageReader(Context context, UserAccount account, ServiceClient linkd, MessageDbCallback listener, byte serviceType) {
        this(context, account, linkd, listener, serviceType, (byte) 0);
    }

    public MessageReader(Context context, UserAccount account, ServiceClient linkd, MessageDbCallback listener, byte serviceType, byte flag) {
        this.context = context;
        this.appInfo = account;
        this.linkd = linkd;
        this.listener = listener;
        this.sessionType = serviceType;
        this.flag = flag;
        seqGenerator = new SequenceGenerator(account);
        // The callback field is an instance initializer, so it is already set when it is
        // registered here.
        linkd.registerPushCallback(newMsgNotifyCallback);
    }

    /**
     * Drops both requests without cancelling one already sent; a reply that arrives afterwards
     * finds currentReq null and is closed with rescode -2.
     */
    public final void reset() {
        currentReq = null;
        nextReq = null;
    }

    @SuppressWarnings("WeakerAccess")
    final long loadReceiveSeq() {
        MessageSeqStore sharedPrefs = MessageSeqStore.getInstance(context, appInfo.uid(), sessionType);
        if (sharedPrefs.receiveSeq == 0) {
            long seqId = sharedPrefs.getPrefs().getLong(sharedPrefs.receiveTypeKey, 0);
            Log2.info("imsdk-message", "SharePrefManager#loadReceiveSeq, seq=" + seqId);
            sharedPrefs.receiveSeq = seqId;
        }
        return sharedPrefs.receiveSeq;
    }

    /**
     * The in-memory store is updated before the asynchronous apply, so loadReceiveSeq sees the new
     * seq at once.
     */
    private void updateLastSeq(long shouldUpdate, long timeStamp) {
        Log2.info("imsdk-message", "Reader#updateLastSeq, lastSeq=" + shouldUpdate);
        MessageSeqStore sharedPrefs = MessageSeqStore.getInstance(context, appInfo.uid(), sessionType);
        StringBuilder append = new StringBuilder("SharePrefManager#updateReceiveSeqJustForNewIm. seqId=").append(shouldUpdate).append(", time=").append(timeStamp);
        sharedPrefs.receiveSeq = shouldUpdate;
        sharedPrefs.receiveTs = timeStamp;
        SharedPreferences.Editor updateEditor = sharedPrefs.getPrefs().edit();
        updateEditor.putLong(sharedPrefs.receiveTsKey, timeStamp);
        updateEditor.putLong(sharedPrefs.receiveTypeKey, shouldUpdate);
        updateEditor.apply();
    }

    /**
     * When idle, the new request becomes current, any queued one is cleared, and it is sent. When
     * busy, it replaces the queued one, so only the last of several notifies is kept; notifies for
     * 100 and then 130 during one pull leave nextReq.toSeqId at 130.
     */
    public final void doSync(long notifyMsgServerSeq, @SourceOnly int reqOrigin) {
        Log2.info("imsdk-message", "Reader#doSync, reqOrigin=" + reqOrigin + ", notifyMsgServerSeq=" + notifyMsgServerSeq);
        if (currentReq == null) {
            currentReq = new SyncRequest(reqOrigin, notifyMsgServerSeq);
            nextReq = null;
            performSync();
            return;
        }
        nextReq = new SyncRequest(reqOrigin, notifyMsgServerSeq);
    }

    @SuppressWarnings("WeakerAccess")
    final void advanceSync() {
        if (nextReq == null) {
            currentReq = null;
        } else if (!nextReq.isValidPull() || nextReq.toSeqId > loadReceiveSeq()) {
            currentReq = nextReq;
            nextReq = null;
            performSync();
        } else {
            currentReq = null;
            nextReq = null;
        }
    }

    private void performSync() {

        // Both requests are dropped when disconnected, and nothing here retries; a later doSync
        // starts again.
        if (!linkd.isConnected()) {
            Log2.error("imsdk-message", "Reader#performSync, linkd is disconnect.");
            currentReq = null;
            nextReq = null;
            return;
        }

        SyncRequest req = currentReq;
        if (req != null) {
            // Type 1 for a valid notify pull, type 2 for every other origin.
            int reqType = !req.isValidPull() ? 2 : 1;
            long lastSeq = loadReceiveSeq();
            StringBuilder append = new StringBuilder("Reader, performSync, lastSeq=").append(lastSeq).append(", reqType=").append(reqType);
            // Starting from the stored seq means each pull asks for what follows the last saved
            // batch, at most MAX_PULL_COUNT messages.
            performGetMessages((byte) reqType, lastSeq);
            return;
        }
        Log2.error("imsdk-message", "Reader#performSync, mCurrentReqData is null.");
    }

    private void performGetMessages(byte reqType, long lastSeq) {

        GetMessagesReq req = new GetMessagesReq();
        req.appId = appInfo.appId();
        req.uid = appInfo.uid();
        req.reqType = reqType;
        req.serviceType = sessionType;
        req.lastMsgSeq = lastSeq;
        req.count = MAX_PULL_COUNT;
        req.version = flag;

        lastReqTime = SystemClock.elapsedRealtime();
        // reqKey, together with the request's seq, keys the session funnel stat that is registered
        // after sending and is looked up again in the response and timeout paths.
        req.reqKey = seqGenerator.nextSeq();
        SessionFunnelStat stat = new SessionFunnelStat(req.reqKey, 0, appInfo.uid());
        stat.setAttr("reqtime", String.valueOf(SystemClock.uptimeMillis()));

        linkd.sendRequest(req, new RequestCallback<GetMessagesRes>() {
            @Override
            public void onResponse(GetMessagesRes res) {
                // Built before handling, while currentReq still describes the request that got
                // this reply.
                Map<String, String> reqStat = buildReqStat(res.seq, res.messages.size());
                if (reqStat != null) {
                    BLiveStatSdk.getInstance().reportEvent(STAT_GET_MSG_ID, reqStat);
                }
                handleGetMessageRes(res);
            }

            @Override
            public void onTimeout() {
                Log2.error("imsdk-message", "Reader#performGetMessages timeout, seq=" + (req.seq() & 0xFFFFFFFFL));
                Map<String, String> errorAttrs = new ArrayMap<>();
                errorAttrs.put("rescode", "-1");
                FunnelStatHelper.getInstance().markSessionResAttr(req.reqKey, req.seq(), errorAttrs);
                FunnelStatHelper.getInstance().markSessionEnd(req.reqKey, req.seq());
                advanceSync();
            }
        });

        FunnelStatHelper.getInstance().addSessionFunnelStat(req.reqKey, req.seq(), stat);
        Log2.info("imsdk-message", "Reader#performGetMessages, " + req.toString() + ", reqData=" + currentReq);
    }

    @SuppressWarnings("WeakerAccess")
    private void ackMessages(Vector<Long> toSeqIds, byte serviceType) {
        if (toSeqIds == null || toSeqIds.isEmpty()) {
            Log2.info("imsdk-message", "Reader#ackMessages toSeqIds is empty.");
            return;
        }

        UnreadMessageAck ack = new UnreadMessageAck();
        ack.uid = appInfo.uid();
        ack.seq = linkd.nextSeqId();
        ack.serviceType = serviceType;
        ack.toSeqIds = toSeqIds;
        Log2.info("imsdk-message", "Reader#ackMessages " + ack);
        linkd.sendMessage(ack);
    }

    /**
     * 如果消息数量={@link #MAX_PULL_COUNT}, 说明还有消息没拉完
     */
    private void handleGetMessageRes(GetMessagesRes res) {
        Log2.info("imsdk-message", "Reader#handleGetMessageRes, " + res);
        FunnelStatHelper funnelStatHelper = FunnelStatHelper.getInstance();
        long reqKey = res.reqKey;
        int seq = res.seq();
        short resCode = res.resCode;
        long resTime = SystemClock.uptimeMillis();
        Logger.info("StatHelper", "markSessionResStat, reqkey = " + reqKey + ", seq = " + (seq & 0xFFFFFFFFL) + ", resCode = " + (int) resCode + ", resTime = " + resTime);
        funnelStatHelper.markSessionResStat(reqKey, seq, resCode, resTime);
        SingleShotLauncher.launch(context, appInfo.uid(), appInfo.adjustedClientTimeMillies());

        // A reply without a current request (after reset or a disconnect) only closes its funnel
        // session before moving on.
        if (currentReq == null) {
            Log2.error("imsdk-message", "Reader#handleGetMessageRes, mCurrentReqData is null.");
            Map<String, String> errorAttrs = new ArrayMap<>();
            errorAttrs.put("rescode", "-2");
            FunnelStatHelper.getInstance().markSessionResAttr(res.reqKey, res.seq(), errorAttrs);
            FunnelStatHelper.getInstance().markSessionEnd(res.reqKey, res.seq());
            advanceSync();
            return;
        }

        // Both 0 and 200 count as success; any other code closes the session and moves to the
        // queued request without saving anything.
        if (res.resCode != 0 && res.resCode != 200) {
            Log2.error("imsdk-message", "Reader#handleGetMessageRes resCode=" + res.resCode + ", return.");
            FunnelStatHelper.getInstance().markSessionEnd(res.reqKey, res.seq());
            advanceSync();
            return;
        }

        // An empty page means nothing is left to pull; both requests are cleared and advanceSync
        // is not called, so a queued request is dropped as well.
        if (res.messages.isEmpty()) {
            Log2.info("imsdk-message", "Reader#handleGetMessageRes all messages pull done.");
            FunnelStatHelper.getInstance().removeSessionFunnelStat(res.reqKey, res.seq());
            currentReq = null;
            nextReq = null;
            return;
        }

        // Funnel marking, saving and advanceSync run on the message handler, so currentReq stays
        // set until the save finishes and doSync calls in the meantime only queue.
        ImHandlers.getMessageHandler().post(new Runnable() {
            @Override
            public final void run() {
                for (ChatMessage msg : res.messages) {
                    // Each message gets its own funnel stat with a fresh key, copied from the
                    // session stat and moved from step 1 to 2, before the session stat is removed.
                    FunnelStat s = new FunnelStat(seqGenerator.nextSeq(), msg.chatType, msg.sessionId, msg.fromSeq, msg.toSeq, msg.fromUid);

                    FunnelStatHelper copyHelper = FunnelStatHelper.getInstance();
                    long statReqKey = res.reqKey;
                    int statSeq = res.seq();
                    Logger.info("StatHelper", "sessionFunnelStatCopy, reqkey = " + statReqKey + ", seq = " + (statSeq & 0xFFFFFFFFL));
                    copyHelper.copySessionFunnelStat(statReqKey, statSeq, s);
                    FunnelStatHelper addHelper = FunnelStatHelper.getInstance();
                    Logger.info("StatHelper", "addFunnelStat, stat=" + s);
                    addHelper.addFunnelStat(s);
                    FunnelStatHelper.getInstance().markStep(msg.fromUid, msg.fromSeq, 1, 2, SystemClock.uptimeMillis());
                }
                FunnelStatHelper.getInstance().removeSessionFunnelStat(res.reqKey, res.seq());
                saveMessages(res.messages);
                advanceSync();
            }
        });
    }

    @SuppressWarnings("WeakerAccess")
    private BigoMessage parseMessage(ChatMessage chatMsg) {
        if (chatMsg == null || chatMsg.content == null || chatMsg.content.length == 0) {
            return null;
        }

        final BigoMessage message = new BigoMessage(chatMsg.msgType);
        switch (chatMsg.chatType) {
            case 1:
                long sessionId = chatMsg.sessionId;
                int uid = appInfo.uid();
                // high 32 bits and low 32 bits of the session id are the two participants' uids
                Pair<Long, Long> pair = Pair.create((~0xFFFFFFFFL & sessionId) >> 32 & 0xFFFFFFFFL, sessionId & 0xFFFFFFFFL);
                long peerUid;
                if (pair == null || pair.first == null || pair.second == null || pair.first.equals(pair.second)) {
                    peerUid = 0L;
                } else {
                    // uid is masked to unsigned so that it compares equal to the unsigned halves,
                    // including uids above 2^31.
                    peerUid = pair.first == (uid & 0xFFFFFFFFL) ? pair.second : pair.first;
                }
                message.chatId = peerUid;
                message.chatType = 1;
                break;
            case 2:
                message.chatId = chatMsg.sessionId;
                message.chatType = 2;
                break;
            case 4:
                message.chatId = chatMsg.sessionId;
                message.chatType = 4;
                break;
            case 3:
                // For chat type 3 with the low 32 bits equal to 4, the high half is topuid.
                // Example: sessionId 0x00000007_00000004 with own uid 9 gives chatId 7. If topuid
                // is 0 or the own uid, the sender's uid is used instead, and chatType is stored as
                // 0.
                if ((int) chatMsg.sessionId == 4) {
                    int topuid = (int) ((chatMsg.sessionId & 0xFFFFFFFF00000000L) >> 32 & 0xFFFFFFFFL);
                    if (topuid == 0 || appInfo.uid() == topuid) {
                        message.chatId = chatMsg.fromUid & 0xFFFFFFFFL;
                    } else {
                        message.chatId = topuid & 0xFFFFFFFFL;
                    }
                    message.chatType = 0;
                    break;
                } else {
                    message.chatId = chatMsg.sessionId;
                    message.chatType = chatMsg.chatType;
                    break;
                }
            default:
                message.chatId = chatMsg.sessionId;
                message.chatType = chatMsg.chatType;
                break;
        }

        message.uid = chatMsg.fromUid;
        message.sendSeq = chatMsg.fromSeq;
        message.serverSeq = chatMsg.toSeq;
        message.time = chatMsg.sendTime;
        TextChatPacket push = new TextChatPacket();
        ByteBuffer buf = ByteBuffer.wrap(chatMsg.content);
        // The payload is read as little-endian.
        buf.order(ByteOrder.LITTLE_ENDIAN);
        try {
            push.unmarshall(buf);
        } catch (InvalidProtocolData invalidProtocolData) {
            Log2.error("imsdk-message", "Reader#parseMessage error: ", invalidProtocolData);
            return null;
        }
        message.setTextEffect(new TextEffect(push.fromUid, push.text, push.seqNo, push.appId, push.flagA, push.flagB));
        // The message text comes from push.senderName and becomes an empty string when it is null,
        // so content is never null.
        if (push.senderName == null) {
            Log2.error("imsdk-message", "Reader#parseMessage ImTextChatX x.m_strMsg is null, sessionId = " + chatMsg.sessionId + ", toSeq = " + chatMsg.toSeq);
            message.content = "";
        } else {
            message.content = push.senderName;
        }
        message.status = 12;
        BigoMessage result;
        // msgType 10 becomes a BigoReadMessage copy; every other type is built by the creator from
        // ContextWrapperHolder.
        if (message.msgType == 10) {
            result = new BigoReadMessage();
            result.copyFrom(message);
        } else {
            result = (BigoMessage) ContextWrapperHolder.getMessageCreator().create(message);
        }
        return result;
    }

    /**
     * Returns false for empty input or at the first failed write. Batches written before that
     * failure stay stored and the receive seq stays at the last one.
     */
    private boolean saveMessages(Vector<ChatMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            Log2.error("imsdk-message", "Reader#saveMessages messages is empty.");
            return false;
        }

        long now = System.currentTimeMillis();
        long adjustedTimeMillies = appInfo.adjustedClientTimeMillies();
        long sinceReqTime = SystemClock.elapsedRealtime() - lastReqTime;
        ArrayList<Map<String, String>> statArray = new ArrayList<>();
        List<androidx.core.util.Pair<Integer, Long>> successMarkPairs = new ArrayList<>();
        List<BigoMessage> localDbMsgs = new ArrayList<>();
        LongSparseArray<List<BigoMessage>> outerDbMsgs = new LongSparseArray<>();
        int successHandleCount = 0;
        int outerDbCount = 0;
        BigoMessage lastMessage = null;
        Iterator<ChatMessage> messageIterator = messages.iterator();
        while (messageIterator.hasNext()) {
            // Counts every element, including null and unparsable ones, so it equals the position
            // in the list; both the final-batch check and the full-page check depend on this.
            ++successHandleCount;
            ChatMessage chatMsg = messageIterator.next();
            if (chatMsg == null) {
                Log2.error("imsdk-message", "Reader#saveMessages message is null.\"");
            } else {
                Log2.info("imsdk-message", "Reader#saveMessages toSeq=" + chatMsg.toSeq);
                Map<String, String> reqStat = buildTimeStat(chatMsg, now, adjustedTimeMillies, sinceReqTime);

                if (reqStat != null) {
                    statArray.add(reqStat);
                }
                final BigoMessage message = parseMessage(chatMsg);
                if (message == null) {
                    FunnelStatHelper funnelStat = FunnelStatHelper.getInstance();
                    final int senderUid = chatMsg.fromUid;
                    final long fromSeq = chatMsg.fromSeq;
                    Logger.info("StatHelper", "markEnd, senderUid=" + (senderUid & 0xFFFFFFFFL) + ", fromSeqId=" + fromSeq);
                    funnelStat.markEnd(senderUid, fromSeq);
                } else {
                    successMarkPairs.add(androidx.core.util.Pair.create(message.uid, message.sendSeq));
                    // Without a listener, or when it declines, a message goes to the local
                    // database; otherwise it is grouped by chatId for the listener's own store.
                    if (listener == null || !listener.isSaveToOuterDB(message)) {
                        FunnelStatHelper.getInstance().markStep(message.uid, message.sendSeq, 2, 3, SystemClock.uptimeMillis());
                        localDbMsgs.add(message);
                    } else {
                        FunnelStatHelper.getInstance().markStep(message.uid, message.sendSeq, 2, 7, SystemClock.uptimeMillis());
                        List<BigoMessage> messageList = outerDbMsgs.get(message.chatId);
                        if (messageList == null) {
                            messageList = new ArrayList<>();
                            outerDbMsgs.put(message.chatId, messageList);
                        }
                        messageList.add(message);
                        ++outerDbCount;
                    }
                    StringBuilder append = new StringBuilder("Reader#saveMessages chatId=").append(message.chatId).append(", sendSeq=").append(message.sendSeq).append(", seqId=").append(message.serverSeq).append(", content=").append(message.content);
                    lastMessage = message;
                }
            }
            // A write needs at least one parsed message, so lastMessage is set whenever this block
            // runs; if the final elements fail to parse, the pending batch is still written at the
            // last element.
            if (localDbMsgs.size() + outerDbCount > 0 && (localDbMsgs.size() + outerDbCount == MAX_BATCH_SIZE || successHandleCount == messages.size())) {
                int saveMsgsCount = DatabaseOperator.saveMessages(context, appInfo.uid(), localDbMsgs);
                boolean saveToOuterDBSuccess = true;
                if (listener != null && outerDbMsgs.size() > 0) {
                    saveToOuterDBSuccess = listener.handleNoDBMsgsInServicePs(outerDbMsgs);
                    if (saveToOuterDBSuccess) {
                        FunnelStatHelper.getInstance().markStep(lastMessage.uid, lastMessage.sendSeq, 7, 8, SystemClock.uptimeMillis());
                    }
                }

                // On failure, the funnels for messages since the last write are ended, those after
                // the current position are cancelled, and the receive seq is left unchanged, so
                // the next pull starts after the last batch that succeeded.
                if (saveMsgsCount != localDbMsgs.size() || !saveToOuterDBSuccess) {
                    Log2.error("imsdk-message", "Reader#saveMessages error, msg size=" + localDbMsgs.size() + ", save size=" + saveMsgsCount + ", saveToOuterDBResult = " + saveToOuterDBSuccess);
                    FunnelStatHelper.getInstance().markEndAll(new ArrayList<>(successMarkPairs));
                    successMarkPairs.clear();
                    for (int i = successHandleCount; i < messages.size(); ++i) {
                        ChatMessage cancelMessage = messages.get(i);
                        if (cancelMessage != null) {
                            FunnelStatHelper helper = FunnelStatHelper.getInstance();
                            int senderUid = cancelMessage.fromUid;
                            final long fromSeq = cancelMessage.fromSeq;

                            Logger.info("StatHelper", "markCancel, senderUid=" + (senderUid & 0xFFFFFFFFL) + ", fromSeqId=" + fromSeq);
                            helper.markCancel(senderUid, fromSeq);
                        }
                    }
                    return false;
                }
                // The stored receive seq and time come from the last parsed message in
                // this write. Messages after it in the list are not yet covered, and the
                // next pull starts from this serverSeq.
                updateLastSeq(lastMessage.serverSeq, lastMessage.time);
                ArrayList<androidx.core.util.Pair<Integer, Long>> markPairs = new ArrayList<>(successMarkPairs);
                FunnelStatHelper stepsHelper = FunnelStatHelper.getInstance();
                long stepTime = SystemClock.uptimeMillis();
                stepsHelper.markStepAll(markPairs, 8, -1, stepTime);
                FunnelStatHelper.getInstance().markEndAll(markPairs);
                successMarkPairs.clear();
                if (listener != null) {
                    // The listener gets a copy because localDbMsgs is cleared right after.
                    listener.preloadData(new ArrayList<>(localDbMsgs));
                }
                localDbMsgs.clear();
                outerDbMsgs.clear();
                outerDbCount = 0;
            }
        }
        // Timing stats exist only for valid pulls, and are reported only if the request is still a
        // valid pull after saving.
        if (!statArray.isEmpty() && currentReq != null && currentReq.isValidPull()) {
            for (Map<String, String> map : statArray) {
                BLiveStatSdk.getInstance().reportEvent(STAT_NEW_MSG_ID, map);
            }
        }
        Log2.info("imsdk-message", "Reader#saveMessages, handleCount=" + successHandleCount + ", nextReqData=" + nextReq + "， currentReqData=" + currentReq + ", lastSeq=" + loadReceiveSeq());
        // A full page queues the current request again with times increased, unless a queued valid
        // notify targets a higher seq. Example: 50 messages and nothing queued gives times 2, and
        // advanceSync then runs it unless it is a valid pull whose target is at or below the new
        // stored seq.
        if (successHandleCount == MAX_PULL_COUNT && currentReq != null && (nextReq == null || !nextReq.isValidPull() || nextReq.toSeqId <= currentReq.toSeqId)) {
            nextReq = currentReq;
            nextReq.times++;
        }
        return true;
    }

    /**
     * Estimates delivery delay from sendTime using the local clock and the server-adjusted clock,
     * with sinceReqTime as the floor. Example: now 1,000,000, adjusted 990,000, sent 950,000: now
     * minus sent is 50,000, which is over 30 s, so adjusted minus sent gives 40,000; with
     * sinceReqTime 45,000 the result is 45,000.
     */
    private Map<String, String> buildTimeStat(ChatMessage chatMsg, long now, long adjustedTimeMillies, long sinceReqTime) {

        Map<String, String> reqStat = null;
        if (chatMsg != null && currentReq != null && currentReq.isValidPull()) {
            long times;
            long notifyTime = chatMsg.sendTime;
            if (notifyTime >= now) {
                if (adjustedTimeMillies <= notifyTime) {
                    times = 0L;
                } else {
                    times = adjustedTimeMillies - notifyTime;
                }
            } else {
                if (adjustedTimeMillies < notifyTime) {
                    times = now - notifyTime;
                    if (times > TimeUnit.SECONDS.toMillis(30L)) {
                        times = 0L;
                    }
                } else if (notifyTime >= adjustedTimeMillies || adjustedTimeMillies >= now) {
                    times = now - notifyTime;
                } else {
                    times = now - notifyTime;
                    if (times > TimeUnit.SECONDS.toMillis(30L)) {
                        times = adjustedTimeMillies - notifyTime;
                    }
                }
            }
            if (times < sinceReqTime) {
                times = sinceReqTime;
            }
            if (times > 0L) {
                reqStat = new HashMap<>();
                reqStat.put("uid", String.valueOf(appInfo.uid() & 0xFFFFFFFFL));
                reqStat.put("msgseqid", String.valueOf(chatMsg.toSeq));
                reqStat.put("time", String.valueOf(times));
            }
        }
        return reqStat;
    }

    /**
     * Reports only the first run of a request, and only if it returned messages, is not a valid
     * pull, or targeted a seq at or above the stored one; a notify for 100 with stored seq 120 and
     * an empty reply gives no stat.
     */
    private Map<String, String> buildReqStat(long seq, int messageSize) {
        Map<String, String> reqStat = null;
        if (currentReq != null && currentReq.times <= 1) {
            if (messageSize > 0 || !currentReq.isValidPull() || currentReq.toSeqId >= loadReceiveSeq()) {
                reqStat = new HashMap<>();
                reqStat.put("uid", String.valueOf(appInfo.uid() & 0xFFFFFFFFL));
                reqStat.put("reqseqid", String.valueOf(seq & 0xFFFFFFFFL));
                reqStat.put("origin", String.valueOf(currentReq.origin));
                reqStat.put("msgcount", String.valueOf(messageSize));
            }
        }
        return reqStat;
    }

    /**
     * 新im消息通知
     */
    private PushCallBack<MessageNotify> newMsgNotifyCallback = new PushCallBack<MessageNotify>() {
        @Override
        public void onPush(MessageNotify notify) {
            Log2.info("imsdk-message", "Reader#mNewMsgNotifyPushCallback new msg notify:{" + notify + "}");

            if (notify.serviceType == sessionType && notify.notifyType == 1) {
                doSync(notify.toSeqId, ORIGIN_NOTIFY);
            }
        }
    };

    /**
     * Event id for the per-message delay stats from buildTimeStat.
     */
    public static final String STAT_NEW_MSG_ID = "050101045";

    /**
     * Event id for the per-request stats from buildReqStat.
     */
    public static final String STAT_GET_MSG_ID = "050101046";
}
