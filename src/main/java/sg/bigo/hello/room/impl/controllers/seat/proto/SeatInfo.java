/*
 * Wire form of one seat, 6 bytes, and the step that copies it into a session MicSeat.
 * RoomSeatController decodes lists of these from pulls and pushes and calls applyTo for seats 1
 * and up. It uses the returned flag to decide which seat numbers to report.
 */
package sg.bigo.hello.room.impl.controllers.seat.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.hello.room.impl.model.MicSeat;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * One mic seat on the wire: seat number, the uid on it (0 when free) and the status bits.
 */
public final class SeatInfo implements Marshallable {
    /**
     * Bit flags in status, and several may be set together; e.g. 0x05 is occupied with the mic on.
     */
    public static final byte STATUS_OCCUPIED = 0x01;
    public static final byte STATUS_LOCKED = 0x02;
    public static final byte STATUS_MIC_ON = 0x04;
    public static final byte STATUS_MUSIC_ON = 0x08;

    public byte seatNo;
    public int uid;
    public byte status;

    public SeatInfo() {
    }

    public SeatInfo(int seatNo, int uid, int status) {
        // The narrowing casts keep only the low 8 bits, so a seatNo of 200 is stored as -56.
        this.seatNo = (byte) seatNo;
        this.uid = uid;
        this.status = (byte) status;
    }

    /** Writes this seat into the session's seat; true when anything changed. */
    public boolean applyTo(MicSeat seat) {
        // Computed before the writes. Only uid and status are compared, so the four flags below
        // are rewritten even when false is returned.
        boolean changed = seat.uid != uid || seat.status != status;
        seat.uid = uid;
        seat.status = status;
        seat.occupied = (status & STATUS_OCCUPIED) != 0;
        seat.locked = (status & STATUS_LOCKED) != 0;
        seat.micEnabled = (status & STATUS_MIC_ON) != 0;
        seat.musicEnabled = (status & STATUS_MUSIC_ON) != 0;
        return changed;
    }

    @Override
    public int size() {
        // seatNo 1, uid 4, status 1.
        return 6;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.put(seatNo);
        out.putInt(uid);
        out.put(status);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seatNo = in.get();
            uid = in.getInt();
            status = in.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "seat:" + seatNo + ", uid:" + (uid & 4294967295L) + ", status:" + status;
    }
}
