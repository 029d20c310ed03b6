/*
 * Handles a third-party push message. The message is turned into JSON content and a PushMessage,
 * then checked against the store. If it is already stored but not acked, the delayed pending-ack
 * sweep is cancelled and run at once on this thread, which acks every unacked stored message for
 * the uid. A new message is stored, broadcast, acked with PCS_ThirdPartyAppPushMsgAck and marked
 * acked. If storing fails, it is only logged.
 */
package sg.bigo.sdk.push;

import java.util.LinkedHashSet;
import java.util.Set;

import sg.bigo.log.Log2;
import sg.bigo.sdk.push.database.entity.PushMessage;
import sg.bigo.sdk.push.proto.PCS_ThirdPartyAppPushMsg;
import sg.bigo.sdk.push.proto.PCS_ThirdPartyAppPushMsgAck;
import sg.bigo.sdk.push.store.PushMessageStore;
import sg.bigo.svcapi.util.DaemonHandlers;

final class ThirdPartyPushTask implements Runnable {
    final PushManager2 manager;
    final PCS_ThirdPartyAppPushMsg msg;

    ThirdPartyPushTask(PushManager2 pushManager, PCS_ThirdPartyAppPushMsg msg) {
        this.manager = pushManager;
        this.msg = msg;
    }

    @Override
    public final void run() {
        Log2.info("bigo-push", "handleThirdPartyAppPushMsg res=" + this.msg);
        if (this.msg == null) {
            return;
        }
        String content = PushPayload.convert2JsonStr(this.msg);
        long seqId = this.msg.getPushMessageSeqId();
        // The same adjusted time in seconds fills both time fields of the stored message.
        int nowSecond = (int) (this.manager.appInfo.adjustedClientTimeMillies() / 1000);
        PushMessage message = new PushMessage(100, 0, this.msg.pushId, seqId, nowSecond, nowSecond, content);
        LinkedHashSet<PushMessage> receiveMessages = new LinkedHashSet<>();
        receiveMessages.add(message);
        Set<PushMessage> existMessages = PushMessageStore.queryExisting(this.manager.context, this.manager.appInfo.uid(), receiveMessages);
        PushMessage existMessage = null;
        for (PushMessage otherMessage : existMessages) {
            if (otherMessage.equals(message)) {
                existMessage = otherMessage;
                break;
            }
        }
        if (existMessage != null) {
            // The cancelled delayed sweep is not re-posted here. This direct call replaces it, and
            // the sweep is queued again only by the next connect.
            if (!existMessage.ackStatus) {
                DaemonHandlers.getOtherHandler().removeCallbacks(this.manager.pendingAckTask);
                this.manager.ackPendingMessages();
            }
            Log2.info("bigo-push", "handleThirdPartyAppPushMsg seqId exist, return.");
        } else if (PushMessageStore.insert(this.manager.context, this.manager.appInfo.uid(), message)) {
            this.manager.broadcastPushMessage(message);
            PCS_ThirdPartyAppPushMsgAck ack = new PCS_ThirdPartyAppPushMsgAck();
            ack.appId = this.manager.appInfo.appId();
            ack.seqId = this.msg.seqId;
            ack.routeId = this.msg.routeId;
            ack.uid = this.manager.appInfo.uid();
            ack.pushId = this.msg.pushId;
            // ackFlag 0 is the only flag this code sends; a failed insert sends no ack.
            ack.ackFlag = (byte) 0;
            this.manager.linkdClient.sendMessage(ack);
            // Marked by type, subType and seq, the same key the online ack path uses.
            PushMessageStore.markAckedBySeq(this.manager.context, this.manager.appInfo.uid(), message.type, message.subType, message.seq);
        } else {
            Log2.error("bigo-push", "handleThirdPartyAppPushMsg insertPushMsg error.");
        }
    }
}
