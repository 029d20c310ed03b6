/*
 * Describes one theme: id, enable flag, names, a resource URL, image index settings, wear and gift
 * group name lists and a required client version. It is encoded both into ByteBuffers through
 * Marshallable with IProtoHelper, and into Parcels with a CREATOR, using the same field order in
 * both. The opened state is kept locally and never encoded. Small helpers test whether the entry
 * is usable and build per-index image file names.
 */
package com.yy.sdk.module.theme;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class ThemeInfo implements Parcelable, Marshallable {
    public static final Creator<ThemeInfo> CREATOR =
            new Creator<ThemeInfo>() {
                // Reads fields in exactly the order writeToParcel writes them; the two string
                // lists are filled into the lists the constructor allocated.
                public final ThemeInfo createFromParcel(Parcel in) {
                    ThemeInfo ret = new ThemeInfo();
                    ret.id = in.readInt();
                    ret.openEnable = in.readInt();
                    ret.cnName = in.readString();
                    ret.enName = in.readString();
                    ret.resourceUrl = in.readString();
                    ret.totalImageCount = in.readInt();
                    ret.defaultImageIndex = in.readInt();
                    ret.wearIndexStart = in.readInt();
                    ret.wearIndexEnd = in.readInt();
                    ret.listImageIndex = in.readInt();
                    ret.bgImageIndex = in.readInt();
                    ret.giftGroupId = in.readInt();
                    in.readStringList(ret.wearNames);
                    in.readStringList(ret.giftGroupIds);
                    ret.needClientVersion = in.readString();
                    return ret;
                }

                public final ThemeInfo[] newArray(int size) {
                    return new ThemeInfo[size];
                }
            };
    public String cnName;
    public int defaultImageIndex;
    public String enName;
    public int giftGroupId;
    public ArrayList<String> giftGroupIds;
    public int id;
    public int listImageIndex;
    public String needClientVersion;
    public int openEnable;
    public int totalImageCount;
    public int wearIndexEnd;
    public int wearIndexStart;
    public ArrayList<String> wearNames;
    public int bgImageIndex;
    /**
     * Not included in size, marshall or writeToParcel, so a copy made through a Parcel or buffer
     * starts false.
     */
    private boolean isOpened;
    public String resourceUrl;

    /**
     * Index fields default to -1 while counts and ids default to 0, so an untouched entry fails
     * valid().
     */
    public ThemeInfo() {
        this.wearNames = new ArrayList();
        this.giftGroupIds = new ArrayList();
        this.isOpened = false;
        this.id = 0;
        this.openEnable = 0;
        this.cnName = "";
        this.enName = "";
        this.resourceUrl = "";
        this.totalImageCount = 0;
        this.defaultImageIndex = 0;
        this.wearIndexStart = -1;
        this.wearIndexEnd = -1;
        this.listImageIndex = -1;
        this.bgImageIndex = -1;
        this.giftGroupId = 0;
        this.needClientVersion = "";
        this.isOpened = false;
    }

    public void setOpened(boolean isOpen) {
        this.isOpened = isOpen;
    }

    public boolean isOpened() {
        return this.isOpened;
    }

    /**
     * Only the value 1 counts as enabled; 0, 2 or any other value returns false.
     */
    public boolean isOpenEnable() {
        return this.openEnable == 1;
    }

    /**
     * True only when id is nonzero and totalImageCount is positive; for example id 5 with
     * totalImageCount 0 gives false.
     */
    public boolean valid() {
        return (this.id == 0 || this.totalImageCount <= 0) ? false : true;
    }

    /**
     * Builds enName, id and index joined by underscores with a .png suffix, for example enName
     * "sea", id 3, index 2 gives "sea_3_2.png".
     */
    public String getThemeIndexImageName(int index) {
        return this.enName + "_" + this.id + "_" + index + ".png";
    }

    /**
     * The fixed part is nine 4-byte ints, 12 plus six 4s making 36 bytes for id, openEnable and
     * the seven image and gift ints, plus IProtoHelper's sizes for the four strings and two string
     * lists.
     */
    public int size() {
        return IProtoHelper.calcMarshallSize(this.cnName) + 12 + IProtoHelper.calcMarshallSize(this.enName)
                + IProtoHelper.calcMarshallSize(this.resourceUrl)
                + IProtoHelper.calcMarshallSize(this.wearNames)
                + IProtoHelper.calcMarshallSize(this.giftGroupIds)
                + 4 + 4 + 4 + 4 + 4 + 4
                + IProtoHelper.calcMarshallSize(this.needClientVersion);
    }

    /**
     * Wire order is id, openEnable, three strings, seven ints, two string lists and
     * needClientVersion; unmarshall and size depend on this order.
     */
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.id);
        out.putInt(this.openEnable);
        IProtoHelper.marshall(out, this.cnName);
        IProtoHelper.marshall(out, this.enName);
        IProtoHelper.marshall(out, this.resourceUrl);
        out.putInt(this.totalImageCount);
        out.putInt(this.defaultImageIndex);
        out.putInt(this.wearIndexStart);
        out.putInt(this.wearIndexEnd);
        out.putInt(this.listImageIndex);
        out.putInt(this.bgImageIndex);
        out.putInt(this.giftGroupId);
        IProtoHelper.marshall(out, this.wearNames, String.class);
        IProtoHelper.marshall(out, this.giftGroupIds, String.class);
        IProtoHelper.marshall(out, this.needClientVersion);
        return out;
    }

    public String toString() {
        return "ThemeInfo id=" + this.id + ",openEnable=" + this.openEnable + ",cnName=" + this.cnName + ",enName=" + this.enName + ",resourceUrl=" + this.resourceUrl + ",totalImageCount=" + this.totalImageCount + ",defaultImageIndex=" + this.defaultImageIndex + ",wearIndexStart=" + this.wearIndexStart + ",wearIndexEnd=" + this.wearIndexEnd + ", giftGroupId=" + this.giftGroupId + ",listImageIndex=" + this.listImageIndex + ",mResultIndex=" + this.bgImageIndex + ",needClientVersion=" + this.needClientVersion;
    }

    /**
     * Reads exactly the marshall order; strings are decoded with unMarshallShortString, and the
     * two lists are filled into the instance's existing lists.
     */
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.id = in.getInt();
        this.openEnable = in.getInt();
        this.cnName = IProtoHelper.unMarshallShortString(in);
        this.enName = IProtoHelper.unMarshallShortString(in);
        this.resourceUrl = IProtoHelper.unMarshallShortString(in);
        this.totalImageCount = in.getInt();
        this.defaultImageIndex = in.getInt();
        this.wearIndexStart = in.getInt();
        this.wearIndexEnd = in.getInt();
        this.listImageIndex = in.getInt();
        this.bgImageIndex = in.getInt();
        this.giftGroupId = in.getInt();
        IProtoHelper.unMarshall(in, this.wearNames, String.class);
        IProtoHelper.unMarshall(in, this.giftGroupIds, String.class);
        this.needClientVersion = IProtoHelper.unMarshallShortString(in);
    }

    /**
     * Same field order as marshall but using Parcel encodings, which CREATOR.createFromParcel
     * reads back in turn.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeInt(this.openEnable);
        dest.writeString(this.cnName);
        dest.writeString(this.enName);
        dest.writeString(this.resourceUrl);
        dest.writeInt(this.totalImageCount);
        dest.writeInt(this.defaultImageIndex);
        dest.writeInt(this.wearIndexStart);
        dest.writeInt(this.wearIndexEnd);
        dest.writeInt(this.listImageIndex);
        dest.writeInt(this.bgImageIndex);
        dest.writeInt(this.giftGroupId);
        dest.writeStringList(this.wearNames);
        dest.writeStringList(this.giftGroupIds);
        dest.writeString(this.needClientVersion);
    }

    public int describeContents() {
        return 0;
    }
}
