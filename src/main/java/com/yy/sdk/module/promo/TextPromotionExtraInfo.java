/*
 * Holds one text promotion entry, which is encoded in two ways. marshall and unmarshall read and
 * write it in the server protocol through ProtoCodec. The Parcelable half carries it across
 * processes to a listener. Both encodings use the same field order: type, then content, then
 * action. Each reader must consume the fields in exactly the order its writer produced them.
 */
package com.yy.sdk.module.promo;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * 首页文字推广条目。type 为点击动作类型（0 应用内网页，1 系统浏览器，3 礼物，4 应用内页面），
 * action 为该动作的参数（链接等），content 为显示的文字。
 */
public class TextPromotionExtraInfo implements Marshallable, Parcelable {
    /**
     * CREATOR lets a receiving process rebuild these entries, including whole typed lists of them,
     * from a Parcel.
     */
    public static final Creator<TextPromotionExtraInfo> CREATOR = new Creator<TextPromotionExtraInfo>() {
        @Override
        public TextPromotionExtraInfo createFromParcel(Parcel in) {
            return new TextPromotionExtraInfo(in);
        }

        @Override
        public TextPromotionExtraInfo[] newArray(int size) {
            return new TextPromotionExtraInfo[size];
        }
    };

    public int type;
    public String content;
    public String action;

    public TextPromotionExtraInfo() {
    }

    /**
     * Reads in the same order that writeToParcel writes: the int first, then content, then action.
     */
    protected TextPromotionExtraInfo(Parcel in) {
        type = in.readInt();
        content = in.readString();
        action = in.readString();
    }

    @Override
    public int size() {
        // The size is 4 bytes for the int type plus the encoded length ProtoCodec reports for each
        // string. It must match what marshall writes, or the buffer sized from it will be too
        // small or too large.
        return 4 + ProtoCodec.calcMarshallSize(content) + ProtoCodec.calcMarshallSize(action);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(type);
        ProtoCodec.marshall(out, content);
        ProtoCodec.marshall(out, action);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // If fewer than 4 bytes remain, the buffer underflow is rethrown as InvalidProtocolData,
        // the exception that unmarshall declares.
        try {
            type = in.getInt();
        } catch (java.nio.BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
        // The two strings are read after type, in the same order marshall wrote them.
        content = ProtoCodec.readString(in);
        action = ProtoCodec.readString(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(content);
        dest.writeString(action);
    }

    @Override
    public String toString() {
        return "TextPromotionExtraInfo{type=" + type + ", content=" + content + ", action=" + action + '}';
    }
}
