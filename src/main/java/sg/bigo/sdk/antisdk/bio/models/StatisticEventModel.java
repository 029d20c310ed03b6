/*
 * Records a stat id and a cost time along with the event's timestamp. It is exported as JSON ("t",
 * "sid", "ct"), as a comma-joined line, or through a Parcel. The Parcel holds timestamp (long),
 * statId (int) and costTime (long) in that order, and the protected constructor must read them
 * back in exactly that sequence.
 */
package sg.bigo.sdk.antisdk.bio.models;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticEventModel extends EventModel {
    /**
     * The constructor stores any statId without checking it against these values.
     */
    public static int STAT_ID_PRE_SCAN = 1;
    public static int STAT_ID_SCAN_ENV = 2;
    public static int STAT_ID_SCAN_ENV_SHORTLY = 3;

    public int statId;
    public long costTime;

    protected StatisticEventModel(Parcel in) {
        super(in);
        statId = in.readInt();
        costTime = in.readLong();
    }

    public StatisticEventModel(long timestamp, int statId, long costTime) {
        this.timestamp = timestamp;
        this.statId = statId;
        this.costTime = costTime;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("t", timestamp);
        jsonObject.put("sid", statId);
        jsonObject.put("ct", costTime);
        return jsonObject;
    }

    @Override
    public String toString() {
        // Example: timestamp 2000, statId 2 and costTime 35 give "2000,2,35".
        return timestamp + EVENT_FIELD_DELIMITER + statId + EVENT_FIELD_DELIMITER + costTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(statId);
        dest.writeLong(costTime);
    }

    public static final Creator<StatisticEventModel> CREATOR = new Creator<StatisticEventModel>() {
        @Override
        public StatisticEventModel createFromParcel(Parcel in) {
            return new StatisticEventModel(in);
        }

        @Override
        public StatisticEventModel[] newArray(int size) {
            return new StatisticEventModel[size];
        }
    };
}
