// Stands in for the voice part's LBS and linkd login: the stand-in server's (standin.linkd) LBS login, linkd login and keep-alive.
package standin.linkd;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import sg.bigo.sdk.network.handshake.proto.DeviceEntry;
import sg.bigo.sdk.network.handshake.proto.GlobalKick;
import sg.bigo.sdk.network.handshake.proto.KeepAlivePing;
import sg.bigo.sdk.network.handshake.proto.PrepareLoginRes;
import sg.bigo.sdk.network.handshake.proto.UdpL1LoginRes;
import sg.bigo.sdk.network.hello.proto.lbs.LoginLbsReq;
import sg.bigo.sdk.network.hello.proto.lbs.LoginLbsRes;
import sg.bigo.sdk.network.proto.push.PushResponse;
import sg.bigo.sdk.network.request.protocol.LogoutRequest;
import sg.bigo.sdk.network.request.protocol.LogoutResult;
import sg.bigo.sdk.network.stat.StatAck;
import sg.bigo.sdk.network.stat.StatPacket;
import sg.bigo.svcapi.proto.ProtoCodec;
import standin.Accounts;

/**
 * LBS: LoginLbsReq 512257 signs the account in (made on first use) and answers LoginLbsRes 512513 with uid,
 * cookie and this server as the only linkd; a token the feed API handed out (standin.Accounts) signs in the feed
 * user it was handed to, and a uid with the cookie the store knows for it (a reconnect) signs in that same user.
 * Linkd: TcpLoginRequest 512279 checks uid and cookie (PrepareLoginRes 512535),
 * LoginLinkdRequest 512791 logs the connection in (513047) and kicks an older session of the user (34839);
 * logout 4887 logs it out (5143).
 * Keep-alive 791 is echoed with bit 0 of its flags set, the push ping 11799 answered (12055), stats acknowledged;
 * user level 128907 is answered from what the user has spent, with the level switch 129419 (129675) kept per user.
 */
final class LoginHandlers {
    private LoginHandlers() {
    }

    static void install(final LinkdServer server) {
        // the client sends one LBS login on each of the links it opens at once: each copy (same account, same seqId)
        // gets the first copy's answer, so the cookie it hands out stays the user's
        Map<String, LoginLbsRes> answered = new ConcurrentHashMap<>();
        server.register(512257, (session, packet) -> {
            LoginLbsReq req = packet.read(new LoginLbsReq());
            session.send(512513, answered.computeIfAbsent(req.userId + "/" + req.seqId, copy -> lbsLogin(server, req)));
        });
        server.register(512279, (session, packet) -> {
            // TcpLoginRequest is only marshalled by the app; its body opens with uid and cookie
            ByteBuffer body = packet.body.duplicate().order(ByteOrder.LITTLE_ENDIAN);
            int uid = body.getInt();
            byte[] cookie = ProtoCodec.unMarshallByteArray(body);
            PrepareLoginRes res = new PrepareLoginRes();
            Store.User user = server.store.check(uid, cookie);
            if (user == null) {
                res.resCode = 404;
            } else {
                session.uid = user.uid;
                res.resCode = 200;
                res.sessionTtl = 3600;
            }
            session.send(512535, res);
        });
        server.register(512791, (session, packet) -> {
            UdpL1LoginRes res = new UdpL1LoginRes();
            res.resCode = session.uid != 0 ? 200 : 404;
            if (session.uid != 0) {
                Session old = server.sessionOf(session.uid);
                if (old != null && old != session) {
                    // the account signed in elsewhere: the old session is told (GlobalKick 34839)
                    old.loggedIn = false;
                    GlobalKick kick = new GlobalKick();
                    kick.kickCause = GlobalKick.CAUSE_NOTIFY_KICK;
                    old.send(34839, kick);
                }
                session.loggedIn = true;
            }
            session.send(513047, res);
        });
        // user level 128907 → 129163: the level grows with what the user has spent (one per 1000 coins)
        server.register(128907, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            in.i32();
            int seq = in.i32();
            Store.User user = session.user();
            int coins = user == null ? 0 : user.balances.getOrDefault(1, 0);
            int level = 1 + Math.max(0, Store.START_BALANCE - coins) / 1000;
            session.send(129163, new Wire.Out().i32(seq).i32(200).str("").i32(level).i32(coins)
                    .i32(1000 - Math.max(0, Store.START_BALANCE - coins) % 1000).str("").i32(0).str("").i32(level + 1)
                    .i8(user == null ? 1 : user.levelShown));
        });
        // level switch 129419 → 129675: shows or hides the user's level, which 129163 then reports
        server.register(129419, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int appId = in.i32();
            int seq = in.i32();
            int uid = in.i32();
            byte open = in.i8();
            Store.User user = session.user();
            if (user != null) {
                user.levelShown = open;
            }
            session.send(129675, new Wire.Out().i32(appId).i32(seq).i32(uid).i8(user == null ? 0 : 1));
        });
        server.register(791, (session, packet) -> {
            KeepAlivePing ping = packet.read(new KeepAlivePing());
            ping.flags |= 1;
            session.send(791, ping);
        });
        // logout 4887: the session leaves its room and is logged out (LogoutResult 5143)
        server.register(LogoutRequest.URI, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int uid = in.i32();
            session.send(LogoutResult.URI, new Wire.Out().i32(uid).i32(in.i32()).i16(uid == session.uid ? 200 : 404));
            if (uid == session.uid) {
                RoomHandlers.leave(server, session);
                session.loggedIn = false;
            }
        });
        server.register(11799, (session, packet) -> {
            PushResponse pong = new PushResponse();
            pong.resCode = 200;
            session.send(PushResponse.URI, pong);
        });
        // stats: linkd connection stats 516296 acknowledged by StatAck 516552; normal stats 515784 and 520136
        // by 516040 and 520392 {ruri, seq}
        server.register(516296, (session, packet) -> {
            StatAck ack = new StatAck();
            ack.seq = packet.read(new StatPacket()).seq;
            session.send(StatAck.PROTO_URI, ack);
        });
        for (final int[] uris : new int[][] {{515784, 516040}, {520136, 520392}}) {
            server.register(uris[0], (session, packet) -> {
                Wire.In in = new Wire.In(packet);
                int ruri = in.i32();
                session.send(uris[1], new Wire.Out().i32(ruri).i32(in.i32()));
            });
        }
    }

    private static LoginLbsRes lbsLogin(LinkdServer server, LoginLbsReq req) {
        LoginLbsRes res = new LoginLbsRes();
        res.seqId = req.seqId;
        res.appId = 50;
        res.timestamp = (int) (System.currentTimeMillis() / 1000);
        res.clientIp = 0x0100007f;
        if (req.userId == null || req.userId.isEmpty() || req.token == null || req.token.length == 0) {
            res.resCode = 401;
        } else {
            // a reconnect signs in again with its uid and cookie: the same user; a token the feed API handed
            // out signs its user in: one uid on both sides
            Store.User user = server.store.check(req.uid, req.token);
            String identity = Accounts.identityOfToken(new String(req.token, StandardCharsets.UTF_8));
            if (user == null) {
                user = server.store.signIn(req.userId, identity == null ? req.userId : identity);
            }
            res.resCode = 200;
            res.userId = req.userId;
            res.uid = user.uid;
            res.cookie = user.cookie;
            res.lastDevId = req.deviceId;
            DeviceEntry linkd = new DeviceEntry();
            linkd.id = 0x0100007f;
            linkd.host = server.host();
            linkd.ports.add((short) server.port());
            res.routeList.add(linkd);
        }
        return res;
    }
}
