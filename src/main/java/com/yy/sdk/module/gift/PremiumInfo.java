/*
 * Carries one item made of an int id, three strings and a trailing int, and converts it to and
 * from the binary wire format and an Android Parcel in the same order: id, name, image URL,
 * content, then the int. The parcel path goes through a protected constructor that CREATOR calls,
 * so the parcel read order lives there.
 */
package com.yy.sdk.module.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class PremiumInfo implements Parcelable, Marshallable {
    public String content;
    public int getTime;
    public String img_url;
    public int p_id;
    public String p_name;

    /**
     * Leaves the three strings null and both ints 0.
     */
    public PremiumInfo() {
    }

    public int size() {
        // Two 4-byte ints (the id and the trailing int) plus each string's encoded size; the terms
        // are summed in a different order from the fields, but the total is the same.
        return IProtoHelper.calcMarshallSize(this.p_name) + 4 + IProtoHelper.calcMarshallSize(this.img_url) + IProtoHelper.calcMarshallSize(this.content) + 4;
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.p_id);
        IProtoHelper.marshall(out, this.p_name);
        IProtoHelper.marshall(out, this.img_url);
        IProtoHelper.marshall(out, this.content);
        // The int comes last on the wire, after the three strings, so unmarshall reads it only
        // once all strings are consumed.
        out.putInt(this.getTime);
        return out;
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.p_id = in.getInt();
        this.p_name = IProtoHelper.unMarshallShortString(in);
        this.img_url = IProtoHelper.unMarshallShortString(in);
        this.content = IProtoHelper.unMarshallShortString(in);
        this.getTime = in.getInt();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.p_id);
        dest.writeString(this.p_name);
        dest.writeString(this.img_url);
        dest.writeString(this.content);
        dest.writeInt(this.getTime);
    }

    public static final Parcelable.Creator<PremiumInfo> CREATOR = new Parcelable.Creator<PremiumInfo>() {

        @Override // android.os.Parcelable.Creator
        public PremiumInfo createFromParcel(Parcel source) {
            return new PremiumInfo(source);
        }

        @Override // android.os.Parcelable.Creator
        public PremiumInfo[] newArray(int size) {
            return new PremiumInfo[size];
        }
    };

    /**
     * Reads in the exact order writeToParcel writes; changing one side without the other shifts
     * every later field.
     */
    protected PremiumInfo(Parcel in) {
        this.p_id = in.readInt();
        this.p_name = in.readString();
        this.img_url = in.readString();
        this.content = in.readString();
        this.getTime = in.readInt();
    }
}
