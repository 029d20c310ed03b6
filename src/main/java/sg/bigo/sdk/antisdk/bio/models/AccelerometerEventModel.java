package sg.bigo.sdk.antisdk.bio.models;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.sdk.antisdk.util.FloatFormat;

/**
 * One accelerometer reading: acceleration along the three axes.
 */
public class AccelerometerEventModel extends EventModel {
    public float x;
    public float y;
    public float z;

    /**
     * The three floats follow the timestamp in x, y, z order, as writeToParcel writes them.
     */
    protected AccelerometerEventModel(Parcel in) {
        super(in);
        x = in.readFloat();
        y = in.readFloat();
        z = in.readFloat();
    }

    public AccelerometerEventModel(long timestamp, float x, float y, float z) {
        this.timestamp = timestamp;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * JSON carries the raw float values. Only toString passes them through FloatFormat.format2.
     */
    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("t", timestamp);
        jsonObject.put("x", x);
        jsonObject.put("y", y);
        jsonObject.put("z", z);
        return jsonObject;
    }

    @Override
    public String toString() {
        // Gives "timestamp,x,y,z" with each axis formatted by FloatFormat.format2.
        return timestamp + EVENT_FIELD_DELIMITER + FloatFormat.format2(x)
                + EVENT_FIELD_DELIMITER + FloatFormat.format2(y)
                + EVENT_FIELD_DELIMITER + FloatFormat.format2(z);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(x);
        dest.writeFloat(y);
        dest.writeFloat(z);
    }

    public static final Creator<AccelerometerEventModel> CREATOR = new Creator<AccelerometerEventModel>() {
        @Override
        public AccelerometerEventModel createFromParcel(Parcel in) {
            return new AccelerometerEventModel(in);
        }

        @Override
        public AccelerometerEventModel[] newArray(int size) {
            return new AccelerometerEventModel[size];
        }
    };
}
