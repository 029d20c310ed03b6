/*
 * Describes one animated emotion item: its id, type and send flag, names and resource location,
 * frame-index ranges for the animation and the optional result image, timings, and the minimum
 * client version. The same fields travel three ways: the binary protocol through size, marshall
 * and unmarshall; Android Parcels through writeToParcel and CREATOR; and JSON, which
 * EmotionManager maps onto these fields. Each writer and its reader list the fields in the same
 * order, so adding a field means updating size, marshall, unmarshall, writeToParcel and
 * createFromParcel together. Helper methods derive playback values (per-frame time, total play
 * time, effective repeat count) from the stored ranges and durations.
 */
package com.yy.sdk.module.emotion;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * 表情项
 */
public class EmotionInfo implements Parcelable, Marshallable {

    /**
     * valid() relies on ordinals: INVALID is 0 and SVGA is the highest accepted, so reordering
     * these constants or appending after SVGA changes which mTypeId values pass.
     */
    public enum TYPE {
        INVALID,    // 无效 不能使用
        GIF,    // GIF 动画
        GIF_WITH_RESULT,  // GIF 动画 配合结果图片
        SVGA // SVGA 动画
    }

    public int id = 0; //表情配置编号ID
    /**
     * Holds a TYPE ordinal rather than the enum itself, so it goes on the wire and into Parcels as
     * a plain int.
     */
    public int mTypeId = 0;
    public int mSendEnable = 0; //可发送状态
    public String cnName = "";
    public String enName = "";
    public String resourceUrl = "";
    public int totalImageCount = 0;
    public int repeatCount = 0; /// 重复次数
    public int iconImageIndex = 0; // 图标图片位置
    /**
     * -1 marks an unset range; with both ends at -1, getFrameTime still counts one frame, because
     * -1 - (-1) + 1 = 1.
     */
    public int animationIndexStart = -1; // 动画图片 起始位置
    public int animationIndexEnd = -1;   // 动画图片 结束位置
    public float animationDuration = 0; // 动画播放总时间

    public int mResultIndexStart = -1;  // 结果图片 起始位置
    public int mResultIndexEnd = -1;// 结果图片 结束位置
    public int mResultDuration = 0; // 结果动画播放时间
    public String needClientVersion = ""; //需要客户端的版本
    public String mPreviewImageUrl = "";  //图标地址


    public boolean isSendEnable() {
        // Only the exact value 1 means sendable; any other number, such as 0 or 2, reads as
        // disabled.
        return mSendEnable == 1;
    }

    public boolean valid() {
        // Example: id 5 with mTypeId 3 (SVGA) passes; mTypeId 0 or 4 fails, and so does id 0
        // whatever the type.
        return (id != 0) && (mTypeId > TYPE.INVALID.ordinal()) && (mTypeId <= TYPE.SVGA.ordinal());
    }

    /**
     * 返回图片名字 不需要加入后缀
     */
    public String getEmotionIndexName(int index) {
        // Example: enName "smile", id 7 and index 3 give "smile_7_3.png".
        return enName + "_" + id + "_" + index + ".png";
    }

    public int getRepeatCount() {
        // A stored count of zero or less is treated as a single play.
        return repeatCount > 0 ? repeatCount : 1;
    }

    @Override
    public int size() {
        // The fixed part totals 48 bytes: 12 for the first three ints plus nine more 4-byte
        // fields, animationDuration being a 4-byte float; the five strings add their
        // helper-computed sizes.
        return 12   // 4 id ， 4 typeid , 4 mSendEnable
                + IProtoHelper.calcMarshallSize(cnName)
                + IProtoHelper.calcMarshallSize(enName)
                + IProtoHelper.calcMarshallSize(resourceUrl)
                + 4 // totalImageCount
                + 4 // repeatCount
                + 4 // iconImageIndex
                + 4 //animationIndexStart
                + 4 // animationIndexEnd
                + 4 // animationDuration
                + 4 // mResultIndexStart
                + 4 // mResultIndexEnd
                + 4 // mResultDuration
                + IProtoHelper.calcMarshallSize(needClientVersion)
                + IProtoHelper.calcMarshallSize(mPreviewImageUrl);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer dataOut) {
        // This write order is the wire layout; unmarshall reads the same sequence and size()
        // counts the same fields.
        dataOut.putInt(id);
        dataOut.putInt(mTypeId);
        dataOut.putInt(mSendEnable);
        IProtoHelper.marshall(dataOut, cnName);
        IProtoHelper.marshall(dataOut, enName);
        IProtoHelper.marshall(dataOut, resourceUrl);
        dataOut.putInt(totalImageCount);
        dataOut.putInt(repeatCount);
        dataOut.putInt(iconImageIndex);
        dataOut.putInt(animationIndexStart);
        dataOut.putInt(animationIndexEnd);
        dataOut.putFloat(animationDuration);
        dataOut.putInt(mResultIndexStart);
        dataOut.putInt(mResultIndexEnd);
        dataOut.putInt(mResultDuration);

        IProtoHelper.marshall(dataOut, needClientVersion);
        IProtoHelper.marshall(dataOut, mPreviewImageUrl);

        return dataOut;
    }

