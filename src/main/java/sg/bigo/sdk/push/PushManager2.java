/*
 * Runs push reception for one account over the linkd connection. It registers callbacks for online
 * and third-party pushes and runs each one as a wake-locked task on the other handler. Offline
 * pages are pulled by a reusable PullTask on the request handler. When the connection state
 * becomes 2, it uploads the push token if anything changed, then schedules the first offline pull
 * at 2 s, a sweep of unacked messages at 30 s, and deletion of messages older than 30 days at 2
 * minutes. Sign messages parsed from pushes are dispatched through pushChannel back to onMessage.
 * The token upload record lives in the "bigosdk_push" shared preferences.
 */
package sg.bigo.sdk.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import sg.bigo.log.Log2;
import sg.bigo.sdk.blivestat.BLiveStatSdk;
import sg.bigo.sdk.push.database.entity.PushMessage;
import sg.bigo.sdk.push.dispatch.MessageCallback;
import sg.bigo.sdk.push.dispatch.MessageDispatcher;
import sg.bigo.sdk.push.fcm.FcmHelper;
import sg.bigo.sdk.push.proto.PCS_CommonOnlinePushNotify;
import sg.bigo.sdk.push.proto.PCS_CommonOnlinePushNotifyAck;
import sg.bigo.sdk.push.proto.PCS_GetPushNotifyAck;
import sg.bigo.sdk.push.proto.PCS_GetPushNotifyReq;
import sg.bigo.sdk.push.proto.PCS_GetPushNotifyRes;
import sg.bigo.sdk.push.proto.PCS_PushAckFlagMsg;
import sg.bigo.sdk.push.proto.PCS_PushBytesMsg;
import sg.bigo.sdk.push.proto.PCS_PushResultRes;
import sg.bigo.sdk.push.proto.PCS_PushSeqReq;
import sg.bigo.sdk.push.proto.PCS_ThirdPartyAppPushMsg;
import sg.bigo.sdk.push.proto.sign.EmptyPayload;
import sg.bigo.sdk.push.proto.sign.SignMessage;
import sg.bigo.sdk.push.store.PushMessageStore;
import sg.bigo.svcapi.PushCallBack;
import sg.bigo.svcapi.RequestCallback;
import sg.bigo.svcapi.ServiceClient;
import sg.bigo.svcapi.UserAccount;
import sg.bigo.svcapi.linkd.LinkdConnListener;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.util.DaemonHandlers;
import sg.bigo.svcapi.util.SystemInfoUtils;

public final class PushManager2 implements MessageCallback, LinkdConnListener {
    private static final int PAGE_SIZE = 10;
    /**
     * 30 days in seconds (2,592,000), subtracted from the adjusted client time in seconds to get
     * the expiry cutoff.
     */
    private static long RETENTION_SECONDS = TimeUnit.DAYS.toSeconds(30);
    Context context;
    ServiceClient linkdClient;
    UserAccount appInfo;
    /**
     * Type and token of an upload still waiting for its response, reset in both callbacks. A
     * second updateTokenToServer call with the same non-empty token and type returns early while
     * they are set.
     */
    private int uploadingType = -1;
    private String uploadingToken = "";
    @Deprecated
    private PushCallBack<PCS_ThirdPartyAppPushMsg> thirdPartyPushCallback = new PushCallBack<PCS_ThirdPartyAppPushMsg>() {
        @Override
        public void onPush(PCS_ThirdPartyAppPushMsg res) {
            PushManager2.this.handleThirdPartyPush(res);
        }
    };
    /**
     * signType 0 and 1 go to OnlinePushTask; any other value goes to OldOnlinePushTask.
     */
    private PushCallBack<PCS_CommonOnlinePushNotify> onlinePushCallback = new PushCallBack<PCS_CommonOnlinePushNotify>() {
        @Override
        public void onPush(PCS_CommonOnlinePushNotify res) {
            if (res == null) {
                Log2.error("bigo-push", "receive PCS_CommonOnlinePushNotify error, response is null.");
            } else if (res.signType == 0 || res.signType == 1) {
                PushManager2.this.handleOnlinePush(res);
            } else {
                PushManager2.this.handleOldOnlinePush(res);
            }
        }
    };
    /**
     * Wall-clock time of the last log-upload trigger, used to allow at most one trigger per 30
     * minutes.
     */
    private long lastLogUploadTime = 0;
    /**
     * Kept as one instance so that onLinkdConnStat and ThirdPartyPushTask can cancel the pending
     * delayed run with removeCallbacks.
     */
    Runnable pendingAckTask = new Runnable() {
        @Override
        public final void run() {
            PushManager2.this.ackPendingMessages();
        }
    };
    /**
     * One shared runnable whose page is changed with setPage. Callers remove it from the handler
     * before changing the page, so a queued run never picks up a page meant for a later post.
     */
    final PullTask offlinePullTask = new PullTask();
    private Runnable expireMessagesTask = new Runnable() {
        @Override
        public final void run() {
            // Example: an adjusted time of 1,000,000,000 s gives a cutoff of 997,408,000. Stored
            // messages older than this are deleted for the current uid.
            int expiredTimestamp = (int) ((PushManager2.this.appInfo.adjustedClientTimeMillies() / 1000) - RETENTION_SECONDS);
            PushMessageStore.deleteExpired(PushManager2.this.context, PushManager2.this.appInfo.uid(), expiredTimestamp);
        }
    };
    MessageDispatcher pushChannel;

