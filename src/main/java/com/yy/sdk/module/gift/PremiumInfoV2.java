/*
 * Uses the same layout as PremiumInfo (int id, three strings, int) followed by a string-to-string
 * map, encoded the same way for the wire format and for an Android Parcel. Both constructors
 * create the map first, so unmarshall and the parcel reader fill an existing map in place.
 */
package com.yy.sdk.module.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.HashMap;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class PremiumInfoV2 implements Parcelable, Marshallable {
    public String content;
    /**
     * Never null after construction; the map travels last in both formats.
     */
    public HashMap<String, String> extraInfo;
    public int getTime;
    public String img_url;
    public int p_id;
    public String p_name;

    public PremiumInfoV2() {
        this.extraInfo = new HashMap<>();
    }

    protected PremiumInfoV2(Parcel in) {
        // Must exist before readMap below, which fills the given map rather than returning one.
        this.extraInfo = new HashMap<>();
        this.p_id = in.readInt();
        this.p_name = in.readString();
        this.img_url = in.readString();
        this.content = in.readString();
        this.getTime = in.readInt();
        in.readMap(this.extraInfo, null);
    }

    public int size() {
        // PremiumInfo's size plus the encoded map: two 4-byte ints, three strings, then the map.
        return IProtoHelper.calcMarshallSize(this.p_name) + 4 + IProtoHelper.calcMarshallSize(this.img_url) + IProtoHelper.calcMarshallSize(this.content) + 4 + IProtoHelper.calcMarshallSize(this.extraInfo);
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.p_id);
        IProtoHelper.marshall(out, this.p_name);
        IProtoHelper.marshall(out, this.img_url);
        IProtoHelper.marshall(out, this.content);
        out.putInt(this.getTime);
        // String.class is the value class; unmarshall decodes both keys and values as String to
        // match.
        IProtoHelper.marshall(out, this.extraInfo, String.class);
        return out;
    }

    @Override // sg.bigo.svcapi.proto.Marshallable
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.p_id = in.getInt();
        this.p_name = IProtoHelper.unMarshallShortString(in);
        this.img_url = IProtoHelper.unMarshallShortString(in);
        this.content = IProtoHelper.unMarshallShortString(in);
        this.getTime = in.getInt();
        IProtoHelper.unMarshall(in, this.extraInfo, String.class, String.class);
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
        // The counterpart of readMap in the Parcel constructor; in both, the map comes after the
        // trailing int.
        dest.writeMap(this.extraInfo);
    }

    public static final Parcelable.Creator<PremiumInfoV2> CREATOR = new Parcelable.Creator<PremiumInfoV2>() {

        @Override // android.os.Parcelable.Creator
        public PremiumInfoV2 createFromParcel(Parcel source) {
            return new PremiumInfoV2(source);
        }

        @Override // android.os.Parcelable.Creator
        public PremiumInfoV2[] newArray(int size) {
            return new PremiumInfoV2[size];
        }
    };
}
