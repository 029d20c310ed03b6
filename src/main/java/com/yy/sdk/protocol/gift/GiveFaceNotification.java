/*
 * Decodes a notification in which one uid sends a face, with type and count fields, to a list of
 * uids in a room, and carries it between Android components as a Parcelable. Data enters through
 * unmarshall from a ByteBuffer and then moves through writeToParcel and the Parcel constructor.
 * Those two must keep the same field order, which is not the wire order: room_id comes second on
 * the wire but sixth in the Parcel. Wire encoding is not supported, because size and marshall
 * throw, and the sequence number is not kept.
 */
package com.yy.sdk.protocol.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class GiveFaceNotification implements Parcelable, ProtoMessage, Marshallable {

    public static final int mURI = 0xb3789;

    public int from_uid;
    public int faceid;
    public int vm_type_id;
    public int vm_type_count;
    public int tss;
    public long room_id;
    public String name = "";
    public String img_url = "";
    public String animation_url = "";
    public List<Integer> to_uid = new ArrayList<Integer>();
    /**
     * Starts at 1000, but a successful unmarshall overwrites it from the buffer, so the default
     * only remains on objects built by hand.
     */
    public int stay = 1000;

    /**
     * The four fields below are optional on the wire and stay null when the message ends before
     * them.
     */
    public String fromNickName;
    public String toNickName;
    public String fromHeadIconUrl;
    public String toHeadIconUrl;

    public GiveFaceNotification() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: a count and then that many ints for to_uid,
     * then the trailing names and avatar urls. Changing one side without the other misaligns every
     * later field.
     */
    protected GiveFaceNotification(Parcel in) {
        from_uid = in.readInt();
        faceid = in.readInt();
        vm_type_id = in.readInt();
        vm_type_count = in.readInt();
        tss = in.readInt();
        room_id = in.readLong();
        name = in.readString();
        img_url = in.readString();
        animation_url = in.readString();
        int len = in.readInt();
        for(int i=0; i<len; i++) {
            to_uid.add(in.readInt());
        }
        stay = in.readInt();
        fromNickName = in.readString();
        toNickName = in.readString();
        fromHeadIconUrl = in.readString();
        toHeadIconUrl = in.readString();
    }

    public static final Creator<GiveFaceNotification> CREATOR = new Creator<GiveFaceNotification>() {
        @Override
        public GiveFaceNotification createFromParcel(Parcel in) {
            return new GiveFaceNotification(in);
        }

        @Override
        public GiveFaceNotification[] newArray(int size) {
            return new GiveFaceNotification[size];
        }
    };

    /**
     * The sequence number is not stored for this message, so setSeq ignores its argument and seq
     * always returns 0.
     */
    @Override
    public void setSeq(int seq) {
    }

    @Override
    public int uri() {
        return mURI;
    }

    @Override
    public int seq() {
        return 0;
    }

    /**
     * Encoding is unsupported, so calling size or marshall throws UnsupportedOperationException.
     */
    @Override
    public int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    /**
     * Wire layout is from_uid as an int, room_id as a long, faceid as an int, name as a short
     * string, three ints, two short-string urls, the to_uid list and then stay. Any read past the
     * end of the buffer is rethrown as InvalidProtocolData.
     */
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            from_uid = in.getInt();
            room_id = in.getLong();
            faceid = in.getInt();
            name = IProtoHelper.unMarshallShortString(in);
            vm_type_id = in.getInt();
            vm_type_count = in.getInt();
            tss = in.getInt();
            img_url = IProtoHelper.unMarshallShortString(in);
            animation_url = IProtoHelper.unMarshallShortString(in);
            IProtoHelper.unMarshall(in, to_uid, Integer.class);
            stay = in.getInt();

            // Each optional string is read only while bytes remain. Because they are read in
            // sequence, a later one can be present only if every earlier one is.
            if (in.remaining() > 0) {
                fromNickName = IProtoHelper.unMarshallShortString(in);
            }
            if (in.remaining() > 0) {
                toNickName = IProtoHelper.unMarshallShortString(in);
            }
            if (in.remaining() > 0) {
                fromHeadIconUrl = IProtoHelper.unMarshallShortString(in);
            }
            if (in.remaining() > 0) {
                toHeadIconUrl = IProtoHelper.unMarshallShortString(in);
            }

        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * to_uid is written as its size followed by each element, so the constructor knows how many
     * ints to read back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(from_uid);
        dest.writeInt(faceid);
        dest.writeInt(vm_type_id);
        dest.writeInt(vm_type_count);
        dest.writeInt(tss);
        dest.writeLong(room_id);
        dest.writeString(name);
        dest.writeString(img_url);
        dest.writeString(animation_url);
        dest.writeInt(to_uid.size());
        for (int i = 0; i< to_uid.size(); i++) {
            dest.writeInt(to_uid.get(i));
        }
        dest.writeInt(stay);

        dest.writeString(fromNickName);
        dest.writeString(toNickName);
        dest.writeString(fromHeadIconUrl);
        dest.writeString(toHeadIconUrl);

    }

    @Override
    public String toString() {
        return "GiveFaceNotification{" + "from_uid=" + from_uid + ", faceid=" + faceid + ", vm_type_id=" + vm_type_id
                + ", vm_type_count=" + vm_type_count + ", tss='" + tss + ", room_id=" + room_id
                + ", name='" + name
                + ", img_url=" + img_url + ", animation_url='" + animation_url
                + ", to_uid=" + to_uid + ", stay='" + stay
                + ", fromNickName='" + fromNickName + '\'' + ", toNickName='" + toNickName + '\'' +
                ", fromHeadIconUrl='" + fromHeadIconUrl + '\'' + ", toHeadIconUrl='" + toHeadIconUrl + '\'' + '}';
    }
}
