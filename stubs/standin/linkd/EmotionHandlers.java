// Stands in for the voice part's emotion server: the stand-in linkd server's (standin.linkd) emotion groups, sent emotions and slot machine.
package standin.linkd;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yy.sdk.protocol.emotion.PCS_EmotionGroupNotify;
import com.yy.sdk.protocol.emotion.PCS_GetEmotionGroupAck;
import com.yy.sdk.protocol.emotion.PCS_GetEmotionGroupReq;
import com.yy.sdk.protocol.emotion.PCS_SendEmotionGroupAck;
import com.yy.sdk.protocol.emotion.PCS_SendEmotionGroupReq;
import com.yy.sdk.protocol.emotion.PCS_SendSlotMachineEmoticonAck;
import com.yy.sdk.protocol.emotion.PCS_SendSlotMachineEmoticonReq;
import java.security.SecureRandom;

/**
 * The emotion groups (PCS_GetEmotionGroupReq 396 → 652) are the seed's emotions as the JSON config the app parses,
 * each with its animation and preview served by {@link ThemeFiles}; a sent emotion (PCS_SendEmotionGroupReq 908 →
 * 1164) gets its result drawn from the emotion's result range and is shown to the room's members, the sender too,
 * whose seat plays it (PCS_EmotionGroupNotify 1420 inside the broadcast 5001); a slot machine
 * (1676 → 1932) draws one symbol per reel and shows the result to the whole room (2188 inside 5001).
 * Success is code 0, as the emotion managers read it.
 */
final class EmotionHandlers {
    private static final SecureRandom RANDOM = new SecureRandom();

    private EmotionHandlers() {
    }

    static void install(final LinkdServer server) {
        final Store store = server.store;
        server.register(PCS_GetEmotionGroupReq.uri, (session, packet) -> {
            PCS_GetEmotionGroupReq req = packet.read(new PCS_GetEmotionGroupReq());
            PCS_GetEmotionGroupAck ack = new PCS_GetEmotionGroupAck();
            ack.mSeqId = req.mSeqId;
            ack.mResCode = 0;
            ack.mInformation = "";
            ack.mConfigVersion = 1;
            JsonArray emotions = new JsonArray();
            for (JsonElement e : store.shop.list("emotions")) {
                JsonObject emotion = e.getAsJsonObject().deepCopy();
                emotion.addProperty("resourceUrl", ThemeFiles.emotionUrl(store.shop, emotion.get("id").getAsInt(), ".svga"));
                emotion.addProperty("imageUrl", ThemeFiles.emotionUrl(store.shop, emotion.get("id").getAsInt(), ".png"));
                emotions.add(emotion);
            }
            ack.mConfigContent = ShopHandlers.config(emotions);
            session.send(PCS_GetEmotionGroupAck.uri, ack);
        });
        server.register(PCS_SendEmotionGroupReq.uri, (session, packet) -> {
            PCS_SendEmotionGroupReq req = packet.read(new PCS_SendEmotionGroupReq());
            Store.Room room = store.room(req.roomId);
            PCS_SendEmotionGroupAck ack = new PCS_SendEmotionGroupAck();
            ack.seqId = req.mSeqId;
            ack.information = "";
            ack.id = req.id;
            ack.type = req.type;
            ack.mFromUid = session.uid;
            ack.mToUid = req.mToUid;
            ack.roomId = req.roomId;
            if (store.shop.find("emotions", "id", req.id) == null || room == null
                    || !room.members().contains(session.uid)) {
                ack.resCode = 400;
                session.send(PCS_SendEmotionGroupAck.uri, ack);
                return;
            }
            ack.resCode = 0;
            ack.mResultIndex = req.mResultIndexEnd > req.mResultIndexStart
                    ? req.mResultIndexStart + RANDOM.nextInt(req.mResultIndexEnd - req.mResultIndexStart + 1)
                    : req.mResultIndexEnd;
            session.send(PCS_SendEmotionGroupAck.uri, ack);
            PCS_EmotionGroupNotify shown = new PCS_EmotionGroupNotify();
            shown.mSeqId = req.mSeqId;
            shown.id = req.id;
            shown.type = req.type;
            shown.mFromUid = session.uid;
            shown.mToUid = req.mToUid;
            shown.mResultIndex = ack.mResultIndex;
            shown.roomId = room.id;
            RoomHandlers.broadcast(server, room.id, null, 1420, Wire.bytesOf(shown));
        });
        server.register(PCS_SendSlotMachineEmoticonReq.uri, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            long seq = in.i64();
            in.i32();
            int toUid = in.i32();
            long roomId = in.i64();
            Store.Room room = store.room(roomId);
            boolean ok = room != null && room.members().contains(session.uid);
            JsonObject slot = store.shop.seed.getAsJsonObject("slot");
            int reels = slot.get("reels").getAsInt();
            Wire.Out intervals = new Wire.Out().i32(reels);
            Wire.Out results = new Wire.Out().i32(reels);
            for (int i = 0; i < reels; i++) {
                intervals.i32(slot.getAsJsonArray("seconds").get(i).getAsInt());
                results.i32(RANDOM.nextInt(slot.get("symbols").getAsInt()));
            }
            session.send(PCS_SendSlotMachineEmoticonAck.uri, new Wire.Out().i64(seq).i32(ok ? 0 : 400).str("").i32(session.uid).i32(toUid)
                    .i64(roomId).i32(ok ? reels : 0).put(ok ? intervals : new Wire.Out().i32(0))
                    .put(ok ? results : new Wire.Out().i32(0)));
            if (ok) {
                byte[] shown = new Wire.Out().i64(seq).i32(session.uid).i32(toUid).i64(roomId).i32(reels)
                        .put(intervals).put(results).toBytes();
                RoomHandlers.broadcast(server, roomId, null, 2188, shown);
            }
        });
    }
}
