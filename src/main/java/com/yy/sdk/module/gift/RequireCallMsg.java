/*
 * Holds a gift-related message: a uid, a message id, a sender uid, a send time, and the gift's
 * type, name and count. It serializes these both to an Android Parcel and to a protocol
 * ByteBuffer. writeToParcel, CREATOR, marshall and unmarshall all share one field order: uid,
 * message id, sender uid, send time, gift type, gift name, gift count. size must match what
 * marshall writes.
 */
package com.yy.sdk.module.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class RequireCallMsg implements Parcelable, Marshallable {
    public int mUid = 0;
    public String mMsgId = "";
    public int mFromUid = 0;
    public int mSendTime = 0;
    public int mGiftTypeId = 0;
    public String mGiftName = "";
    public int mGiftCount = 0;

    public static final Creator<RequireCallMsg> CREATOR = new Creator<RequireCallMsg>() {
        @Override
        public final RequireCallMsg createFromParcel(Parcel parcel) {
            // Reads each field in writeToParcel's order. A null string written there is read back
            // as null rather than the empty default.
            RequireCallMsg requireCallMsg = new RequireCallMsg();
            requireCallMsg.mUid = parcel.readInt();
            requireCallMsg.mMsgId = parcel.readString();
            requireCallMsg.mFromUid = parcel.readInt();
            requireCallMsg.mSendTime = parcel.readInt();
            requireCallMsg.mGiftTypeId = parcel.readInt();
            requireCallMsg.mGiftName = parcel.readString();
            requireCallMsg.mGiftCount = parcel.readInt();
            return requireCallMsg;
        }

        @Override
        public final RequireCallMsg[] newArray(int size) {
            return new RequireCallMsg[size];
        }
    };

    @Override
    public int size() {
        // Five 4-byte ints give 20 bytes, plus the helper-computed sizes of the message id and
        // gift name. For example, with 8 and 10 bytes for those strings, size returns 38.
        return 4 + IProtoHelper.calcMarshallSize(this.mMsgId) + 4 + 4 + 4 + IProtoHelper.calcMarshallSize(this.mGiftName) + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.mUid);
        IProtoHelper.marshall(byteBuffer, this.mMsgId);
        byteBuffer.putInt(this.mFromUid);
        byteBuffer.putInt(this.mSendTime);
        byteBuffer.putInt(this.mGiftTypeId);
        IProtoHelper.marshall(byteBuffer, this.mGiftName);
        byteBuffer.putInt(this.mGiftCount);
        return byteBuffer;
    }

    @Override
    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        // Must mirror marshall's order exactly, since the buffer carries no field tags. Strings
        // come from unMarshallShortString, and a buffer that runs short throws
        // BufferUnderflowException on getInt.
        this.mUid = byteBuffer.getInt();
        this.mMsgId = IProtoHelper.unMarshallShortString(byteBuffer);
        this.mFromUid = byteBuffer.getInt();
        this.mSendTime = byteBuffer.getInt();
        this.mGiftTypeId = byteBuffer.getInt();
        this.mGiftName = IProtoHelper.unMarshallShortString(byteBuffer);
        this.mGiftCount = byteBuffer.getInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.mUid);
        parcel.writeString(this.mMsgId);
        parcel.writeInt(this.mFromUid);
        parcel.writeInt(this.mSendTime);
        parcel.writeInt(this.mGiftTypeId);
        parcel.writeString(this.mGiftName);
        parcel.writeInt(this.mGiftCount);
    }
}
