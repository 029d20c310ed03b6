// Stands in for the voice part's gift server: the stand-in linkd server's (standin.linkd) gift catalogue, balances and gifts given in rooms.
package standin.linkd;

import com.google.gson.JsonElement;
import com.yy.sdk.module.chatroom.RankBanner;
import com.yy.sdk.module.gift.GiftGroupInfoV2;
import com.yy.sdk.module.gift.GiftInfo;
import com.yy.sdk.module.gift.GiftInfoV2;
import com.yy.sdk.module.gift.GiftRevAndSendInfo;
import com.yy.sdk.module.gift.MoneyInfo;
import com.yy.sdk.module.userinfo.RankHelloListInfo;
import com.yy.sdk.module.userinfo.RankUserInfo;
import com.yy.sdk.protocol.gift.GiveGiftInHelloRoomNotificationV3;
import com.yy.sdk.protocol.gift.PCS_BatchGetGiftsByUidAck;
import com.yy.sdk.protocol.gift.PCS_BatchGetGiftsByUidReq;
import com.yy.sdk.protocol.gift.PCS_DrararioGiveGiftAckV2;
import com.yy.sdk.protocol.gift.PCS_DrararioGiveGiftReqV2;
import com.yy.sdk.protocol.gift.PCS_GetGiftGroupV2Ack;
import com.yy.sdk.protocol.gift.PCS_GetGiftGroupV2Req;
import com.yy.sdk.protocol.gift.PCS_GetGiftListReq;
import com.yy.sdk.protocol.gift.PCS_GetGiftListRes;
import com.yy.sdk.protocol.gift.PCS_GetRecvGiftStatusReq;
import com.yy.sdk.protocol.gift.PCS_GetRecvGiftStatusRes;
import com.yy.sdk.protocol.userinfo.PCS_GetHelloListReq;
import com.yy.sdk.protocol.userinfo.PCS_GetHelloListRes;
import com.yy.sdk.protocol.userinfo.PCS_GetRankBanner;
import com.yy.sdk.protocol.userinfo.PCS_GetRankBannerRes;
import com.yy.sdk.protocol.userinfo.PCS_GetWeekHelloListReq;
import com.yy.sdk.protocol.userinfo.PCS_GetWeekHelloListRes;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The catalogue (PCS_GetGiftGroupV2Req 12420 → 12676) lists {@link Store#GIFTS}; a user's balances and the gifts
 * received (PCS_BatchGetGiftsByUidReq 388 → 644) come from the store (the feed API's room coin exchange adds to the gold
 * balance through standin.Accounts); giving (PCS_DrararioGiveGiftReqV2 38789 →
 * 39045) takes price × count × receivers from the giver's balance of the gift's currency, counts the gifts for each
 * receiver and shows them to the whole room (GiveGiftInHelloRoomNotificationV3 39301 inside the broadcast 5001).
 * Each gift given is recorded ({@link Shop#given()}): a user's gifts received or given (PCS_GetGiftListReq 1075332 →
 * 1075588, newest first, paged by time in microseconds), the time of the last gift received (PCS_GetRecvGiftStatusReq
 * 1075844 → 1076100, the same unit, which the app compares with the records'), the total and week rankings
 * (PCS_GetHelloListReq 14980 → 15236, PCS_GetWeekHelloListReq 774020 → 774276) come from that record; the ranking banners (PCS_GetRankBanner 248971 → 249227) from the seed.
 */
final class GiftHandlers {
    /** Currency names by type. */
    private static final String[] MONEY = {"", "coin", "diamond"};

    /** The catalogue group type of the common gifts (fortune and limited gifts are types 1 and 3). */
    private static final int COMMON_GIFTS = 2;
    /** The status of a gift on sale, the one LocalGiftManager keeps for the gift board. */
    private static final int ON_SALE = 1;
    /** The gift-record option of the gifts received (1: given). */
    private static final byte RECEIVED = 0;
    private static final long WEEK = 7L * 24 * 3600 * 1000;

    private GiftHandlers() {
    }

    static void install(final LinkdServer server) {
        final Store store = server.store;
        standin.Accounts.scores((type, since) -> scores(store, type, since));
        standin.Accounts.balances(store::addBalance);
        server.register(PCS_GetGiftGroupV2Req.uri, (session, packet) -> {
            PCS_GetGiftGroupV2Req req = packet.read(new PCS_GetGiftGroupV2Req());
            PCS_GetGiftGroupV2Ack ack = new PCS_GetGiftGroupV2Ack();
            ack.mAppId = req.mAppId;
            ack.mSeqId = req.mSeqId;
            ack.mUid = session.uid;
            ack.mResCode = 200;
            ack.mInformation = "";
            ack.type = req.type;
            if (req.type == COMMON_GIFTS) {
                GiftGroupInfoV2 group = new GiftGroupInfoV2();
                group.mGroupId = 1;
                group.mGroupName = "gifts";
                for (Store.Gift gift : Store.GIFTS) {
                    GiftInfoV2 info = new GiftInfoV2();
                    describe(info, gift);
                    info.mStatus = ON_SALE;
                    group.mGiftInfos.add(info);
                }
                ack.mGiftGroups.add(group);
            }
            session.send(PCS_GetGiftGroupV2Ack.uri, ack);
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
                store.shop.given(session.uid, req.toUids, gift.id, req.vgiftCount);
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
        server.register(PCS_GetGiftListReq.URI, (session, packet) -> {
            PCS_GetGiftListReq req = packet.read(new PCS_GetGiftListReq());
            PCS_GetGiftListRes res = new PCS_GetGiftListRes();
            res.mSeqId = req.mSeqId;
            res.mOption = req.mOption;
            res.mResCode = 200;
            List<Shop.Given> given = store.shop.given();
            for (int i = given.size() - 1; i >= 0 && res.mList.size() < req.mCount; i--) {
                Shop.Given one = given.get(i);
                boolean mine = req.mOption == RECEIVED ? one.to == session.uid : one.from == session.uid;
                if (mine && (req.mTimeStamp == 0 || one.time * 1000 < req.mTimeStamp)) {
                    GiftRevAndSendInfo info = new GiftRevAndSendInfo();
                    info.mUid = req.mOption == RECEIVED ? one.from : one.to;
                    // in microseconds: the records list divides it by 1000 and formats milliseconds
                    info.mTimeStamp = one.time * 1000;
                    info.mGiftId = one.giftId;
                    info.mGiftCount = one.count;
                    info.mType = req.mOption;
                    res.mList.add(info);
                }
            }
            session.send(PCS_GetGiftListRes.URI, res);
        });
        server.register(PCS_GetRecvGiftStatusReq.URI, (session, packet) -> {
            PCS_GetRecvGiftStatusReq req = packet.read(new PCS_GetRecvGiftStatusReq());
            PCS_GetRecvGiftStatusRes res = new PCS_GetRecvGiftStatusRes();
            res.mSeqId = req.mSeqId;
            res.mResCode = 200;
            for (Shop.Given one : store.shop.given()) {
                if (one.to == session.uid) {
                    res.mRecentGiftTime = one.time * 1000;
                    res.mStatus = 1;
                }
            }
            session.send(PCS_GetRecvGiftStatusRes.URI, res);
        });
        server.register(PCS_GetHelloListReq.URI, (session, packet) -> {
            PCS_GetHelloListReq req = packet.read(new PCS_GetHelloListReq());
            PCS_GetHelloListRes res = new PCS_GetHelloListRes();
            res.mSeqId = req.seqId;
            res.mRescode = 200;
            res.mRankHelloListInfos.add(rank(store, req.uid, req.type, 0));
            session.send(PCS_GetHelloListRes.URI, res);
        });
        server.register(774020, (session, packet) -> {
            PCS_GetWeekHelloListReq req = packet.read(new PCS_GetWeekHelloListReq());
            PCS_GetWeekHelloListRes res = new PCS_GetWeekHelloListRes();
            res.mSeqId = req.seqId;
            res.mRescode = 200;
            res.mRankHelloListInfos.add(rank(store, req.uid, req.type, System.currentTimeMillis() - WEEK));
            session.send(774276, res);
        });
        server.register(PCS_GetRankBanner.URI, (session, packet) -> {
            PCS_GetRankBanner req = packet.read(new PCS_GetRankBanner());
            PCS_GetRankBannerRes res = new PCS_GetRankBannerRes();
            res.seqId = req.seqId;
            res.resCode = 200;
            for (JsonElement e : store.shop.list("banners")) {
                RankBanner banner = new RankBanner();
                banner.id = e.getAsJsonObject().get("id").getAsInt();
                banner.img = e.getAsJsonObject().get("img").getAsString();
                banner.link = e.getAsJsonObject().get("link").getAsString();
                res.banners.add(banner);
            }
            session.send(PCS_GetRankBannerRes.URI, res);
        });
    }

    /**
     * A ranking of the gifts given since a time (ms): type 1 (charm) by the price of the gifts a user received,
     * 2 (contribution) by the price of those a user gave, 3 (popularity) by the number received; with the asking
     * user's own place (0 when unranked).
     */
    private static RankHelloListInfo rank(Store store, int me, int type, long since) {
        final Map<Integer, Integer> score = scores(store, type, since);
        List<Integer> uids = new ArrayList<>(score.keySet());
        uids.sort((a, b) -> score.get(b) - score.get(a));
        RankHelloListInfo info = new RankHelloListInfo();
        info.mType = type;
        for (int uid : uids) {
            RankUserInfo user = new RankUserInfo();
            user.mUid = uid;
            user.mRankNow = info.mUserInfos.size() + 1;
            user.mValue = score.get(uid);
            Store.User known = store.user(uid);
            user.mNickName = known == null ? "" : known.name;
            user.mSignName = "";
            user.mAvatarThumbnail = "";
            info.mUserInfos.add(user);
            if (uid == me) {
                info.mSelfRankNow = user.mRankNow;
            }
        }
        return info;
    }

    /** Each uid's score in the gifts given since a time (ms), by the type of ranking (see rank). */
    private static Map<Integer, Integer> scores(Store store, int type, long since) {
        Map<Integer, Integer> score = new HashMap<>();
        for (Shop.Given one : store.shop.given()) {
            Store.Gift gift = Store.gift(one.giftId);
            if (one.time >= since && gift != null) {
                score.merge(type == 2 ? one.from : one.to, type == 3 ? one.count : gift.price * one.count, Integer::sum);
            }
        }
        return score;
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
