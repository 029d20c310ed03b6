/*
 * Carries what is needed when a call starts, as a Parcelable. It holds the peer uid and its app id
 * type, the session id, the current and initial call type, the video width and height, the decoder
 * configuration, the selected server ids, the network type and two opaque byte arrays.
 * writeToParcel writes eleven ints followed by the two arrays, and readFromParcel reads them back
 * in that same order. The CREATOR goes through the private Parcel constructor, which calls
 * readFromParcel.
 */
package sg.bigo.sdk.call.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CallStartUIInfo implements Parcelable {
    public int mUid;            // Server分配的对端用户uid
    public int mUidAppIdType;   // uid appid type
    public int mSid;            // 呼叫提交后Server分配的sessionId
    public int mCalltype;       // 呼叫方式
    public int mInitCalltype;   // 默认呼叫方式
    public int mWidth;          // 视频分辨率（宽）
    public int mHeight;         // 视频分辨率（高）
    public int mDecoderCfg;     // 解码器配置
    public int mSsrcid;         // 选中的服务器srcid
    public int mDsrcid;         // 选中的服务器dsrcid
    public int mNetworkType;    // 网络类型
    public byte[] mCallerExtras;
    public byte[] mCallerExternInfo;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mUid);
        out.writeInt(mUidAppIdType);
        out.writeInt(mSid);
        out.writeInt(mCalltype);
        out.writeInt(mInitCalltype);
        out.writeInt(mWidth);
        out.writeInt(mHeight);
        out.writeInt(mDecoderCfg);
        out.writeInt(mSsrcid);
        out.writeInt(mDsrcid);
        out.writeInt(mNetworkType);
        // writeByteArray stores the length before the bytes and marks a null array as null, so
        // either array may be null here.
        out.writeByteArray(mCallerExtras);
        out.writeByteArray(mCallerExternInfo);
    }

    public void readFromParcel(Parcel in) {
        mUid = in.readInt();
        mUidAppIdType = in.readInt();
        mSid = in.readInt();
        mCalltype = in.readInt();
        mInitCalltype = in.readInt();
        mWidth = in.readInt();
        mHeight = in.readInt();
        mDecoderCfg = in.readInt();
        mSsrcid = in.readInt();
        mDsrcid = in.readInt();
        mNetworkType = in.readInt();
        // createByteArray allocates a new array sized from the stored length, or returns null for
        // an array written as null; the two arrays must be read in the order they were written.
        mCallerExtras = in.createByteArray();
        mCallerExternInfo = in.createByteArray();
    }


    public CallStartUIInfo() {
    }

    private CallStartUIInfo(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<CallStartUIInfo> CREATOR = new Creator<CallStartUIInfo>() {

        @Override
        public CallStartUIInfo[] newArray(int size) {
            return new CallStartUIInfo[size];
        }

        @Override
        public CallStartUIInfo createFromParcel(Parcel source) {
            return internalCreateFromParcel(source);
        }


        private CallStartUIInfo internalCreateFromParcel(Parcel source) {
            return new CallStartUIInfo(source);
        }
    };
}
