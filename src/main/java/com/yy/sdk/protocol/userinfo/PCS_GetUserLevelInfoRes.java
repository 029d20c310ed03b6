/*
 * Carries a user's level state and moves it both over the wire and across Android Parcels. The
 * state is a result code, a tier string, a level, a coin count, the coins still needed, a url, a
 * percent, the next tier and level, and a one-byte open flag. marshall, unmarshall and size share
 * one field order for the wire form; writeToParcel and the Parcel constructor share the same order
 * for the Parcel form. CREATOR lets Android rebuild instances, and adding a field means updating
 * both paths.
 */
package com.yy.sdk.protocol.userinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetUserLevelInfoRes implements Parcelable, ProtoMessage {

    public static final int URI = 0x1F88B;

    public static final String USER_TYPE_NOTHING = "nothing"; // 无阶别
    public static final String USER_TYPE_BRASS = "brass";
    public static final String USER_TYPE_SILVER = "silver";
    public static final String USER_TYPE_GOLD = "gold";
    public static final String USER_TYPE_PLATINUM = "platinum";
    public static final String USER_TYPE_DIAMOND = "diamond";
    /**
     * The string value of this constant is legend, so comparisons have to use the value rather
     * than the constant's name.
     */
    public static final String USER_TYPE_MYTH = "legend";
    public static final String USER_TYPE_KING = "king";

    public int seqId;
    public int resCode;
    public String userType;
    public int userLevel;
    public int userCoin;
    public int needMoreCoin;
    public String url;
    public int percent;
    public String nextUserType;
    public int nextUserLevel;
    /**
     * This is kept as a raw byte on both the wire and the Parcel; nothing here interprets its
     * value.
     */
    public byte is_open_lv;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(resCode);
        IProtoHelper.marshall(out, userType);
        out.putInt(userLevel);
        out.putInt(userCoin);
        out.putInt(needMoreCoin);
        IProtoHelper.marshall(out, url);
        out.putInt(percent);
        IProtoHelper.marshall(out, nextUserType);
        out.putInt(nextUserLevel);
        out.put(is_open_lv);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // A short buffer ends reading quietly: fields already read keep their new values, the rest
        // keep what they held before, and no exception reaches the caller.
        try {
            seqId = in.getInt();
            resCode = in.getInt();
            // All three strings use IProtoHelper's short-string reader, matching the writer in
            // marshall and the counts in size.
            userType = IProtoHelper.unMarshallShortString(in);
            userLevel = in.getInt();
            userCoin = in.getInt();
            needMoreCoin = in.getInt();
            url = IProtoHelper.unMarshallShortString(in);
            percent = in.getInt();
            nextUserType = IProtoHelper.unMarshallShortString(in);
            nextUserLevel = in.getInt();
            is_open_lv = in.get();
        } catch (BufferUnderflowException e) {
        }
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public int size() {
        // The fixed parts are seven ints and one byte, 7*4+1 = 29 bytes, plus the three strings.
        // For example, strings counting 6, 10 and 8 bytes give 53.
        return 4 + 4 + IProtoHelper.calcMarshallSize(userType) + 4 + 4 + 4 + IProtoHelper.calcMarshallSize(url) + 4
                + IProtoHelper.calcMarshallSize(nextUserType) + 4 + 1;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public String toString() {
        return "PCS_GetUserLevelInfoRes{" +
            "seqId=" + seqId +
            ", resCode=" + resCode +
            ", userType='" + userType + '\'' +
            ", userLevel=" + userLevel +
            ", userCoin=" + userCoin +
            ", needMoreCoin=" + needMoreCoin +
            ", url='" + url + '\'' +
            ", percent=" + percent +
            ", nextUserType='" + nextUserType + '\'' +
            ", nextUserLevel=" + nextUserLevel +
            ", is_open_lv=" + is_open_lv +
            '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel reads are positional, so this order has to match the Parcel constructor exactly;
        // it is separate from the wire order in marshall.
        dest.writeInt(this.seqId);
        dest.writeInt(this.resCode);
        dest.writeString(this.userType);
        dest.writeInt(this.userLevel);
        dest.writeInt(this.userCoin);
        dest.writeInt(this.needMoreCoin);
        dest.writeString(this.url);
        dest.writeInt(this.percent);
        dest.writeString(this.nextUserType);
        dest.writeInt(this.nextUserLevel);
        dest.writeByte(this.is_open_lv);
    }

    /**
     * The empty constructor lets a message be created first and then filled by unmarshall.
     */
    public PCS_GetUserLevelInfoRes() {
    }

    /**
     * This reads the fields in exactly the order writeToParcel wrote them; any mismatch would
     * shift every later field.
     */
    protected PCS_GetUserLevelInfoRes(Parcel in) {
        this.seqId = in.readInt();
        this.resCode = in.readInt();
        this.userType = in.readString();
        this.userLevel = in.readInt();
        this.userCoin = in.readInt();
        this.needMoreCoin = in.readInt();
        this.url = in.readString();
        this.percent = in.readInt();
        this.nextUserType = in.readString();
        this.nextUserLevel = in.readInt();
        this.is_open_lv = in.readByte();
    }

    /**
     * Android uses this to rebuild instances from a Parcel through the protected constructor and
     * to allocate typed arrays.
     */
    public static final Creator<PCS_GetUserLevelInfoRes> CREATOR = new Creator<PCS_GetUserLevelInfoRes>() {
        @Override
        public PCS_GetUserLevelInfoRes createFromParcel(Parcel source) {
            return new PCS_GetUserLevelInfoRes(source);
        }

        @Override
        public PCS_GetUserLevelInfoRes[] newArray(int size) {
            return new PCS_GetUserLevelInfoRes[size];
        }
    };
}