    public PushManager2(Context ctx, ServiceClient linkdClient, UserAccount appInfo) {
        this.context = ctx;
        this.linkdClient = linkdClient;
        this.appInfo = appInfo;
        // pushChannel must exist before the registerHandler calls below, which register on it.
        this.pushChannel = new MessageDispatcher();
        PushRegistry.getInstance().setContext(this.context);
        this.linkdClient.registerPushCallback(this.onlinePushCallback);
        this.linkdClient.registerPushCallback(this.thirdPartyPushCallback);
        // Sign codes 1, 2 and 4 route to this object's onMessage.
        registerHandler(1, EmptyPayload.class, this);
        registerHandler(2, this);
        registerHandler(4, this);
    }

    private <T extends SignMessage.Payload> void registerHandler(int code, Class<T> clazz, MessageCallback handler) {
        this.pushChannel.register(1, clazz, handler);
    }

    /**
     * Registers a code with no payload class.
     */
    private void registerHandler(int code, MessageCallback handler) {
        this.pushChannel.register(code, null, handler);
    }

    /**
     * synchronized so that the in-flight upload fields and the upload decision are not interleaved
     * between threads. Each record read below falls back to 0 or "" when PushRegistry has no
     * context.
     */
    public final synchronized void updateTokenToServer() {
        if (!this.linkdClient.isConnected()) {
            Log2.warn("bigo-push", "updateTokenToServer but linkd not connected");
            return;
        }
        boolean supportTpnPush = PushConfig.isFcmEnabled(this.context) || PushConfig.isHuaweiEnabled() || PushConfig.isMiEnabled();
        if (!supportTpnPush) {
            Log2.warn("bigo-push", "not support third party push!");
            return;
        }
        boolean needUpload = false;
        long savedTime = System.currentTimeMillis();
        PushRegistry timeRegistry = PushRegistry.getInstance();
        long uploadTime = timeRegistry.context == null ? 0L : timeRegistry.context.getSharedPreferences("bigosdk_push", 0).getLong("uploaded_time", 0L);
        int uploadType = PushRegistry.getInstance().getUploadedType();
        PushRegistry uidRegistry = PushRegistry.getInstance();
        int uploadUid;
        if (uidRegistry.context == null) {
            uploadUid = 0;
        } else {
            // The uid was saved as an unsigned long, so it is cast back to int for comparison with
            // appInfo.uid().
            uploadUid = (int) uidRegistry.context.getSharedPreferences("bigosdk_push", 0).getLong("uploaded_uid", 0L);
        }
        PushRegistry tokenRegistry = PushRegistry.getInstance();
        String uploadToken = tokenRegistry.context == null ? "" : tokenRegistry.context.getSharedPreferences("bigosdk_push", 0).getString("uploaded_token", "");
        PushRegistry verRegistry = PushRegistry.getInstance();
        int uploadedVer;
        if (verRegistry.context == null) {
            uploadedVer = 0;
        } else {
            uploadedVer = verRegistry.context.getSharedPreferences("bigosdk_push", 0).getInt("uploaded_client_ver", 0);
        }
        PushRegistry deleteRegistry = PushRegistry.getInstance();
        int deleteUid;
        if (deleteRegistry.context == null) {
            deleteUid = 0;
        } else {
            deleteUid = (int) deleteRegistry.context.getSharedPreferences("bigosdk_push", 0).getLong("delete_uid", 0L);
        }
        int currentType = PushRegistry.getInstance().selectPushType(-1);
        String currentToken = PushRegistry.getInstance().getSavedToken(currentType);
        int currentVer = SystemInfoUtils.getVersionCode(this.context);
        // Skips the call while an upload of this same type and token is still awaiting its
        // response.
        if (!TextUtils.isEmpty(this.uploadingToken) && this.uploadingType == currentType && this.uploadingToken.equals(currentToken)) {
            Log2.info("bigo-push", "token is uploading, return. ");
            return;
        }
        // The checks run in priority order, and the first difference found forces an upload: uid,
        // then push type, token, a 12-hour age, and client version.
        if (uploadUid != this.appInfo.uid()) {
            Log2.info("bigo-push", "uid is different, do upload. " + uploadUid + ">" + this.appInfo.uid() + ">" + this.appInfo.visitorUid() + ">" + deleteUid);
            // If the record belonged to the visitor uid and is not already queued for deletion,
            // that uid is saved as deleteUid. The token bound to it is then deleted at the end of
            // this call.
            if (uploadUid != 0 && uploadUid == this.appInfo.visitorUid() && deleteUid != uploadUid) {
                PushRegistry.getInstance().saveDeleteUid(uploadUid);
                deleteUid = uploadUid;
            }
            needUpload = true;
        } else if (uploadType != currentType) {
            Log2.info("bigo-push", "push type is different, do upload. ");
            needUpload = true;
        } else if (!TextUtils.equals(uploadToken, currentToken)) {
            Log2.info("bigo-push", "token is different, do upload. ");
            needUpload = true;
        } else if (Math.abs(savedTime - uploadTime) >= TimeUnit.HOURS.toMillis(12)) {
            Log2.info("bigo-push", "internal 12 hours, do upload. ");
            needUpload = true;
        } else if (uploadedVer != currentVer) {
            Log2.info("bigo-push", "uploaded clientVersion=" + uploadedVer + ", currentVersion=" + currentVer);
            needUpload = true;
        }
        if (!needUpload) {
            Log2.info("bigo-push", "updateTokenToServer, uploaded type " + currentType + " do nth, return.");
            return;
        }
        // An empty token is handled as an invalidation instead of an upload. The deleteUid step
        // below still runs afterwards.
        if (TextUtils.isEmpty(currentToken)) {
            invalidTokenToServer();
        } else {
            boolean isDebugFlag = PushConfig.isDebugMode();
            PCS_PushBytesMsg req = new PCS_PushBytesMsg();
            req.appId = this.appInfo.uid();
            req.payload = currentToken.getBytes();
            // Types 1, 2 and 3 each pick a token type, with a separate constant in debug mode. An
            // FCM token that fails FcmHelper.isValidToken is invalidated instead.
            if (currentType == 1) {
                if (FcmHelper.isValidToken(currentToken)) {
                    req.tokenType = isDebugFlag ? PCS_PushBytesMsg.TOKEN_TYPE_6 : PCS_PushBytesMsg.TOKEN_TYPE_1;
                } else {
                    Log2.error("bigo-push", "PushMsgManager fcm token invalid, token:" + currentToken);
                    invalidTokenToServer();
                    return;
                }
            } else if (currentType == 2) {
                req.tokenType = isDebugFlag ? PCS_PushBytesMsg.TOKEN_TYPE_7 : PCS_PushBytesMsg.TOKEN_TYPE_2;
            } else if (currentType != 3) {
                Log2.warn("bigo-push", "PushMsgManager push type not initialized");
                return;
            } else {
                req.tokenType = isDebugFlag ? PCS_PushBytesMsg.TOKEN_TYPE_8 : PCS_PushBytesMsg.TOKEN_TYPE_3;
            }
            req.extraId = this.appInfo.appId();
            // final so that both callbacks can add update_res and report the same map as one stat
            // event.
            final Map<String, String> extras = new HashMap<>();
            extras.put("fcm_support", PushConfig.isFcmEnabled(this.context) ? "1" : "0");
            extras.put("mipush_support", PushConfig.isMiEnabled() ? "1" : "0");
            extras.put("hwpush_support", PushConfig.isHuaweiEnabled() ? "1" : "0");
            extras.put("fcm_valid", PushRegistry.getInstance().selectPushType(1) == 1 ? "1" : "0");
            extras.put("mipush_valid", PushRegistry.getInstance().selectPushType(2) == 2 ? "1" : "0");
            extras.put("hwpush_valid", PushRegistry.getInstance().selectPushType(3) == 3 ? "1" : "0");
            extras.put("selected_type", String.valueOf(currentType));
            RequestCallback<PCS_PushAckFlagMsg> updateCallback = new RequestCallback<PCS_PushAckFlagMsg>() {
                @Override
                public void onResponse(PCS_PushAckFlagMsg res) {
                    Log2.info("bigo-push", "recv update token res uid=" + res.recvTime + ", opRes=" + res.ackType);
                    PushManager2.this.uploadingType = -1;
                    PushManager2.this.uploadingToken = null;
                    // On ackType 0, the uploaded token, type, time, uid and client version are
                    // saved. These are the values the next updateTokenToServer call compares
                    // against.
                    if (res.ackType == (byte) 0) {
                        PushRegistry registry = PushRegistry.getInstance();
                        int uid = PushManager2.this.appInfo.uid();
                        if (registry.context != null) {
                            long now = System.currentTimeMillis();
                            SharedPreferences.Editor editor = registry.context.getSharedPreferences("bigosdk_push", 0).edit();
                            editor.putString("uploaded_token", currentToken);
                            editor.putInt("uploaded_type", currentType);
                            editor.putLong("uploaded_time", now);
                            // The uid is stored as an unsigned long, so a negative int uid is
                            // saved as a value between 2^31 and 2^32 − 1.
                            editor.putLong("uploaded_uid", uid & 4294967295L);
                            editor.putInt("uploaded_client_ver", SystemInfoUtils.getVersionCode(registry.context));
                            editor.apply();
                        }
                        if (PushRegistry.getInstance().getUploadedType() == 1) {
                            FcmHelper.refreshFcmToken();
                        } else {
                            FcmHelper.refreshFcmToken();
                        }
                    }
                    extras.put("update_res", String.valueOf(res.ackType));
                    BLiveStatSdk.getInstance().reportEvent("011701001", extras);
                }

                @Override
                public void onTimeout() {
                    PushManager2.this.uploadingType = -1;
                    PushManager2.this.uploadingToken = null;
                    // A timeout is reported as update_res "13" and leaves the saved upload record
                    // unchanged.
                    extras.put("update_res", "13");
                    BLiveStatSdk.getInstance().reportEvent("011701001", extras);
                }
            };
            // Set before sendRequest so that a concurrent call already sees the upload as in
            // flight.
            this.uploadingType = currentType;
            this.uploadingToken = currentToken;
            this.linkdClient.sendRequest(req, updateCallback);
            Log2.info("bigo-push", "updateTokenToServer type=" + currentType + ", uid=" + (req.appId & 4294967295L));
        }
        // deleteUid may come from storage or from the visitor-uid case above. The request is
        // retried on each call until a 200 response clears it.
        if (deleteUid != 0) {
            deleteServerToken(deleteUid);
        }
    }

