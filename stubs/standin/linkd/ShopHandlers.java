// Stands in for the voice part's shop and props servers: the stand-in linkd server's (standin.linkd) cars, props (YuanBao, candy rain, roulette), room themes, mic-seat avatar frames and the safety state.
package standin.linkd;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yy.huanju.chatroom.chests.lottery.proto.PCS_GetUserRouletteSwitchReq;
import com.yy.huanju.chatroom.chests.lottery.proto.PCS_GetUserRouletteSwitchRes;
import com.yy.huanju.micseatdec.proto.AFInfo;
import com.yy.huanju.safe.proto.PCS_GetRealnameAuthInfoReq;
import com.yy.huanju.safe.proto.PCS_GetRealnameAuthInfoRes;
import com.yy.sdk.module.gift.CBPurchasedCarInfoV2;
import com.yy.sdk.module.gift.GarageCarInfoV2;
import com.yy.sdk.module.prop.SnatchInfo;
import com.yy.sdk.module.prop.YuanBaoGiftInfo;
import com.yy.sdk.protocol.gift.PCS_GetCBPurchasedCarListReqV2;
import com.yy.sdk.protocol.gift.PCS_GetCBPurchasedCarListResV2;
import com.yy.sdk.protocol.gift.PCS_GetGarageCarListReqV2;
import com.yy.sdk.protocol.gift.PCS_GetGarageCarListResV2;
import com.yy.sdk.protocol.gift.PCS_SuspendCarReq;
import com.yy.sdk.protocol.gift.PCS_SuspendCarRes;
import com.yy.sdk.protocol.gift.PCS_SwitchCarReq;
import com.yy.sdk.protocol.gift.PCS_SwitchCarRes;
import com.yy.sdk.protocol.serverconfig.PCS_PullAppConfigReq;
import com.yy.sdk.protocol.serverconfig.PCS_PullAppConfigRes;
import com.yy.sdk.protocol.theme.PCS_GetThemeConfigAck;
import com.yy.sdk.protocol.theme.PCS_GetThemeConfigReq;
import com.yy.sdk.protocol.theme.PCS_GetThemeListAck;
import com.yy.sdk.protocol.theme.PCS_GetThemeListReq;
import com.yy.sdk.protocol.theme.PCS_GetThemeStatusAck;
import com.yy.sdk.protocol.theme.PCS_GetThemeStatusReq;
import com.yy.sdk.protocol.theme.PCS_OpenThemeAck;
import com.yy.sdk.protocol.theme.PCS_OpenThemeReq;
import com.yy.sdk.protocol.theme.PCS_UpdateThemeStatusAck;
import com.yy.sdk.protocol.theme.PCS_UpdateThemeStatusReq;
import com.yy.sdk.protocol.yuanbao.PCS_GetUserYuanBaoInfoReq;
import com.yy.sdk.protocol.yuanbao.PCS_GetUserYuanBaoInfoRes;
import com.yy.sdk.protocol.yuanbao.PCS_GetYuanBaoGiftListReq;
import com.yy.sdk.protocol.yuanbao.PCS_GetYuanBaoGiftListRes;
import com.yy.sdk.protocol.yuanbao.PCS_SendYuanBaoGiftReq;
import com.yy.sdk.protocol.yuanbao.PCS_SendYuanBaoGiftRes;
import com.yy.sdk.protocol.yuanbao.PCS_SnatchCandyGiftReq;
import com.yy.sdk.protocol.yuanbao.PCS_SnatchCandyGiftRes;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Cars: the shop (741769 → 742025) lists the seed's cars; buying (738185 → 738441) takes the price from the
 * buyer's balance and gives the car, for its days, to the buyer or to another user; the garage (742281 → 742537)
 * lists the cars a user owns, with the one in use, which switch (738697 → 738953) and suspend (741257 → 741513)
 * change. Props: the list (777860 → 778116) and a user's YuanBao (778372 → 778628); sending one to a room
 * (778884 → 779140) takes its YuanBao and rains its candies and bombs on the room (779396 inside 5001); a snatch
 * (779652 → 779908) gives each candy's coins or takes each bomb's once; the roulette entry (796445 → 847901), its page
 * one of the feed stand-in's ({@link FeedPages}).
 * Themes: the catalogue (5260 → 5516, each pack served by {@link ThemeFiles}), the rooms' open themes
 * (6540 → 6796), open/close by the owner (5772 → 6028, the whole room, the owner too, told by 6284), the seat wears (7052 → 7308, told
 * by 7564) and a room's theme (7820 → 8076).
 * Avatar frames: all (796957 → 797213), the user's own and the one in use (799517 → 799773), using one
 * (799005 → 799261, the room told by 800029), those of users on mic (797981 → 798237), the switch (798493 →
 * 798749) and the newest (797469 → 797725). Safety: the real-name and teen-mode state (973085 → 973341) and the
 * app config items (243595 → 243851).
 */
