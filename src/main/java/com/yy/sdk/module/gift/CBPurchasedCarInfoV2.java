/*
 * Carries one car entry with price, stock, sale and animation details, and moves it two ways: as a
 * network record through size, marshall and unmarshall, and between Android components as a Parcel
 * through writeToParcel and CREATOR. Both paths write the fifteen fields in one fixed order and
 * read them back in that same order. Any field that is added or moved must therefore change
 * marshall, unmarshall, size, writeToParcel and createFromParcel together. size must equal the
 * bytes marshall writes, so the caller can size the buffer before encoding.
 */
package com.yy.sdk.module.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class CBPurchasedCarInfoV2 implements Parcelable, Marshallable {
    public static final Parcelable.Creator<CBPurchasedCarInfoV2> CREATOR = new Parcelable.Creator<CBPurchasedCarInfoV2>() {
        public CBPurchasedCarInfoV2 createFromParcel(Parcel in) {
            // Reads fields in exactly the order writeToParcel writes them; a Parcel keeps no field
            // names, so one slip here shifts every later value.
            CBPurchasedCarInfoV2 model = new CBPurchasedCarInfoV2();
            model.carId = in.readInt();
            model.carName = in.readString();
            model.vmTypeId = in.readInt();
            model.vmCount = in.readInt();
            model.validity = in.readInt();
            model.imgUrl = in.readString();
            model.animationUrl = in.readString();
            model.animationTss = in.readInt();
            model.saleDate = in.readInt();
            model.stock = in.readInt();
            model.groupId = in.readInt();
            model.status = in.readInt();
            model.dynaicAnimationUrl = in.readString();
            model.version = in.readByte();
            model.dynaicAnimationBanner = in.readString();
            return model;
        }

        public CBPurchasedCarInfoV2[] newArray(int size) {
            return new CBPurchasedCarInfoV2[size];
        }
    };
    public String animationUrl;
    public int carId;
    public String carName;
    public int groupId;
    public String imgUrl;
    public int vmCount;
    public int vmTypeId;
    public String dynaicAnimationUrl;
    public String dynaicAnimationBanner;
    public   byte version;

    /**
     * Strings start as "" rather than null, so size and marshall can run on a freshly built
     * object; validity and status are not set here and keep Java's default of 0.
     */
    public CBPurchasedCarInfoV2() {
        this.carName = "";
        this.vmTypeId = 0;
        this.vmCount = 0;
        this.imgUrl = "";
        this.animationUrl = "";
        this.animationTss = 0;
        this.saleDate = 0;
        this.stock = 0;
        this.groupId = 0;
        this.carId = 0;
        this.dynaicAnimationUrl = "";
        this.dynaicAnimationBanner = "";
        this.version = 0;

    }


    /**
     * These fields are declared after the constructor but belong to both serialized forms:
     * marshall writes validity right after vmCount, and status right after groupId.
     */
    public int validity;
    public int status;
    public int animationTss;
    public int saleDate;
    public int stock;


    /**
     * @inheritDoc
     */
    public int describeContents() {
        return 0;
    }

    /**
     * @inheritDoc
     */
    public int size() {
        // Sums fixed widths plus each string's encoded length. Nine ints at 4 bytes give 36, and
        // the version byte adds 1, for 37 fixed bytes. The five strings add whatever
        // IProtoHelper.calcMarshallSize reports for them.
        return (4 + IProtoHelper.calcMarshallSize(this.carName) + 4 + 4 +
                4 + IProtoHelper.calcMarshallSize(this.imgUrl) + IProtoHelper.calcMarshallSize(this.animationUrl) + 4 + 4 + 4 + 4 +
                4 + IProtoHelper.calcMarshallSize(this.dynaicAnimationUrl) + 1 + IProtoHelper.calcMarshallSize(this.dynaicAnimationBanner));
    }

    /**
     * @inheritDoc
     */
    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(this.carId);
        IProtoHelper.marshall(bb, this.carName);
        bb.putInt(this.vmTypeId);
        bb.putInt(this.vmCount);
        bb.putInt(this.validity);
        IProtoHelper.marshall(bb, this.imgUrl);
        IProtoHelper.marshall(bb, this.animationUrl);
        bb.putInt(this.animationTss);
        bb.putInt(this.saleDate);
        bb.putInt(this.stock);
        bb.putInt(this.groupId);
        bb.putInt(this.status);
        IProtoHelper.marshall(bb, this.dynaicAnimationUrl);
        // version is the only single-byte field, and it sits between the two dynamic animation
        // strings.
        bb.put(this.version);
        IProtoHelper.marshall(bb, this.dynaicAnimationBanner);



        return bb;
    }

    /**
     * @inheritDoc
     */
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        // Mirrors marshall step for step, reading strings back through
        // IProtoHelper.unMarshallShortString. If the buffer runs out, get or getInt throws
        // BufferUnderflowException, which is not caught here, and fields read before that point
        // stay overwritten.
        this.carId = bb.getInt();
        this.carName = IProtoHelper.unMarshallShortString(bb);
        this.vmTypeId = bb.getInt();
        this.vmCount = bb.getInt();
        this.validity = bb.getInt();
        this.imgUrl = IProtoHelper.unMarshallShortString(bb);
        this.animationUrl = IProtoHelper.unMarshallShortString(bb);
        this.animationTss = bb.getInt();
        this.saleDate = bb.getInt();
        this.stock = bb.getInt();
        this.groupId = bb.getInt();
        this.status = bb.getInt();
        this.dynaicAnimationUrl = IProtoHelper.unMarshallShortString(bb);
        this.version = bb.get();
        this.dynaicAnimationBanner = IProtoHelper.unMarshallShortString(bb);
    }

    /**
     * @inheritDoc
     */
    public void writeToParcel(Parcel dest, int flags) {
        // This field order is the contract createFromParcel relies on; flags is not used.
        dest.writeInt(this.carId);
        dest.writeString(this.carName);
        dest.writeInt(this.vmTypeId);
        dest.writeInt(this.vmCount);
        dest.writeInt(this.validity);
        dest.writeString(this.imgUrl);
        dest.writeString(this.animationUrl);
        dest.writeInt(this.animationTss);
        dest.writeInt(this.saleDate);
        dest.writeInt(this.stock);
        dest.writeInt(this.groupId);
        dest.writeInt(this.status);
        dest.writeString(this.dynaicAnimationUrl);
        dest.writeByte(this.version);
        dest.writeString(this.dynaicAnimationBanner);

    }

    @Override
    public String toString(){
        // animationUrl is printed under the label animationSlowUrl, so search logs for that name.
        return "CBPurchasedCarInfoV2{" +
                "carId=" + carId + ", " +
                "carName='" + carName + '\'' + ", " +
                "vmTypeId=" + vmTypeId + ", " +
                "vmCount=" + vmCount + ", " +
                "validity=" + validity + ", " +
                "imgUrl='" + imgUrl + '\'' + ", " +
                "animationSlowUrl='" + animationUrl + '\'' + ", " +
                "animationTss=" + animationTss + ", " +
                "saleDate=" + saleDate + ", " +
                "stock=" + stock + ", " +
                "groupId=" + groupId + ", " +
                "status=" + status + ", " +
                "dynaicAnimationUrl='" + dynaicAnimationUrl + '\'' + ", " +
                "version=" + version + ", " +
                "dynaicAnimationBanner='" + dynaicAnimationBanner + '\'' +
                '}';
    }
}
