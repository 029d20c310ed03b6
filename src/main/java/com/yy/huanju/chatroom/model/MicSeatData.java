/*
 * Holds the state of one microphone seat in a chat room: its seat number, occupying uid, lock,
 * occupancy, mic, music and speaking flags and a status byte. It implements MicSeat, so any other
 * seat object can be copied in through the interface getters. Instances cross component boundaries
 * as Parcelables, so writeToParcel and the Parcel constructor must keep the same field order.
 * reset restores the same defaults the field initializers give, so an instance can be reused.
 */
package com.yy.huanju.chatroom.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import sg.bigo.hello.room.MicSeat;

public class MicSeatData implements Parcelable, MicSeat {
    /**
     * Defaults to -1 until a constructor, copy or parcel sets it, and reset puts it back to -1.
     */
    private int no = -1;
    private int uid = 0;
    private boolean isLocked = false;
    private boolean isOccupied = false;
    private boolean isMicEnable = true;
    private boolean isMusicEnable = false;
    private boolean isSpeaking = false;
    private byte status = 0;

    /**
     * Only the seat number is set here; every other field keeps its initializer default, the same
     * state reset produces.
     */
    public MicSeatData(int no) {
        this.no = no;
    }

    public MicSeatData(MicSeat seatInfo) {
        copy(seatInfo);
    }

    /**
     * Reads in exactly the order writeToParcel writes: two ints, then five booleans stored as one
     * byte each, where any nonzero byte means true.
     */
    protected MicSeatData(Parcel in) {
        no = in.readInt();
        uid = in.readInt();
        isLocked = in.readByte() != 0;
        isOccupied = in.readByte() != 0;
        isMicEnable = in.readByte() != 0;
        isMusicEnable = in.readByte() != 0;
        isSpeaking = in.readByte() != 0;
        // status is optional in the parcel
        if (in.dataAvail() > 0) {
            status = in.readByte();
        }
    }

    public static final Creator<MicSeatData> CREATOR = new Creator<MicSeatData>() {
        @Override
        public MicSeatData createFromParcel(Parcel in) {
            return new MicSeatData(in);
        }

        @Override
        public MicSeatData[] newArray(int size) {
            return new MicSeatData[size];
        }
    };

    @Override
    public int getUid() {
        return uid;
    }

    @Override
    public int getNo() {
        return no;
    }

    @Override
    public boolean isLocked() {
        return isLocked;
    }

    @Override
    public boolean isOccupied() {
        return isOccupied;
    }

    @Override
    public boolean isMicEnable() {
        return isMicEnable;
    }

    @Override
    public boolean isMusicEnable() {
        return isMusicEnable;
    }

    @Override
    public boolean isSpeaking() {
        return isSpeaking;
    }

    public void setSpeaking(boolean speaking) {
        isSpeaking = speaking;
    }

    /**
     * Overwrites every field from the given MicSeat, seat number included; info must not be null
     * because its getters are called directly.
     */
    public void copy(MicSeat info) {
        uid = info.getUid();
        no = info.getNo();
        isLocked = info.isLocked();
        isOccupied = info.isOccupied();
        isMicEnable = info.isMicEnable();
        isMusicEnable = info.isMusicEnable();
        isSpeaking = info.isSpeaking();
        status = info.status();
    }

    public void reset() {
        no = -1;
        uid = 0;
        isLocked = false;
        isOccupied = false;
        isMicEnable = true;
        isMusicEnable = false;
        isSpeaking = false;
        status = 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MicSeatData that = (MicSeatData) o;

        if (no != that.no) return false;
        if (uid != that.uid) return false;
        if (isLocked != that.isLocked) return false;
        if (isOccupied != that.isOccupied) return false;
        if (isMicEnable != that.isMicEnable) return false;
        if (isMusicEnable != that.isMusicEnable) return false;
        if (status != that.status) return false;
        return isSpeaking == that.isSpeaking;

    }

    /**
     * Mixes the same eight fields that equals compares, using the usual multiply-by-31 scheme, so
     * objects that are equal also share a hash.
     */
    @Override
    public int hashCode() {
        int result = no;
        result = 31 * result + uid;
        result = 31 * result + (isLocked ? 1 : 0);
        result = 31 * result + (isOccupied ? 1 : 0);
        result = 31 * result + (isMicEnable ? 1 : 0);
        result = 31 * result + (isMusicEnable ? 1 : 0);
        result = 31 * result + (isSpeaking ? 1 : 0);
        result = 31 * result + status;
        return result;
    }

    @Override
    public String toString() {
        // The uid is masked into a long so it prints unsigned; a uid of -1 shows as 4294967295.
        return "MicSeatData{" +
                "no=" + no +
                ", uid=" + (uid & 0xFFFFFFFFL) +
                ", isLocked=" + isLocked +
                ", isOccupied=" + isOccupied +
                ", isMicEnable=" + isMicEnable +
                ", isMusicEnable=" + isMusicEnable +
                ", isSpeaking=" + isSpeaking +
                ", status=" + status +
                '}';
    }

    @Override
    public byte status() {
        return status;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(no);
        dest.writeInt(uid);
        dest.writeByte((byte) (isLocked ? 1 : 0));
        dest.writeByte((byte) (isOccupied ? 1 : 0));
        dest.writeByte((byte) (isMicEnable ? 1 : 0));
        dest.writeByte((byte) (isMusicEnable ? 1 : 0));
        dest.writeByte((byte) (isSpeaking ? 1 : 0));
        // The status byte is written last, after the five flag bytes, so it lines up with the
        // final optional read in the Parcel constructor.
        dest.writeByte(status);
    }

    /**
     * Returns true when seatIndex appears in seatChange. For [2, 5] and 5 the loop matches the
     * second element and returns true; for an empty list it returns false. Each Integer is unboxed
     * for the comparison, so a null element throws NullPointerException.
     */
    public static boolean isSeatChanged(List<Integer> seatChange, int seatIndex) {
        for (Integer item : seatChange) {
            if (item == seatIndex) {
                return true;
            }
        }
        return false;
    }
}
