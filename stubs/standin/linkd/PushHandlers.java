// Stands in for the voice part's push server: the stand-in linkd server's (standin.linkd) pushes to a user, their acks, the offline pull and the users' push tokens and their removal.
package standin.linkd;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import sg.bigo.sdk.push.proto.PCS_PushBytesMsg;

/**
 * As the push classes read and send them: a push to a user stays pending under its route id until the user
 * acknowledges it. It goes at once to the user's linkd session, if any, as an online push
 * (PCS_CommonOnlinePushNotify 533271: app id, seq, route id, JSON payload, message type, an empty parameter map,
 * sign type 0), acknowledged by PCS_CommonOnlinePushNotifyAck 533527. The offline pull (PCS_GetPushNotifyReq
 * 528663) answers the user's pending pushes, oldest first, at most the count asked (PCS_GetPushNotifyRes 528919:
 * payload, send time, sign type 0 each); PCS_GetPushNotifyAck 529175 acknowledges them by their message id (the
 * payload's reserved "seqid"). A push token (PCS_PushBytesMsg 134429: uid, token, token type, app id) is kept
 * with the user and answered with PCS_PushAckFlagMsg 134685 (receive time, ack type 0); a token removal
 * (PCS_PushSeqReq 138269: uid, app id, seq) drops that uid's token and is answered with PCS_PushResultRes 138525
 * (result 200, seq).
 */
public final class PushHandlers {
    private static final Pattern SEQ_ID = Pattern.compile("seqid\\\\?\"\\s*:\\s*(?:\\\\?\")?(\\d+)");
    private static final Map<Integer, Pending> PENDING = new ConcurrentHashMap<>();
    private static final Map<Integer, String> TOKENS = new ConcurrentHashMap<>();
    private static final AtomicInteger ROUTES = new AtomicInteger(1000);

    private static final class Pending {
        final int uid;
        final long msgId;
        final byte[] payload;
        final int sendTime;

        Pending(int uid, byte[] payload) {
            this.uid = uid;
            this.payload = payload;
            this.sendTime = (int) (System.currentTimeMillis() / 1000);
            Matcher seqId = SEQ_ID.matcher(new String(payload, StandardCharsets.UTF_8));
            this.msgId = seqId.find() ? Long.parseLong(seqId.group(1)) : 0;
        }
    }

    private PushHandlers() {
    }

    static void install(LinkdServer server) {
        server.register(533527, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            in.i32();
            in.i32();
            int routeId = in.i32();
            int uid = in.i32();
            Pending pending = PENDING.get(routeId);
            if (pending != null && pending.uid == uid) {
                PENDING.remove(routeId);
            }
        });
        server.register(528663, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int appId = in.i32();
            in.i32();
            int seqId = in.i32();
            int count = in.i32();
            List<Pending> answer = new ArrayList<>();
            for (Pending pending : new TreeMap<>(PENDING).values()) {
                if (pending.uid == session.uid && answer.size() < count) {
                    answer.add(pending);
                }
            }
            Wire.Out out = new Wire.Out().i32(appId).i32(session.uid).i32(seqId).i32(200).i32(answer.size());
            for (Pending pending : answer) {
                out.bytes(pending.payload).i32(pending.sendTime).i8(0);
            }
            session.send(528919, out);
        });
        server.register(529175, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            in.i32();
            in.i32();
            in.i32();
            for (int i = in.i32(); i > 0; i--) {
                long msgId = in.i64();
                in.i32();
                in.i8();
                PENDING.values().removeIf(pending -> pending.uid == session.uid && pending.msgId == msgId);
            }
        });
        server.register(134429, (session, packet) -> {
            PCS_PushBytesMsg token = packet.read(new PCS_PushBytesMsg());
            if (token.appId == session.uid) {
                TOKENS.put(token.appId, new String(token.payload, StandardCharsets.UTF_8));
            }
            session.send(134685, new Wire.Out().i32((int) (System.currentTimeMillis() / 1000)).i8(0));
        });
        server.register(138269, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            int uid = in.i32();
            in.i32();
            int seqId = in.i32();
            TOKENS.remove(uid);
            session.send(138525, new Wire.Out().i32(200).i32(seqId));
        });
    }

    /**
     * Sends a JSON push payload to the user: at once if the user's session is there, else on the user's next
     * offline pull. Returns its route id.
     */
    public static int deliver(LinkdServer server, int uid, String payload) {
        int routeId = ROUTES.incrementAndGet();
        byte[] bytes = payload.getBytes(StandardCharsets.UTF_8);
        PENDING.put(routeId, new Pending(uid, bytes));
        Session session = server.sessionOf(uid);
        if (session != null) {
            session.send(533271, new Wire.Out().i32(50).i32(routeId).i32(routeId).bytes(bytes).i32(0).i32(0).i8(0));
        }
        return routeId;
    }

    /** Whether the push with this route id was acknowledged by its user. */
    public static boolean acked(int routeId) {
        return !PENDING.containsKey(routeId);
    }

    /** The push token the user's app last registered, or null. */
    public static String tokenOf(int uid) {
        return TOKENS.get(uid);
    }
}
