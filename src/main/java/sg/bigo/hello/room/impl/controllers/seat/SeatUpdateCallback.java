package sg.bigo.hello.room.impl.controllers.seat;

import java.util.List;

/**
 * Receives seat notifications: a kick from a seat, a new seat list, a muted seat, operation
 * results and invitations.
 */
public interface SeatUpdateCallback {
    void onMicSeatKickNotify(int uid);

    void onSeatListChanged(List<Integer> seats);

    void onSeatMuted(int seatNo);

    void onMicSeatOperateRes(int resCode, int seatNo, int op);

    void onMicSeatInvited(int inviter);
}
