/*
 * Processes one page of offline push notifications pulled from the server. It validates the
 * response and turns each notify into a PushMessage. It then splits the messages into ones already
 * stored and new ones, stores the new ones, dispatches sign messages to pushChannel and broadcasts
 * the plain ones as a single page. Stored and newly stored messages are acked in one batch. If a
 * further page is needed, the shared PullTask is re-posted. Every other exit path ends with
 * broadcastFinished, so receivers see "finished" only after the last page of a pull chain.
 */
package sg.bigo.sdk.push;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import sg.bigo.log.Log2;
import sg.bigo.sdk.push.database.entity.PushMessage;
import sg.bigo.sdk.push.proto.PCS_GetPushNotifyRes;
import sg.bigo.sdk.push.proto.sign.SignMessage;
import sg.bigo.sdk.push.store.PushMessageStore;
import sg.bigo.svcapi.util.DaemonHandlers;

final class OfflinePushTask implements Runnable {
    final PushManager2 manager;
    /**
     * Page number carried from PullTask through PullOfflineCallback: 1 for the first pull after a
     * connect, then increased by one per full page.
     */
    final int page;
    final PCS_GetPushNotifyRes res;
    /**
     * SystemClock.elapsedRealtime() taken when handleOfflinePush created this task; it is used
     * only to compute the cost value sent with each received report.
     */
    final long startTime;