    @Override
    public String toString() {
        return "EmotionInfo id=" + id
                + ", mTypeId=" + mTypeId
                + ",mSendEnable=" + mSendEnable
                + ",cnName=" + cnName
                + ",enName=" + enName
                + ",resourceUrl=" + resourceUrl
                + ",totalImageCount=" + totalImageCount
                + ",iconImageIndex=" + iconImageIndex
                + ",animationIndexStart=" + animationIndexStart
                + ",animationIndexEnd=" + animationIndexEnd
                + ", animationDuration=" + animationDuration
                + ",mResultIndexStart=" + mResultIndexStart
                + ",mResultIndex=" + mResultIndexEnd
                + ",mResultDuration=" + mResultDuration
                + ",needClientVersion=" + needClientVersion
                ;
    }

    @Override
    public void unmarshall(ByteBuffer dataIn) throws InvalidProtocolData {
        id = dataIn.getInt();
        mTypeId = dataIn.getInt();
        mSendEnable = dataIn.getInt();
        // Strings are read back with the short-string reader, which pairs with the helper's string
        // marshall on the write side.
        cnName = IProtoHelper.unMarshallShortString(dataIn);
        enName = IProtoHelper.unMarshallShortString(dataIn);
        resourceUrl = IProtoHelper.unMarshallShortString(dataIn);
        totalImageCount = dataIn.getInt();
        repeatCount = dataIn.getInt();
        iconImageIndex = dataIn.getInt();
        animationIndexStart = dataIn.getInt();
        animationIndexEnd = dataIn.getInt();
        animationDuration = dataIn.getFloat();
        mResultIndexStart = dataIn.getInt();
        mResultIndexEnd = dataIn.getInt();
        mResultDuration = dataIn.getInt();

        needClientVersion = IProtoHelper.unMarshallShortString(dataIn);
        mPreviewImageUrl = IProtoHelper.unMarshallShortString(dataIn);
    }

    public static final Parcelable.Creator<EmotionInfo> CREATOR = new Parcelable.Creator<EmotionInfo>() {
        @Override
        public EmotionInfo createFromParcel(Parcel source) {
            EmotionInfo emotionInfo = new EmotionInfo();
            emotionInfo.id = source.readInt();
            emotionInfo.mTypeId = source.readInt();
            emotionInfo.mSendEnable = source.readInt();
            emotionInfo.cnName = source.readString();
            emotionInfo.enName = source.readString();
            emotionInfo.resourceUrl = source.readString();
            emotionInfo.totalImageCount = source.readInt();
            emotionInfo.repeatCount = source.readInt();
            emotionInfo.iconImageIndex = source.readInt();
            emotionInfo.animationIndexStart = source.readInt();
            emotionInfo.animationIndexEnd = source.readInt();
            emotionInfo.animationDuration = source.readFloat();
            emotionInfo.mResultIndexStart = source.readInt();
            emotionInfo.mResultIndexEnd = source.readInt();
            emotionInfo.mResultDuration = source.readInt();

            emotionInfo.needClientVersion = source.readString();
            emotionInfo.mPreviewImageUrl = source.readString();
            return emotionInfo;
        }

        @Override
        public EmotionInfo[] newArray(int size) {
            return new EmotionInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(mTypeId);
        dest.writeInt(mSendEnable);
        dest.writeString(cnName);
        dest.writeString(enName);
        dest.writeString(resourceUrl);
        dest.writeInt(totalImageCount);
        dest.writeInt(repeatCount);
        dest.writeInt(iconImageIndex);
        dest.writeInt(animationIndexStart);
        dest.writeInt(animationIndexEnd);
        dest.writeFloat(animationDuration);
        dest.writeInt(mResultIndexStart);
        dest.writeInt(mResultIndexEnd);
        dest.writeInt(mResultDuration);

        dest.writeString(needClientVersion);
        dest.writeString(mPreviewImageUrl);
    }

    public int getFrameTime() {
        // The frame count includes both ends: start 0 and end 9 give 10 frames.
        int total = animationIndexEnd - animationIndexStart + 1;
        if (total > 0) {
            // The duration is cast to int before dividing, so 1000.9 over 10 frames gives 100; a
            // count of zero or less (end before start) returns the whole duration instead.
            return (int)animationDuration / total;
        }else {
            return (int)animationDuration;
        }
    }

    public int getPlayTime() {
        // Uses the raw repeatCount rather than getRepeatCount(), so a count of 0 leaves only the
        // result duration. Example: repeat 2, duration 1.5 and result 3 give ceil(6.0) = 6.
        return (int)Math.ceil(repeatCount* animationDuration + mResultDuration);
    }
}
