// Stands in for the voice part's music server: the stand-in linkd server's (standin.linkd) music catalogue, search and each user's music list.
package standin.linkd;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yy.sdk.protocol.music.MusicInfo;
import com.yy.sdk.protocol.music.PCS_AddToUserMusicListReq;
import com.yy.sdk.protocol.music.PCS_AddToUserMusicListResp;
import com.yy.sdk.protocol.music.PCS_DeleteFromUserMusicListReq;
import com.yy.sdk.protocol.music.PCS_DeleteFromUserMusicListResp;
import com.yy.sdk.protocol.music.PCS_GetHotMusicReq;
import com.yy.sdk.protocol.music.PCS_GetHotMusicResp;
import com.yy.sdk.protocol.music.PCS_GetMusicStatusReq;
import com.yy.sdk.protocol.music.PCS_GetMusicStatusResp;
import com.yy.sdk.protocol.music.PCS_GetMyPlayListSizeReq;
import com.yy.sdk.protocol.music.PCS_GetMyPlayListSizeResp;
import com.yy.sdk.protocol.music.PCS_GetUserMusicReq;
import com.yy.sdk.protocol.music.PCS_GetUserMusicResp;
import com.yy.sdk.protocol.music.PCS_IncMusicPlayCountReq;
import com.yy.sdk.protocol.music.PCS_IncMusicPlayCountResp;
import com.yy.sdk.protocol.music.PCS_SearchMusicReq;
import com.yy.sdk.protocol.music.PCS_SearchMusicResp;
import java.util.ArrayList;
import java.util.List;

/**
 * The catalogue is the seed's music. Hot music (537629 → 537885) lists it by how many users keep a song in their
 * list and how often it was played (539677 → 539933); search (540701 → 540957) finds the key in title or singer;
 * a user's list (538141 → 538397, its size 541213 → 541469) changes with add (538653 → 538909) and delete
 * (539165 → 539421); a song's status (540189 → 540445) is 0 while it is in the catalogue. Pages are 0-based.
 * Success is code 200, as the music managers read it.
 * A room's music mode (206985 → 207241, operType 1 on, 0 off, from a member of the room) is kept with the room and
 * answered to its pull (207497 → 207753, status 1 on); result 0 is success, as the room SDK reads it.
 */
final class MusicHandlers {
    private MusicHandlers() {
    }

