package sg.bigo.hello.room.impl.controllers.seat;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.hello.room.impl.controllers.BaseController;
import sg.bigo.hello.room.impl.model.MicSeat;
import sg.bigo.log.Logger;

/**
 * The room's mic seats held in the session. Seat 0 is the owner's and is filled by the room
 * service at login; seats 1..8 are the guests'.
 * The tree holds no seat protocol (pull seat status, seat operation, seat push), so seat state
 * is only kept locally: a pull reports the local seats, and a seat operation is answered with
 * RES_NOT_AVAILABLE instead of being sent.
 */
public final class RoomSeatController extends BaseController implements SeatActionCallback {
    private static final String TAG = "RoomSeatController";

    /** Result of a seat operation that cannot be sent. */
    public static final int RES_NOT_AVAILABLE = -2;

    private final SeatUpdateCallback mCallback;

    public RoomSeatController(SeatUpdateCallback callback) {
        this.mCallback = callback;
    }

    private MicSeat seat(int no) {
        MicSeat seat = session.seats[no];
        if (seat == null) {
            seat = new MicSeat(no);
            session.seats[no] = seat;
        }
        return seat;
    }

    private List<Integer> resetSeats(int from) {
        List<Integer> changed = new ArrayList<>();
        for (int i = from; i < session.seats.length; i++) {
            MicSeat seat = seat(i);
            if (seat.uid != 0 || seat.occupied || seat.locked || seat.micEnabled || seat.musicEnabled || seat.speaking) {
                changed.add(i);
            }
            seat.reset();
        }
        return changed;
    }

    /** updateSeat: no seat protocol is available, so the operation fails at once. */
    @Override
    public void onSeatSwapped(int seatNo, int actionType, int who) {
        Logger.warn(TAG, "seat operation not available. seat: " + seatNo + ", action: " + actionType + ", who: " + (who & 0xFFFFFFFFL));
        mCallback.onMicSeatOperateRes(RES_NOT_AVAILABLE, who, seatNo);
    }

    /** Logout: every seat, the owner's included, is emptied. */
    @Override
    public void onSeatsClosed() {
        List<Integer> changed = resetSeats(0);
        if (!changed.isEmpty()) {
            mCallback.onSeatListChanged(changed);
        }
    }

    /** pullSeatStatus: guest seats from an earlier room are emptied and the pull is answered. */
    @Override
    public void onSeatsCleared() {
        List<Integer> changed = resetSeats(1);
        if (!changed.isEmpty()) {
            mCallback.onSeatListChanged(changed);
        }
        mCallback.onSeatMuted(0);
    }

    /** Login done: all seats are reported so listeners read them afresh. */
    @Override
    public void onSeatsReady() {
        List<Integer> all = new ArrayList<>();
        for (int i = 0; i < session.seats.length; i++) {
            seat(i);
            all.add(i);
        }
        mCallback.onSeatListChanged(all);
    }
}
