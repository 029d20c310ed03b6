/*
 * Records a numeric hack id with its timestamp, with Parcel, JSON ("t", "id") and comma-joined
 * forms. The Parcel order is timestamp then hackId, and the protected constructor must read the
 * fields back in that same order.
 */
package sg.bigo.sdk.antisdk.bio.models;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

public class HackEventModel extends EventModel {
    /**
     * The constructor does not check hackId against these ids; any int is stored as given.
     */
    public static int HACK_ID_JAVA_DEBUG = 1;
    public static int HACK_ID_NATIVE_DEBUG = 2;
    public static int HACK_ID_INJECT = 3;
    public static int HACK_ID_CERT = 4;

    public int hackId;

    protected HackEventModel(Parcel in) {
        super(in);
        hackId = in.readInt();
    }

    public HackEventModel(long timestamp, int hackId) {
        this.timestamp = timestamp;
        this.hackId = hackId;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("t", timestamp);
        jsonObject.put("id", hackId);
        return jsonObject;
    }

    @Override
    public String toString() {
        // Example: timestamp 1000 and hackId 3 give "1000,3".
        return timestamp + EVENT_FIELD_DELIMITER + hackId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(hackId);
    }

    public static final Creator<HackEventModel> CREATOR = new Creator<HackEventModel>() {
        @Override
        public HackEventModel createFromParcel(Parcel in) {
            return new HackEventModel(in);
        }

        @Override
        public HackEventModel[] newArray(int size) {
            return new HackEventModel[size];
        }
    };
}