    static void install(final LinkdServer server) {
        final Store store = server.store;
        server.register(206985, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int seq = in.i32();
            Store.Room room = store.room(in.i64());
            int mode = in.i32();
            boolean member = room != null && room.id == session.roomId;
            if (member) {
                room.extra.put("music", mode == 1 ? 1 : 0);
            }
            session.send(207241, new Wire.Out().i32(seq).i32(member ? 0 : 1));
        });
        server.register(207497, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int seq = in.i32();
            Store.Room room = store.room(in.i64());
            Object mode = room == null ? null : room.extra.get("music");
            session.send(207753, new Wire.Out().i32(seq).i32(room == null ? 1 : 0).i32(mode == null ? 0 : (Integer) mode));
        });
        server.register(PCS_GetHotMusicReq.URI, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int seq = in.i32();
            int page = in.i32();
            int size = in.i32();
            List<JsonObject> hot = catalogue(store, null);
            hot.sort((a, b) -> heat(store, b) - heat(store, a));
            PCS_GetHotMusicResp res = new PCS_GetHotMusicResp();
            res.seqId = seq;
            res.resCode = 200;
            res.musicInfos = infos(store, session.uid, page(hot, page, size));
            session.send(PCS_GetHotMusicResp.URI, res);
        });
        server.register(PCS_SearchMusicReq.URI, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            PCS_SearchMusicResp res = new PCS_SearchMusicResp();
            res.seqId = in.i32();
            String key = in.str();
            int page = in.i32();
            int size = in.i32();
            res.context = in.i32();
            res.resCode = 200;
            res.musicInfos = infos(store, session.uid, page(catalogue(store, key), page, size));
            session.send(PCS_SearchMusicResp.URI, res);
        });
        server.register(PCS_GetUserMusicReq.URI, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            PCS_GetUserMusicResp res = new PCS_GetUserMusicResp();
            res.seqId = in.i32();
            int page = in.i32();
            int size = in.i32();
            List<JsonObject> mine = new ArrayList<>();
            for (long id : mine(store, session.uid)) {
                mine.add(store.shop.find("music", "id", id));
            }
            res.resCode = 200;
            res.musicSum = mine.size();
            res.musicInfos = infos(store, session.uid, page(mine, page, size));
            session.send(PCS_GetUserMusicResp.URI, res);
        });
        server.register(PCS_GetMyPlayListSizeReq.URI, (session, packet) -> {
            int seq = new Wire.In(packet).i32();
            session.send(PCS_GetMyPlayListSizeResp.URI, new Wire.Out().i32(seq).i32(200).i32(mine(store, session.uid).size()));
        });
        server.register(PCS_AddToUserMusicListReq.URI, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int seq = in.i32();
            long id = in.i64();
            boolean known = store.shop.find("music", "id", id) != null;
            if (known) {
                synchronized (store.shop.of(session.uid).music) {
                    store.shop.of(session.uid).music.add(id);
                }
            }
            session.send(PCS_AddToUserMusicListResp.URI, new Wire.Out().i32(seq).i32(known ? 200 : 404));
        });
        server.register(PCS_DeleteFromUserMusicListReq.URI, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int seq = in.i32();
            long id = in.i64();
            boolean removed;
            synchronized (store.shop.of(session.uid).music) {
                removed = store.shop.of(session.uid).music.remove(id);
            }
            session.send(PCS_DeleteFromUserMusicListResp.URI, new Wire.Out().i32(seq).i32(removed ? 200 : 404));
        });
        server.register(PCS_GetMusicStatusReq.URI, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int seq = in.i32();
            long id = in.i64();
            boolean known = store.shop.find("music", "id", id) != null;
            session.send(PCS_GetMusicStatusResp.URI, new Wire.Out().i32(seq).i32(known ? 200 : 404).i8(known ? 0 : 1));
        });
        server.register(PCS_IncMusicPlayCountReq.URI, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int seq = in.i32();
            long id = in.i64();
            boolean known = store.shop.find("music", "id", id) != null;
            if (known) {
                store.shop.plays.merge(id, 1, Integer::sum);
            }
            session.send(PCS_IncMusicPlayCountResp.URI, new Wire.Out().i32(seq).i32(known ? 200 : 404));
        });
    }

    /** The catalogue, or the songs whose title or singer contains the key (case-insensitive). */
    private static List<JsonObject> catalogue(Store store, String key) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : store.shop.list("music")) {
            JsonObject music = e.getAsJsonObject();
            String text = (music.get("title").getAsString() + " " + music.get("singer").getAsString()).toLowerCase();
            if (key == null || text.contains(key.trim().toLowerCase())) {
                found.add(music);
            }
        }
        return found;
    }

    private static List<Long> mine(Store store, int uid) {
        synchronized (store.shop.of(uid).music) {
            return new ArrayList<>(store.shop.of(uid).music);
        }
    }

    /** Users keeping the song, then plays. */
    private static int heat(Store store, JsonObject music) {
        long id = music.get("id").getAsLong();
        return store.shop.keeping(id) * 1000 + store.shop.plays.getOrDefault(id, 0);
    }

    private static List<JsonObject> page(List<JsonObject> all, int page, int size) {
        int from = Math.min(all.size(), Math.max(page, 0) * Math.max(size, 0));
        return all.subList(from, Math.min(all.size(), from + Math.max(size, 0)));
    }

    private static List<MusicInfo> infos(Store store, int uid, List<JsonObject> songs) throws java.io.IOException {
        List<Long> mine = mine(store, uid);
        List<MusicInfo> infos = new ArrayList<>();
        for (JsonObject music : songs) {
            MusicInfo info = new MusicInfo();
            info.musicId = music.get("id").getAsLong();
            info.title = music.get("title").getAsString();
            info.singer = music.get("singer").getAsString();
            info.musicUrl = ThemeFiles.musicUrl(store.shop, info.musicId);
            info.uploadUserName = info.singer;
            info.fileSize = music.get("size").getAsInt();
            info.musicLength = music.get("seconds").getAsShort();
            info.inMyPlayList = (byte) (mine.contains(info.musicId) ? 1 : 0);
            infos.add(info);
        }
        return infos;
    }
}
