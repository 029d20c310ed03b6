/*
 * Bundles ssrcid, version and two Integer-keyed maps, one with String values and one with Integer
 * values, for Parcel transport. The layout is ssrcid, then version, then the string map's count
 * followed by its key/value pairs, then the int map's count followed by its pairs. readFromParcel
 * reads the same sequence and replaces both maps with new ones rather than merging into the
 * existing ones.
 */
package sg.bigo.sdk.call.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Iterator;

import sg.bigo.sdk.call.CallUtils;

public class MssdkCallConfigsInfo implements Parcelable {
    public HashMap<Integer, Integer> mIntInfos = new HashMap();
    public HashMap<Integer, String> mStrInfos = new HashMap();
    public int ssrcid;
    public int version;

    public MssdkCallConfigsInfo() {
    }

    private MssdkCallConfigsInfo(Parcel parcel) {
        readFromParcel(parcel);
    }

    public static final Creator<MssdkCallConfigsInfo> CREATOR = new Creator() {
        private static MssdkCallConfigsInfo fromParcel(Parcel parcel) {
            return new MssdkCallConfigsInfo(parcel);
        }

        private static MssdkCallConfigsInfo[] createArray(int size) {
            return new MssdkCallConfigsInfo[size];
        }

        @Override
        public final Object[] newArray(int size) {
            return new MssdkCallConfigsInfo[size];
        }

        @Override
        public final Object createFromParcel(Parcel in) {
            return fromParcel(in);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int arg1) {
        parcel.writeInt(this.ssrcid);
        parcel.writeInt(this.version);
        // Each map is prefixed by its size so the reader knows how many pairs to consume. An empty
        // map writes only the count 0.
        parcel.writeInt(this.mStrInfos.size());
        if (this.mStrInfos.size() > 0) {
            Iterator iterator = this.mStrInfos.keySet().iterator();
            while (iterator.hasNext()) {
                Integer key = (Integer) iterator.next();
                parcel.writeInt(key);
                // HashMap iteration order is unspecified, but this does not matter because the
                // reader rebuilds the map by key.
                parcel.writeString((String) this.mStrInfos.get(key));
            }
        }
        parcel.writeInt(this.mIntInfos.size());
        if (this.mIntInfos.size() > 0) {
            Iterator iterator = this.mIntInfos.keySet().iterator();
            while (iterator.hasNext()) {
                Integer key = (Integer) iterator.next();
                parcel.writeInt(key);
                // The value is unboxed here, so every value in mIntInfos must be non-null or this
                // throws NullPointerException.
                parcel.writeInt(((Integer) this.mIntInfos.get(key)));
            }
        }
    }

    public void readFromParcel(Parcel parcel) {
        this.ssrcid = parcel.readInt();
        this.version = parcel.readInt();
        // Fresh maps ensure that entries from a previous read or earlier edits do not survive a
        // re-read.
        this.mStrInfos = new HashMap();
        int num = parcel.readInt();
        // A count of zero or below leaves the map empty and consumes no further data.
        if (num > 0) {
            for (int i = 0; i < num; i++) {
                // Java evaluates arguments left to right, so the key is read before the value,
                // matching the write order. A repeated key keeps its last value.
                this.mStrInfos.put(parcel.readInt(), parcel.readString());
            }
        }
        this.mIntInfos = new HashMap();
        num = parcel.readInt();
        if (num > 0) {
            for (int i = 0; i < num; i++) {
                this.mIntInfos.put(parcel.readInt(), parcel.readInt());
            }
        }
    }

    public String toString() {
        String info = "";
        // Reports only the sizes of the maps, not their contents.
        return info + " ssrcid = " + CallUtils.toUnsignedLong(this.ssrcid) + " version = " + this.version + " strInfos size = " + this.mStrInfos.size() + " intInfos size = " + this.mIntInfos.size();
    }
}
