/*
 * Carries a call rejection across processes as a Parcelable: a reason code, the sending uid, a
 * server source id and a timestamp. writeToParcel and readFromParcel use the same order: three
 * ints, then a long. The CREATOR builds each instance through the private Parcel constructor,
 * which delegates to readFromParcel.
 */
package sg.bigo.sdk.call.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CallRejectInfo implements Parcelable {
    public int mReason;
    public int mFromUid;
    public int mSSrcId;
    public long mTimeStamp;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(mReason);
        out.writeInt(mFromUid);
        out.writeInt(mSSrcId);
        out.writeLong(mTimeStamp);
    }

    /**
     * Public so an existing instance can be refilled; its order must stay in step with
     * writeToParcel.
     */
    public void readFromParcel(Parcel in) {
        mReason = in.readInt();
        mFromUid = in.readInt();
        mSSrcId = in.readInt();
        mTimeStamp = in.readLong();
    }


    public CallRejectInfo () {
    }

    private CallRejectInfo(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<CallRejectInfo> CREATOR = new Creator<CallRejectInfo>() {

        @Override
        public CallRejectInfo[] newArray(int size) {
            return new CallRejectInfo[size];
        }

        @Override
        public CallRejectInfo createFromParcel(Parcel source) {
            return internalCreateFromParcel(source);
        }


        private CallRejectInfo internalCreateFromParcel(Parcel source) {
            return new CallRejectInfo(source);
        }
    };
}
