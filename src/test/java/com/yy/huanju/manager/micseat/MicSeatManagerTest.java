/*
 * Drives MicSeatManager from the seat objects the room service holds. Helpers change MicSeat
 * fields in place, and a status-change call tells the manager which seat numbers to read again. A
 * Recorder registered as callback logs what the manager reports. The test checks seat lookup by
 * uid, which seat is chosen for an invite as seats fill, the speaking state, and that reset
 * forgets all seats.
 */
package com.yy.huanju.manager.micseat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.yy.huanju.manager.RoomServiceInstance;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import sg.bigo.hello.room.impl.model.MicSeat;

@RunWith(RobolectricTestRunner.class)
public class MicSeatManagerTest {
    private static MicSeat seat(int no) {
        // Returns the room service's own seat object, so changes made through it are what the
        // manager reads on the next status change.
        return (MicSeat) RoomServiceInstance.getInstance().getRoomService().getSeat(no);
    }

    private static void take(int no, int uid) {
        // Occupies the seat for the uid, with the mic enabled.
        MicSeat s = seat(no);
        s.uid = uid;
        s.occupied = true;
        s.micEnabled = true;
    }

    /** Records callbacks the way the room screen's callback does. */
    static class Recorder extends DefRoomMicCallback {
        final List<String> events = new ArrayList<>();
        @Override public void onMemMicSeatStatusChange(List<Integer> list) { events.add("mem " + list); }
        @Override public void onOwnerMicSeatStatusChange() { events.add("owner"); }
        @Override public void onMemSpeakChange(int seatNo, boolean speaking) { events.add("speak " + seatNo + " " + speaking); }
    }

    @Test
    public void mirrorsSeatChangesAndPicksTheSeatToInviteTo() {
        MicSeatManager manager = MicSeatManager.getInstance();
        Recorder recorder = new Recorder();
        manager.addMicSeatCallBack(recorder);

        take(0, 1000);                                 // owner
        seat(1).locked = true;                         // free but locked
        take(2, 1001);
        seat(3).micEnabled = false;                    // free, mic forbidden
        seat(4).micEnabled = true;                     // free, mic allowed
        // Reports seats 0 to 4 as changed, so the manager reads all of them again.
        manager.onMicSeatStatusChange(new ArrayList<>(Arrays.asList(0, 1, 2, 3, 4)));

        // Seat 0 goes to the owner callback and the other numbers to the member callback in one
        // list, with the owner reported first.
        assertEquals(Arrays.asList("owner", "mem [1, 2, 3, 4]"), recorder.events);
        assertEquals(0, manager.getNoWithOwner(1000));
        assertEquals(2, manager.getNoWithOwner(1001));
        // 1000 sits on the owner seat, so it does not count as on the mic outside it.
        assertFalse(manager.isOnMicWithoutOwner(1000));
        assertEquals(-1, manager.getNoWithOwner(7));
        // Both occupied seats come back, in seat order.
        List<SimpleMicSeatInfo> others = manager.getAllMicSeatUidAndWithoutSelf();
        assertEquals(2, others.size());
        assertEquals(1000, others.get(0).uid);
        assertEquals(1001, others.get(1).uid);

        // a free enabled seat first, then a forbidden one, then a locked one, else none
        assertEquals(4, manager.findFirstInviteSeat());
        List<Integer> changed = new ArrayList<>();
        // Filling seats 4 to 8 leaves no free seat with the mic allowed, so the choice falls to
        // the forbidden seat 3.
        for (int no = 4; no <= 8; no++) {
            take(no, 2000 + no);
            changed.add(no);
        }
        manager.onMicSeatStatusChange(changed);
        assertEquals(3, manager.findFirstInviteSeat());
        take(3, 1003);
        manager.onMicSeatStatusChange(new ArrayList<>(Arrays.asList(3)));
        // With 3 taken, only the locked seat 1 is left.
        assertEquals(1, manager.findFirstInviteSeat());
        take(1, 1004);
        manager.onMicSeatStatusChange(new ArrayList<>(Arrays.asList(1)));
        // With seats 0 to 8 all occupied, no seat is left to invite to.
        assertEquals(MicSeatManager.NO_FREE_MICSEAT, manager.findFirstInviteSeat());

        manager.onSpeakerChange(2, true);
        // The speaking flag is set on the manager's seat and passed on to the recorder as the last
        // event.
        assertTrue(manager.getMicSeat(2).isSpeaking());
        assertEquals("speak 2 true", recorder.events.get(recorder.events.size() - 1));

        manager.reset();
        // After reset the manager no longer finds the uid on any seat.
        assertEquals(-1, manager.getNoWithOwner(1001));
        // The manager is a singleton, so the recorder is removed to keep it from receiving events
        // in later tests.
        manager.removeMicSeatCallBack(recorder);
    }
}
