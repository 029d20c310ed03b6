/*
 * Holds the wear state of the nine seats as an int array and moves it between three forms: JSON
 * strings for server requests and replies, a Parcel for passing across processes, and the array
 * itself. A value of 1 means the theme is applied to that seat. Conversion from JSON always yields
 * a full nine-seat object, falling back to zeros. Conversion to JSON writes whatever array is
 * present.
 */
package com.yy.sdk.module.theme;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public class ThemeStatus implements Parcelable {

    private static final String TAG = "ThemeStatus";

    /**
     * Both JSON parsing and parcel reading assume exactly this many seats.
     */
    public static final int SEAT_SIZE = 9;
    // 1 applied, 0 default
    public int[] seatWearStatus = new int[SEAT_SIZE];

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ThemeStatus ");
        sb.append("seatWearStatus=").append(Arrays.toString(seatWearStatus));
        return sb.toString();
    }

    public static ThemeStatus convertToThemeStatus(String json) {
        ThemeStatus themeStatus = new ThemeStatus();
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject root = new JSONObject(json);
                JSONArray statusArray = root.optJSONArray("seatWearStatus");
                // The array is used only if it has exactly SEAT_SIZE entries; for example, an
                // array of 8 or 10 leaves all seats at 0 rather than filling part of it.
                if (statusArray != null && statusArray.length() == SEAT_SIZE) {
                    for (int i = 0; i < statusArray.length(); i++) {
                        Object object = statusArray.opt(i);
                        // Entries that are not integers, such as "1" or 1.5, leave that seat at 0.
                        if (object instanceof Integer) {
                            themeStatus.seatWearStatus[i] = (Integer) object;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return themeStatus;
    }

    public static String convertToJSON(ThemeStatus themeStatus) {
        String result = "";
        // The result is "" for a null status or a null array. Otherwise every element is written,
        // whatever the array's length.
        if (themeStatus != null && themeStatus.seatWearStatus != null) {
            try {
                JSONObject root = new JSONObject();
                JSONArray wearStatus = new JSONArray();
                for (int i = 0; i < themeStatus.seatWearStatus.length; i++) {
                    wearStatus.put(themeStatus.seatWearStatus[i]);
                }
                root.put("seatWearStatus", wearStatus);
                result = root.toString();
            } catch (Exception e) {
                // do nothing
            }
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeIntArray writes the length and then the values.
        dest.writeIntArray(seatWearStatus);
    }

    public static final Creator<ThemeStatus> CREATOR = new Creator<ThemeStatus>() {

        @Override
        public final ThemeStatus createFromParcel(Parcel source) {
            ThemeStatus status = new ThemeStatus();
            // readIntArray fills the existing nine-element array, so a parcel written from an
            // array of another length makes Parcel throw.
            source.readIntArray(status.seatWearStatus);
            return status;
        }

        @Override
        public final ThemeStatus[] newArray(int size) {
            return new ThemeStatus[size];
        }
    };

    /**
     * Only the value 1 counts as applied; 0 and any other value do not.
     */
    public static boolean isOpen(int seatStatus) {
        return seatStatus == 1;
    }
}
