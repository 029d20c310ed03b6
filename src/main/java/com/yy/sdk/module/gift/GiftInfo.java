/*
 * Holds one gift record of six ints and three strings. It is encoded for the network through size,
 * marshall and unmarshall, and for Android IPC through writeToParcel and CREATOR, using one shared
 * field order. GiftGroupInfo marshals and parcels lists of these, so a change to the layout here
 * changes the bytes of every group that holds gifts.
 */
package com.yy.sdk.module.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class GiftInfo implements Parcelable, Marshallable {
    public static final Creator<GiftInfo> CREATOR = new Creator<GiftInfo>() {
        // Read order equals writeToParcel's; mCount comes before mTypeId, as in marshall.
        public GiftInfo createFromParcel(Parcel in) {
            GiftInfo model = new GiftInfo();
            model.mCount = in.readInt();
            model.mTypeId = in.readInt();
            model.mName = in.readString();
            model.mImageUrl = in.readString();
            model.mMoneyTypeId = in.readInt();
            model.mMoneyCount = in.readInt();
            model.mGroupName = in.readString();
            model.mGroupId = in.readInt();
            model.mSetTimeSeconds =  in.readInt();
            return model;
        }

        public GiftInfo[] newArray(int size) {
            return new GiftInfo[size];
        }
    };
    public int mCount = 0;
    public String mGroupName = "";
    public int mMoneyCount = 0;
    public int mMoneyTypeId = 0;
    public String mImageUrl = "";
    public String mName = "";
    public int mTypeId = 0;
    public int mGroupId = 0;
    public int mSetTimeSeconds = 0;
    public int describeContents() {
        return 0;
    }

    public int size() {
        // The six ints give 24 fixed bytes, added around the three strings in marshall order. The
        // strings add calcMarshallSize of mName, mImageUrl and mGroupName.
        return (((((4 + 4) + IProtoHelper.calcMarshallSize(this.mName)) + IProtoHelper.calcMarshallSize(this.mImageUrl)) + 4) + 4) + IProtoHelper.calcMarshallSize(this.mGroupName) + 4 + 4;
    }

    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(this.mCount);
        bb.putInt(this.mTypeId);
        IProtoHelper.marshall(bb, this.mName);
        IProtoHelper.marshall(bb, this.mImageUrl);
        bb.putInt(this.mMoneyTypeId);
        bb.putInt(this.mMoneyCount);
        IProtoHelper.marshall(bb, this.mGroupName);
        bb.putInt(this.mGroupId);
        bb.putInt(this.mSetTimeSeconds);
        return bb;
    }

    @Override
    public String toString(){
        // mSetTimeSeconds is not included in this text.
        return "GiftInfo mCount=" + mCount + ", mTypeId=" + mTypeId + ", mName=" + mName + ", mImageUrl=" + mImageUrl + ",mMoneyTypeId="+mMoneyTypeId +",mMoneyCount="+ mMoneyCount+ ",mGroupName="+mGroupName +",mGroupId="+mGroupId;
    }

    /**
     * Reads the nine fields in marshall's order. If the buffer runs short, getInt throws
     * BufferUnderflowException, which is not caught here.
     */
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        this.mCount = bb.getInt();
        this.mTypeId = bb.getInt();
        this.mName = IProtoHelper.unMarshallShortString(bb);
        this.mImageUrl = IProtoHelper.unMarshallShortString(bb);
        this.mMoneyTypeId = bb.getInt();
        this.mMoneyCount = bb.getInt();
        this.mGroupName = IProtoHelper.unMarshallShortString(bb);
        this.mGroupId = bb.getInt();
        this.mSetTimeSeconds = bb.getInt();
    }

    /**
     * Order must match createFromParcel, which also reads mSetTimeSeconds last.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mCount);
        dest.writeInt(this.mTypeId);
        dest.writeString(this.mName);
        dest.writeString(this.mImageUrl);
        dest.writeInt(this.mMoneyTypeId);
        dest.writeInt(this.mMoneyCount);

        dest.writeString(this.mGroupName);
        dest.writeInt(this.mGroupId);
        dest.writeInt(this.mSetTimeSeconds);
    }
}
