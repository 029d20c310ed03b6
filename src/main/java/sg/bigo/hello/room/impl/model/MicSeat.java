package sg.bigo.hello.room.impl.model;

/**
 * One of the room's nine mic seats as the room service keeps it. Seat 0 is the owner's seat.
 */
public final class MicSeat implements sg.bigo.hello.room.MicSeat {
    public final int seatNo;
    public int uid;
    public boolean locked;
    public boolean occupied;
    public boolean micEnabled;
    public boolean musicEnabled;
    public boolean speaking;
    /** Seat status byte as the server sends it. */
    public byte status;

    public MicSeat(int seatNo) {
        this.seatNo = seatNo;
    }

    /** Empties the seat: no one on it, switches off, not speaking. */
    public void reset() {
        uid = 0;
        locked = false;
        occupied = false;
        micEnabled = false;
        musicEnabled = false;
        speaking = false;
        status = 0;
    }

    @Override
    public int getUid() {
        return uid;
    }

    @Override
    public int getNo() {
        return seatNo;
    }

    @Override
    public boolean isLocked() {
        return locked;
    }

    @Override
    public boolean isOccupied() {
        return occupied;
    }

    @Override
    public boolean isMicEnable() {
        return micEnabled;
    }

    @Override
    public boolean isMusicEnable() {
        return musicEnabled;
    }

    @Override
    public boolean isSpeaking() {
        return speaking;
    }

    @Override
    public byte status() {
        return status;
    }

    @Override
    public String toString() {
        return "MicSeat{no=" + seatNo + ", uid=" + (uid & 0xFFFFFFFFL) + ", locked=" + locked + ", occupied=" + occupied
                + ", mic=" + micEnabled + ", music=" + musicEnabled + ", speaking=" + speaking + "}";
    }
}
