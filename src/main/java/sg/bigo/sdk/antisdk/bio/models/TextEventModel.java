/*
 * Records a piece of text together with the id of its view and a timestamp. It supports Parcel
 * transfer, JSON export under "t", "ids" and "tx", and a comma-joined line. The view is reduced to
 * its numeric id as a string at construction, so no View reference is kept or parcelled.
 */
package sg.bigo.sdk.antisdk.bio.models;

import android.os.Parcel;
import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

public class TextEventModel extends EventModel {
    public String viewId;
    public String text;

    protected TextEventModel(Parcel in) {
        super(in);
        viewId = in.readString();
        text = in.readString();
    }

    /**
     * Returns "" for a null view, otherwise the decimal form of getId(); e.g. id 42 becomes "42".
     */
    private String getViewId(View view) {
        if (view == null) {
            return "";
        }
        return Integer.toString(view.getId());
    }

    public TextEventModel(long timestamp, String text, View view) {
        this.timestamp = timestamp;
        this.viewId = getViewId(view);
        this.text = text;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("t", timestamp);
        jsonObject.put("ids", viewId);
        jsonObject.put("tx", text);
        return jsonObject;
    }

    @Override
    public String toString() {
        // Example: timestamp 7, view id 42 and text hi give "7,42,hi".
        return timestamp + EVENT_FIELD_DELIMITER + viewId + EVENT_FIELD_DELIMITER + text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(viewId);
        dest.writeString(text);
    }

    public static final Creator<TextEventModel> CREATOR = new Creator<TextEventModel>() {
        @Override
        public TextEventModel createFromParcel(Parcel in) {
            return new TextEventModel(in);
        }

        @Override
        public TextEventModel[] newArray(int size) {
            return new TextEventModel[size];
        }
    };
}
