/*
 * Base for every event record: it owns the shared timestamp and writes it to the Parcel first.
 * Each subclass must call super before writing or reading its own fields, or the Parcel layout
 * falls out of step.
 */
package sg.bigo.sdk.antisdk.bio.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EventModel implements Parcelable {
    public static final String EVENT_MODEL_DELIMITER = ";";
    public static final String EVENT_FIELD_DELIMITER = ",";

    public long timestamp;

    protected EventModel() {
    }

    protected EventModel(Parcel in) {
        timestamp = in.readLong();
    }

    public abstract JSONObject toJSON() throws JSONException;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(timestamp);
    }
}
