/*
 * Carries one call participant's uid, uid type and call priority across a Parcel. Only those three
 * fields go into the Parcel, in the order uid, uidType, callPriority. After unparceling, the
 * paging account, both resend URIs and mPushFailed keep their field defaults.
 */
package sg.bigo.sdk.call.data;

import android.os.Parcel;
import android.os.Parcelable;

import sg.bigo.sdk.call.CallUtils;

public class CallUidUser implements Parcelable {
    public byte callPriority;

    public String mPagingAccount;
    public int mPagingMsgResendReqUri;
    public int mPagingMsgResendResUri;
    public byte uidType;

    public int uid;

    public static final Creator<CallUidUser> CREATOR = new Creator() {
        private static CallUidUser fromParcel(Parcel parcel) {
            CallUidUser user = new CallUidUser();
            // The read order must match writeToParcel exactly, because Parcel fields have no tags
            // and a mismatch shifts every later value.
            user.uid = parcel.readInt();
            user.uidType = parcel.readByte();
            user.callPriority = parcel.readByte();
            return user;
        }

        private static CallUidUser[] createArray(int size) {
            return new CallUidUser[size];
        }

        @Override
        public final Object[] newArray(int size) {
            return new CallUidUser[size];
        }

        @Override
        public final Object createFromParcel(Parcel in) {
            return fromParcel(in);
        }
    };

    public boolean mPushFailed = false;

    public String toString() {
        return "uid(" + CallUtils.toUnsignedLong(this.uid) + ") uidType(" + this.uidType + ") callPriority(" + this.callPriority + ")";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Adding a field means appending it here and in CREATOR.fromParcel at the same position.
        out.writeInt(this.uid);
        out.writeByte(this.uidType);
        out.writeByte(this.callPriority);
    }
}
