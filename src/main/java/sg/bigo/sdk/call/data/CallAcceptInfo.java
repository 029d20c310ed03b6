/*
 * Parcelable snapshot of a callee's accept reply: accept flag, remote video size, sender uid,
 * source id, timestamp, network type and accept type. writeToParcel and readFromParcel serialize
 * the same eight fields in the same order. CREATOR rebuilds an instance through the private
 * constructor, which delegates to readFromParcel. Adding a field means appending it to both
 * methods at the same position, or every field after it will be read incorrectly.
 */
package sg.bigo.sdk.call.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CallAcceptInfo implements Parcelable {
    public boolean mAccept;
    public int mRemoteW;
    public int mRemoteH;
    public int mFromUid;
    public int mSSrcId;
    public long mTimeStamp;
    public int mNetworkType;
    public int mCallAcceptType;

    /**
     * Used only by CREATOR, so parcel decoding goes through the same path as readFromParcel.
     */
    private CallAcceptInfo(Parcel in) {
        readFromParcel(in);
    }

    public CallAcceptInfo() {
    }

    public static final Creator<CallAcceptInfo> CREATOR = new Creator() {
        public CallAcceptInfo createFromParcel(Parcel in) {
            return new CallAcceptInfo(in);
        }

        public CallAcceptInfo[] newArray(int size) {
            return new CallAcceptInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean travels as one byte, 1 or 0, and readFromParcel treats any nonzero byte as
        // true.
        dest.writeByte((byte) (mAccept ? 1 : 0));
        dest.writeInt(mRemoteW);
        dest.writeInt(mRemoteH);
        dest.writeInt(mFromUid);
        dest.writeInt(mSSrcId);
        dest.writeLong(mTimeStamp);
        dest.writeInt(mNetworkType);
        dest.writeInt(mCallAcceptType);
    }

    /**
     * Public so an existing instance can be refilled in place; the read order must match
     * writeToParcel exactly.
     */
    public void readFromParcel(Parcel in) {
        mAccept = in.readByte() != 0;
        mRemoteW = in.readInt();
        mRemoteH = in.readInt();
        mFromUid = in.readInt();
        mSSrcId = in.readInt();
        mTimeStamp = in.readLong();
        mNetworkType = in.readInt();
        mCallAcceptType = in.readInt();
    }

}
