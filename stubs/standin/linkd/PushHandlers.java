// Stands in for the voice part's push server: the stand-in linkd server's (standin.linkd) online pushes to a user and their acks.
package standin.linkd;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * As the push classes read and send them: an online push (PCS_CommonOnlinePushNotify 533271: app id, seq, route
 * id, JSON payload, message type, an empty parameter map, sign type 0) goes to a user's linkd session and stays
 * pending under its route id until the user acknowledges it (PCS_CommonOnlinePushNotifyAck 533527).
 */
public final class PushHandlers {
    private static final Map<Integer, Integer> PENDING = new ConcurrentHashMap<>();
    private static final AtomicInteger ROUTES = new AtomicInteger(1000);

    private PushHandlers() {
    }

    static void install(LinkdServer server) {
        server.register(533527, (session, packet) -> {
            Wire.In in = new Wire.In(packet);
            in.i32();
            in.i32();
            int routeId = in.i32();
            int uid = in.i32();
            PENDING.remove(routeId, uid);
        });
    }

    /** Sends a JSON push payload to the user's session; returns its route id, or -1 if the user is offline. */
    public static int deliver(LinkdServer server, int uid, String payload) {
        Session session = server.sessionOf(uid);
        if (session == null) {
            return -1;
        }
        int routeId = ROUTES.incrementAndGet();
        PENDING.put(routeId, uid);
        session.send(533271, new Wire.Out().i32(50).i32(routeId).i32(routeId)
                .bytes(payload.getBytes(StandardCharsets.UTF_8)).i32(0).i32(0).i8(0));
        return routeId;
    }

    /** Whether the push with this route id was acknowledged by its user. */
    public static boolean acked(int routeId) {
        return !PENDING.containsKey(routeId);
    }
}
