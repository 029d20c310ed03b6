/*
 * Parcelable record of a ringing (alerting) notice from the peer: sender uid, decoder config,
 * source id, timestamp, and the peer's platform, version, round-trip time, phone and media feature
 * mask. The two serialization methods handle the nine fields in one fixed order, with the long
 * timestamp in the fourth position and the nullable phone string eighth. CREATOR builds instances
 * through the private constructor, so decoding and in-place refill share readFromParcel.
 */
package sg.bigo.sdk.call.data;

import android.os.Parcel;
import android.os.Parcelable;

public class CallAlertingInfo implements Parcelable {
    public int mFromUid;
    public int mDecoderCfg;
    public int mSSrcId;
    public long mTimeStamp;
    public int mPeerPlatform;
    public int mPeerUVersion;
    public int mPeerRTT;
    public String mPeerPhone;
    public int mPeerMediaFeatureMask;

    private CallAlertingInfo(Parcel in) {
        readFromParcel(in);
    }

    public CallAlertingInfo() {

    }

    /**
     * Uses a raw Creator, so the generic type comes only from the field declaration.
     */
    public static final Creator<CallAlertingInfo> CREATOR = new Creator() {
        public CallAlertingInfo createFromParcel(Parcel in) {
            return new CallAlertingInfo(in);
        }

        public CallAlertingInfo[] newArray(int size) {
            return new CallAlertingInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mFromUid);
        dest.writeInt(mDecoderCfg);
        dest.writeInt(mSSrcId);
        dest.writeLong(mTimeStamp);
        dest.writeInt(mPeerPlatform);
        dest.writeInt(mPeerUVersion);
        dest.writeInt(mPeerRTT);
        // writeString accepts null, and readString returns null for it, so an unknown peer phone
        // survives the round trip.
        dest.writeString(mPeerPhone);
        dest.writeInt(mPeerMediaFeatureMask);
    }

    /**
     * Must mirror writeToParcel; the long timestamp and the string shift the byte layout if their
     * positions change.
     */
    public void readFromParcel(Parcel in) {
        mFromUid = in.readInt();
        mDecoderCfg = in.readInt();
        mSSrcId = in.readInt();
        mTimeStamp = in.readLong();
        mPeerPlatform = in.readInt();
        mPeerUVersion = in.readInt();
        mPeerRTT = in.readInt();
        mPeerPhone = in.readString();
        mPeerMediaFeatureMask = in.readInt();
    }
}
