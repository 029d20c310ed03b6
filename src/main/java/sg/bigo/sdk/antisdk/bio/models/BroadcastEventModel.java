/*
 * Records a broadcast event as a timestamp, an action string and an info string. It can be written
 * to a Parcel, exported as JSON with short keys, or turned into a comma-joined line. Parcel reads
 * mirror writeToParcel: the base class handles the timestamp, then action, then info.
 */
package sg.bigo.sdk.antisdk.bio.models;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadcastEventModel extends EventModel {
    public String action;
    public String info;

    public BroadcastEventModel(long timestamp, String action, String info) {
        this.timestamp = timestamp;
        this.action = action;
        this.info = info;
    }

    protected BroadcastEventModel(Parcel in) {
        super(in);
        action = in.readString();
        info = in.readString();
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("t", timestamp);
        // JSONObject.put with a null value removes the mapping instead of adding one, so a null
        // action or info leaves "a" or "i" out of the object.
        jsonObject.put("a", action);
        jsonObject.put("i", info);
        return jsonObject;
    }

    @Override
    public String toString() {
        // Null strings appear as the text null, e.g. "5,null,x".
        return timestamp + EVENT_FIELD_DELIMITER + action + EVENT_FIELD_DELIMITER + info;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(action);
        dest.writeString(info);
    }

    public static final Creator<BroadcastEventModel> CREATOR = new Creator<BroadcastEventModel>() {
        @Override
        public BroadcastEventModel createFromParcel(Parcel in) {
            return new BroadcastEventModel(in);
        }

        @Override
        public BroadcastEventModel[] newArray(int size) {
            return new BroadcastEventModel[size];
        }
    };
}
