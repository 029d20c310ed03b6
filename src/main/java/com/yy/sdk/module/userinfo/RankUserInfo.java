/*
 * Holds one leaderboard entry and encodes it both as a ByteBuffer record, through the svcapi
 * Marshallable interface, and as a Parcelable. Both forms use one field order: uid, current rank,
 * previous rank, value, then nickname, signature and avatar thumbnail. RankHelloListInfo encodes
 * its list of entries through these same methods.
 */
package com.yy.sdk.module.userinfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * 排行榜中的一个用户：本期名次、上期名次（0 表示上期未上榜）、榜单数值与展示资料。
 */
public class RankUserInfo implements Marshallable, Parcelable {
    public static final Creator<RankUserInfo> CREATOR = new Creator<RankUserInfo>() {
        @Override
        public RankUserInfo createFromParcel(Parcel in) {
            return new RankUserInfo(in);
        }

        @Override
        public RankUserInfo[] newArray(int size) {
            return new RankUserInfo[size];
        }
    };

    public int mUid;
    public int mRankNow;
    public int mRankPrev;
    public int mValue;
    public String mNickName;
    public String mSignName;
    public String mAvatarThumbnail;

    public RankUserInfo() {
    }

    protected RankUserInfo(Parcel in) {
        mUid = in.readInt();
        mRankNow = in.readInt();
        mRankPrev = in.readInt();
        mValue = in.readInt();
        mNickName = in.readString();
        mSignName = in.readString();
        mAvatarThumbnail = in.readString();
    }

    /** 名次变化：正数为名次后退，负数为名次前进 */
    public int getRankChangedSize() {
        // Example: ranked 2 now and 7 before gives 2 - 7 = -5.
        return mRankNow - mRankPrev;
    }

    /** 上期未上榜 */
    public boolean isFirstRank() {
        // Relies on 0 meaning not ranked, so a real rank must be nonzero.
        return mRankPrev == 0;
    }

    @Override
    public int size() {
        // The 16 bytes cover the four ints. Each string adds its ProtoCodec-encoded size, which
        // must match what ProtoCodec.marshall writes.
        return 16 + ProtoCodec.calcMarshallSize(mNickName) + ProtoCodec.calcMarshallSize(mSignName)
                + ProtoCodec.calcMarshallSize(mAvatarThumbnail);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(mUid);
        out.putInt(mRankNow);
        out.putInt(mRankPrev);
        out.putInt(mValue);
        ProtoCodec.marshall(out, mNickName);
        ProtoCodec.marshall(out, mSignName);
        ProtoCodec.marshall(out, mAvatarThumbnail);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            mUid = in.getInt();
            mRankNow = in.getInt();
            mRankPrev = in.getInt();
            mValue = in.getInt();
        } catch (java.nio.BufferUnderflowException e) {
            // A buffer shorter than the four fixed ints is reported as InvalidProtocolData. Any
            // problems while reading the strings come from ProtoCodec.readString.
            throw new InvalidProtocolData(e);
        }
        // The strings are read in the order marshall wrote them: nickname, signature, thumbnail.
        mNickName = ProtoCodec.readString(in);
        mSignName = ProtoCodec.readString(in);
        mAvatarThumbnail = ProtoCodec.readString(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mUid);
        dest.writeInt(mRankNow);
        dest.writeInt(mRankPrev);
        dest.writeInt(mValue);
        dest.writeString(mNickName);
        dest.writeString(mSignName);
        dest.writeString(mAvatarThumbnail);
    }
}