    /**
     * Asks the server to drop this uid's device token. A 200 response clears the saved upload
     * record, so the next updateTokenToServer sees a uid mismatch and uploads again, and it also
     * refreshes the FCM token.
     */
    public final synchronized void invalidTokenToServer() {
        if (this.linkdClient.isConnected()) {
            PCS_PushSeqReq req = new PCS_PushSeqReq();
            req.appId = this.appInfo.uid();
            req.uid = this.appInfo.appId();
            this.linkdClient.sendRequest(req, new RequestCallback<PCS_PushResultRes>() {
                @Override
                public void onResponse(PCS_PushResultRes res) {
                    Log2.info("bigo-push", "recv remove device token res resCode=" + res.resultCode);
                    if (res.resultCode == 200) {
                        PushRegistry.getInstance().clearUploadedRecord();
                        FcmHelper.refreshFcmToken();
                    }
                }

                @Override
                public void onTimeout() {
                }
            });
            Log2.info("bigo-push", "invalid token to server sent");
        } else {
            Log2.warn("bigo-push", "invalidTokenToServer but linkd not connected");
        }
    }

    /**
     * Sends the same request type as invalidTokenToServer, but for the old uid. A 200 response
     * resets the saved delete uid to 0, which stops further deletion attempts.
     */
    private synchronized void deleteServerToken(int deleteUid) {
        if (this.linkdClient.isConnected()) {
            PCS_PushSeqReq req = new PCS_PushSeqReq();
            req.appId = deleteUid;
            req.uid = this.appInfo.appId();
            RequestCallback<PCS_PushResultRes> deleteCallback = new RequestCallback<PCS_PushResultRes>() {
                @Override
                public void onResponse(PCS_PushResultRes res) {
                    Log2.info("bigo-push", "recv delete device token res resCode=" + res.resultCode);
                    if (res.resultCode == 200) {
                        PushRegistry.getInstance().saveDeleteUid(0);
                    }
                }

                @Override
                public void onTimeout() {
                }
            };
            this.linkdClient.sendRequest(req, deleteCallback);
            Log2.info("bigo-push", "delete token to server sent");
        } else {
            Log2.warn("bigo-push", "deleteServerToken but linkd not connected");
        }
    }

