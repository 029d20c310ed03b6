/*
 * Holds a record of seven ints, two strings and a trailing groupId. It can be sent over the
 * network through marshall/unmarshall or between Android components through a Parcel. Both paths
 * use the same order: fromUid, giveUid, appId, carId, sendTime, vmTypeId, vmCount, carName,
 * imgUrl, groupId. The nested creator rebuilds an instance by reading a Parcel in that order, so
 * writeToParcel and createFromParcel must change together. Fields default to 0 or empty strings,
 * so an instance that is never filled still has non-null strings to encode.
 */
package com.yy.sdk.protocol.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class ReceiveCarGiftNotification implements Parcelable, Marshallable {
    /**
     * The Parcelable contract requires a public static field named CREATOR; Android uses it to
     * rebuild instances from a Parcel.
     */
    public static final Creator<ReceiveCarGiftNotification> CREATOR = new NotificationCreator();
    /**
     * No method in this class returns this uri, because the class implements Marshallable, not
     * ProtoMessage.
     */
    public static final int uri = 739721;
    public String carName = "";
    public int appId = 0;
    public int carId = 0;
    public int fromUid = 0;
    public int giveUid = 0;
    public int groupId = 0;
    public String imgUrl = "";
    public int sendTime = 0;
    public int vmCount = 0;
    public int vmTypeId = 0;

    static class NotificationCreator implements Creator<ReceiveCarGiftNotification> {
        NotificationCreator() {
        }

        /**
         * Values are read in exactly the order writeToParcel wrote them. A Parcel has no field
         * tags, so any mismatch would put values into the wrong fields without an error.
         */
        public final ReceiveCarGiftNotification createFromParcel(Parcel parcel) {
            ReceiveCarGiftNotification receiveCarGiftNotification = new ReceiveCarGiftNotification();
            receiveCarGiftNotification.fromUid = parcel.readInt();
            receiveCarGiftNotification.giveUid = parcel.readInt();
            receiveCarGiftNotification.appId = parcel.readInt();
            receiveCarGiftNotification.carId = parcel.readInt();
            receiveCarGiftNotification.sendTime = parcel.readInt();
            receiveCarGiftNotification.vmTypeId = parcel.readInt();
            receiveCarGiftNotification.vmCount = parcel.readInt();
            receiveCarGiftNotification.carName = parcel.readString();
            receiveCarGiftNotification.imgUrl = parcel.readString();
            receiveCarGiftNotification.groupId = parcel.readInt();
            return receiveCarGiftNotification;
        }

        /**
         * Required by Creator to make typed arrays; the slots start as null.
         */
        public final ReceiveCarGiftNotification[] newArray(int size) {
            return new ReceiveCarGiftNotification[size];
        }
    }

    /**
     * 0 tells Android the parcel holds no special objects such as file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public int size() {
        // 28 is the seven 4-byte ints before the strings, and the final 4 is groupId. Each string
        // adds its size as reported by IProtoHelper. For example, if both strings report 6 bytes,
        // size() is 28 + 6 + 6 + 4 = 44.
        return ((IProtoHelper.calcMarshallSize(this.carName) + 28) + IProtoHelper.calcMarshallSize(this.imgUrl)) + 4;
    }

    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.fromUid);
        byteBuffer.putInt(this.giveUid);
        byteBuffer.putInt(this.appId);
        byteBuffer.putInt(this.carId);
        byteBuffer.putInt(this.sendTime);
        byteBuffer.putInt(this.vmTypeId);
        byteBuffer.putInt(this.vmCount);
        // The two strings come after the seven ints and before groupId, so where groupId lands
        // depends on the string lengths.
        IProtoHelper.marshall(byteBuffer, this.carName);
        IProtoHelper.marshall(byteBuffer, this.imgUrl);
        byteBuffer.putInt(this.groupId);
        return byteBuffer;
    }

    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        // Mirrors the order used by marshall. A truncated buffer is rethrown as
        // InvalidProtocolData, and fields read before the failure keep their new values.
        try {
            this.fromUid = byteBuffer.getInt();
            this.giveUid = byteBuffer.getInt();
            this.appId = byteBuffer.getInt();
            this.carId = byteBuffer.getInt();
            this.sendTime = byteBuffer.getInt();
            this.vmTypeId = byteBuffer.getInt();
            this.vmCount = byteBuffer.getInt();
            this.carName = IProtoHelper.unMarshallShortString(byteBuffer);
            this.imgUrl = IProtoHelper.unMarshallShortString(byteBuffer);
            this.groupId = byteBuffer.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        return "ReceiveCarGiftNotification{fromUid=" + this.fromUid + ", giveUid=" + this.giveUid + ", appId=" + this.appId + ", carId=" + this.carId + ", sendTime=" + this.sendTime + ", vmTypeId=" + this.vmTypeId + ", vmCount=" + this.vmCount + ", carName='" + this.carName + '\'' + ", imgUrl='" + this.imgUrl + '\'' + ", groupId=" + this.groupId + '}';
    }

    /**
     * flags is ignored. The write order here must stay identical to the reads in createFromParcel.
     */
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.fromUid);
        parcel.writeInt(this.giveUid);
        parcel.writeInt(this.appId);
        parcel.writeInt(this.carId);
        parcel.writeInt(this.sendTime);
        parcel.writeInt(this.vmTypeId);
        parcel.writeInt(this.vmCount);
        parcel.writeString(this.carName);
        parcel.writeString(this.imgUrl);
        parcel.writeInt(this.groupId);
    }
}
