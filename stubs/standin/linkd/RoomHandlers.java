// Stands in for the voice part's room server: the stand-in linkd server's (standin.linkd) room lists, create, join, quit, chat and settings.
package standin.linkd;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.yy.huanju.chatroom.PCS_TextChatReq;
import com.yy.huanju.chatroom.PCS_TextChatRes;
import com.yy.sdk.protocol.chatroom.PCS_HelloPullDefRoomInfoReq;
import com.yy.sdk.protocol.chatroom.PCS_HelloPullDefRoomInfoRes;
import com.yy.sdk.protocol.chatroom.PCS_HelloPullInterestRoomListReq;
import com.yy.sdk.protocol.chatroom.PCS_HelloPullInterestRoomListRes;
import com.yy.sdk.protocol.chatroom.PCS_HelloPullMyRoomInfoReq;
import com.yy.sdk.protocol.chatroom.PCS_HelloPullMyRoomInfoRes;
import com.yy.sdk.protocol.chatroom.PCS_HelloPullRoomInfosReq;
import com.yy.sdk.protocol.chatroom.PCS_HelloPullRoomInfosRes;
import com.yy.sdk.protocol.chatroom.PCS_HelloPullRoomListReq;
import com.yy.sdk.protocol.chatroom.PCS_HelloPullRoomListRes;
import com.yy.sdk.protocol.chatroom.PCS_HelloPullRoomsViaUsersReq;
import com.yy.sdk.protocol.chatroom.PCS_HelloPullRoomsViaUsersRes;
import com.yy.sdk.protocol.chatroom.PChatRoomBroadcastReq;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import sg.bigo.hello.room.impl.controllers.attr.messages.HelloPullPrescribedRoomRes;
import sg.bigo.hello.room.impl.controllers.attr.messages.RoomUserCountNotify;
import sg.bigo.hello.room.impl.controllers.attr.messages.UpdateRoomAttrReq;
import sg.bigo.hello.room.impl.controllers.attr.messages.UpdateRoomAttrRes;
import sg.bigo.hello.room.impl.controllers.join.proto.JoinProxyRes;
import sg.bigo.hello.room.impl.controllers.join.proto.LeaveMediaChannelReq;
import sg.bigo.hello.room.impl.controllers.join.proto.ProxyJoinReq;
import sg.bigo.hello.room.impl.controllers.join.proto.UserJoinMediaGroupReq;
import sg.bigo.hello.room.impl.controllers.join.proto.UserJoinMediaGroupRes;

/**
 * Room lists (1929, 5257, 5769, 7305, 160905) read the store (1929 the rooms someone is in, its first page led by
 * the seed's interest row, the default list 5769 the rooms nobody is in, so no room is listed twice); the interest
 * rooms 185225 those named with an interest tile's text; create (393) makes the owner's room; join
 * (2953, then media group 15491 and media channel 5064) adds the member; quit (3465) or a closed connection
 * removes it; a room's details 8329 (8585) name it on entering. Member counts go to the room as RoomUserCountNotify 78473. Chat 161673 is answered (161929) and
 * reaches every other member inside the room broadcast 5001. The owner's settings: name and lock 1417 (members
 * told by RoomAttrPush 77705), topic 16004 (members told the same way).
 */
public final class RoomHandlers {
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The longest topic: the room screen's topic counter ("n / 12", TopicComponent). */
    private static final int TOPIC_MAX = 12;

    private RoomHandlers() {
    }

    /** RoomInfo as the room lists carry it: its time field the seconds since the room was opened. */
    public static Wire.Out roomInfo(Wire.Out out, Store.Room room) {
        return roomInfo(out, room, (int) ((System.currentTimeMillis() - room.created) / 1000));
    }

    /** RoomInfo with its time field given (the search results read it as seconds since the epoch). */
    public static Wire.Out roomInfo(Wire.Out out, Store.Room room, int timeStamp) {
        return out.i64(room.id).i32(sid(room)).i32(room.owner).str(room.name).i32(room.memberCount())
                .i32(timeStamp).i8(room.locked ? 1 : 0);
    }

    /** The media session id of a room. */
    public static int sid(Store.Room room) {
        return (int) room.id;
    }

