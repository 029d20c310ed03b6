/*
 * Gets messages from official accounts and saves them in the service message store. Messages
 * arrive by two paths: server pushes, handled in handleOfficalMsg, and a pull started by
 * syncOfficialMsg, which sends the last known message id for each official uid. Both paths send
 * acks, skip duplicates, filter some message types and keep the highest message id per official
 * uid in SharedPreferences for each logged-in user. Setting the welcome flag makes one local
 * feedback message be inserted, either when the sync response arrives or after a 12 second delayed
 * runnable, whichever comes first. needSyncOfficialMsg limits pulls to about one per hour after a
 * response.
 */
package com.yy.sdk.module.msg;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;

import com.drarario.daily.cache2.ConfigCache2;
import com.yy.huanju.content.util.ChatUtils;
import com.yy.huanju.content.util.MessageUtils;
import com.yy.huanju.datatypes.YYMessage;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.util.Log;
import com.yy.huanjulib.R;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.proto.linkd.PCS_UpdateLangType;
import com.yy.sdk.proto.linkd.PCS_UpdateLangTypeRes;
import com.yy.sdk.protocol.imchat.ImTextChatX;
import com.yy.sdk.protocol.official.OfficialMsgInfo;
import com.yy.sdk.protocol.official.PCS_OfficalMsg;
import com.yy.sdk.protocol.official.PCS_OfficialMsgAck;
import com.yy.sdk.protocol.official.PCS_SyncOfficialMsg;
import com.yy.sdk.protocol.official.PCS_SyncOfficialMsgAck;
import com.yy.sdk.protocol.official.PCS_SyncOfficialMsgRes;
import com.yy.sdk.util.Daemon;
import com.yy.sdk.util.Utils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.service.DefaultServiceMessageManager;
import sg.bigo.svcapi.PushCallBack;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.linkd.LinkdManager;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class OfficialMsgManager extends MsgReader {
    /**
     * Prefix of the preferences file; the logged-in uid is added so each account keeps its own
     * ids. Example: uid 123 gives "official_msg_info_new123".
     */
    private static final String OFFICIAL_MSG_INFO = "official_msg_info_new";
    /**
     * One hour in milliseconds; needSyncOfficialMsg uses the same value as a literal.
     */
    private static final int SYNC_OFFICIAL_MSG_INTERVAL = 3600000;
    private static final String TAG = "OfficalMsgManager";
    /**
     * Twelve seconds; setNeedSugguestWelcomeMsg posts with the same literal.
     */
    private static final int WAIT_SUGGEST_MSG_INTERVAL = 12000;
    private LinkdManager mDataSource;
    private Handler mHandler = Daemon.reqHandler();
    /**
     * elapsedRealtime of the last sync response in milliseconds; 0 means no response since
     * construction or reset.
     */
    private long mLastSyncOfficialMsgTs = 0;
    /**
     * Set to the list given to syncOfficialMsg before the request goes out; null after reset.
     */
    private List<Integer> mOfficialUids = null;
    private YYConfig mConfig;
    private boolean mFirstRegist = false;
    private boolean mNeedSuggestWelcomeMsg = false;
    private DefaultServiceMessageManager mServiceMsgManager;
    /**
     * Fallback for when no sync response arrives within the delay. The first-register flag chooses
     * the welcome or the welcome-back path. Both flags are cleared afterwards, even when the uid
     * list is null, so the runnable acts at most once per request.
     */
    private Runnable mWelcomeRunnable = new Runnable() {
        @Override
        public void run() {
            if (OfficialMsgManager.this.mNeedSuggestWelcomeMsg) {
                Log.e(OfficialMsgManager.TAG, "run mWelcomeRunnable.");
                if (mOfficialUids != null) {
                    for (int i = 0; i < mOfficialUids.size(); i++) {
                        int officialUid = mOfficialUids.get(i).intValue();
                        if (mFirstRegist) {
                            sugguestWelcomeMsg(officialUid);
                        } else {
                            suggestWelcomeBackMsg(officialUid);
                        }
                    }
                }
                mNeedSuggestWelcomeMsg = false;
                mFirstRegist = false;
            }
        }
    };

    public OfficialMsgManager(Context context, LinkdManager dataSource, YYConfig config, MsgManager msgManager, DefaultServiceMessageManager serviceMessageManager) {
        this.mContext = context;
        this.mDataSource = dataSource;
        this.mConfig = config;
        this.mMsgManager = msgManager;
        this.mServiceMsgManager = serviceMessageManager;
        // Registered once here, so every pushed official message goes to handleOfficalMsg for as
        // long as this object lives.
        this.mDataSource.registerPushCallback(new PushCallBack<PCS_OfficalMsg>() {
            @Override
            public void onPush(PCS_OfficalMsg msg) {
                handleOfficalMsg(msg);
            }
        });
    }

    /**
     * A runnable that is still pending is not removed, but it does nothing once the flag is false.
     */
    public void reset() {
        this.mLastSyncOfficialMsgTs = 0;
        this.mOfficialUids = null;
        this.mFirstRegist = false;
        this.mNeedSuggestWelcomeMsg = false;
    }

    /**
     * Returns 0 when no id is stored, so the first sync for a uid asks from 0.
     */
    public int getLastOfficialMsgId(int officialUid) {
        String uid = Integer.toString(this.mConfig.uid());
        return this.mContext.getSharedPreferences(OFFICIAL_MSG_INFO + uid, Context.MODE_PRIVATE).getInt(String.valueOf(officialUid), 0);
    }

    /**
     * The key is the official uid as text; apply writes in the background.
     */
    public void saveLastOfficialMsgId(int officialUid, int officialMsgId) {
        String uid = Integer.toString(this.mConfig.uid());
        SharedPreferences.Editor editor = this.mContext.getSharedPreferences(OFFICIAL_MSG_INFO + uid, Context.MODE_PRIVATE).edit();
        editor.putInt(String.valueOf(officialUid), officialMsgId);
        editor.apply();
    }

    public void setIsFirstRegist(boolean firstRegist) {
        Log.e(TAG, "setIsFirstRegist firstRegist(" + firstRegist + ")");
        this.mFirstRegist = firstRegist;
    }

    public boolean isFirstRegist() {
        return this.mFirstRegist;
    }

    /**
     * Every call posts the runnable again; removeCallbacks in the sync response removes all
     * pending posts of it.
     */
    public void setNeedSugguestWelcomeMsg() {
        this.mNeedSuggestWelcomeMsg = true;
        this.mHandler.postDelayed(this.mWelcomeRunnable, 12000);
    }

    /**
     * The welcome and welcome-back paths both go to the same feedback message.
     */
    private void sugguestWelcomeMsg(int uid) {
        sugguestFeedbackMsg(uid);
    }

    private void suggestWelcomeBackMsg(int uid) {
        sugguestFeedbackMsg(uid);
    }

    /**
     * uid 0 is ignored. The config flag is cleared after one save, so when the loop covers uids
     * [10, 20], only 10 gets the message.
     */
    public void sugguestFeedbackMsg(int uid) {
        if (uid == 0) {
            return;
        }
        if (this.mConfig.getNeedSuggestWelcomeMsg()) {
            long chatId = ChatUtils.genChatIdByUid(uid);
            String content = this.mContext.getString(R.string.offical_feedback_suggest);
            YYMessage msg = YYMessage.getInstanceAndValidate(content);
            msg.uid = uid;
            msg.chatId = chatId;
            // The seq is the current time in milliseconds cut down to an int.
            msg.seq = (int) System.currentTimeMillis();
            msg.direction = 1;
            msg.status = 1;
            msg.content = content;
            msg.time = System.currentTimeMillis();
            saveMessageWithoutNofity(msg, chatId);
            this.mConfig.setNeedSuggestWelcomeMsg(false);
        }
    }

    /**
     * Saves a BigoMessage of type 1 straight to the service store with read status 0. serverSeq is
     * now plus 1 and sendReadSeq one more; for example, now 1000 gives 1001 and 1002.
     */
    protected void saveMessageWithoutNofity(YYMessage msg, long chatId) {
        Long curTimeMs = Long.valueOf(new Date().getTime());
        BigoMessage serviceMsg = new BigoMessage((byte) 1);
        serviceMsg.chatId = msg.chatId;
        serviceMsg.chatType = 1;
        serviceMsg.content = msg.content;
        serviceMsg.sendSeq = mServiceMsgManager.seqGenerator.nextSeq();
        serviceMsg.serverSeq = curTimeMs.longValue() + 1;
        serviceMsg.status = 12;
        serviceMsg.time = msg.time;
        serviceMsg.readStatus = 0;
        serviceMsg.sendReadSeq = serviceMsg.serverSeq + 1;
        serviceMsg.sendReadTime = msg.time;
        serviceMsg.uid = msg.uid;
        mServiceMsgManager.saveMessage(serviceMsg);
    }

    /**
     * A null or empty list returns before the uid list is stored. A timeout does nothing, so
     * mLastSyncOfficialMsgTs stays as it was and the delayed welcome runnable remains the
     * fallback.
     */
    public void syncOfficialMsg(List<Integer> officialUids) {
        if (officialUids == null || officialUids.size() == 0) {
            Log.e(TAG, "syncOfficialMsg return for uids null.");
            return;
        }
        PCS_SyncOfficialMsg req = new PCS_SyncOfficialMsg();
        req.appId = this.mConfig.appId();
        req.myUid = this.mConfig.uid();
        // The request seq comes from uptime in milliseconds cut down to an int.
        req.seqId = (int) SystemClock.elapsedRealtime();
        for (int i = 0; i < officialUids.size(); i++) {
            int officialUid = officialUids.get(i).intValue();
            req.myMsgInfo.put(officialUid, getLastOfficialMsgId(officialUid));
        }
        req.lang = Utils.getCurLanguageType();
        req.version = 1;
        this.mOfficialUids = officialUids;
        this.mDataSource.sendRequest(req, new RequestCallback<PCS_SyncOfficialMsgRes>() {
            @Override
            public void onResponse(PCS_SyncOfficialMsgRes response) {
                // The ack is sent before the entries are parsed and saved.
                sendOfficialMsgAck(response);
                handleSyncOfficialMsgRes(response);
            }

            @Override
            public void onTimeout() {
            }
        });
    }

    /**
     * Acks only the single highest message id across all entries, together with its uid. Null
     * entries are skipped, and on ties the earlier entry is kept. Example: (uid 5, id 3) and (uid
     * 7, id 9) give an ack for uid 7, id 9; if no id is above 0, the ack carries 0 and 0.
     */
    public void sendOfficialMsgAck(PCS_SyncOfficialMsgRes msg) {
        if (msg == null || msg.msgDataMap == null || msg.msgDataMap.isEmpty()) {
            Log.i(TAG, "syncOfficialMsg: PCS_SyncOfficialMsgRes response is empty");
            return;
        }
        int maxMsgId = 0;
        int uid = 0;
        for (OfficialMsgInfo info : msg.msgDataMap) {
            if (info != null && info.msgId > maxMsgId) {
                maxMsgId = info.msgId;
                uid = info.officialUid;
            }
        }
        PCS_SyncOfficialMsgAck ack = new PCS_SyncOfficialMsgAck();
        ack.appId = this.mConfig.appId();
        ack.officialUid = uid;
        ack.msgId = maxMsgId;
        ack.language = Utils.getCurLanguageType();
        this.mDataSource.sendMessage(ack);
    }

    /**
     * Returns false for null data, a message already stored under that id and official uid, bad
     * protocol bytes, or text that gives no message. It returns true on every other path,
     * including filtered messages and exceptions thrown while building the message.
     */
    private boolean parseMsgData(int officialUid, int msgId, byte[] data, int ts, byte type) {
        if (data == null) {
            Log.e(TAG, "parseMsgData fail for data == null.");
            return false;
        } else if (MessageUtils.isMessageExist(this.mContext, msgId, officialUid)) {
            Log.i(TAG, "parseMsgData fail for isMessageExist() = true.");
            return false;
        } else {
            ImTextChatX imTextChat = new ImTextChatX();
            ByteBuffer buffer = ByteBuffer.wrap(data);
            // The payload is decoded as little-endian.
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            try {
                imTextChat.unmarshall(buffer);
                try {
                    long chatId = ChatUtils.genChatIdByUid(officialUid);
                    YYMessage msg = YYMessage.getInstanceAndValidate(imTextChat.m_strMsg);
                    if (msg == null) {
                        Log.e(TAG, "handleOfficalMsg parse failed:" + imTextChat.m_strMsg);
                        return false;
                    }
                    // The raw text is preferred over the parsed content; this value is used only
                    // for the filter check below.
                    String content = "";
                    if (!TextUtils.isEmpty(msg.content)) {
                        content = msg.content;
                    }
                    if (!TextUtils.isEmpty(imTextChat.m_strMsg)) {
                        content = imTextChat.m_strMsg;
                    }
                    // Drops a message containing this fixed text when the boolean "gift_notify" in
                    // the shared "setting_pref" file is true.
                    if (!TextUtils.isEmpty(content) && content.contains("\u597d\u6709\u7231\uff01\u6c42\u795d\u798f\uff0c\u6c42\u56f4\u89c2") && this.mContext.getSharedPreferences("setting_pref", Context.MODE_MULTI_PROCESS).getBoolean("gift_notify", false)) {
                        Log.e(TAG, "handleOfficalMsg close gift notify:" + imTextChat.m_strMsg);
                        return false;
                    }
                    msg.uid = officialUid;
                    msg.chatId = chatId;
                    msg.seq = msgId;
                    msg.direction = 1;
                    msg.status = 0;
                    // The stored content is always the raw text, whatever the parsed message held.
                    msg.content = imTextChat.m_strMsg;
                    // Server timestamp converted to local time.
                    msg.time = Utils.severTs2LocalTs(ts);
                    Log.i(TAG, "parseMsgData: saveMessage");
                    // Type 2 is dropped when the block-gift preference is set, and type 4 is
                    // dropped when the lottery switch is off; all other types are saved.
                    if (!(type == (byte) 2 && SharePrefManager.getBlockGiftNotify(this.mContext))) {
                        if (type == (byte) 4 && !ConfigCache2.getInstance().isLotterySwitch()) {
                            return true;
                        }
                        saveBigoOfficialMessage(msg, msgId);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "parseMsgData: " + e);
                }
                return true;
            } catch (InvalidProtocolData e2) {
                e2.printStackTrace();
                Log.e(TAG, " parseMsgData throwable exception " + e2.getMessage());
                return false;
            }
        }
    }

    /**
     * Same fields as saveMessageWithoutNofity, but the message type is 18 and sendSeq is the
     * server message id, which links the stored row to that id.
     */
    private void saveBigoOfficialMessage(YYMessage msg, int msgId) {
        Long curTimeMs = Long.valueOf(new Date().getTime());
        BigoMessage serviceMsg = new BigoMessage((byte) 18);
        serviceMsg.chatId = msg.chatId;
        serviceMsg.chatType = 1;
        serviceMsg.content = msg.content;
        serviceMsg.sendSeq = msgId;
        serviceMsg.serverSeq = curTimeMs.longValue() + 1;
        serviceMsg.status = 12;
        serviceMsg.time = msg.time;
        serviceMsg.readStatus = 0;
        serviceMsg.sendReadSeq = serviceMsg.serverSeq + 1;
        serviceMsg.sendReadTime = msg.time;
        serviceMsg.uid = msg.uid;
        mServiceMsgManager.saveMessage(serviceMsg);
    }

    /**
     * The ack is sent before the duplicate check, so duplicates are acked too. The stored last id
     * moves forward only for type 1 and never goes down. A pending welcome is used up here, and
     * the delayed runnable then finds the flag false.
     */
    private void handleOfficalMsg(PCS_OfficalMsg msg) {
        if (msg == null || msg.msgData == null || msg.msgData.length == 0) {
            Log.e(TAG, "handleOfficalMsg return for msg == null || msg.msgData == null || msg.msgData.length == 0");
            return;
        }
        PCS_OfficialMsgAck ack = new PCS_OfficialMsgAck();
        ack.appId = this.mConfig.appId();
        ack.msgId = msg.msgId;
        ack.officialUid = msg.officialUid;
        ack.lang = Utils.getCurLanguageType();
        this.mDataSource.sendMessage(ack);
        if (msg.type == (byte) 1) {
            int lastOfficialMsgId = getLastOfficialMsgId(msg.officialUid);
            if (lastOfficialMsgId < msg.msgId) {
                saveLastOfficialMsgId(msg.officialUid, msg.msgId);
            }
        }
        parseMsgData(msg.officialUid, msg.msgId, msg.msgData, msg.msgTs, msg.type);
        if (this.mNeedSuggestWelcomeMsg) {
            sugguestWelcomeMsg(msg.officialUid);
            this.mNeedSuggestWelcomeMsg = false;
        }
    }

    /**
     * The sync time is recorded even for an empty response. For each uid, the highest id is
     * tracked in a map that starts from the stored value and is written once after the loop.
     * Example: stored 4, then ids 6 and 5 for one uid, gives 6.
     */
    private void handleSyncOfficialMsgRes(PCS_SyncOfficialMsgRes msg) {
        this.mLastSyncOfficialMsgTs = SystemClock.elapsedRealtime();
        if (msg == null || msg.msgDataMap == null || msg.msgDataMap.size() == 0) {
            Log.i(TAG, "handleSyncOfficialMsgRes msg == null || msg.msgDataMap == null || msg.msgDataMap.size() == 0");
        } else {
            int nowTs = (int) (System.currentTimeMillis() / 1000);
            Map<Integer, Integer> lastMsgIds = new HashMap<>();
            for (int i = 0; i < msg.msgDataMap.size(); i++) {
                int officialUid = msg.msgDataMap.get(i).officialUid;
                int msgId = msg.msgDataMap.get(i).msgId;
                int lastOfficialMsgId = getLastOfficialMsgId(officialUid);
                if (lastMsgIds.containsKey(Integer.valueOf(officialUid))) {
                    lastOfficialMsgId = lastMsgIds.get(Integer.valueOf(officialUid)).intValue();
                }
                // Uses the timestamp at the same index in msgTsRemarks, or the current time in
                // seconds when that list is shorter.
                int ts = nowTs;
                if (msg.msgTsRemarks != null && msg.msgTsRemarks.size() > i) {
                    ts = msg.msgTsRemarks.get(i).intValue();
                }
                // Synced entries are always parsed as type 1, so the type filters in parseMsgData
                // do not apply.
                parseMsgData(officialUid, msgId, msg.msgDataMap.get(i).text, ts, (byte) 1);
                if (lastOfficialMsgId < msgId) {
                    lastMsgIds.put(Integer.valueOf(officialUid), Integer.valueOf(msgId));
                }
            }
            for (Integer officialUid : lastMsgIds.keySet()) {
                saveLastOfficialMsgId(officialUid.intValue(), lastMsgIds.get(officialUid).intValue());
            }
        }
        // The response came before the delay ran out: the runnable is removed and the welcome is
        // sent now for every uid of the request.
        if (this.mNeedSuggestWelcomeMsg) {
            this.mHandler.removeCallbacks(this.mWelcomeRunnable);
            for (int i = 0; i < this.mOfficialUids.size(); i++) {
                if (this.mFirstRegist) {
                    sugguestWelcomeMsg(this.mOfficialUids.get(i).intValue());
                } else {
                    suggestWelcomeBackMsg(this.mOfficialUids.get(i).intValue());
                }
            }
            this.mNeedSuggestWelcomeMsg = false;
            this.mFirstRegist = false;
        }
    }

    @Override
    public void onData(int uri, ByteBuffer data, int size) {
    }

    /**
     * Example: a response at 1,000 ms stays current until uptime passes 3,601,000 ms.
     */
    public boolean needSyncOfficialMsg() {
        long now = SystemClock.elapsedRealtime();
        return this.mLastSyncOfficialMsgTs == 0 || this.mLastSyncOfficialMsgTs + 3600000 < now;
    }

    /**
     * Sends the current language to the server; the response is only logged, and a timeout is
     * ignored.
     */
    public void updateLanguageType() {
        PCS_UpdateLangType req = new PCS_UpdateLangType();
        req.uid = this.mConfig.uid();
        req.lang = Utils.getCurLanguageType();
        Log.i(TAG, "updateLanguageType(" + req.toString() + ")");
        this.mDataSource.sendRequest(req, new RequestCallback<PCS_UpdateLangTypeRes>() {
            @Override
            public void onResponse(PCS_UpdateLangTypeRes response) {
                Log.i(OfficialMsgManager.TAG, "rec updateLangType res(" + response.toString() + ")");
            }

            @Override
            public void onTimeout() {
            }
        });
    }
}
