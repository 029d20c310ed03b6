/*
 * Holds one leaderboard with its user entries and converts it to two encodings. marshall and
 * unmarshall use the ByteBuffer format of the svcapi Marshallable interface, while writeToParcel
 * and the Parcel constructor carry it between processes. Both encodings keep the same field order:
 * type, own current rank, own previous rank, then the RankUserInfo list, with each entry encoded
 * by its own methods.
 */
package com.yy.sdk.module.userinfo;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * 一个类型的排行榜：榜单类型、自己的本期/上期名次（0 表示未上榜）与上榜用户列表。
 */
public class RankHelloListInfo implements Marshallable, Parcelable {
    public static final Creator<RankHelloListInfo> CREATOR = new Creator<RankHelloListInfo>() {
        @Override
        public RankHelloListInfo createFromParcel(Parcel in) {
            return new RankHelloListInfo(in);
        }

        @Override
        public RankHelloListInfo[] newArray(int size) {
            return new RankHelloListInfo[size];
        }
    };

    public int mType;
    public int mSelfRankNow;
    public int mSelfRankPrev;
    /**
     * Starts as an empty list because the Parcel constructor and unmarshall both fill this list in
     * place rather than assigning a new one.
     */
    public List<RankUserInfo> mUserInfos = new ArrayList<>();

    public RankHelloListInfo() {
    }

    protected RankHelloListInfo(Parcel in) {
        mType = in.readInt();
        mSelfRankNow = in.readInt();
        mSelfRankPrev = in.readInt();
        // Must stay in step with writeToParcel: three ints, then the typed list, each read in the
        // order it was written.
        in.readTypedList(mUserInfos, RankUserInfo.CREATOR);
    }

    /** 自己的名次变化：正数为名次后退，负数为名次前进 */
    public int getRankChangedSize() {
        // Example: current rank 3 and previous rank 5 give 3 - 5 = -2.
        return mSelfRankNow - mSelfRankPrev;
    }

    @Override
    public int size() {
        // The 12 bytes are the three 4-byte ints written before the list. The list's share comes
        // from ProtoCodec.calcMarshallSize and must equal what ProtoCodec.marshall writes for it.
        return 12 + ProtoCodec.calcMarshallSize(mUserInfos);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(mType);
        out.putInt(mSelfRankNow);
        out.putInt(mSelfRankPrev);
        ProtoCodec.marshall(out, mUserInfos, RankUserInfo.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            mType = in.getInt();
            mSelfRankNow = in.getInt();
            mSelfRankPrev = in.getInt();
        } catch (java.nio.BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
        ProtoCodec.unMarshall(in, mUserInfos, RankUserInfo.class);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mType);
        dest.writeInt(mSelfRankNow);
        dest.writeInt(mSelfRankPrev);
        dest.writeTypedList(mUserInfos);
    }
}
