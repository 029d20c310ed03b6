/*
 * Holds one car a user has in the garage, with its countdown, availability flags and animation
 * links. It is serialized for the network through size, marshall and unmarshall, and for Android
 * IPC through writeToParcel and CREATOR. Both formats use one fixed fourteen-field order, so
 * changing any field means changing all five of those methods together. Fields start at 0 or "",
 * so a new object can be encoded without null strings.
 */
package com.yy.sdk.module.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class GarageCarInfoV2 implements Parcelable, Marshallable {
    public static final Creator<GarageCarInfoV2> CREATOR = new Creator<GarageCarInfoV2>() {
        // Reads in the same order writeToParcel writes; the two flags come back as bytes,
        // usableOrNot before isCurcar.
        public GarageCarInfoV2 createFromParcel(Parcel in) {
            GarageCarInfoV2 model = new GarageCarInfoV2();
            model.carId = in.readInt();
            model.carName = in.readString();
            model.countDown = in.readInt();
            model.imgUrl = in.readString();
            model.animationUrl = in.readString();
            model.animationTss = in.readInt();
            model.status = in.readInt();
            model.vmTypeId = in.readInt();
            model.vmCount = in.readInt();
            model.usableOrNot = in.readByte();

            model.isCurcar = in.readByte();
            model.dynaicAnimationUrl = in.readString();
            model.version =  in.readByte();
            model.dynaicAnimationBanner = in.readString();
            return model;
        }

        public GarageCarInfoV2[] newArray(int size) {
            return new GarageCarInfoV2[size];
        }
    };
    public int carId = 0;
    public String carName = "";
    public int countDown = 0;
    public String imgUrl = "";
    public String animationUrl = "";
    public int animationTss = 0;
    /**
     * The flags are kept as bytes, not booleans, and take one byte each in both formats.
     */
    public byte isCurcar = 0;
    public byte usableOrNot = 0;
    public int status = 0;
    public int vmTypeId = 0;
    public int vmCount = 0;
    public String dynaicAnimationUrl = "";
    public String dynaicAnimationBanner = "";
    public byte version = 0;

    public int describeContents() {
        return 0;
    }

    public int size() {
        // Must equal what marshall writes. The first 4 + 4 cover carId and countDown, and
        // animationTss, status, vmTypeId and vmCount add four more ints, for 24 bytes of ints. The
        // three single bytes (usableOrNot, isCurcar, version) bring the fixed part to 27 bytes.
        // The four strings add whatever calcMarshallSize measures.
        return IProtoHelper.calcMarshallSize(this.carName) + 4 + 4 + IProtoHelper.calcMarshallSize(this.imgUrl) + IProtoHelper.calcMarshallSize(this.animationUrl) + 4 + 4 + 4 + 4 + 1 + 1 + IProtoHelper.calcMarshallSize(this.dynaicAnimationUrl) + 1 + IProtoHelper.calcMarshallSize(this.dynaicAnimationBanner);
    }

    public ByteBuffer marshall(ByteBuffer bb) {
        bb.putInt(this.carId);
        IProtoHelper.marshall(bb, this.carName);
        bb.putInt(this.countDown);
        IProtoHelper.marshall(bb, this.imgUrl);
        IProtoHelper.marshall(bb, this.animationUrl);
        bb.putInt(this.animationTss);
        bb.putInt(this.status);
        bb.putInt(this.vmTypeId);
        bb.putInt(this.vmCount);
        // usableOrNot and isCurcar go out as raw bytes in this order, before the dynamic animation
        // URL.
        bb.put(this.usableOrNot);
        bb.put(this.isCurcar);
        IProtoHelper.marshall(bb, this.dynaicAnimationUrl);

        bb.put(this.version);
        IProtoHelper.marshall(bb, this.dynaicAnimationBanner);
        return bb;
    }

    /**
     * Mirrors marshall exactly. A buffer that runs out makes get or getInt throw
     * BufferUnderflowException, which is not caught here, and fields already read stay
     * overwritten.
     */
    public void unmarshall(ByteBuffer bb) throws InvalidProtocolData {
        this.carId = bb.getInt();
        this.carName = IProtoHelper.unMarshallShortString(bb);
        this.countDown = bb.getInt();
        this.imgUrl = IProtoHelper.unMarshallShortString(bb);
        this.animationUrl = IProtoHelper.unMarshallShortString(bb);
        this.animationTss = bb.getInt();
        this.status = bb.getInt();
        this.vmTypeId = bb.getInt();
        this.vmCount = bb.getInt();
        this.usableOrNot = bb.get();
        this.isCurcar = bb.get();
        this.dynaicAnimationUrl = IProtoHelper.unMarshallShortString(bb);
        this.version = bb.get();
        this.dynaicAnimationBanner = IProtoHelper.unMarshallShortString(bb);
    }

    /**
     * Order must match createFromParcel; flags is unused.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.carId);
        dest.writeString(this.carName);
        dest.writeInt(this.countDown);
        dest.writeString(this.imgUrl);
        dest.writeString(this.animationUrl);
        dest.writeInt(this.animationTss);
        dest.writeInt(this.status);
        dest.writeInt(this.vmTypeId);
        dest.writeInt(this.vmCount);
        dest.writeByte(this.usableOrNot);
        dest.writeByte(this.isCurcar);
        dest.writeString(this.dynaicAnimationUrl);
        dest.writeByte(this.version);
        dest.writeString(this.dynaicAnimationBanner);

    }

    @Override
    public  String toString(){
        // animationUrl appears under the label animationSlowUrl.
        return "GarageCarInfoV2{" +
                "carId=" + carId + ", " +
                "carName='" + carName + '\'' + ", " +
                "countDown=" + countDown + ", " +
                "imgUrl='" + imgUrl + '\'' + ", " +
                "animationSlowUrl='" + animationUrl + '\'' + ", " +
                "animationTss=" + animationTss + ", " +
                "status=" + status + ", " +
                "vmTypeId=" + vmTypeId + ", " +
                "vmCount=" + vmCount + ", " +
                "usableOrNot=" + usableOrNot + ", " +
                "isCurcar=" + isCurcar + ", " +
                "dynaicAnimationUrl='" + dynaicAnimationUrl + '\'' + ", " +
                "version=" + version + ", " +
                "dynaicAnimationBanner='" + dynaicAnimationBanner + '\'' +
                '}';
    }


}
