/*
 * Handles an online push whose signType is neither 0 nor 1, reading the payload as JSON. An
 * unparsable payload is still answered with a bare PCS_CommonOnlinePushNotifyAck. A payload
 * already in the store is acked again through the batch ack. A new message is stored, broadcast
 * and acked with the online ack. If storing fails, the message is only logged: it is neither
 * broadcast nor acked.
 */
package sg.bigo.sdk.push;

import android.os.SystemClock;

import java.util.Iterator;
import java.util.LinkedHashSet;

import sg.bigo.log.Log2;
import sg.bigo.sdk.push.database.entity.PushMessage;
import sg.bigo.sdk.push.proto.PCS_CommonOnlinePushNotify;
import sg.bigo.sdk.push.proto.PCS_CommonOnlinePushNotifyAck;
import sg.bigo.sdk.push.store.PushMessageStore;

final class OldOnlinePushTask implements Runnable {
    final PushManager2 manager;
    final PCS_CommonOnlinePushNotify notify;
    /**
     * Elapsed realtime taken in handleOldOnlinePush, used only for the received-report cost.
     */
    final long startTime;

    OldOnlinePushTask(PushManager2 pushManager, PCS_CommonOnlinePushNotify notify, long startTime) {
        this.manager = pushManager;
        this.notify = notify;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        Log2.info("bigo-push", "handleOldCommonOnlinePushNotify " + this.notify);
        if (this.notify == null) {
            Log2.error("bigo-push", "handleOldCommonOnlinePushNotify notify is null.");
        } else if (this.notify.payload == null) {
            Log2.error("bigo-push", "handleOldCommonOnlinePushNotify notify.content is null.");
        } else {
            // The same cost measurement as in the offline task: the time from task creation to
            // processing.
            long apiCostTime = Math.abs(SystemClock.elapsedRealtime() - this.startTime);
            int nowSecond = (int) (this.manager.appInfo.adjustedClientTimeMillies() / 1000);
            String content = new String(this.notify.payload);
            PushPayload pushPayload = PushPayload.parseFromJson(content);
            PushMessage message = null;
            if (pushPayload != null) {
                // The notify has no send time, so the local adjusted time in seconds fills both
                // time fields.
                message = new PushMessage(100, 0, pushPayload.pushId, pushPayload.getPushMessageSeqId(), nowSecond, nowSecond, content);
            }
            if (message == null) {
                // This ack carries no msgId or recvTime, only the routing fields echoed from the
                // notify plus appId and uid. No stored record is created or marked.
                PCS_CommonOnlinePushNotifyAck pcs_commonOnlinePushNotifyAck = new PCS_CommonOnlinePushNotifyAck();
                pcs_commonOnlinePushNotifyAck.appId = this.manager.appInfo.appId();
                pcs_commonOnlinePushNotifyAck.seqId = this.notify.seqId;
                pcs_commonOnlinePushNotifyAck.routeId = this.notify.routeId;
                pcs_commonOnlinePushNotifyAck.uid = this.manager.appInfo.uid();
                this.manager.linkdClient.sendMessage(pcs_commonOnlinePushNotifyAck);
                Log2.info("bigo-push", "handleOldCommonOnlinePushNotify pushMessage is null, ack old proto");
                return;
            }
            PushUtil.reportPushReceived(this.manager.appInfo.uid(), message, apiCostTime);
            PushMessage existMessage = null;
            LinkedHashSet<PushMessage> receiveMessages = new LinkedHashSet<>();
            receiveMessages.add(message);
            // The store is queried with a one-element set. The loop keeps the stored copy so that
            // the ack uses its stored receiveTime and origin rather than the fresh ones.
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
                // A duplicate is acked through the offline-style PCS_GetPushNotifyAck, which also
                // marks the stored record as acked, instead of the online ack.
                this.manager.ackPushMessages(ackMessages);
                Log2.info("bigo-push", "handleOldCommonOnlinePushNotify seqId exist, return.");
            } else if (PushMessageStore.insert(this.manager.context, this.manager.appInfo.uid(), message)) {
                this.manager.broadcastPushMessage(message);
                // The online ack echoes the notify's seqId and routeId and sends message.seq as
                // msgId. The record is then marked acked by type, subType and seq.
                this.manager.ackOnlinePushMessage(message.type, message.subType, message.seq, this.notify.seqId, this.notify.routeId, message.receiveTime);
            } else {
                Log2.error("bigo-push", "handleOldCommonOnlinePushNotify insertPushMsg error. ");
            }
        }
    }
}
