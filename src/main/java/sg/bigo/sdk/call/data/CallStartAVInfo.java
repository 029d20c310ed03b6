/*
 * Carries the data for starting media on a call as a Parcelable. It holds the session id, the
 * selected server source id, the two timestamps of server selection, and the peer's platform,
 * version, uid and media feature mask. writeToParcel and readFromParcel handle the same eight
 * fields in the same order, with the two timestamps as longs and the rest as ints. The CREATOR
 * builds each instance through the private Parcel constructor, which runs readFromParcel.
 */
package sg.bigo.sdk.call.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CallStartAVInfo implements Parcelable {
    public int mSid;        // 呼叫提交后Server分配的sessionId
    public int mSSrcId;     // 选中的服务器sSrcId
    public long mReqTs;     // 选路原始包时间
    public long mResTs;     // 选路响应包时间
    public int mPeerPlatform;
    public int mPeerUVersion;
    public int mPeerUid;
    public int mPeerMediaFeatureMask;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mSid);
        out.writeInt(mSSrcId);
        out.writeLong(mReqTs);
        out.writeLong(mResTs);
        out.writeInt(mPeerPlatform);
        out.writeInt(mPeerUVersion);
        out.writeInt(mPeerUid);
        out.writeInt(mPeerMediaFeatureMask);
    }

    /**
     * Public so an existing instance can be refilled; it assumes the parcel is positioned at data
     * written by writeToParcel, since a shifted position misreads every field.
     */
    public void readFromParcel(Parcel in) {
        mSid = in.readInt();
        mSSrcId = in.readInt();
        mReqTs = in.readLong();
        mResTs = in.readLong();
        mPeerPlatform = in.readInt();
        mPeerUVersion = in.readInt();
        mPeerUid = in.readInt();
        mPeerMediaFeatureMask = in.readInt();
    }


    public CallStartAVInfo() {
    }

    private CallStartAVInfo(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<CallStartAVInfo> CREATOR = new Creator<CallStartAVInfo>() {

        @Override
        public CallStartAVInfo[] newArray(int size) {
            return new CallStartAVInfo[size];
        }

        @Override
        public CallStartAVInfo createFromParcel(Parcel source) {
            return internalCreateFromParcel(source);
        }


        private CallStartAVInfo internalCreateFromParcel(Parcel source) {
            return new CallStartAVInfo(source);
        }
    };
}
