// Stands in for the voice part's room server: the stand-in linkd server's (standin.linkd) mic seats, member pages, users on mic, the owner's mic state, admins, kicks, notes to users on seats and the room modules' switches.
package standin.linkd;

import com.yy.sdk.protocol.groupchat.PMediaUserInfo;
import com.yy.sdk.protocol.note.PCS_RecvNoteNotify;
import com.yy.sdk.protocol.note.PCS_SendNoteReq;
import com.yy.sdk.protocol.note.PCS_SendNoteRes;
import com.yy.sdk.protocol.serverconfig.PCS_PullAppModuleEntryReq;
import com.yy.sdk.protocol.serverconfig.PCS_PullAppModuleEntryRes;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import sg.bigo.hello.room.impl.controllers.join.proto.KickOutNotify;
import sg.bigo.hello.room.impl.controllers.seat.proto.PullSeatStatusReq;
import sg.bigo.hello.room.impl.controllers.seat.proto.PullSeatStatusRes;
import sg.bigo.hello.room.impl.controllers.seat.proto.SeatChangePush;
import sg.bigo.hello.room.impl.controllers.seat.proto.SeatInfo;
import sg.bigo.hello.room.impl.controllers.seat.proto.SeatOperateReq;
import sg.bigo.hello.room.impl.controllers.seat.proto.SeatOperateRes;
import sg.bigo.hello.room.impl.controllers.user.protocol.KickRoomUserReq;
import sg.bigo.hello.room.impl.controllers.user.protocol.KickRoomUserRes;
import sg.bigo.hello.room.impl.controllers.user.protocol.PullAdminReq;
import sg.bigo.hello.room.impl.controllers.user.protocol.PullAdminRes;
import sg.bigo.hello.room.impl.controllers.user.protocol.PullMicUsersReq;
import sg.bigo.hello.room.impl.controllers.user.protocol.PullMicUsersRes;
import sg.bigo.hello.room.impl.controllers.user.protocol.PullRoomUserReq;
import sg.bigo.hello.room.impl.controllers.user.protocol.PullRoomUserRes;
import sg.bigo.hello.room.impl.controllers.user.protocol.QueryOwnerStatusReq;
import sg.bigo.hello.room.impl.controllers.user.protocol.QueryOwnerStatusRes;
import sg.bigo.hello.room.impl.controllers.user.protocol.SetAdminReq;
import sg.bigo.hello.room.impl.controllers.user.protocol.SetAdminRes;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * Guest seats 1..8 per room (kept in the room's extra map), changed by seat operations and pushed to every
 * member; member pages, users on mic and the owner's state read from the room's members; kicks remove the
 * member, free their seat and tell them with KickOutNotify. The owner and the room's admins manage seats; the
 * admin pull answers them, the owner first; the owner adds members of the room as admins and removes them
 * (SetAdminReq, answered SetAdminRes with 200). A manager's note (169609, answered 169865 with 200) reaches the chosen
 * members in the room as 170121. The app-module pull (235659, answered 235915) reports each asked module as on (1)
 * when it is one of MODULES_ON, else off (0).
 */
final class SeatHandlers {
    static final int RES_OK = 0;
    static final int RES_BAD = 1;
    static final int RES_DENIED = 2;
    static final int RES_LOCKED = 5;
    static final int RES_OCCUPIED = 6;
    static final int RES_NOT_IN_ROOM = 28;
    static final int RES_ON_MIC = 29;

    /** Modules on: admins 173, note 172, music centre 115, remark 121, user album 130. */
    static final List<Integer> MODULES_ON = Arrays.asList(173, 172, 115, 121, 130);

    /** The guest seats of one room: seats[n] for n in 1..8. */
    static final class Seats {
        final SeatInfo[] seats = new SeatInfo[9];

        Seats() {
            for (int i = 1; i < seats.length; i++) {
                seats[i] = new SeatInfo(i, 0, SeatInfo.STATUS_MIC_ON);
            }
        }

        int seatOf(int uid) {
            for (int i = 1; i < seats.length; i++) {
                if (seats[i].uid == uid) {
                    return i;
                }
            }
            return -1;
        }

        void free(int no) {
            seats[no].uid = 0;
            seats[no].status &= ~SeatInfo.STATUS_OCCUPIED;
        }

        void seat(int no, int uid) {
            seats[no].uid = uid;
            seats[no].status |= SeatInfo.STATUS_OCCUPIED;
        }

        void flag(int no, int bit, boolean on) {
            seats[no].status = (byte) (on ? seats[no].status | bit : seats[no].status & ~bit);
        }

        SeatInfo copy(int no) {
            return new SeatInfo(no, seats[no].uid, seats[no].status);
        }
    }

    private SeatHandlers() {
    }

    static void install(final LinkdServer server) {
        server.register(PullSeatStatusReq.URI, (session, packet) -> {
            PullSeatStatusReq req = packet.read(new PullSeatStatusReq());
            PullSeatStatusRes res = new PullSeatStatusRes();
            res.seqId = req.seqId;
            res.roomId = req.roomId;
            Store.Room room = server.store.room(req.roomId);
            if (room == null) {
                res.resCode = RES_NOT_IN_ROOM;
            } else {
                Seats seats = seats(room);
                synchronized (seats) {
                    for (int i = 1; i < seats.seats.length; i++) {
                        res.seats.add(seats.copy(i));
                    }
                }
            }
            session.send(PullSeatStatusRes.URI, res);
        });
        server.register(SeatOperateReq.URI, (session, packet) -> operate(server, session, packet.read(new SeatOperateReq())));
        server.register(PullRoomUserReq.URI, (session, packet) -> pullUsers(server, session, packet.read(new PullRoomUserReq())));
        server.register(PullMicUsersReq.URI, (session, packet) -> {
            PullMicUsersReq req = packet.read(new PullMicUsersReq());
            PullMicUsersRes res = new PullMicUsersRes();
            res.seqId = req.seqId;
            res.roomId = req.roomId;
            Store.Room room = server.store.room(req.roomId);
            if (room == null) {
                res.resCode = RES_NOT_IN_ROOM;
            } else {
                for (int uid : micUsers(room)) {
                    res.users.put(uid, new PMediaUserInfo());
                }
            }
            session.send(PullMicUsersRes.URI, res);
        });
        server.register(QueryOwnerStatusReq.URI, (session, packet) -> {
            QueryOwnerStatusReq req = packet.read(new QueryOwnerStatusReq());
            QueryOwnerStatusRes res = new QueryOwnerStatusRes();
            res.seqId = req.seqId;
            res.roomId = req.roomId;
            Store.Room room = server.store.room(req.roomId);
            if (room == null) {
                res.resCode = RES_NOT_IN_ROOM;
            } else {
                res.status = (byte) (room.members().contains(room.owner) ? 1 : 0);
            }
            session.send(QueryOwnerStatusRes.URI, res);
        });
        server.register(KickRoomUserReq.URI, (session, packet) -> kick(server, session, packet.read(new KickRoomUserReq())));
        server.register(PullAdminReq.URI, (session, packet) -> {
            PullAdminReq req = packet.read(new PullAdminReq());
            PullAdminRes res = new PullAdminRes();
            res.seqId = req.seqId;
            res.roomId = req.roomId;
            Store.Room room = server.store.room(req.roomId);
            if (room == null) {
                res.resCode = RES_NOT_IN_ROOM;
            } else {
                res.admins.add(room.owner);
                res.admins.addAll(admins(room));
            }
            session.send(PullAdminRes.URI, res);
        });
        server.register(SetAdminReq.URI, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int seq = in.i32();
            Store.Room room = server.store.room(in.i64());
            byte op = in.i8();
            int resCode = room == null ? RES_NOT_IN_ROOM : session.uid == room.owner ? 200 : RES_DENIED;
            for (int i = 0, count = in.i32(); i < count && resCode == 200; i++) {
                int uid = in.i32();
                in.i32();
                if (op == 2) {
                    admins(room).remove(uid);
                } else if (uid == room.owner) {
                    resCode = RES_BAD;
                } else if (!room.members().contains(uid)) {
                    resCode = RES_NOT_IN_ROOM;
                } else if (op == 1) {
                    admins(room).add(uid);
                }
            }
            session.send(SetAdminRes.URI, new Wire.Out().i32(seq).i8(op).i32(resCode));
        });
        server.register(PCS_PullAppModuleEntryReq.URI, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int appId = in.i32();
            int seq = in.i32();
            in.i32();
            in.i16();
            in.str();
            int count = in.i32();
            Wire.Out res = new Wire.Out().i32(appId).i32(seq).i32(count);
            for (int i = 0; i < count; i++) {
                int module = in.i32();
                res.i32(module).i8(MODULES_ON.contains(module) ? 1 : 0);
            }
            session.send(PCS_PullAppModuleEntryRes.URI, res.i8(0));
        });
        server.register(PCS_SendNoteReq.URI, (session, packet) -> {
            PCS_SendNoteReq req = new PCS_SendNoteReq();
            req.userIds = new ArrayList<>();
            packet.read(req);
            Store.Room room = server.store.room(req.room_id);
            boolean ok = room != null && isManager(room, session.uid);
            session.send(PCS_SendNoteRes.URI, new Wire.Out().i32(req.seqId).i32(ok ? 200 : RES_DENIED));
            for (int uid : ok ? req.userIds : Collections.<Integer>emptyList()) {
                Session to = server.sessionOf(uid);
                if (to != null && room.members().contains(uid)) {
                    to.send(PCS_RecvNoteNotify.URI, new Wire.Out().i32(0).i32(session.uid).i64(req.room_id).str(req.content));
                }
            }
        });
    }

    static Seats seats(Store.Room room) {
        return (Seats) room.extra.computeIfAbsent("seats", key -> new Seats());
    }

    /** The room's admins, as the owner set them (the owner not among them). */
    @SuppressWarnings("unchecked")
    static Set<Integer> admins(Store.Room room) {
        return (Set<Integer>) room.extra.computeIfAbsent("admins", key -> ConcurrentHashMap.newKeySet());
    }

    /** The owner and the room's admins. */
    static boolean isManager(Store.Room room, int uid) {
        return uid == room.owner || admins(room).contains(uid);
    }

    /** The owner when in the room, and the members on seats. */
    static List<Integer> micUsers(Store.Room room) {
        List<Integer> uids = new ArrayList<>();
        List<Integer> members = room.members();
        if (members.contains(room.owner)) {
            uids.add(room.owner);
        }
        Seats seats = seats(room);
        synchronized (seats) {
            for (int i = 1; i < seats.seats.length; i++) {
                if (seats.seats[i].uid != 0 && members.contains(seats.seats[i].uid)) {
                    uids.add(seats.seats[i].uid);
                }
            }
        }
        return uids;
    }

    private static void operate(LinkdServer server, Session session, SeatOperateReq req) {
        int me = session.uid;
        int no = req.seatNo;
        Store.Room room = server.store.room(req.roomId);
        SeatChangePush push = new SeatChangePush();
        push.roomId = req.roomId;
        push.op = req.op;
        push.operator = me;
        int resCode;
        if (room == null || !room.members().contains(me)) {
            resCode = RES_NOT_IN_ROOM;
        } else if (no < 1 || no > 8) {
            resCode = RES_BAD;
        } else {
            Seats seats = seats(room);
            synchronized (seats) {
                resCode = apply(room, seats, me, no, req, push);
            }
        }
        SeatOperateRes res = new SeatOperateRes();
        res.seqId = req.seqId;
        res.roomId = req.roomId;
        res.resCode = resCode;
        res.seatNo = req.seatNo;
        res.op = req.op;
        res.who = req.who;
        session.send(SeatOperateRes.URI, res);
        if (resCode == RES_OK && !push.seats.isEmpty()) {
            server.pushToRoom(req.roomId, SeatChangePush.URI, push, null);
        }
    }

    /** Applies one operation; the seats it changed go into the push. */
    private static int apply(Store.Room room, Seats seats, int me, int no, SeatOperateReq req, SeatChangePush push) {
        SeatInfo seat = seats.seats[no];
        boolean manager = isManager(room, me);
        List<Integer> changed = new ArrayList<>();
        switch (req.op) {
            case SeatOperateReq.OP_TAKE: {
                if ((seat.status & SeatInfo.STATUS_LOCKED) != 0) {
                    return RES_LOCKED;
                }
                if (seat.uid != 0 && seat.uid != me) {
                    return RES_OCCUPIED;
                }
                int old = seats.seatOf(me);
                if (old > 0 && old != no) {
                    seats.free(old);
                    changed.add(old);
                }
                seats.seat(no, me);
                push.target = me;
                break;
            }
            case SeatOperateReq.OP_LEAVE:
                if (seat.uid != me) {
                    return RES_DENIED;
                }
                seats.free(no);
                push.target = me;
                break;
            case SeatOperateReq.OP_INVITE: {
                if (!manager) {
                    return RES_DENIED;
                }
                if (!room.members().contains(req.who)) {
                    return RES_NOT_IN_ROOM;
                }
                if (seats.seatOf(req.who) > 0) {
                    return RES_ON_MIC;
                }
                if (seat.uid != 0) {
                    return RES_OCCUPIED;
                }
                seats.flag(no, SeatInfo.STATUS_LOCKED, false);
                seats.seat(no, req.who);
                push.target = req.who;
                break;
            }
            default:
                if (!manager) {
                    return RES_DENIED;
                }
                push.target = seat.uid;
                if (req.op == SeatOperateReq.OP_KICK) {
                    seats.free(no);
                } else if (req.op == SeatOperateReq.OP_LOCK) {
                    seats.free(no);
                    seats.flag(no, SeatInfo.STATUS_LOCKED, true);
                } else if (req.op == SeatOperateReq.OP_UNLOCK) {
                    seats.flag(no, SeatInfo.STATUS_LOCKED, false);
                } else if (req.op == SeatOperateReq.OP_MUTE || req.op == SeatOperateReq.OP_UNMUTE) {
                    seats.flag(no, SeatInfo.STATUS_MIC_ON, req.op == SeatOperateReq.OP_UNMUTE);
                } else if (req.op == SeatOperateReq.OP_MUSIC_OFF || req.op == SeatOperateReq.OP_MUSIC_ON) {
                    seats.flag(no, SeatInfo.STATUS_MUSIC_ON, req.op == SeatOperateReq.OP_MUSIC_ON);
                } else {
                    return RES_BAD;
                }
        }
        changed.add(no);
        for (int n : changed) {
            push.seats.add(seats.copy(n));
        }
        return RES_OK;
    }

    /** A page of members in ascending uid order above startUid, with its managers and users on seats. */
    private static void pullUsers(LinkdServer server, Session session, PullRoomUserReq req) {
        PullRoomUserRes res = new PullRoomUserRes();
        res.seqId = req.seqId;
        res.roomId = req.roomId;
        Store.Room room = server.store.room(req.roomId);
        if (room == null) {
            res.resCode = RES_NOT_IN_ROOM;
            res.isEnd = 1;
        } else {
            List<Integer> members = room.members();
            Collections.sort(members);
            List<Integer> onMic = micUsers(room);
            int count = req.count > 0 ? req.count : members.size();
            int left = 0;
            for (int uid : members) {
                if (uid <= req.startUid) {
                    continue;
                }
                if (res.users.size() == count) {
                    left++;
                    continue;
                }
                res.users.add(uid);
                if (isManager(room, uid)) {
                    res.managers.add(uid);
                }
                if (onMic.contains(uid)) {
                    res.micUsers.add(uid);
                }
            }
            res.isEnd = (byte) (left == 0 ? 1 : 0);
        }
        session.send(PullRoomUserRes.URI, res);
    }

    /** The kicked member leaves the room and their seat, and is told with KickOutNotify. */
    private static void kick(LinkdServer server, Session session, KickRoomUserReq req) {
        KickRoomUserRes res = new KickRoomUserRes();
        res.seqId = req.seqId;
        res.roomId = req.roomId;
        res.kickUid = req.kickUid;
        Store.Room room = server.store.room(req.roomId);
        if (room == null || !room.members().contains(req.kickUid)) {
            res.resCode = RES_NOT_IN_ROOM;
        } else if (!isManager(room, session.uid) || req.kickUid == room.owner) {
            res.resCode = RES_DENIED;
        } else {
            Session kicked = server.sessionOf(req.kickUid);
            if (kicked != null) {
                kicked.send(KickOutNotify.URI, kickOut(room.id, req.kickUid, session.uid == room.owner ? 0 : 1));
            }
            if (kicked != null && kicked.roomId == room.id) {
                RoomHandlers.leave(server, kicked);
            } else if (room.remove(req.kickUid)) {
                onLeave(server, room, req.kickUid);
            }
        }
        session.send(KickRoomUserRes.URI, res);
    }

    /** KickOutNotify as the client reads it: seqId, roomId, uid, kicker (0 the owner, 1 an admin), reason, toast. */
    private static Marshallable kickOut(final long roomId, final int uid, final int kicker) {
        return new Marshallable() {
            @Override
            public ByteBuffer marshall(ByteBuffer out) {
                out.putInt(0);
                out.putLong(roomId);
                out.putInt(uid);
                out.put((byte) kicker);
                out.putInt(0);
                return ProtoCodec.marshall(out, "");
            }

            @Override
            public void unmarshall(ByteBuffer in) {
                throw new UnsupportedOperationException();
            }

            @Override
            public int size() {
                return 21 + ProtoCodec.calcMarshallSize("");
            }
        };
    }

    /** A member who left (quit, kick or a closed connection) leaves their seat; the others are told. */
    static void onLeave(LinkdServer server, Store.Room room, int uid) {
        if (uid == 0) {
            return;
        }
        SeatChangePush push = new SeatChangePush();
        push.roomId = room.id;
        push.op = SeatOperateReq.OP_LEAVE;
        push.operator = uid;
        push.target = uid;
        Seats seats = seats(room);
        synchronized (seats) {
            int no;
            while ((no = seats.seatOf(uid)) > 0) {
                seats.free(no);
                push.seats.add(seats.copy(no));
            }
        }
        if (!push.seats.isEmpty()) {
            server.pushToRoom(room.id, SeatChangePush.URI, push, null);
        }
    }
}
