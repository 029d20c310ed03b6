// Stands in for the voice part's gift server: the stand-in linkd server's (standin.linkd) gift catalogue, balances and gifts given in rooms.
package standin.linkd;

import com.yy.sdk.module.gift.GiftGroupInfoV2;
import com.yy.sdk.module.gift.GiftInfo;
import com.yy.sdk.module.gift.GiftInfoV2;
import com.yy.sdk.module.gift.MoneyInfo;
import com.yy.sdk.protocol.gift.PCS_BatchGetGiftsByUidAck;
import com.yy.sdk.protocol.gift.PCS_BatchGetGiftsByUidReq;
import com.yy.sdk.protocol.gift.PCS_DrararioGiveGiftAckV2;
import com.yy.sdk.protocol.gift.PCS_DrararioGiveGiftReqV2;
import com.yy.sdk.protocol.gift.PCS_GetGiftGroupV2Ack;
import com.yy.sdk.protocol.gift.PCS_GetGiftGroupV2Req;
import com.yy.sdk.protocol.gift.GiveGiftInHelloRoomNotificationV3;
import java.util.Map;

/**
 * The catalogue (PCS_GetGiftGroupV2Req 12420 → 12676) lists {@link Store#GIFTS}; a user's balances and the gifts
 * received (PCS_BatchGetGiftsByUidReq 388 → 644) come from the store; giving (PCS_DrararioGiveGiftReqV2 38789 →
 * 39045) takes price × count × receivers from the giver's balance of the gift's currency, counts the gifts for each
 * receiver and shows them to the whole room (GiveGiftInHelloRoomNotificationV3 39301 inside the broadcast 5001).
 */
final class GiftHandlers {
    /** Currency names by type. */
    private static final String[] MONEY = {"", "coin", "diamond"};

    private GiftHandlers() {
    }

    static void install(final LinkdServer server) {
        final Store store = server.store;
        server.register(12420, (session, packet) -> {
            PCS_GetGiftGroupV2Req req = packet.read(new PCS_GetGiftGroupV2Req());
            PCS_GetGiftGroupV2Ack ack = new PCS_GetGiftGroupV2Ack();
            ack.mAppId = req.mAppId;
            ack.mSeqId = req.mSeqId;
            ack.mUid = session.uid;
            ack.mResCode = 200;
            ack.mInformation = "";
            ack.type = req.type;
            GiftGroupInfoV2 group = new GiftGroupInfoV2();
            group.mGroupId = 1;
            group.mGroupName = "gifts";
            for (Store.Gift gift : Store.GIFTS) {
                GiftInfoV2 info = new GiftInfoV2();
                describe(info, gift);
                group.mGiftInfos.add(info);
            }
            ack.mGiftGroups.add(group);
            session.send(12676, ack);
        });
        server.register(388, (session, packet) -> {
            PCS_BatchGetGiftsByUidReq req = packet.read(new PCS_BatchGetGiftsByUidReq());
            Store.User user = store.user(req.mUid);
            PCS_BatchGetGiftsByUidAck ack = new PCS_BatchGetGiftsByUidAck();
            ack.mAppId = req.mAppId;
            ack.mSeqId = req.mSeqId;
            ack.mUid = req.mUid;
            ack.mResCode = user == null ? 404 : 200;
            ack.mInformation = "";
            if (user != null) {
                for (Map.Entry<Integer, Integer> received : user.received.entrySet()) {
                    GiftInfo info = new GiftInfo();
                    describe(info, Store.gift(received.getKey()));
                    info.mCount = received.getValue();
                    ack.mGiftInfos.add(info);
                }
                for (Map.Entry<Integer, Integer> balance : user.balances.entrySet()) {
                    MoneyInfo money = new MoneyInfo();
                    money.mTypeId = balance.getKey();
                    money.mCount = balance.getValue();
                    money.mName = MONEY[balance.getKey()];
                    money.mImageUrl = "";
                    ack.mMoneyInfos.add(money);
                }
            }
            session.send(644, ack);
        });
        server.register(38789, (session, packet) -> {
            PCS_DrararioGiveGiftReqV2 req = packet.read(new PCS_DrararioGiveGiftReqV2());
            Store.Gift gift = Store.gift(req.vgiftTypeId);
            PCS_DrararioGiveGiftAckV2 ack = new PCS_DrararioGiveGiftAckV2();
            ack.seqId = req.seqId;
            ack.information = "";
            Store.Room room = store.room(req.roomId);
            if (gift == null || req.vgiftCount <= 0 || req.toUids.isEmpty()
                    || (room != null && !room.members().contains(session.uid))) {
                ack.resCode = 400;
            } else if (!store.give(session.uid, req.toUids, gift, req.vgiftCount)) {
                ack.resCode = 405;
                ack.information = "not enough " + MONEY[gift.moneyType];
            } else {
                ack.resCode = 200;
            }
            session.send(39045, ack);
            if (ack.resCode == 200 && room != null) {
                GiveGiftInHelloRoomNotificationV3 shown = new GiveGiftInHelloRoomNotificationV3();
                shown.seqId = req.seqId;
                shown.fromUid = session.uid;
                shown.toUids.addAll(req.toUids);
                shown.vgiftTypeId = gift.id;
                shown.vgiftCount = req.vgiftCount;
                shown.receiveTime = System.currentTimeMillis();
                shown.roomId = room.id;
                shown.entrance = req.entrance;
                shown.giftParam = "";
                for (int uid : req.toUids) {
                    Store.User to = store.user(uid);
                    shown.mapUid2NickName.put(uid, to == null ? "" : to.name);
                }
                shown.mapUid2NickName.put(session.uid, session.user().name);
                RoomHandlers.broadcast(server, room.id, null, 39301, Wire.bytesOf(shown));
            }
        });
    }

    private static void describe(GiftInfo info, Store.Gift gift) {
        info.mTypeId = gift.id;
        info.mName = gift.name;
        info.mMoneyTypeId = gift.moneyType;
        info.mMoneyCount = gift.price;
        info.mGroupId = 1;
        info.mGroupName = "gifts";
    }
}
