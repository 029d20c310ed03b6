/*
 * Drives RoomServiceImpl through login, the join result and logout, with every collaborator
 * replaced by a recording proxy. Each proxied call is logged as "tag.method[args]". The tests
 * count log lines by prefix to see how often a host service or the UI listener was reached. Posted
 * work is flushed by idling the main looper before results are checked.
 */
package sg.bigo.hello.room.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.bigo.hello.room.RoomCallback;
import sg.bigo.hello.room.app.RoomAppService;

/** The room service as the app drives it: login, the join result fanned out to listeners, logout. */
@RunWith(RobolectricTestRunner.class)
public class RoomServiceImplTest {
    /**
     * Call log shared by all proxies, including those created for returned interfaces, kept in
     * call order.
     */
    private final List<String> log = new ArrayList<>();
    private RoomServiceImpl service;
    private RoomCallback ui;

    /**
     * Object methods are answered without logging: equals is identity, hashCode is the identity
     * hash and toString returns the tag. Any other call is logged and returns false, 0 or 0L for
     * primitive returns. An interface return gets a new recorder tagged with that interface's
     * simple name, so calls through a returned RoomStatManager log as "RoomStatManager.x". Any
     * other return type gets null.
     */
    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type, String tag) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, a) -> {
            // Without this, equals and hashCode calls made while storing listeners would be logged
            // and counted as "ui." calls.
            if (m.getDeclaringClass() == Object.class) {
                return m.getName().equals("equals") ? p == a[0]
                        : m.getName().equals("hashCode") ? System.identityHashCode(p) : tag;
            }
            // Arguments are null for no-argument methods, which are logged as "[]".
            log.add(tag + "." + m.getName() + (a == null ? "[]" : Arrays.toString(a)));
            Class<?> r = m.getReturnType();
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == long.class) return 0L;
            if (r.isInterface()) return recorder(r, r.getSimpleName());
            return null;
        });
    }

    private long count(String prefix) {
        return log.stream().filter(l -> l.startsWith(prefix)).count();
    }

    @Before
    public void setUp() {
        service = new RoomServiceImpl();
        service.init(RuntimeEnvironment.getApplication(), recorder(RoomAppService.class, "host"));
        service.setUid(5);
        ui = recorder(RoomCallback.class, "ui");
        service.addListener(ui);
        // The same listener is registered twice. The join test expects exactly one delivery, so
        // the second add must not produce a second notification.
        service.addListener(ui);
    }

    @Test
    public void failedJoinIsReportedOnceToEachListenerWithANonZeroCode() {
        service.loginRoom(42L, 0, false, "");
        assertEquals(42L, service.getRoomInfo().roomId);
        // A second login to the room being joined starts no new login.
        service.loginRoom(42L, 0, false, "");
        assertEquals(1, count("RoomStatManager.initRoomStat"));

        // What RoomJoinController reports when the login chain fails without a server code.
        service.onGroupCallResult(false, 0, 42L, false);
        shadowOf(Looper.getMainLooper()).idle();

        // A failure reported with code 0 reaches the UI as code 115 for room 42.
        assertEquals(1, count("ui.onLoginRoom[115, 42, false]"));
        // No other UI call was made, despite the two registrations.
        assertEquals(1, count("ui."));
    }

    @Test
    public void logoutLeavesTheRoomAndLoginToAnotherRoomLeavesTheFirst() {
        service.loginRoom(42L, 0, false, "");
        // Logging into 43 while in 42 leaves 42 first, which is why one logout timestamp exists
        // before any logoutRoom call.
        service.loginRoom(43L, 0, false, "");
        assertEquals(43L, service.getRoomInfo().roomId);
        assertEquals(2, count("RoomStatManager.initRoomStat"));
        assertEquals(1, count("RoomStatManager.setLogoutChatRoomTimeStamp"));

        service.logoutRoom();
        // Lets the posted logout work run before the room info is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(service.getRoomInfo());
        assertEquals(2, count("RoomStatManager.setLogoutChatRoomTimeStamp"));
        // A second logout finds no room to leave.
        service.logoutRoom();
        assertEquals(2, count("RoomStatManager.setLogoutChatRoomTimeStamp"));
    }
}
