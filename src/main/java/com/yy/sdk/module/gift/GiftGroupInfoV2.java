/*
 * Carries a gift group (id, name, image) with a list of GiftInfoV2 entries, serialized for the
 * network and for a Parcel. The wire and Parcel layouts match GiftGroupInfo field for field. Only
 * the element class passed to IProtoHelper and to readList differs, so the list must hold
 * GiftInfoV2 objects.
 */
package com.yy.sdk.module.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class GiftGroupInfoV2 implements Parcelable, Marshallable {
    public static final Creator<GiftGroupInfoV2> CREATOR = new Creator<GiftGroupInfoV2>() {
        public GiftGroupInfoV2 createFromParcel(Parcel in) {
            GiftGroupInfoV2 model = new GiftGroupInfoV2();
            model.mGroupId = in.readInt();
            model.mGroupName = in.readString();
            model.mImageUrl = in.readString();
            // readList adds into the list made by the field initializer, loading elements with
            // GiftInfoV2's class loader.
            in.readList(model.mGiftInfos, GiftInfoV2.class.getClassLoader());
            return model;
        }

        public GiftGroupInfoV2[] newArray(int size) {
            return new GiftGroupInfoV2[size];
        }
    };
    public int mGroupId = 0;
    public String mGroupName = "";
    public String mImageUrl = "";
    public List<GiftInfoV2> mGiftInfos = new ArrayList<>();

    public int describeContents() {
        return 0;
    }

    public int size() {
        // mGroupId takes 4 bytes; the two strings and the list add whatever
        // IProtoHelper.calcMarshallSize reports for them.
        return (4 + IProtoHelper.calcMarshallSize(this.mGroupName)) + IProtoHelper.calcMarshallSize(this.mImageUrl) + IProtoHelper.calcMarshallSize(this.mGiftInfos);
    }

    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(this.mGroupId);
        IProtoHelper.marshall(bb, this.mGroupName);
        IProtoHelper.marshall(bb, this.mImageUrl);
        IProtoHelper.marshall(bb, this.mGiftInfos, GiftInfoV2.class);
        return bb;
    }

    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        this.mGroupId = bb.getInt();
        this.mGroupName = IProtoHelper.unMarshallShortString(bb);
        this.mImageUrl = IProtoHelper.unMarshallShortString(bb);
        // The list is emptied before decoding, so a reused object does not keep entries from an
        // earlier unmarshall.
        this.mGiftInfos.clear();
        IProtoHelper.unMarshall(bb, this.mGiftInfos, GiftInfoV2.class);
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mGroupId);
        dest.writeString(this.mGroupName);
        dest.writeString(this.mImageUrl);
        // writeList pairs with readList in createFromParcel and keeps element order.
        dest.writeList(this.mGiftInfos);
    }
}
