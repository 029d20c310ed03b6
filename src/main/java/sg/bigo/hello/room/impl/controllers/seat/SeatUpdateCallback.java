package sg.bigo.hello.room.impl.controllers.seat;

import java.util.List;

/**
 * Receives per-seat changes; seats are identified by seat number.
 */
public interface SeatUpdateCallback {
    void onMicSeatKickNotify(int seatNo);

    void onSeatListChanged(List<Integer> seats);

    void onSeatMuted(int seatNo);

    void onMicSeatOperateRes(int resCode, int uid, int seatNo);

    void onMicSeatInvited(int seatNo);
}