    /**
     * Requests up to 10 notifies. The page number is not put in the request; it travels only
     * through PullOfflineCallback to OfflinePushTask and its broadcast.
     */
    private void pullOfflineMessage(int page) {
        PCS_GetPushNotifyReq req = new PCS_GetPushNotifyReq();
        req.appId = this.appInfo.appId();
        req.uid = this.appInfo.uid();
        req.count = 10;
        req.lang = SystemInfoUtils.getLanguageTag(this.context);
        this.linkdClient.sendRequest(req, new PullOfflineCallback(this, page, req));
        Log2.info("bigo-push", "pullOfflineMessage req{" + req + "}.");
    }

    /**
     * Sends one PCS_GetPushNotifyAck for the whole set, keyed by seq with origin and receive time,
     * and then marks the same messages acked in the store. Two messages with the same seq leave
     * only the later entry in the map.
     */
    void ackPushMessages(LinkedHashSet<PushMessage> ackMessages) {
        PCS_GetPushNotifyAck ack = new PCS_GetPushNotifyAck();
        ack.appId = this.appInfo.appId();
        ack.uid = this.appInfo.uid();
        for (PushMessage msg : ackMessages) {
            PCS_GetPushNotifyAck.SinglePushAck singlePushAck = new PCS_GetPushNotifyAck.SinglePushAck();
            singlePushAck.ackType = (byte) msg.origin;
            singlePushAck.recvTime = msg.receiveTime;
            ack.msgid2recvTime.put(msg.seq, singlePushAck);
        }
        this.linkdClient.sendMessage(ack);
        Log2.info("bigo-push", "ackPushMessage ack{" + ack + "}.");
        PushMessageStore.markAcked(this.context, this.appInfo.uid(), ackMessages);
    }