    static void install(final LinkdServer server) {
        final Store store = server.store;
        server.register(PCS_HelloPullRoomListReq.URI, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int uid = in.i32();
            int seq = in.i32();
            in.i32();
            long lastRoomId = in.i64();
            int num = in.i16();
            List<Store.Room> page = new ArrayList<>();
            boolean started = lastRoomId == 0;
            for (Store.Room room : store.rooms()) {
                if (started && room.memberCount() > 0 && page.size() < (num > 0 ? num : 20)) {
                    page.add(room);
                }
                started |= room.id == lastRoomId;
            }
            // the first page starts with the seed's interest row: an entry of type 4 whose extras "1".."n" are its tiles
            JsonObject row = lastRoomId == 0 ? store.shop.seed.getAsJsonObject("interestRoom") : null;
            Wire.Out out = new Wire.Out().i32(uid).i32(seq).i8(0).i32(page.size() + (row == null ? 0 : 1));
            if (row != null) {
                out.i64(row.get("roomId").getAsLong()).i32(0).i32(0).str(row.get("name").getAsString()).i32(0).i32(0).i8(0);
            }
            for (Store.Room room : page) {
                roomInfo(out, room);
            }
            out.i32(page.size());
            for (Store.Room room : page) {
                out.i64(room.id).i8(room.flags);
            }
            out.i32(row == null ? 0 : 1);
            if (row != null) {
                JsonArray tiles = store.shop.list("interestTiles");
                out.i64(row.get("roomId").getAsLong()).i32(4).i32(tiles.size());
                for (int i = 0; i < tiles.size(); i++) {
                    JsonObject tile = tiles.get(i).getAsJsonObject();
                    String url;
                    try {
                        url = ThemeFiles.interestUrl(store.shop, tile.get("id").getAsInt());
                    } catch (java.io.IOException e) {
                        url = "";
                    }
                    JsonObject item = new JsonObject();
                    item.addProperty("icon", url);
                    item.addProperty("text", tile.get("text").getAsString());
                    item.addProperty("smallIcon", url);
                    item.addProperty("bigIcon", url);
                    out.str(String.valueOf(i + 1)).str(item.toString());
                }
            }
            session.send(PCS_HelloPullRoomListRes.URI, out);
        });
        // the interest rooms (185225 → 185481): rooms named with a tile's text (not the last, which opens this list),
        // paged after the last room id
        server.register(PCS_HelloPullInterestRoomListReq.URI, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int seq = in.i32();
            long lastRoomId = in.i64();
            int num = in.i16();
            JsonArray tiles = store.shop.list("interestTiles");
            List<Store.Room> page = new ArrayList<>();
            boolean started = lastRoomId == 0;
            for (Store.Room room : store.rooms()) {
                boolean interest = false;
                for (int i = 0; i + 1 < tiles.size(); i++) {
                    interest |= room.name.contains(tiles.get(i).getAsJsonObject().get("text").getAsString());
                }
                if (started && interest && page.size() < (num > 0 ? num : 20)) {
                    page.add(room);
                }
                started |= room.id == lastRoomId;
            }
            Wire.Out out = new Wire.Out().i32(seq).i8(0).i32(page.size());
            for (Store.Room room : page) {
                roomInfo(out, room);
            }
            session.send(PCS_HelloPullInterestRoomListRes.URI, out.i32(0));
        });
        server.register(PCS_HelloPullMyRoomInfoReq.URI, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int uid = in.i32();
            int seq = in.i32();
            Store.Room room = store.roomOf(uid);
            Wire.Out out = new Wire.Out().i32(uid).i32(seq).i8(0).i32(room == null ? 0 : 1);
            if (room != null) {
                roomInfo(out, room);
            }
            session.send(PCS_HelloPullMyRoomInfoRes.URI, out);
        });
        server.register(PCS_HelloPullDefRoomInfoReq.URI, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int uid = in.i32();
            int seq = in.i32();
            List<Store.Room> rooms = new ArrayList<>();
            for (Store.Room room : store.rooms()) {
                if (room.memberCount() == 0) {
                    rooms.add(room);
                }
            }
            Wire.Out out = new Wire.Out().i32(uid).i32(seq).i8(0).i32(rooms.size());
            for (Store.Room room : rooms) {
                roomInfo(out, room);
            }
            session.send(PCS_HelloPullDefRoomInfoRes.URI, out);
        });
        server.register(PCS_HelloPullRoomsViaUsersReq.URI, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int uid = in.i32();
            int seq = in.i32();
            int count = in.i32();
            List<Integer> found = new ArrayList<>();
            List<Store.Room> rooms = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                int user = in.i32();
                Store.Room room = store.roomWith(user);
                if (room == null) {
                    room = store.roomOf(user);
                }
                if (room != null) {
                    found.add(user);
                    rooms.add(room);
                }
            }
            Wire.Out out = new Wire.Out().i32(uid).i32(seq).i8(0).i32(found.size());
            for (int i = 0; i < found.size(); i++) {
                roomInfo(out.i32(found.get(i)), rooms.get(i));
            }
            session.send(PCS_HelloPullRoomsViaUsersRes.URI, out);
        });
        server.register(PCS_HelloPullRoomInfosReq.URI, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int uid = in.i32();
            int seq = in.i32();
            int count = in.i32();
            List<Store.Room> rooms = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                Store.Room room = store.room(in.i64());
                if (room != null) {
                    rooms.add(room);
                }
            }
            Wire.Out out = new Wire.Out().i32(uid).i32(seq).i8(0).i32(rooms.size());
            for (Store.Room room : rooms) {
                roomInfo(out, room);
            }
            session.send(PCS_HelloPullRoomInfosRes.URI, out);
        });
        server.register(393, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int owner = in.i32();
            int seq = in.i32();
            String name = in.str();
            Store.Room room = store.roomOf(session.uid);
            int result = 0;
            if (owner != session.uid) {
                result = 1;
            } else if (room == null) {
                Store.User user = session.user();
                room = store.createRoom(owner, name.isEmpty() ? user.name : name);
            }
            session.send(649, new Wire.Out().i32(owner).i32(seq).i64(room == null ? 0 : room.id)
                    .i32(room == null ? 0 : sid(room)).i8(result));
        });
        server.register(2953, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int uid = in.i32();
            int seq = in.i32();
            long roomId = in.i64();
            String password = in.str();
            Store.Room room = store.room(roomId);
            int result = 0;
            if (room == null || uid != session.uid) {
                result = 2;
            } else if (room.locked && room.owner != uid && !room.password.equals(password)) {
                result = 3;
            }
            byte[] token = new byte[16];
            Wire.Out out = new Wire.Out().i32(uid).i32(seq).i8(result);
            if (result == 0) {
                leave(server, session);
                RANDOM.nextBytes(token);
                room.extra.put("token:" + uid, token);
                room.add(uid);
                session.roomId = room.id;
                Session owner = server.sessionOf(room.owner);
                out.i8(owner != null && owner.roomId == room.id ? 1 : 0).i64(room.id).i8(0).i8(room.flags)
                        .bytes(token).i32(room.owner).i16(0);
            }
            session.send(3209, out);
            if (result == 0) {
                pushCount(server, room);
            }
        });
        server.register(UserJoinMediaGroupReq.URI, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int seq = in.i32();
            long gid = in.i64();
            int reserved = in.i32();
            byte[] token = in.bytes();
            Store.Room room = store.room(gid);
            boolean ok = room != null && session.roomId == gid
                    && java.util.Arrays.equals((byte[]) room.extra.get("token:" + session.uid), token);
            session.send(UserJoinMediaGroupRes.URI, new Wire.Out().i32(seq).i32(ok ? 200 : 404).i64(gid)
                    .i32(ok ? sid(room) : 0).i32(0).i32(reserved));
        });
        server.register(ProxyJoinReq.URI, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int reqId = in.i32();
            int srcId = in.i32();
            int sid = in.i32();
            Store.Room room = store.room(session.roomId);
            boolean ok = room != null && sid(room) == sid;
            byte[] cookie = new byte[16];
            RANDOM.nextBytes(cookie);
            Wire.Out out = new Wire.Out().i16(ok ? 200 : 404).i32(reqId).i32(srcId).i32(ok ? sid : 0)
                    .i32(session.uid).bytes(ok ? cookie : null).i32((int) (System.currentTimeMillis() / 1000)).i32(0);
            // one media proxy: this machine (the media engine stand-in does not connect to it)
            out.i32(ok ? 1 : 0);
            if (ok) {
                out.i32(0x0100007f).i32(1).i16(server.port()).i32(1).i16(server.port());
            }
            session.send(JoinProxyRes.URI, out.i32(0));
        });
        server.register(LeaveMediaChannelReq.URI, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int seq = in.i32();
            int srcId = in.i32();
            int uid = in.i32();
            int sid = in.i32();
            session.send(1736, new Wire.Out().i16(200).i32(seq).i32(srcId).i32(uid).i32(sid));
        });
        server.register(3465, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int uid = in.i32();
            int seq = in.i32();
            long roomId = in.i64();
            int result = session.roomId == roomId ? 0 : 1;
            leave(server, session);
            session.send(3721, new Wire.Out().i32(uid).i32(seq).i8(result));
        });
        // a room's details (name, owner, lock, member count), pulled on entering it; opRes 0: found
        server.register(8329, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int uid = in.i32();
            long roomId = in.i64();
            int seq = in.i32();
            Store.Room room = store.room(roomId);
            session.send(HelloPullPrescribedRoomRes.URI, new Wire.Out().i32(uid).i32(seq).i64(roomId).i32(room == null ? 0 : sid(room))
                    .i32(room == null ? 0 : room.owner).str(room == null ? "" : room.name)
                    .i32(room == null ? 0 : room.memberCount()).i32(0).i8(room != null && room.locked ? 1 : 0).i8(0)
                    .i8(room == null ? 1 : 0));
        });
        // room name (key 1) and lock password (key 3, empty: unlocked), by the owner; members are told (77705)
        server.register(UpdateRoomAttrReq.URI, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int uid = in.i32();
            int seq = in.i32();
            long roomId = in.i64();
            Store.Room room = store.room(roomId);
            boolean owner = room != null && room.owner == session.uid;
            Wire.Out changed = new Wire.Out().i32(seq).i64(roomId);
            int count = in.i32();
            changed.i32(count);
            for (int i = 0; i < count; i++) {
                short key = in.i16();
                String value = in.str();
                changed.i16(key).str(value);
                if (owner && key == 1 && !value.trim().isEmpty()) {
                    room.name = value;
                } else if (owner && key == 3) {
                    room.password = value;
                    room.locked = !value.isEmpty();
                }
            }
            session.send(UpdateRoomAttrRes.URI, new Wire.Out().i32(uid).i32(seq).i64(roomId).i8(owner ? 0 : 1));
            if (owner) {
                server.pushToRoom(roomId, 77705, changed, session);
            }
        });
        // the topic of the room the sender owns and is in, up to TOPIC_MAX characters; every member, the owner too,
        // is told (77705, key 2), and the answer's last field 0 is an accepted topic (1: black words)
        server.register(16004, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            long seq = in.i64();
            String topic = in.str().trim();
            Store.Room room = store.room(session.roomId);
            boolean owner = room != null && room.owner == session.uid;
            int code = !owner ? 403 : topic.length() > TOPIC_MAX ? 400 : 200;
            if (code == 200) {
                room.topic = topic;
                server.pushToRoom(room.id, 77705, new Wire.Out().i32((int) seq).i64(room.id).i32(1).i16(2).str(topic), null);
            }
            session.send(16260, new Wire.Out().i64(seq).i32(code).str("").str(topic).i32(0));
        });
        server.register(PCS_TextChatReq.uri, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int seq = in.i32();
            in.i32();
            long roomId = in.i64();
            boolean member = roomId == session.roomId && store.room(roomId) != null;
            session.send(PCS_TextChatRes.uri, new Wire.Out().i32(seq).i32(session.uid).i32(member ? 200 : 404));
            if (member) {
                broadcast(server, roomId, session, 161673, packet);
            }
        });
    }

    /** Wraps a message in the room broadcast 5001 and sends it to the room's members but the sender (none: to all). */
    public static void broadcast(LinkdServer server, long roomId, Session from, int uri, LinkdServer.Packet packet) {
        byte[] payload = new byte[packet.body.remaining()];
        packet.body.duplicate().get(payload);
        broadcast(server, roomId, from, uri, payload);
    }

    public static void broadcast(LinkdServer server, long roomId, Session from, int uri, byte[] payload) {
        Wire.Out push = new Wire.Out().i32(from == null ? 0 : from.uid).i32(RANDOM.nextInt()).i64(roomId).i32(uri)
                .bytes(payload);
        server.pushToRoom(roomId, PChatRoomBroadcastReq.uri, push, from);
    }

    /** Tells every member how many are in the room. */
    public static void pushCount(LinkdServer server, Store.Room room) {
        server.pushToRoom(room.id, RoomUserCountNotify.URI, new Wire.Out().i64(room.id).i32(RANDOM.nextInt()).i32(room.memberCount()), null);
    }

    /** Takes the session's user out of the room it is in. */
    static void leave(LinkdServer server, Session session) {
        Store.Room room = server.store.room(session.roomId);
        session.roomId = 0;
        if (room != null && room.remove(session.uid)) {
            SeatHandlers.onLeave(server, room, session.uid);
            pushCount(server, room);
        }
    }

    /** A member whose connection closed leaves the room. */
    static void onDisconnect(LinkdServer server, Session session) {
        leave(server, session);
    }
}
