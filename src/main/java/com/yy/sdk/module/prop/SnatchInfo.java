/*
 * Holds one candy-snatch result entry of four shorts. It goes onto the wire as 8 bytes through
 * marshall and unmarshall, and across processes as a Parcel. Both formats use the same field
 * order: candy_idx, vm_typeid, vm_acttype, vm_count.
 */
package com.yy.sdk.module.prop;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class SnatchInfo implements Parcelable, Serializable, Marshallable {
    public static final android.os.Parcelable.Creator<SnatchInfo> CREATOR = new android.os.Parcelable.Creator<SnatchInfo>() {
        public final SnatchInfo createFromParcel(Parcel parcel) {
            return new SnatchInfo(parcel);
        }

        public final SnatchInfo[] newArray(int size) {
            return new SnatchInfo[size];
        }
    };
    public short candy_idx;
    public short vm_acttype;
    public short vm_count;
    public short vm_typeid;

    public SnatchInfo() {
        this.candy_idx = 0;
        this.vm_typeid = 0;
        this.vm_acttype = 0;
        this.vm_count = 0;
    }

    public SnatchInfo(Parcel parcel) {
        // Each short travels as a full int, so this read order must match writeToParcel exactly.
        // Casting back to short is lossless because the writes came from shorts.
        this.candy_idx = (short) parcel.readInt();
        this.vm_typeid = (short) parcel.readInt();
        this.vm_acttype = (short) parcel.readInt();
        this.vm_count = (short) parcel.readInt();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putShort(this.candy_idx);
        buffer.putShort(this.vm_typeid);
        buffer.putShort(this.vm_acttype);
        buffer.putShort(this.vm_count);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            this.candy_idx = buffer.getShort();
            this.vm_typeid = buffer.getShort();
            this.vm_acttype = buffer.getShort();
            this.vm_count = buffer.getShort();
            return;
        } catch (BufferUnderflowException e) {
            // A truncated buffer, for example one with only 6 bytes left, fails on the fourth
            // getShort. It is reported as InvalidProtocolData, and the fields already read keep
            // their new values.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.candy_idx);
        parcel.writeInt(this.vm_typeid);
        parcel.writeInt(this.vm_acttype);
        parcel.writeInt(this.vm_count);
    }

    @Override
    public String toString() {
        return "SnatchInfo{candy_idx=" + this.candy_idx + ", vm_typeid=" + this.vm_typeid + ", vm_acttype=" + this.vm_acttype + ", vm_count=" + this.vm_count + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // four shorts of two bytes each
    @Override
    public int size() {
        return 8;
    }
}
