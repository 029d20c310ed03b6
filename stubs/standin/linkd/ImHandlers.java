// Stands in for the voice part's message server: the stand-in linkd server's (standin.linkd) one-to-one messages.
package standin.linkd;

import java.util.List;
import sg.bigo.sdk.message.service.protocol.ChatMessage;
import sg.bigo.sdk.message.service.protocol.GetMessagesReq;
import sg.bigo.sdk.message.service.protocol.GetMessagesRes;
import sg.bigo.sdk.message.service.protocol.MessageFromUser;
import sg.bigo.sdk.message.service.protocol.MessageFromUserAck;
import sg.bigo.sdk.message.service.protocol.MessageNotify;
import standin.Accounts;

/**
 * As the message SDK's classes send them: a message from a user (MessageFromUser 416; its session id names the
 * peer, packed with tag 4 for chat type 3) to any user of the one registry (standin.Accounts; 404 for no such
 * user), signed in on the voice side or not, is acknowledged (MessageFromUserAck 672, code 200) and put in the
 * peer's inbox with the next inbox sequence (its session id the sender's uid over the low half the sender sent, the
 * two users as the message reader splits it); the peer, if online, is told (MessageNotify 21920, type 1, up to
 * that sequence) and fetches what is newer than what it has (GetMessagesReq 21152 → GetMessagesRes 21408).
 */
final class ImHandlers {
    private ImHandlers() {
    }

    static void install(final LinkdServer server) {
        server.register(MessageFromUser.URI, (session, packet) -> {
            MessageFromUser message = packet.read(new MessageFromUser());
            boolean packed = message.chatType == 3;
            int peer = packed ? (int) (message.sessionId >>> 32) : (int) message.sessionId;
            MessageFromUserAck ack = new MessageFromUserAck();
            ack.appId = message.appId;
            ack.senderUid = session.uid;
            ack.sendSeqId = message.sendSeqId;
            ack.serviceType = message.serviceType;
            ack.timestamp = System.currentTimeMillis();
            ack.resCode = (short) (Accounts.users().containsKey(peer) ? 200 : 404);
            session.send(MessageFromUserAck.URI, ack);
            if (ack.resCode != 200) {
                return;
            }
            ChatMessage chat = new ChatMessage();
            chat.fromUid = session.uid;
            chat.fromSeq = message.sendSeqId;
            chat.sendTime = ack.timestamp;
            chat.chatType = message.chatType;
            chat.sessionId = ((long) session.uid & 0xffffffffL) << 32 | (message.sessionId & 0xffffffffL);
            chat.msgType = message.msgType;
            chat.content = message.content;
            long toSeq = server.store.putInInbox(peer, chat);
            Session receiver = server.sessionOf(peer);
            if (receiver != null) {
                MessageNotify notify = new MessageNotify();
                notify.appId = message.appId;
                notify.uid = peer;
                notify.serviceType = message.serviceType;
                notify.notifyType = 1;
                notify.toSeqId = toSeq;
                receiver.send(MessageNotify.URI, notify);
            }
        });
        server.register(GetMessagesReq.URI, (session, packet) -> {
            GetMessagesReq req = packet.read(new GetMessagesReq());
            GetMessagesRes res = new GetMessagesRes();
            res.uid = session.uid;
            res.seq = req.seq;
            res.serviceType = req.serviceType;
            res.resCode = 200;
            res.appId = req.appId;
            res.reqKey = req.reqKey;
            List<ChatMessage> newer = server.store.inboxAfter(session.uid, req.lastMsgSeq);
            res.messages.addAll(newer.subList(0, Math.min(newer.size(), req.count > 0 ? req.count : 20)));
            session.send(GetMessagesRes.URI, res);
        });
    }
}
