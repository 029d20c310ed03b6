/*
 * Feeds errors straight into LoginRoomErrorHandler.accept and checks three outcomes: the join
 * state machine's final state, the onGroupCallResult call seen by the IJoinCallback recorder, and
 * the setLoginError line logged by the RoomStatManager recorder. setUp attaches a
 * RoomJoinController to a fresh RoomSession for room 42 and fires DoLoginRoom, so each test begins
 * in LoginingRoom. A draft's loginStage of 2 makes a failure that is not a RoomException count as
 * the JOIN_MEDIA_GROUP step. The main looper is idled after each failure so posted callbacks
 * arrive before the assertions.
 */
package sg.bigo.hello.room.impl.controllers.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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

import sg.bigo.hello.room.app.RoomAppService;
import sg.bigo.hello.room.app.RoomStatConsts;
import sg.bigo.hello.room.app.RoomStatManager;
import sg.bigo.hello.room.impl.controllers.join.RoomState.EVENT;
import sg.bigo.hello.room.impl.controllers.join.RoomState.STATE;
import sg.bigo.hello.room.impl.controllers.join.error.RoomErrorCode;
import sg.bigo.hello.room.impl.controllers.join.error.RoomException;
import sg.bigo.hello.room.impl.model.RoomEntity;
import sg.bigo.hello.room.impl.model.RoomSession;
import sg.bigo.hello.room.impl.utils.statemachine.Message;

/**
 * A failed room login, as the Rx chain of RoomJoinController.onJoinState hands it to
 * LoginRoomErrorHandler: state machine, UI notify and login stats.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginRoomErrorHandlerTest {
    private static final long ROOM = 42L;
    /**
     * IJoinCallback calls, each logged as "method[args]".
     */
    private final List<String> ui = new ArrayList<>();
    /**
     * RoomStatManager calls, in the same format.
     */
    private final List<String> stats = new ArrayList<>();
    private RoomSession session;
    private RoomJoinController controller;
    private RoomStatManager loginStats;

    @SuppressWarnings("unchecked")
    private <T> T recorder(Class<T> type, List<String> log) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class[]{type}, (p, m, a) -> {
            // Object methods are run on the test instance itself, so equals, hashCode and toString
            // on a proxy are neither logged nor answered with a default.
            if (m.getDeclaringClass() == Object.class) return m.invoke(this, a);
            log.add(m.getName() + (a == null ? "[]" : Arrays.toString(a)));
            Class<?> r = m.getReturnType();
            if (r == boolean.class) return false;
            if (r == int.class) return 0;
            if (r == long.class) return 0L;
            return null;
        });
    }

    @Before
    public void setUp() {
        session = new RoomSession();
        session.context = RuntimeEnvironment.getApplication();
        // Host services get throwaway logs: their calls are answered but never checked.
        session.stateMachine = new RoomState(recorder(RoomAppService.class, new ArrayList<>()));
        controller = new RoomJoinController(recorder(IJoinCallback.class, ui));
        controller.attach(session, recorder(RoomAppService.class, new ArrayList<>()));
        loginStats = recorder(RoomStatManager.class, stats);
        session.roomEntity.roomId = ROOM;
        // Begin to LoginingRoom, the state a login is in when it fails.
        session.stateMachine.fire(new Message<>(EVENT.DoLoginRoom.id));
    }

    private RoomEntity draft(int stage) {
        RoomEntity e = new RoomEntity();
        e.roomId = ROOM;
        e.loginStage = stage;
        return e;
    }

    private void fail(RoomEntity entity, String password, Throwable e) throws Exception {
        // A new handler is built for every failure, with the given draft and password, for room
        // 42.
        new LoginRoomErrorHandler(controller, ROOM, entity, false, loginStats, password).accept(e);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loginRefusedWithoutPasswordIsReportedAs47AndEndsTheJoin() throws Exception {
        // The server refuses with code 2 and no password is given. Both the UI result and the
        // LOGIN_ROOM stat carry 47 instead, and the machine ends.
        fail(draft(1), "", new RoomException(RoomErrorCode.IN_LOGIN_ROOM_RES_ERROR, 2, ROOM, 14));

        assertEquals(STATE.End.id, session.stateMachine.getCurrentState());
        assertEquals(Arrays.asList("onGroupCallResult[false, 47, 42, false]"), ui);
        assertEquals(1, stats.size());
        assertTrue(stats.get(0), stats.get(0).startsWith("setLoginError[" + RoomStatConsts.LoginStep.LOGIN_ROOM + ", 47,"));
    }

    @Test
    public void loginRefusedWithPasswordKeepsTheServerCode() throws Exception {
        // With a non-empty password, the same refusal passes the server's code 2 through
        // unchanged.
        fail(draft(1), "1234", new RoomException(RoomErrorCode.IN_LOGIN_ROOM_RES_ERROR, 2, ROOM, 14));
        assertEquals(Arrays.asList("onGroupCallResult[false, 2, 42, false]"), ui);
    }

    @Test
    public void errorOfAnotherRoomChangesNothing() throws Exception {
        // The exception names room 7 while the handler is for 42, so it is dropped. The machine
        // stays in LoginingRoom and nothing is reported.
        fail(draft(1), "", new RoomException(RoomErrorCode.IN_LOGIN_ROOM_ROOMID_NOT_MATCH, 0, 7L));

        assertEquals(STATE.LoginingRoom.id, session.stateMachine.getCurrentState());
        assertTrue(ui.isEmpty());
        assertTrue(stats.isEmpty());
    }

    @Test
    public void nonRoomFailureIsReportedWithoutCodeOrRoom() throws Exception {
        // A plain exception carries no code and no room id, so the UI sees 0 for both.
        fail(draft(1), "", new IllegalStateException("boom"));

        assertEquals(STATE.End.id, session.stateMachine.getCurrentState());
        assertEquals(Arrays.asList("onGroupCallResult[false, 0, 0, false]"), ui);
    }

    @Test
    public void nonRoomFailureAfterTheMediaGroupIsRecordedAsItsLoginStep() throws Exception {
        // The same failure with loginStage 2 is logged at the JOIN_MEDIA_GROUP step, still with
        // code 0.
        fail(draft(2), "", new IllegalStateException("boom"));

        assertEquals(1, stats.size());
        assertTrue(stats.get(0), stats.get(0).startsWith("setLoginError[" + RoomStatConsts.LoginStep.JOIN_MEDIA_GROUP + ", 0,"));
    }

    @Test
    public void mediaGroupTimeoutLeavesTheRoomItHadJoined() throws Exception {
        // Moves to JoiningMedia, so the timeout hits a room that login already succeeded for.
        session.stateMachine.fire(new Message<>(EVENT.LoginRoomSuccess.id));
        session.stateMachine.fire(new Message<>(EVENT.DoJoinMedia.id));
        // Code 21 is reported, and the handler also leaves the room. The UI gets onLeaveRoom,
        // roomId drops to 0 and the machine returns to Begin rather than End.
        fail(draft(2), "", new RoomException(RoomErrorCode.IN_JOINMEDIAGROUP_TIMEOUT, 21, ROOM));

        assertTrue(ui.toString(), ui.contains("onLeaveRoom[]"));
        assertTrue(ui.toString(), ui.contains("onGroupCallResult[false, 21, 42, false]"));
        assertEquals(0L, session.roomEntity.roomId);
        assertEquals(STATE.Begin.id, session.stateMachine.getCurrentState());
        assertTrue(stats.get(0), stats.get(0).startsWith("setLoginError[" + RoomStatConsts.LoginStep.JOIN_MEDIA_GROUP + ", 21,"));
    }
}
