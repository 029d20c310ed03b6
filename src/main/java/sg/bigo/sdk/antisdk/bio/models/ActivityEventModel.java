/*
 * Records an activity lifecycle event as a timestamp, a name and a type code (resume 0 or pause
 * 1). It can cross process boundaries as a Parcel, or be exported as a JSON object or as a
 * comma-joined string. The Parcel constructor lets the base class read the timestamp first, then
 * reads name and type in the same order that writeToParcel writes them.
 */
package sg.bigo.sdk.antisdk.bio.models;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityEventModel extends EventModel {
    public static final int ACTIVITY_EVENT_TYPE_RESUME = 0;
    public static final int ACTIVITY_EVENT_TYPE_PAUSE = 1;

    public String name;
    /**
     * The constructor stores any int as given; nothing limits it to the two constants above.
     */
    public int type;

    public ActivityEventModel(long timestamp, String name, int type) {
        this.timestamp = timestamp;
        this.name = name;
        this.type = type;
    }

    protected ActivityEventModel(Parcel in) {
        super(in);
        name = in.readString();
        type = in.readInt();
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("t", timestamp);
        jsonObject.put("n", name);
        jsonObject.put("ty", type);
        return jsonObject;
    }

    @Override
    public String toString() {
        // Example: timestamp 1000, name Main and type 1 give "1000,Main,1".
        return timestamp + EVENT_FIELD_DELIMITER + name + EVENT_FIELD_DELIMITER + type;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeInt(type);
    }

    public static final Creator<ActivityEventModel> CREATOR = new Creator<ActivityEventModel>() {
        @Override
        public ActivityEventModel createFromParcel(Parcel in) {
            return new ActivityEventModel(in);
        }

        @Override
        public ActivityEventModel[] newArray(int size) {
            return new ActivityEventModel[size];
        }
    };
}
