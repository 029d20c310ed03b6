/*
 * Parcelable carrier for a key-value payload exchanged during a call, tagged with the sender uid
 * and source id. The map is written with writeMap and restored into a new HashMap, so the
 * receiving side always gets a HashMap, whatever Map type the sender used. CREATOR decodes through
 * readFromParcel.
 */
package sg.bigo.sdk.call.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class CallExChangeInfo implements Parcelable {
    public int mFromUid;
    public int mSSrcId;
    public Map<Integer, String> mInfo;

    private CallExChangeInfo(Parcel in) {
        readFromParcel(in);
    }

    public CallExChangeInfo() {

    }

    public static final Creator<CallExChangeInfo> CREATOR = new Creator() {
        public CallExChangeInfo createFromParcel(Parcel in) {
            return new CallExChangeInfo(in);
        }

        public CallExChangeInfo[] newArray(int size) {
            return new CallExChangeInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mFromUid);
        dest.writeInt(mSSrcId);
        // writeMap encodes each value by its runtime type, so the string values read back without
        // a custom class loader.
        dest.writeMap(mInfo);
    }

    public void readFromParcel(Parcel in) {
        mFromUid = in.readInt();
        mSSrcId = in.readInt();
        // A new map replaces any previous one, so refilling an instance does not merge with old
        // entries.
        mInfo = new HashMap<>();
        in.readMap(mInfo, null);
    }
}
