/*
 * Decodes one face-pack entry from a network buffer and passes it between Android components as a
 * Parcel. Only the read direction of the wire format exists: size and marshall throw
 * UnsupportedOperationException, so the object must not be handed to code that encodes it.
 * unmarshall and the Parcel pair use the same eight-field order.
 */
package com.yy.sdk.module.gift;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class FacePacketInfo implements Parcelable, Marshallable {
    public static final Creator<FacePacketInfo> CREATOR = new Creator<FacePacketInfo>() {
        public FacePacketInfo createFromParcel(Parcel in) {
            FacePacketInfo model = new FacePacketInfo();
            model.id = in.readInt();
            model.name = in.readString();
            model.vm_typeid = in.readInt();
            model.vm_count = in.readInt();
            model.tss = in.readInt();
            model.img_url = in.readString();
            model.animation_url = in.readString();
            model.stay = in.readInt();
            return model;
        }

        public FacePacketInfo[] newArray(int size) {
            return new FacePacketInfo[size];
        }
    };
    public String animation_url;
    public int id;
    public String img_url;
    public String name;
    /**
     * The defaults 1000 and 60000 hold only until unmarshall or createFromParcel overwrites stay
     * and tss.
     */
    public int stay = 1000;
    public int tss = 60000;
    public int vm_count;
    public int vm_typeid;

    public int describeContents() {
        return 0;
    }

    public int size() {
        // Any call fails at once, because this type has no encoded form.
        throw new UnsupportedOperationException();
    }

    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    /**
     * Reads fields in wire order. Running out of bytes raises BufferUnderflowException, which is
     * rethrown as InvalidProtocolData; fields read before the failure keep their new values.
     */
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.id = in.getInt();
            this.name = IProtoHelper.unMarshallShortString(in);
            this.vm_typeid = in.getInt();
            this.vm_count = in.getInt();
            this.tss = in.getInt();
            this.img_url = IProtoHelper.unMarshallShortString(in);
            this.animation_url = IProtoHelper.unMarshallShortString(in);
            this.stay = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    /**
     * Must match the read order in createFromParcel field for field.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.name);
        dest.writeInt(this.vm_typeid);
        dest.writeInt(this.vm_count);
        dest.writeInt(this.tss);
        dest.writeString(this.img_url);
        dest.writeString(this.animation_url);
        dest.writeInt(this.stay);
    }

    @Override
    public String toString(){
        // stay is left out of this text.
        return "FacePacketInfo{" +
                "id=" + id + ", " +
                "name='" + name + '\'' + ", " +
                "vm_typeid=" + vm_typeid + ", " +
                "vm_count=" + vm_count + ", " +
                "tss=" + tss + ", " +
                "img_url='" + img_url + '\'' + ", " +
                "animation_url='" + animation_url + '\'' +
                '}';
    }
}