    /**
     * The online ack carries the notify's routing fields, and the stored record is marked acked by
     * type, subType and seq.
     */
    void ackOnlinePushMessage(int type, int subType, long msgId, int seqId, int routeId, int receiveTime) {
        PCS_CommonOnlinePushNotifyAck ack = new PCS_CommonOnlinePushNotifyAck();
        ack.appId = this.appInfo.appId();
        ack.seqId = seqId;
        ack.routeId = routeId;
        ack.uid = this.appInfo.uid();
        ack.msgId = msgId;
        ack.recvTime = receiveTime;
        this.linkdClient.sendMessage(ack);
        Log2.info("bigo-push", "ackOnlinePushMessage, type=" + type + ", subType=" + subType + ", " + ack);
        PushMessageStore.markAckedBySeq(this.context, this.appInfo.uid(), type, subType, msgId);
    }

    /**
     * Each handler below runs its task on the other handler through
     * PushUtil.ensureRunWithWakeLock. The online and offline handlers record elapsed realtime here
     * as the task's cost start.
     */
    private void handleThirdPartyPush(PCS_ThirdPartyAppPushMsg res) {
        PushUtil.ensureRunWithWakeLock(this.context, DaemonHandlers.getOtherHandler(), new ThirdPartyPushTask(this, res), "sg.bigo.sdk.push.thirdParty.wakeLock");
    }