final class ShopHandlers {
    /** The gift group cars are shown under. */
    private static final int CAR_GROUP = 10000;
    /** SnatchInfo: coins, added or taken. */
    private static final short COINS = 1;
    private static final short ADDED = 1;
    private static final short TAKEN = 2;

    private ShopHandlers() {
    }

    static void install(final LinkdServer server) {
        final Store store = server.store;
        final Shop shop = store.shop;
        server.register(PCS_GetCBPurchasedCarListReqV2.uri, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int uid = in.i32();
            int appId = in.i32();
            int seq = in.i32();
            JsonArray cars = shop.list("cars");
            Wire.Out out = new Wire.Out().i32(uid).i32(appId).i32(seq).i32(200).str("").i32(cars.size());
            for (JsonElement e : cars) {
                JsonObject car = e.getAsJsonObject();
                CBPurchasedCarInfoV2 info = new CBPurchasedCarInfoV2();
                info.carId = car.get("id").getAsInt();
                info.carName = car.get("name").getAsString();
                info.vmTypeId = car.get("moneyType").getAsInt();
                info.vmCount = car.get("price").getAsInt();
                info.imgUrl = car.get("img").getAsString();
                info.validity = car.get("days").getAsInt() * 86400;
                info.status = car.get("status").getAsInt();
                info.groupId = CAR_GROUP;
                out.put(info);
            }
            session.send(PCS_GetCBPurchasedCarListResV2.uri, out);
        });
        server.register(PCS_GetGarageCarListReqV2.uri, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int uid = in.i32();
            int appId = in.i32();
            int seq = in.i32();
            Shop.Owned owned = shop.of(uid);
            List<GarageCarInfoV2> garage = new ArrayList<>();
            synchronized (owned) {
                for (Map.Entry<Integer, Long> had : owned.cars.entrySet()) {
                    JsonObject car = shop.find("cars", "id", had.getKey());
                    GarageCarInfoV2 info = new GarageCarInfoV2();
                    info.carId = had.getKey();
                    info.carName = car.get("name").getAsString();
                    info.imgUrl = car.get("img").getAsString();
                    info.countDown = (int) Math.max(0, had.getValue() - Shop.now());
                    info.status = car.get("status").getAsInt();
                    info.vmTypeId = car.get("moneyType").getAsInt();
                    info.vmCount = car.get("price").getAsInt();
                    info.usableOrNot = (byte) (info.countDown > 0 ? 1 : 0);
                    info.isCurcar = (byte) (owned.car == info.carId && info.countDown > 0 ? 1 : 0);
                    garage.add(info);
                }
            }
            Wire.Out out = new Wire.Out().i32(uid).i32(appId).i32(seq).i32(200).str("").i32(garage.size());
            for (GarageCarInfoV2 info : garage) {
                out.put(info);
            }
            session.send(PCS_GetGarageCarListResV2.uri, out);
        });
        server.register(738185, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int giveUid = in.i32();
            int appId = in.i32();
            int seq = in.i32();
            int carId = in.i32();
            JsonObject car = shop.find("cars", "id", carId);
            Store.User to = store.user(giveUid);
            int res;
            String information = "";
            if (car == null || to == null || car.get("status").getAsInt() != 1) {
                res = 400;
            } else if (!Shop.pay(store, session.user(), car.get("moneyType").getAsInt(), car.get("price").getAsInt())) {
                res = 405;
                information = "not enough money";
            } else {
                Shop.Owned owned = shop.of(giveUid);
                synchronized (owned) {
                    long from = Math.max(Shop.now(), owned.cars.getOrDefault(carId, 0L));
                    owned.cars.put(carId, from + car.get("days").getAsLong() * 86400);
                }
                res = 200;
            }
            session.send(738441, new Wire.Out().i32(giveUid).i32(appId).i32(seq).i32(carId).i32(res).str(information));
        });
        server.register(PCS_SwitchCarReq.uri, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            in.i32();
            int appId = in.i32();
            int seq = in.i32();
            int carId = in.i32();
            Shop.Owned owned = shop.of(session.uid);
            int res = 404;
            synchronized (owned) {
                if (owned.cars.getOrDefault(carId, 0L) > Shop.now()) {
                    owned.car = carId;
                    res = 200;
                }
            }
            session.send(PCS_SwitchCarRes.uri, new Wire.Out().i32(session.uid).i32(appId).i32(seq).i32(res).str("").i32(carId));
        });
        server.register(PCS_SuspendCarReq.uri, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            in.i32();
            int appId = in.i32();
            int seq = in.i32();
            shop.of(session.uid).car = 0;
            session.send(PCS_SuspendCarRes.uri, new Wire.Out().i32(session.uid).i32(appId).i32(seq).i32(200));
        });

        server.register(PCS_GetYuanBaoGiftListReq.URI, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int appId = in.i32();
            int seq = in.i32();
            JsonArray props = shop.list("props");
            Wire.Out out = new Wire.Out().i32(appId).i32(seq).i32(200).str("").i32(props.size());
            for (JsonElement e : props) {
                JsonObject prop = e.getAsJsonObject();
                YuanBaoGiftInfo info = new YuanBaoGiftInfo();
                info.id = prop.get("id").getAsInt();
                info.name = prop.get("name").getAsString();
                info.vm_typeid = 3;
                info.vm_count = prop.get("yuanbao").getAsInt();
                info.img_url = prop.get("img").getAsString();
                info.animation_url = "";
                info.sound_url = "";
                info.send_candy = prop.get("candies").getAsInt();
                info.is_visible = 1;
                info.gift_urls.add(prop.get("candy").getAsString());
                info.bomb_urls.add(prop.get("bomb").getAsString());
                out.put(info);
            }
            session.send(PCS_GetYuanBaoGiftListRes.URI, out);
        });
        server.register(PCS_GetUserYuanBaoInfoReq.URI, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int appId = in.i32();
            int seq = in.i32();
            session.send(PCS_GetUserYuanBaoInfoRes.URI, new Wire.Out().i32(appId).i32(seq).i32(shop.of(session.uid).yuanbao).i32(200).str(""));
        });
        server.register(PCS_SendYuanBaoGiftReq.URI, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int appId = in.i32();
            int seq = in.i32();
            int id = in.i32();
            long roomId = in.i64();
            JsonObject prop = shop.find("props", "id", id);
            Store.Room room = store.room(roomId);
            Shop.Owned owned = shop.of(session.uid);
            int res = 200;
            synchronized (owned) {
                if (prop == null || room == null || !room.members().contains(session.uid)) {
                    res = 400;
                } else if (owned.yuanbao < prop.get("yuanbao").getAsInt()) {
                    res = 405;
                } else {
                    owned.yuanbao -= prop.get("yuanbao").getAsInt();
                }
            }
            session.send(PCS_SendYuanBaoGiftRes.URI, new Wire.Out().i32(appId).i32(seq).i32(id).i64(roomId).i32(res)
                    .str(res == 405 ? "not enough YuanBao" : ""));
            if (res == 200) {
                Shop.Order order = shop.newOrder(roomId);
                int candies = prop.get("candies").getAsInt();
                int bombs = prop.get("bombs").getAsInt();
                for (int i = 0; i < candies + bombs; i++) {
                    (i < candies ? order.candies : order.bombs).put(i, prop.get("coins").getAsInt());
                }
                byte[] rain = new Wire.Out().i32(seq).i32(id).i64(roomId).i32(order.id).i32(session.uid)
                        .i32(prop.get("seconds").getAsInt() * 1000).str(session.user().name)
                        .i32(1).i32(0).i32(candies).i32(1).i32(0).i32(bombs).toBytes();
                RoomHandlers.broadcast(server, roomId, null, 779396, rain);
            }
        });
        server.register(PCS_SnatchCandyGiftReq.URI, (session, packet) -> {
            PCS_SnatchCandyGiftReq req = packet.read(new PCS_SnatchCandyGiftReq());
            Shop.Order order = shop.order(req.orderId);
            PCS_SnatchCandyGiftRes res = new PCS_SnatchCandyGiftRes();
            res.seqId = req.seqId;
            res.orderId = req.orderId;
            res.room_id = req.roomId;
            res.resCode = order == null || order.roomId != req.roomId ? 404 : 200;
            if (order != null && order.roomId == req.roomId) {
                snatch(store, session, order.candies, req.candy_info, ADDED, res.snatch_info);
                snatch(store, session, order.bombs, req.bomb_idx, TAKEN, res.snatch_info);
            }
            session.send(PCS_SnatchCandyGiftRes.URI, res);
        });
        server.register(PCS_GetUserRouletteSwitchReq.URI, (session, packet) -> {
            int seq = new Wire.In(packet).i32();
            JsonObject roulette = shop.seed.getAsJsonObject("roulette");
            session.send(PCS_GetUserRouletteSwitchRes.URI, new Wire.Out().i32(seq).i32(200).i32(roulette.get("switch").getAsInt())
                    .str(roulette.get("icon").getAsString()).str(FeedPages.url(roulette.get("link").getAsString()))
                    .i32(roulette.get("height").getAsInt()));
        });

        server.register(PCS_GetThemeConfigReq.uri, (session, packet) -> {
            long seq = new Wire.In(packet).i64();
            JsonArray themes = new JsonArray();
            for (JsonElement e : shop.list("themes")) {
                JsonObject theme = e.getAsJsonObject().deepCopy();
                theme.addProperty("resourceUrl", ThemeFiles.url(shop, theme.get("id").getAsInt()));
                themes.add(theme);
            }
            session.send(PCS_GetThemeConfigAck.uri, new Wire.Out().i64(seq).i32(0).str("").i32(1).str(config(themes)));
        });
        server.register(PCS_GetThemeListReq.uri, (session, packet) -> {
            PCS_GetThemeListReq req = packet.read(new PCS_GetThemeListReq());
            PCS_GetThemeListAck ack = new PCS_GetThemeListAck();
            ack.seqId = req.mSeqId;
            ack.resCode = 0;
            for (long roomId : req.roomIds) {
                Store.Room room = store.room(roomId);
                if (room != null && room.extra.containsKey("theme")) {
                    ack.themeList.put(roomId, (Integer) room.extra.get("theme"));
                }
            }
            session.send(PCS_GetThemeListAck.uri, ack);
        });
        server.register(PCS_GetThemeStatusReq.uri, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            long seq = in.i64();
            int uid = in.i32();
            long roomId = in.i64();
            Store.Room room = store.room(roomId);
            Object theme = room == null ? null : room.extra.get("theme");
            session.send(PCS_GetThemeStatusAck.uri, new Wire.Out().i64(seq).i32(room == null ? 404 : 0).str("").i32(uid)
                    .i32(theme == null ? 0 : (Integer) theme).i64(roomId)
                    .str((String) (room == null ? "" : room.extra.getOrDefault("themeStatus", ""))));
        });
        server.register(PCS_OpenThemeReq.uri, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            long seq = in.i64();
            int themeId = in.i32();
            long roomId = in.i64();
            int open = in.i32();
            Store.Room room = store.room(roomId);
            boolean ok = room != null && room.owner == session.uid && shop.find("themes", "id", themeId) != null;
            if (ok && open == 1) {
                room.extra.put("theme", themeId);
                room.extra.put("themeStatus", "");
            } else if (ok) {
                room.extra.remove("theme");
                room.extra.remove("themeStatus");
            }
            session.send(PCS_OpenThemeAck.uri, new Wire.Out().i64(seq).i32(ok ? 0 : 400).str("").i32(themeId).i64(roomId).i32(open));
            if (ok) {
                RoomHandlers.broadcast(server, roomId, null, 6284,
                        new Wire.Out().i64(seq).i32(themeId).i64(roomId).i32(open).str("").toBytes());
            }
        });
        server.register(PCS_UpdateThemeStatusReq.uri, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            long seq = in.i64();
            int uid = in.i32();
            int themeId = in.i32();
            long roomId = in.i64();
            String status = in.str();
            Store.Room room = store.room(roomId);
            boolean ok = room != null && room.owner == session.uid && Integer.valueOf(themeId).equals(room.extra.get("theme"));
            if (ok) {
                room.extra.put("themeStatus", status);
            }
            session.send(PCS_UpdateThemeStatusAck.uri, new Wire.Out().i64(seq).i32(ok ? 0 : 400).str("").i32(uid).i32(themeId).i64(roomId));
            if (ok) {
                RoomHandlers.broadcast(server, roomId, session, 7564,
                        new Wire.Out().i64(seq).i32(themeId).i64(roomId).str(status).toBytes());
            }
        });

        server.register(796957, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int seq = in.i32();
            int page = in.i32();
            int size = in.i32();
            JsonArray frames = shop.list("frames");
            List<AFInfo> list = new ArrayList<>();
            for (int i = Math.max(page, 0) * size; i < frames.size() && list.size() < size; i++) {
                list.add(frame(shop, session.uid, frames.get(i).getAsJsonObject().get("aid").getAsInt()));
            }
            session.send(797213, frames(new Wire.Out().i32(seq), list).i32(0));
        });
        server.register(799517, (session, packet) -> {
            int seq = new Wire.In(packet).i32();
            Shop.Owned owned = shop.of(session.uid);
            List<AFInfo> mine = new ArrayList<>();
            synchronized (owned) {
                for (int aid : owned.frames.keySet()) {
                    mine.add(frame(shop, session.uid, aid));
                }
            }
            session.send(799773, frames(new Wire.Out().i32(seq).put(frame(shop, session.uid, owned.frame)), mine).i32(0));
        });
        server.register(799005, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int seq = in.i32();
            in.i32();
            int newAid = in.i32();
            long roomId = in.i64();
            Shop.Owned owned = shop.of(session.uid);
            int res = 404;
            synchronized (owned) {
                if (newAid == 0 || owned.frames.getOrDefault(newAid, 0L) > Shop.now()) {
                    owned.frame = newAid;
                    res = 0;
                }
            }
            List<AFInfo> using = new ArrayList<>();
            using.add(frame(shop, session.uid, owned.frame));
            session.send(799261, frames(new Wire.Out().i32(seq), using).i32(res));
            if (res == 0 && store.room(roomId) != null) {
                RoomHandlers.broadcast(server, roomId, session, 800029, new Wire.Out().i32(seq).i64(Shop.now())
                        .i32(1).i32(session.uid).put(using.get(0)).toBytes());
            }
        });
        server.register(797981, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int seq = in.i32();
            int count = in.i32();
            Wire.Out out = new Wire.Out().i32(seq).i32(count);
            for (int i = 0; i < count; i++) {
                int uid = in.i32();
                out.i32(uid).put(frame(shop, uid, shop.of(uid).frame));
            }
            session.send(798237, out.i32(0));
        });
        server.register(798493, (session, packet) -> {
            int seq = new Wire.In(packet).i32();
            session.send(798749, new Wire.Out().i32(seq).i32(shop.list("frames").size() > 0 ? 1 : 0).i32(0));
        });
        server.register(797469, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int seq = in.i32();
            long since = in.i64();
            List<AFInfo> latest = new ArrayList<>();
            for (JsonElement e : shop.list("frames")) {
                AFInfo info = frame(shop, session.uid, e.getAsJsonObject().get("aid").getAsInt());
                if (info.onlineTime > since) {
                    latest.add(info);
                }
            }
            session.send(797725, frames(new Wire.Out().i32(seq), latest).i32(0).i64(Shop.now()));
        });

        server.register(PCS_GetRealnameAuthInfoReq.URI, (session, packet) -> {
            int seq = new Wire.In(packet).i32();
            Shop.Owned owned = shop.of(session.uid);
            session.send(PCS_GetRealnameAuthInfoRes.URI, new Wire.Out().i32(seq).i32(200).i32(owned.teenMode).i32(owned.realName));
        });
        server.register(PCS_PullAppConfigReq.URI, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int appId = in.i32();
            int seq = in.i32();
            in.i32();
            in.str();
            in.i16();
            in.str();
            int count = in.i32();
            JsonObject items = shop.seed.getAsJsonObject("appConfig");
            JsonObject content = new JsonObject();
            for (int i = 0; i < count; i++) {
                String item = String.valueOf(in.i32());
                if (items != null && items.has(item)) {
                    for (Map.Entry<String, JsonElement> entry : items.getAsJsonObject(item).entrySet()) {
                        content.add(entry.getKey(), entry.getValue());
                    }
                }
            }
            session.send(PCS_PullAppConfigRes.URI, new Wire.Out().i32(appId).i32(seq).i32(200).str(content.toString()));
        });
    }

    /** Gives or takes the coins of each snatched index once. */
    private static void snatch(Store store, Session session, Map<Integer, Integer> left, List<Short> indexes,
            short act, List<SnatchInfo> out) {
        for (Short index : indexes) {
            Integer coins = left.remove((int) index);
            if (coins != null) {
                Shop.credit(store, session.user(), COINS, act == ADDED ? coins : -coins);
                SnatchInfo info = new SnatchInfo();
                info.candy_idx = index;
                info.vm_typeid = COINS;
                info.vm_acttype = act;
                info.vm_count = coins.shortValue();
                out.add(info);
            }
        }
    }

    /** The JSON config of a catalogue as the theme and emotion managers parse it. */
    static String config(JsonArray data) {
        JsonArray shown = new JsonArray();
        for (JsonElement e : data) {
            JsonObject item = e.getAsJsonObject().deepCopy();
            if (!item.has("needClientVersion")) {
                item.addProperty("needClientVersion", "1.0.0");
            }
            shown.add(item);
        }
        JsonObject config = new JsonObject();
        config.addProperty("configVersion", 1);
        config.add("data", shown);
        return config.toString();
    }

    /** A frame as the user has it (aid 0: none); start and end times are set when the user owns it. */
    private static AFInfo frame(Shop shop, int uid, int aid) {
        AFInfo info = new AFInfo();
        JsonObject frame = shop.find("frames", "aid", aid);
        if (frame == null) {
            return info;
        }
        Shop.Owned owned = shop.of(uid);
        info.aid = aid;
        info.name = frame.get("name").getAsString();
        info.title = frame.get("title").getAsString();
        info.description = frame.get("description").getAsString();
        info.onlineTime = frame.has("online") ? frame.get("online").getAsLong() : 0;
        info.status = 1;
        info.type = AFInfo.TYPE_STATISTIC;
        info.sortTime = aid;
        synchronized (owned) {
            info.usingStatus = owned.frame == aid ? 1 : 0;
            if (owned.frames.containsKey(aid)) {
                info.endTime = owned.frames.get(aid);
                info.startTime = info.endTime - frame.get("days").getAsLong() * 86400;
            }
        }
        return info;
    }

    private static Wire.Out frames(Wire.Out out, List<AFInfo> frames) {
        out.i32(frames.size());
        for (AFInfo info : frames) {
            out.put(info);
        }
        return out;
    }
}
