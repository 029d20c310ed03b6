/*
 * Stores a shared location (latitude and longitude, a point of interest, a formatted address,
 * province, city, a thumbnail URL and a thumbnail path) and converts it to and from JSON and a
 * Parcel. parsemJSONObject forwards non-null JSON to parse, which copies the present keys into
 * fields. getmJSONObjectStr writes all eight fields back under the same keys that parse reads, and
 * the Parcel constructor reads the fields in the order writeToParcel writes them.
 */
package com.yy.huanju.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class YYExpandMessageEntityLocation extends YYExpandMessage.YYExpandMessageEntity {

    private static final String TAG = "YYExpandMessageEntityLocation";

    public double mLatitue;
    public double mLongitude;
    /**
     * String fields start empty rather than null, so a fresh instance writes empty strings to JSON
     * and the Parcel instead of dropping keys.
     */
    public String mPoi = "";
    public String mFormatedAddress = "";
    public String mProvince = "";
    public String mCity = "";
    public String mThumbmailUrl = "";

    public String mThumbnailPath = "";

    public static final String JSON_LOCATION = "location";

    private static final String JSON_KEY_LATITUE = "latitue";
    private static final String JSON_KEY_LONGITUDE = "longitude";
    private static final String JSON_KEY_POI = "poi";
    private static final String JSON_KEY_FORMAT_ADDRESS = "formatedAddress";
    private static final String JSON_KEY_PROVINCE = "province";
    private static final String JSON_KEY_CITY = "city";
    /**
     * mThumbmailUrl is stored under this key and mThumbnailPath under the next one;
     * buildJsonObject writes both and parse reads both back.
     */
    private static final String JSON_KEY_THUMBMAIL_URI = "thumbmailUri";
    private static final String JSON_KEY_THUMBNAIL_PATH = "thumbnailPath";
    @Override
    public void parsemJSONObject(JSONObject j) {
        if (j != null) {
            parse(j);
        }
    }

    @Override
    public JSONObject getmJSONObjectStr() {
        return buildJsonObject();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes two doubles and then six strings; this sequence is the contract the Parcel
     * constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(mLatitue);
        dest.writeDouble(mLongitude);
        dest.writeString(mPoi);
        dest.writeString(mFormatedAddress);
        dest.writeString(mProvince);
        dest.writeString(mCity);
        dest.writeString(mThumbmailUrl);
        dest.writeString(mThumbnailPath);
    }

    public static final Parcelable.Creator<YYExpandMessageEntityLocation> CREATOR = new Parcelable.Creator<YYExpandMessageEntityLocation>() {
        @Override
        public YYExpandMessageEntityLocation createFromParcel(Parcel in) {
            return new YYExpandMessageEntityLocation(in);
        }

        @Override
        public YYExpandMessageEntityLocation[] newArray(int size) {
            return new YYExpandMessageEntityLocation[size];
        }
    };

    public YYExpandMessageEntityLocation() {

    }

    /**
     * Reads in exactly the order writeToParcel writes: latitude, longitude, then the six strings.
     * A change in one method must be mirrored in the other, or every later field shifts.
     */
    public YYExpandMessageEntityLocation(Parcel in) {
        mLatitue = in.readDouble();
        mLongitude = in.readDouble();
        mPoi = in.readString();
        mFormatedAddress = in.readString();
        mProvince = in.readString();
        mCity = in.readString();
        mThumbmailUrl = in.readString();
        mThumbnailPath = in.readString();
    }
    /**
     * 获取json object init类对象数据的json数据对象
     *
     * @return JSONObject
     */
    private JSONObject buildJsonObject() {
        // put rejects NaN and infinite doubles with a JSONException, which becomes an
        // IllegalArgumentException here; e.g. a latitue value of "abc" read by optDouble becomes
        // NaN, and a later build then throws.
        final JSONObject json = new JSONObject();
        try {
            json.put(JSON_KEY_LATITUE, this.mLatitue);
            json.put(JSON_KEY_LONGITUDE, this.mLongitude);
            json.put(JSON_KEY_POI, this.mPoi);
            json.put(JSON_KEY_FORMAT_ADDRESS, this.mFormatedAddress);
            json.put(JSON_KEY_PROVINCE, this.mProvince);
            json.put(JSON_KEY_CITY, this.mCity);
            json.put(JSON_KEY_THUMBMAIL_URI, this.mThumbmailUrl);
            json.put(JSON_KEY_THUMBNAIL_PATH, this.mThumbnailPath);
        } catch (JSONException e) {
            throw new IllegalArgumentException("YYLocationMessage buildJsonString: compose json failed" + e);
        }
        return json;
    }

    /**
     * Sets only the fields whose key appears and leaves the others untouched; it returns true
     * whenever it does not throw, and json must not be null. optDouble returns NaN for a value
     * that can't be read as a number.
     */
    public boolean parse(JSONObject json) {
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String key = it.next();
            if (JSON_KEY_LATITUE.equals(key)) {
                this.mLatitue = json.optDouble(key);
            } else if (JSON_KEY_LONGITUDE.equals(key)) {
                this.mLongitude = json.optDouble(key);
            }  else if (JSON_KEY_POI.equals(key)) {
                this.mPoi = json.optString(key);
            } else if (JSON_KEY_FORMAT_ADDRESS.equals(key)) {
                this.mFormatedAddress = json.optString(key);
            } else if (JSON_KEY_THUMBMAIL_URI.equals(key)) {
                this.mThumbmailUrl = json.optString(key);
            } else if (JSON_KEY_THUMBNAIL_PATH.equals(key)) {
                this.mThumbnailPath = json.optString(key);
            } else if (JSON_KEY_PROVINCE.equals(key)) {
                this.mProvince = json.optString(key);
            } else if (JSON_KEY_CITY.equals(key)) {
                this.mCity = json.optString(key);
            }
        }
        return true;
    }
}
