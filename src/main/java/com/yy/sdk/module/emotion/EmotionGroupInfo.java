/*
 * Holds a configuration version and a list of emotion entries, and converts the pair both to a
 * binary protocol buffer (as a Marshallable) and to an Android Parcel. Both paths write
 * configVersion first and the list second, and each reader consumes them in that same order, so
 * the two must change together.
 */
package com.yy.sdk.module.emotion;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class EmotionGroupInfo implements Parcelable, Marshallable {
    public int configVersion = 0;
    public List<EmotionInfo> mEmotionInfos = new ArrayList<EmotionInfo>();

    @Override
    public int size() {
        // Four bytes for the configVersion int plus whatever the helper reports for the encoded
        // list; this must stay in step with what marshall writes.
        return IProtoHelper.calcMarshallSize(mEmotionInfos) + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(configVersion);
        IProtoHelper.marshall(buf, mEmotionInfos, EmotionInfo.class);
        return buf;
    }

    @Override
    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        configVersion = buf.getInt();
        // Clearing first makes a reused object hold only the decoded entries rather than appending
        // them to earlier ones.
        mEmotionInfos.clear();
        IProtoHelper.unMarshall(buf, mEmotionInfos, EmotionInfo.class);
    }

    public static final Parcelable.Creator<EmotionGroupInfo> CREATOR = new Creator<EmotionGroupInfo>() {
        @Override
        public EmotionGroupInfo createFromParcel(Parcel source) {
            EmotionGroupInfo emotionGroupInfo = new EmotionGroupInfo();
            emotionGroupInfo.configVersion = source.readInt();
            // Passing the EmotionInfo class loader lets readList rebuild each element through
            // EmotionInfo.CREATOR.
            source.readList(emotionGroupInfo.mEmotionInfos, EmotionInfo.class.getClassLoader());
            return emotionGroupInfo;
        }

        @Override
        public EmotionGroupInfo[] newArray(int size) {
            return new EmotionGroupInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(configVersion);
        dest.writeList(mEmotionInfos);
    }
}
