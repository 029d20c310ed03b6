/*
 * Describes one purchasable gift: id, name, prices and counts, media URLs and two URL lists. It
 * has a length-prefixed wire form through marshall, unmarshall and size, and a Parcel form for
 * Binder. Each form writes and reads the fields in the same fixed order: id, name, vm_typeid,
 * vm_count, img_url, animation_url, sound_url, send_candy, is_visible, gift_urls, bomb_urls. The
 * two URL lists are always created by the constructors, because unmarshall and readStringList fill
 * existing lists rather than assigning new ones.
 */
package com.yy.sdk.module.prop;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class YuanBaoGiftInfo implements Parcelable, Serializable, Marshallable {
    public static final android.os.Parcelable.Creator<YuanBaoGiftInfo> CREATOR = new android.os.Parcelable.Creator<YuanBaoGiftInfo>() {
        public final YuanBaoGiftInfo createFromParcel(Parcel parcel) {
            return new YuanBaoGiftInfo(parcel);
        }

        public final YuanBaoGiftInfo[] newArray(int size) {
            return new YuanBaoGiftInfo[size];
        }
    };
    public List<String> bomb_urls;
    public String animation_url;
    public List<String> gift_urls;
    public int id;
    public short is_visible;
    public String img_url;
    public String name;
    public String sound_url;
    public int send_candy;
    public int vm_count;
    public int vm_typeid;

    /**
     * The lists start empty so that unmarshall can add into them at once. The strings stay null
     * until they are set.
     */
    public YuanBaoGiftInfo() {
        this.gift_urls = new ArrayList();
        this.bomb_urls = new ArrayList();
    }

    public YuanBaoGiftInfo(Parcel parcel) {
        this.id = parcel.readInt();
        this.name = parcel.readString();
        this.vm_typeid = parcel.readInt();
        this.vm_count = parcel.readInt();
        this.img_url = parcel.readString();
        this.animation_url = parcel.readString();
        this.sound_url = parcel.readString();
        this.send_candy = parcel.readInt();
        this.is_visible = (short) parcel.readInt();
        // readStringList fills a list it is given, so the list must exist first, and the read
        // order mirrors writeToParcel.
        this.gift_urls = new ArrayList();
        parcel.readStringList(this.gift_urls);
        this.bomb_urls = new ArrayList();
        parcel.readStringList(this.bomb_urls);
    }

    /**
     * Adds the encoded sizes of the strings and lists to 18 fixed bytes: three ints (id,
     * vm_typeid, vm_count) at 4 bytes each, then send_candy at 4 and is_visible at 2. With every
     * string and list adding 0, the result would be 18, and the buffer that marshall fills should
     * be at least this large.
     */
    public int size() {
        return IProtoHelper.calcMarshallSize(this.name) + 4 + 4 + 4 + IProtoHelper.calcMarshallSize(this.img_url) + IProtoHelper.calcMarshallSize(this.animation_url) + IProtoHelper.calcMarshallSize(this.sound_url) + 4 + 2 + IProtoHelper.calcMarshallSize(this.gift_urls) + IProtoHelper.calcMarshallSize(this.bomb_urls);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(this.id);
        IProtoHelper.marshall(buffer, this.name);
        buffer.putInt(this.vm_typeid);
        buffer.putInt(this.vm_count);
        IProtoHelper.marshall(buffer, this.img_url);
        IProtoHelper.marshall(buffer, this.animation_url);
        IProtoHelper.marshall(buffer, this.sound_url);
        buffer.putInt(this.send_candy);
        buffer.putShort(this.is_visible);
        IProtoHelper.marshall(buffer, this.gift_urls, String.class);
        IProtoHelper.marshall(buffer, this.bomb_urls, String.class);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            this.id = buffer.getInt();
            // Strings are read with the short-string form from IProtoHelper, which must match the
            // encoding that IProtoHelper.marshall writes for the peer.
            this.name = IProtoHelper.unMarshallShortString(buffer);
            this.vm_typeid = buffer.getInt();
            this.vm_count = buffer.getInt();
            this.img_url = IProtoHelper.unMarshallShortString(buffer);
            this.animation_url = IProtoHelper.unMarshallShortString(buffer);
            this.sound_url = IProtoHelper.unMarshallShortString(buffer);
            this.send_candy = buffer.getInt();
            this.is_visible = buffer.getShort();
            // The URLs are added into the lists already held, so a buffer that runs out mid-list
            // leaves them partly filled when InvalidProtocolData is thrown.
            IProtoHelper.unMarshall(buffer, this.gift_urls, String.class);
            IProtoHelper.unMarshall(buffer, this.bomb_urls, String.class);
            return;
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.id);
        parcel.writeString(this.name);
        parcel.writeInt(this.vm_typeid);
        parcel.writeInt(this.vm_count);
        parcel.writeString(this.img_url);
        parcel.writeString(this.animation_url);
        parcel.writeString(this.sound_url);
        parcel.writeInt(this.send_candy);
        // is_visible is widened to an int in the Parcel and cast back to a short by the Parcel
        // constructor.
        parcel.writeInt(this.is_visible);
        parcel.writeStringList(this.gift_urls);
        parcel.writeStringList(this.bomb_urls);
    }

    @Override
    public String toString() {
        return "YuanBaoGiftInfo{id=" + this.id + ", name='" + this.name + '\'' + ", vm_typeid=" + this.vm_typeid + ", vm_count=" + this.vm_count + ", img_url='" + this.img_url + '\'' + ", animation_url='" + this.animation_url + '\'' + ", sound_url='" + this.sound_url + '\'' + ", send_candy=" + this.send_candy + ", is_visible=" + this.is_visible + ", gift_urls=" + this.gift_urls + ", bomb_urls=" + this.bomb_urls + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
