/*
 * Per-user media state with two encodings: an 8-byte wire form (flag short, status short, reserver
 * int) for Marshallable, and an Android Parcel form. On the parcel side each field is written as
 * an int, and CREATOR reads the fields back in the same order, casting flag and status back to
 * short.
 */
package com.yy.sdk.protocol.groupchat;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class PMediaUserInfo implements Parcelable, Marshallable {
    /**
     * Matches the byte count size() returns: 2 + 2 + 4.
     */
    private static final int FixLength = 8;
    /**
     * Equals 1 << 12, a single bit that fits in a signed short.
     */
    public static final short GROUP_FLAG_KTV_USER = 4096;
    public short flag;
    public int reserver;
    public short status;
    public static final Parcelable.Creator<PMediaUserInfo> CREATOR = new Parcelable.Creator<PMediaUserInfo>() {
        @Override
        public final PMediaUserInfo createFromParcel(Parcel source) {
            PMediaUserInfo mediaUserInfo = new PMediaUserInfo();
            // The narrowing cast restores the short that writeToParcel wrote as an int; the read
            // order must match writeToParcel's write order.
            mediaUserInfo.flag = (short) source.readInt();
            mediaUserInfo.status = (short) source.readInt();
            mediaUserInfo.reserver = source.readInt();
            return mediaUserInfo;
        }

        @Override
        public final PMediaUserInfo[] newArray(int size) {
            return new PMediaUserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int size() {
        return 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putShort(this.flag);
        out.putShort(this.status);
        out.putInt(this.reserver);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.flag = in.getShort();
            this.status = in.getShort();
            this.reserver = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The shorts are widened to int here, so the parcel holds 12 bytes rather than the 8 of
        // the wire form.
        dest.writeInt(this.flag);
        dest.writeInt(this.status);
        dest.writeInt(this.reserver);
    }
}
