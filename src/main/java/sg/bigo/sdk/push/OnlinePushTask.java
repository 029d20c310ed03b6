/*
 * Handles online pushes with signType 0 (JSON) or 1 (binary SignMessage), which onlinePushCallback
 * routes here. The message is checked against the store. A duplicate is re-acked through the batch
 * ack. A new message is stored, then either broadcast (JSON) or dispatched to pushChannel (sign),
 * and acked with the online ack. If storing fails, only a sign message with code 2 is still
 * dispatched and acked. Parse failures and unknown sign types return without any ack.
 */
package sg.bigo.sdk.push;

import android.os.SystemClock;

import java.util.Iterator;
import java.util.LinkedHashSet;

import sg.bigo.log.Log2;
import sg.bigo.sdk.push.database.entity.PushMessage;
import sg.bigo.sdk.push.proto.PCS_CommonOnlinePushNotify;
import sg.bigo.sdk.push.proto.sign.SignMessage;
import sg.bigo.sdk.push.store.PushMessageStore;

final class OnlinePushTask implements Runnable {
    final PushManager2 manager;
    final PCS_CommonOnlinePushNotify notify;
    /**
     * Elapsed realtime taken in handleOnlinePush, used for the cost sent with the received report.
     */
    final long startTime;

    OnlinePushTask(PushManager2 pushManager, PCS_CommonOnlinePushNotify notify, long startTime) {
        this.manager = pushManager;
        this.notify = notify;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        // Declared outside the branch so that the insert-result branches below can dispatch the
        // parsed sign message.
        SignMessage signMessage = null;
        Log2.info("bigo-push", "handleCommonOnlinePushNotify " + this.notify);
        if (this.notify == null) {
            Log2.error("bigo-push", "handleCommonOnlinePushNotify notify is null.");
        } else if (this.notify.payload == null) {
            Log2.error("bigo-push", "handleCommonOnlinePushNotify notify.content is null.");
        } else {
            long apiCostTime = Math.abs(SystemClock.elapsedRealtime() - this.startTime);
            int nowSecond = (int) (this.manager.appInfo.adjustedClientTimeMillies() / 1000);
            PushMessage message;
            if (this.notify.signType == 0) {
                String content = new String(this.notify.payload);
                PushPayload pushPayload = PushPayload.parseFromJson(content);
                if (pushPayload == null) {
                    Log2.error("bigo-push", "handleCommonOnlinePushNotify error, payload is null.");
                    return;
                }
                // As in the old online path, local adjusted seconds fill both time fields because
                // the notify has no send time.
                message = new PushMessage(100, 0, pushPayload.pushId, pushPayload.getPushMessageSeqId(), nowSecond, nowSecond, content);
            } else if (this.notify.signType == (byte) 1) {
                signMessage = PushManager2.parseSignMessage(this.notify.payload);
                if (signMessage == null) {
                    Log2.error("bigo-push", "handleCommonOnlinePushNotify error, signMessage is null.");
                    return;
                }
                // The sign message's timestamp becomes the seq, so duplicate detection and the
                // online ack's msgId both use the timestamp.
                message = new PushMessage(100, 1, signMessage.code, signMessage.timestamp, nowSecond, nowSecond);
            } else {
                Log2.error("bigo-push", "handleCommonOnlinePushNotify error, unknown sign type:" + this.notify.signType);
                return;
            }
            PushUtil.reportPushReceived(this.manager.appInfo.uid(), message, apiCostTime);
            PushMessage existMessage = null;
            LinkedHashSet<PushMessage> receiveMessages = new LinkedHashSet<>();
            receiveMessages.add(message);
            // A one-element store query. The stored equal copy, if present, is what gets re-acked,
            // carrying its stored receive time.
            Iterator it = PushMessageStore.queryExisting(this.manager.context, this.manager.appInfo.uid(), receiveMessages).iterator();
            while (it.hasNext()) {
                PushMessage otherMessage = (PushMessage) it.next();
                if (otherMessage.equals(message)) {
                    existMessage = otherMessage;
                    break;
                }
            }
            if (existMessage != null) {
                LinkedHashSet<PushMessage> ackMessages = new LinkedHashSet<>();
                ackMessages.add(existMessage);
                this.manager.ackPushMessages(ackMessages);
                Log2.info("bigo-push", "handleCommonOnlinePushNotify seqId exist, return.");
            } else if (PushMessageStore.insert(this.manager.context, this.manager.appInfo.uid(), message)) {
                if (this.notify.signType == 0) {
                    this.manager.broadcastPushMessage(message);
                } else if (this.notify.signType == (byte) 1 && signMessage != null) {
                    this.manager.pushChannel.dispatch(signMessage);
                }
                this.manager.ackOnlinePushMessage(message.type, message.subType, message.seq, this.notify.seqId, this.notify.routeId, message.receiveTime);
            } else {
                Log2.error("bigo-push", "handleCommonOnlinePushNotify insertPushMsg error. ");
                // Unlike the offline path, a code 4 sign message is not dispatched when storing
                // fails; only code 2 is dispatched and acked.
                if (this.notify.signType == (byte) 1 && signMessage != null && signMessage.code == 2) {
                    this.manager.pushChannel.dispatch(signMessage);
                    this.manager.ackOnlinePushMessage(message.type, message.subType, message.seq, this.notify.seqId, this.notify.routeId, message.receiveTime);
                }
            }
        }
    }
}