    private void handleOldOnlinePush(PCS_CommonOnlinePushNotify res) {
        final long startTime = SystemClock.elapsedRealtime();
        PushUtil.ensureRunWithWakeLock(this.context, DaemonHandlers.getOtherHandler(), new OldOnlinePushTask(this, res, startTime), "sg.bigo.sdk.push.oldOnline.wakeLock");
    }

    private void handleOnlinePush(PCS_CommonOnlinePushNotify res) {
        final long startTime = SystemClock.elapsedRealtime();
        PushUtil.ensureRunWithWakeLock(this.context, DaemonHandlers.getOtherHandler(), new OnlinePushTask(this, res, startTime), "sg.bigo.sdk.push.online.wakeLock");
    }

    void handleOfflinePush(PCS_GetPushNotifyRes res, int page) {
        final long startTime = SystemClock.elapsedRealtime();
        PushUtil.ensureRunWithWakeLock(this.context, DaemonHandlers.getOtherHandler(), new OfflinePushTask(this, page, res, startTime), "sg.bigo.sdk.push.offline.wakeLock");
    }

    @Override
    public final void onLinkdConnStat(int stat) {
        // State 2 starts the connected work. Each delayed task is removed before being posted, so
        // repeated connects leave only one of each queued.
        if (2 == stat) {
            updateTokenToServer();
            DaemonHandlers.getReqHandler().removeCallbacks(this.offlinePullTask);
            this.offlinePullTask.setPage(1);
            DaemonHandlers.getReqHandler().postDelayed(this.offlinePullTask, 2000);
            DaemonHandlers.getOtherHandler().removeCallbacks(this.pendingAckTask);
            DaemonHandlers.getOtherHandler().postDelayed(this.pendingAckTask, TimeUnit.SECONDS.toMillis(30));
            DaemonHandlers.getOtherHandler().removeCallbacks(this.expireMessagesTask);
            DaemonHandlers.getOtherHandler().postDelayed(this.expireMessagesTask, TimeUnit.MINUTES.toMillis(2));
            return;
        }
        // On any other state, the pending ack sweep and the offline pull are cancelled, but a
        // queued expiry run is left in place.
        DaemonHandlers.getOtherHandler().removeCallbacks(this.pendingAckTask);
        DaemonHandlers.getReqHandler().removeCallbacks(this.offlinePullTask);
    }

    @Override
    public final void onLinkdConnCookieChanged(int i, byte[] bArr) {
    }

    /**
     * Code 1 retries the token fetch after 3 s while registry.tokenRetryCount is below 10. Code 2
     * triggers a log upload at most once per 30 minutes, flushing logs before the broadcast. Code
     * 4 broadcasts the network diagnosis action.
     */
    @Override
    public final void onMessage(SignMessage message) {
        if (message != null) {
            if (message.code == 1) {
                PushRegistry registry = PushRegistry.getInstance();
                // retry fetching the token a limited number of times
                if (registry.tokenRetryCount < 10) {
                    registry.handler.removeCallbacks(registry.retryTokenTask);
                    registry.handler.postDelayed(registry.retryTokenTask, 3000);
                    return;
                }
                Log2.error("bigo-push", "re get token times over 10.");
            } else if (message.code == 2) {
                long curr = System.currentTimeMillis();
                if (Math.abs(curr - this.lastLogUploadTime) > TimeUnit.MINUTES.toMillis(30)) {
                    this.lastLogUploadTime = curr;
                    Bundle data = new Bundle();
                    data.putInt("uid", this.appInfo.uid());
                    data.putInt("appId", this.appInfo.appId());
                    data.putByteArray("cookie", this.appInfo.cookie());
                    Log2.flush();
                    SystemInfoUtils.sendBroadcastWithExtras(this.context, "sg.bigo.sdk.network.action.ACTION_LOG_UPLOAD_TRIGGER", data);
                    return;
                }
                Log2.info("bigo-push", "upload log return, min interval time is 30 minutes.");
            } else if (message.code == 4) {
                SystemInfoUtils.sendBroadcastAction(this.context, "sg.bigo.sdk.network.action.ACTION_EXECUTE_NET_DIA");
            }
        }
    }