    OfflinePushTask(PushManager2 pushManager, int page, PCS_GetPushNotifyRes res, long startTime) {
        this.manager = pushManager;
        this.page = page;
        this.res = res;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        Log2.info("bigo-push", "handleOfflinePush page=" + this.page + ", res{" + this.res + "}");
        if (this.res == null) {
            Log2.error("bigo-push", "handleOfflinePush error, response is null.");
            PushUtil.broadcastFinished(this.manager.context, true);
        } else if (this.res.resCode != 200) {
            // Masking with 4294967295L prints the int seqId as an unsigned 32-bit value, so -1
            // logs as 4294967295.
            Log2.error("bigo-push", "handleOfflinePush error, rescode=" + this.res.resCode + ", seq=" + (this.res.seqId & 4294967295L));
            PushUtil.broadcastFinished(this.manager.context, true);
        } else if (this.res.notifies == null || this.res.notifies.isEmpty()) {
            Log2.info("bigo-push", "handleOfflinePush, response.pushNotifys is empty.");
            PushUtil.broadcastEmptyData(this.manager.context, this.manager.appInfo.uid());
            PushUtil.broadcastFinished(this.manager.context, true);
        } else {
            // The time from task creation to processing, measured on the monotonic clock. Math.abs
            // keeps it non-negative.
            long apiCostTime = Math.abs(SystemClock.elapsedRealtime() - this.startTime);
            // LinkedHashSet keeps the server's order for the page broadcast and ack, and drops
            // notifies that PushMessage.equals treats as the same message.
            LinkedHashSet<PushMessage> receiveMessages = new LinkedHashSet<>();
            // Keyed by signMessage.timestamp, the value this loop passes as the message seq, so
            // the post-insert loops can find a sign message from msg.seq. A later sign message
            // with the same timestamp replaces the earlier one.
            Map newSignMessageMap = new HashMap();
            for (PCS_GetPushNotifyRes.SinglePushNotify pushNotify : this.res.notifies) {
                // Receive time in whole seconds of the adjusted client clock, taken again for each
                // notify.
                int nowSecond = (int) (this.manager.appInfo.adjustedClientTimeMillies() / 1000);
                PushMessage message;
                // signType 0 carries a JSON payload and signType 1 a binary SignMessage. Any other
                // value is logged and the notify is skipped without being acked.
                if (pushNotify.signType == 0) {
                    if (pushNotify.payload == null) {
                        Log2.error("bigo-push", "handleOfflinePush error, pushNotify.content is null, continue.");
                        continue;
                    }
                    String content = new String(pushNotify.payload);
                    PushPayload pushPayload = PushPayload.parseFromJson(content);
                    if (pushPayload == null) {
                        Log2.error("bigo-push", "handleOfflinePush error, payload is null, continue.");
                        continue;
                    }
                    // The plain message keeps the raw JSON as content, because
                    // broadcastOfflinePush later sends msg.content to receivers.
                    message = new PushMessage(101, 0, pushPayload.pushId, pushPayload.getPushMessageSeqId(), pushNotify.sendTime, nowSecond, content);
                } else if (pushNotify.signType == (byte) 1) {
                    SignMessage signMessage = PushManager2.parseSignMessage(pushNotify.payload);
                    if (signMessage == null) {
                        Log2.error("bigo-push", "handleOfflinePush error, signMessage is null, continue.");
                        continue;
                    }
                    // A sign message has no content argument. Its code takes the third slot and
                    // its timestamp the fourth, which is the key used in newSignMessageMap.
                    message = new PushMessage(101, 1, signMessage.code, signMessage.timestamp, pushNotify.sendTime, nowSecond);
                    newSignMessageMap.put(Long.valueOf(signMessage.timestamp), signMessage);
                } else {
                    Log2.error("bigo-push", "handleOfflinePush error, unknown sign type:" + pushNotify.signType + ", continue.");
                    continue;
                }
                // Reported for every notify that parsed, including ones the store check below
                // finds to be duplicates.
                PushUtil.reportPushReceived(this.manager.appInfo.uid(), message, apiCostTime);
                receiveMessages.add(message);
            }
            // Reached when every notify failed to parse. Nothing is acked, and no next page is
            // requested even if the page was full.
            if (receiveMessages.isEmpty()) {
                Log2.error("bigo-push", "handleOfflinePush error, messages is empty.");
                PushUtil.broadcastEmptyData(this.manager.context, this.manager.appInfo.uid());
                PushUtil.broadcastFinished(this.manager.context, true);
                return;
            }
            // Messages the store already holds for this uid are acked again instead of being
            // stored, so a redelivered message still gets an ack.
            Set<PushMessage> existMessages = PushMessageStore.queryExisting(this.manager.context, this.manager.appInfo.uid(), receiveMessages);
            LinkedHashSet<PushMessage> ackMessages = new LinkedHashSet<>();
            ackMessages.addAll(existMessages);
            LinkedHashSet<PushMessage> insertMessages = new LinkedHashSet<>();
            for (PushMessage msg : receiveMessages) {
                if (existMessages.contains(msg)) {
                    Log2.info("bigo-push", "handleOfflinePush, type=" + msg.type + ", subType=" + msg.subType + " seqId=" + msg.seq + " is exist, continue.");
                } else {
                    insertMessages.add(msg);
                }
            }
            List<PushMessage> offlineNotifyMessages = new ArrayList<>();
            // On success, sign messages go to pushChannel and plain messages are collected for the
            // page broadcast. Every inserted message is then acked.
            if (PushMessageStore.insertAll(this.manager.context, this.manager.appInfo.uid(), insertMessages)) {
                for (PushMessage msg : insertMessages) {
                    SignMessage signMessage = (SignMessage) newSignMessageMap.get(Long.valueOf(msg.seq));
                    if (signMessage != null) {
                        this.manager.pushChannel.dispatch(signMessage);
                    } else {
                        offlineNotifyMessages.add(msg);
                    }
                }
                ackMessages.addAll(insertMessages);
            } else {
                // When storing fails, plain messages are neither broadcast nor acked. A sign
                // message with code 2 is dispatched and acked. One with code 4 is dispatched but
                // not acked. Any other code is dropped.
                Log2.error("bigo-push", "handleOfflinePush insertPushMsgs error. ");
                for (PushMessage msg : insertMessages) {
                    SignMessage signMessage = (SignMessage) newSignMessageMap.get(Long.valueOf(msg.seq));
                    if (signMessage == null || signMessage.code != 2) {
                        if (!(signMessage == null || signMessage.code != 4)) {
                            this.manager.pushChannel.dispatch(signMessage);
                        }
                    } else {
                        this.manager.pushChannel.dispatch(signMessage);
                        ackMessages.add(msg);
                    }
                }
            }
            // An empty-data broadcast is still sent when nothing is left to show, for example when
            // the page held only sign messages or the insert failed.
            if (offlineNotifyMessages.isEmpty()) {
                PushUtil.broadcastEmptyData(this.manager.context, this.manager.appInfo.uid());
            } else {
                this.manager.broadcastOfflinePush(offlineNotifyMessages, this.page);
            }
            if (!ackMessages.isEmpty()) {
                this.manager.ackPushMessages(ackMessages);
            }
            // A page with 10 or more raw notifies, the count requested in pullOfflineMessage,
            // triggers another pull; the count includes unparsable ones. The shared PullTask is
            // removed before setPage so that only one pull, with the new page number, stays
            // queued. broadcastFinished is skipped here and comes when a shorter page ends the
            // chain.
            if (this.res.notifies.size() >= 10) {
                DaemonHandlers.getReqHandler().removeCallbacks(this.manager.offlinePullTask);
                this.manager.offlinePullTask.setPage(this.page + 1);
                DaemonHandlers.getReqHandler().post(this.manager.offlinePullTask);
                return;
            }
            PushUtil.broadcastFinished(this.manager.context, true);
        }
    }
}
