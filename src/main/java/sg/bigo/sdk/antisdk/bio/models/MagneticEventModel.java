/*
 * Records a three-axis reading (rx, ry, rz) with its timestamp and moves it between a Parcel, JSON
 * and a comma-joined string. JSON keeps the raw float values, while the string form renders each
 * axis through FloatFormat.format2. Parcel fields are written and read in the order timestamp, rx,
 * ry, rz.
 */
package sg.bigo.sdk.antisdk.bio.models;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.sdk.antisdk.util.FloatFormat;

public class MagneticEventModel extends EventModel {
    public float rx;
    public float ry;
    public float rz;

    protected MagneticEventModel(Parcel in) {
        super(in);
        rx = in.readFloat();
        ry = in.readFloat();
        rz = in.readFloat();
    }

    public MagneticEventModel(long timestamp, float rx, float ry, float rz) {
        this.timestamp = timestamp;
        this.rx = rx;
        this.ry = ry;
        this.rz = rz;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("t", timestamp);
        // Each float is widened to double for JSONObject.put. That call throws JSONException if
        // the value is NaN or infinite, so a single bad axis makes the whole of toJSON fail.
        jsonObject.put("rx", rx);
        jsonObject.put("ry", ry);
        jsonObject.put("rz", rz);
        return jsonObject;
    }

    @Override
    public String toString() {
        return timestamp + EVENT_FIELD_DELIMITER + FloatFormat.format2(rx)
                + EVENT_FIELD_DELIMITER + FloatFormat.format2(ry)
                + EVENT_FIELD_DELIMITER + FloatFormat.format2(rz);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeFloat(rx);
        dest.writeFloat(ry);
        dest.writeFloat(rz);
    }

    public static final Creator<MagneticEventModel> CREATOR = new Creator<MagneticEventModel>() {
        @Override
        public MagneticEventModel createFromParcel(Parcel in) {
            return new MagneticEventModel(in);
        }

        @Override
        public MagneticEventModel[] newArray(int size) {
            return new MagneticEventModel[size];
        }
    };
}
