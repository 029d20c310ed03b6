/*
 * Records an error message with its timestamp, carried across processes as a Parcel and exported
 * as JSON with keys "t" and "m". The Parcel constructor lets the base class read the timestamp and
 * then reads the message, matching the order in writeToParcel.
 */
package sg.bigo.sdk.antisdk.bio.models;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

public class ExceptionEventModel extends EventModel {
    public String msg;

    protected ExceptionEventModel(Parcel in) {
        super(in);
        msg = in.readString();
    }

    /**
     * Takes the message before the timestamp, the reverse of the argument order used by the other
     * event constructors.
     */
    public ExceptionEventModel(String msg, long timestamp) {
        this.timestamp = timestamp;
        this.msg = msg;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("t", timestamp);
        jsonObject.put("m", msg);
        return jsonObject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(msg);
    }

    public static final Creator<ExceptionEventModel> CREATOR = new Creator<ExceptionEventModel>() {
        @Override
        public ExceptionEventModel createFromParcel(Parcel in) {
            return new ExceptionEventModel(in);
        }

        @Override
        public ExceptionEventModel[] newArray(int size) {
            return new ExceptionEventModel[size];
        }
    };
}
