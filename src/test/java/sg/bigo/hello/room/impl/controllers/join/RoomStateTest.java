/*
 * Walks RoomState, the join state machine, through its transitions by firing events on a
 * RoomSession and checking the state id after each one. fire returns whether the current state
 * accepted the event. The tests therefore check both transitions that move and refused events that
 * leave the state unchanged. The session's isInRoom, isInChannel and isRoomActive are checked
 * along the way against the machine's state.
 */
package sg.bigo.hello.room.impl.controllers.join;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sg.bigo.hello.room.app.RoomAppService;
import sg.bigo.hello.room.impl.controllers.join.RoomState.EVENT;
import sg.bigo.hello.room.impl.controllers.join.RoomState.STATE;
import sg.bigo.hello.room.impl.model.RoomSession;
import sg.bigo.hello.room.impl.utils.statemachine.Message;

/** The join state machine as RoomJoinController drives it through a RoomSession. */
@RunWith(RobolectricTestRunner.class)
public class RoomStateTest {
    private RoomSession session;

    /**
     * Host whose every call returns false, 0, 0L or null; its calls are neither recorded nor
     * checked.
     */
    static RoomAppService host() {
        return (RoomAppService) Proxy.newProxyInstance(RoomAppService.class.getClassLoader(),
                new Class[]{RoomAppService.class}, (p, m, a) -> {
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
        session.stateMachine = new RoomState(host());
    }

    private boolean fire(EVENT e) {
        return session.stateMachine.fire(new Message<>(e.id));
    }

    private String state() {
        return session.stateMachine.getCurrentState();
    }

    /**
     * Shared path: Fire in Begin, DoLoginRoom to LoginingRoom (isInRoom is already true there),
     * LoginRoomSuccess, then DoJoinMedia to JoiningMedia.
     */
    private void loginAndStartMedia() {
        assertTrue(fire(EVENT.Fire));
        assertTrue(fire(EVENT.DoLoginRoom));
        assertEquals(STATE.LoginingRoom.id, state());
        assertTrue(session.isInRoom());
        assertTrue(fire(EVENT.LoginRoomSuccess));
        assertTrue(fire(EVENT.DoJoinMedia));
        assertEquals(STATE.JoiningMedia.id, state());
    }

    @Test
    public void groupThenChannelReachesInRoomAndLeaveEndsThenFireRestarts() {
        assertEquals(STATE.Begin.id, state());
        loginAndStartMedia();
        // DoJoinMediaGroup is accepted but leaves the state at JoiningMedia.
        assertTrue(fire(EVENT.DoJoinMediaGroup));
        assertEquals(STATE.JoiningMedia.id, state());
        // Group success first gives GroupButNotChannel, and channel success then completes the
        // join.
        assertTrue(fire(EVENT.JoinMediaGroupSuccess));
        assertEquals(STATE.GroupButNotChannel.id, state());
        assertTrue(fire(EVENT.DoJoinMediaChannel));
        assertTrue(fire(EVENT.JoinMediaChannelSuccess));
        assertEquals(STATE.InRoom.id, state());
        assertTrue(session.isInRoom());

        assertTrue(fire(EVENT.Leave));
        assertEquals(STATE.End.id, state());
        assertFalse(session.isRoomActive());
        // RoomJoinController.onJoinState needs Fire to bring the machine back to Begin.
        assertTrue(session.stateMachine.fire());
        assertEquals(STATE.Begin.id, state());
    }

    @Test
    public void channelBeforeGroupAlsoReachesInRoom() {
        loginAndStartMedia();
        // The reverse order passes through ChannelButNotGroup instead.
        assertTrue(fire(EVENT.JoinMediaChannelSuccess));
        assertEquals(STATE.ChannelButNotGroup.id, state());
        assertTrue(fire(EVENT.JoinMediaGroupSuccess));
        assertEquals(STATE.InRoom.id, state());
    }

    @Test
    public void errorEndsOnlyAJoinInProgress() {
        // The result is not checked. Error from LoginingRoom ends the join and isInRoom turns
        // false.
        fire(EVENT.DoLoginRoom);
        assertTrue(fire(EVENT.Error));
        assertEquals(STATE.End.id, state());
        assertFalse(session.isInRoom());

        // Fire brings End back to Begin before the next run; its result is not asserted.
        fire(EVENT.Fire);
        loginAndStartMedia();
        // Error still ends a join where only the group has succeeded.
        fire(EVENT.JoinMediaGroupSuccess);
        assertTrue(fire(EVENT.Error));
        assertEquals(STATE.End.id, state());

        fire(EVENT.Fire);
        loginAndStartMedia();
        fire(EVENT.JoinMediaGroupSuccess);
        fire(EVENT.JoinMediaChannelSuccess);
        // Once InRoom, Error is refused and the state stays InRoom: Error ends only joins still in
        // progress.
        assertFalse(fire(EVENT.Error));
        assertEquals(STATE.InRoom.id, state());
    }

    @Test
    public void eventsOutOfTurnAreRefused() {
        // From Begin, the success events of later steps are refused.
        assertFalse(fire(EVENT.LoginRoomSuccess));
        assertFalse(fire(EVENT.JoinMediaChannelSuccess));
        assertEquals(STATE.Begin.id, state());
        fire(EVENT.DoLoginRoom);
        // A repeated DoLoginRoom is refused, and so is Fire in the middle of a login.
        assertFalse(fire(EVENT.DoLoginRoom));
        assertFalse(fire(EVENT.Fire));
        assertEquals(STATE.LoginingRoom.id, state());
    }

    @Test
    public void gameChannelPathSkipsLoginAndCountsAsChannelNotRoom() {
        // The game path starts straight from Begin with no room login, so isInChannel is true
        // while isInRoom is false.
        assertTrue(fire(EVENT.DoJoinMediaChannelForGame));
        assertEquals(STATE.JoiningMediaChannelForGame.id, state());
        assertTrue(session.isInChannel());
        assertFalse(session.isInRoom());
        assertTrue(fire(EVENT.JoinMediaChannelForGameSuccess));
        assertEquals(STATE.InRoomForGame.id, state());
        // InGame is accepted but leaves the state at InRoomForGame.
        assertTrue(fire(EVENT.InGame));
        assertEquals(STATE.InRoomForGame.id, state());
        assertTrue(fire(EVENT.LeaveMediaChannelForGame));
        assertEquals(STATE.End.id, state());
        assertFalse(session.isRoomActive());
    }
}