    /**
     * Acks all unacked stored messages in batches of 10. For example, 23 messages are sent as acks
     * of 10, 10 and 3.
     */
    void ackPendingMessages() {
        List<PushMessage> pushMessages = PushMessageStore.queryUnAck(this.context, this.appInfo.uid());
        if (pushMessages == null || pushMessages.isEmpty()) {
            Log2.info("bigo-push", "do ack task, pushMessages is empty.");
            return;
        }
        LinkedHashSet<PushMessage> messageSet = new LinkedHashSet<>();
        for (PushMessage msg : pushMessages) {
            messageSet.add(msg);
            if (messageSet.size() == 10) {
                ackPushMessages(messageSet);
                // A fresh set is used for each batch, so each batch ack holds at most 10 entries.
                messageSet = new LinkedHashSet<>();
            }
        }
        if (!messageSet.isEmpty()) {
            ackPushMessages(messageSet);
        }
    }

    private void scheduleOfflinePull() {
        DaemonHandlers.getReqHandler().removeCallbacks(this.offlinePullTask);
        this.offlinePullTask.setPage(1);
        DaemonHandlers.getReqHandler().postDelayed(this.offlinePullTask, 2000);
    }

    void broadcastPushMessage(PushMessage pushMessage) {
        PushUtil.broadcastPush(this.context, pushMessage.content, PushPayload.parsePushCmdFromJson(pushMessage.content), pushMessage.origin, null, this.appInfo.uid());
    }

    void broadcastOfflinePush(List<PushMessage> messages, int page) {
        if (messages == null || messages.isEmpty()) {
            Log2.info("bigo-push", "send offline push, error, messages is empty.");
            return;
        }
        boolean miPush = false;
        // When the uploaded type is 2 and PushConfig.isPushEnabled() is false, offline messages
        // are not broadcast, although OfflinePushTask has already stored and acked them.
        if (PushRegistry.getInstance().getUploadedType() == 2 && !PushConfig.isPushEnabled()) {
            miPush = true;
        }
        if (miPush) {
            Log2.info("bigo-push", "use mi push, do not show offline notification message");
            return;
        }
        String[] contents = new String[messages.size()];
        int i = 0;
        while (i < messages.size()) {
            contents[i] = messages.get(i).content;
            i++;
        }
        int uid = this.appInfo.uid();
        if (contents.length <= 0) {
            Log2.error("bigo-push", "broadcastPush error, pushPayloads is empty.");
            return;
        }
        // The page must be positive. Pages come from PullTask and start at 1.
        if (page <= 0) {
            Log2.info("bigo-push", "send broadcast error, page must > 0");
            return;
        }
        Intent intent = new Intent();
        intent.setAction("sg.bigo.sdk.push.PushUtil.ACTION_PUSH_DATA");
        intent.putExtra("extra_payload_array", contents);
        intent.putExtra("extra_page", page);
        intent.putExtra("extra_push_type", 101);
        intent.putExtra("extra_push_cmd", 0);
        intent.putExtra("extra_cur_uid", uid);
        SystemInfoUtils.sendBroadcastIntent(this.context, intent);
    }

    /**
     * Decodes the binary sign payload in little-endian order. It returns null for a null payload
     * or when unmarshall throws InvalidProtocolData.
     */
    static SignMessage parseSignMessage(byte[] payload) {
        if (payload == null) {
            return null;
        }
        SignMessage signMessage = new SignMessage();
        ByteBuffer inputBuffer = ByteBuffer.wrap(payload);
        inputBuffer.order(ByteOrder.LITTLE_ENDIAN);
        try {
            signMessage.unmarshall(inputBuffer);
            return signMessage;
        } catch (InvalidProtocolData e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The reusable pull runnable. setPage must be called after removeCallbacks and before posting,
     * as onLinkdConnStat and OfflinePushTask do.
     */
    final class PullTask implements Runnable {
        int page;

        PullTask() {
        }

        public final void setPage(int page) {
            this.page = page;
        }

        @Override
        public final void run() {
            PushManager2.this.pullOfflineMessage(this.page);
        }
    }
}
