/*
 * Parcelable record of a call ending: reason, sender uid, whether every party ended, source id,
 * timestamp and two logging/stop flags. The boolean fields use two encodings, a byte for mAllEnd
 * and ints for the last two. The read side must use the same width for each one. CREATOR delegates
 * to the private constructor and then to readFromParcel.
 */
package sg.bigo.sdk.call.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CallEndInfo implements Parcelable {
    public int mReason;
    public int mFromUid;
    public boolean mAllEnd;
    public int mSSrcId;
    public long mTimeStamp;
    public boolean mCalleeIgnoreWriteLog;
    public boolean mRecvPStopCall;

    private CallEndInfo(Parcel in) {
        readFromParcel(in);
    }

    public CallEndInfo() {

    }

    public static final Creator<CallEndInfo> CREATOR = new Creator() {
        public CallEndInfo createFromParcel(Parcel in) {
            return new CallEndInfo(in);
        }

        public CallEndInfo[] newArray(int size) {
            return new CallEndInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mReason);
        dest.writeInt(mFromUid);
        // Written as a byte, so it must be read with readByte; reading an int here would misalign
        // every later field.
        dest.writeByte((byte) (mAllEnd ? 1 : 0));
        dest.writeInt(mSSrcId);
        dest.writeLong(mTimeStamp);
        // These two booleans are written as ints, 1 or 0, unlike mAllEnd above.
        dest.writeInt(mCalleeIgnoreWriteLog ? 1 : 0);
        dest.writeInt(mRecvPStopCall ? 1 : 0);
    }

    public void readFromParcel(Parcel in) {
        mReason = in.readInt();
        mFromUid = in.readInt();
        mAllEnd = in.readByte() != 0;
        mSSrcId = in.readInt();
        mTimeStamp = in.readLong();
        // Only a positive int counts as true, so a negative value would read back as false.
        mCalleeIgnoreWriteLog = (in.readInt() > 0);
        mRecvPStopCall = (in.readInt() > 0);
    }
}
