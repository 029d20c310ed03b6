package sg.bigo.hello.room.impl.controllers.seat;

/**
 * Receives seat events: a user moved between two seats, and seats being closed, cleared or made
 * ready.
 */
public interface SeatActionCallback {
    void onSeatSwapped(int fromSeat, int toSeat, int uid);

    void onSeatsClosed();

    void onSeatsCleared();

    void onSeatsReady();
}
