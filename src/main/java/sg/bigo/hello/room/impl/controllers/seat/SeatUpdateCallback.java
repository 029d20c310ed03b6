package sg.bigo.hello.room.impl.controllers.seat;

import java.util.List;

/**
 * Receives per-seat changes; seats are identified by seat number.
 */
public interface SeatUpdateCallback {
    void onSeatFreed(int seatNo);

    void onSeatListChanged(List<Integer> seats);

    void onSeatMuted(int seatNo);

    void onSeatStatus(int seatNo, int uid, int status);

    void onSeatTaken(int seatNo);
}
