/*
 * Carries a gift message payload (type id, count, name and icon) and moves it between JSON, a
 * Parcel and a display string. parsemJSONObject passes a non-null object to parse, and
 * getmJSONObjectStr builds a fresh JSONObject from the four fields under the same keys.
 * writeToParcel and the Parcel constructor move the same fields in one fixed order, and
 * getContentMsg turns name and count into one line of text.
 */
package com.yy.huanju.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class YYExpandMessageEntityGift extends YYExpandMessage.YYExpandMessageEntity {

    private static final String TAG = "YYExpandMessageEntityGift";

    public int mGiftTypeId;
    public int mGiftCount;
    public String mGiftName;
    /**
     * Starts as an empty string rather than null, so a fresh instance still writes an icon key to
     * JSON.
     */
    public String mIcon = "";

    private static final String JSON_KEY_GIFT_TYPE_ID = "giftTypeId";
    private static final String JSON_KEY_GIFT_COUNT = "giftCount";
    private static final String JSON_KEY_GIFT_NAME = "giftName";
    private static final String JSON_KEY_ICON = "icon";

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
     * The write order must match the Parcel constructor; swapping the two writeInt calls would
     * silently exchange type id and count on the reading side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mGiftTypeId);
        dest.writeInt(mGiftCount);
        dest.writeString(mGiftName);
        dest.writeString(mIcon);
    }

    public static final Parcelable.Creator<YYExpandMessageEntityGift> CREATOR = new Parcelable.Creator<YYExpandMessageEntityGift>() {
        @Override
        public YYExpandMessageEntityGift createFromParcel(Parcel in) {
            return new YYExpandMessageEntityGift(in);
        }

        @Override
        public YYExpandMessageEntityGift[] newArray(int size) {
            return new YYExpandMessageEntityGift[size];
        }
    };

    public YYExpandMessageEntityGift() {

    }

    public YYExpandMessageEntityGift(Parcel in) {
        mGiftTypeId = in.readInt();
        mGiftCount = in.readInt();
        mGiftName = in.readString();
        mIcon = in.readString();
    }
    /**
     * 获取json object init类对象数据的json数据对象
     *
     * @return JSONObject
     */
    private JSONObject buildJsonObject() {
        // A JSONException from put is rethrown as an unchecked IllegalArgumentException. With a
        // null mGiftName, Android's put removes the giftName key instead of storing null.
        final JSONObject json = new JSONObject();
        try {
            json.put(JSON_KEY_GIFT_TYPE_ID, this.mGiftTypeId);
            json.put(JSON_KEY_GIFT_COUNT, this.mGiftCount);
            json.put(JSON_KEY_GIFT_NAME, this.mGiftName);
            json.put(JSON_KEY_ICON, this.mIcon);
        } catch (JSONException e) {
            throw new IllegalArgumentException(TAG + " buildJsonString: compose json failed" + e);
        }
        return json;
    }

    /**
     * Assigns only the fields whose key is present and ignores all other keys; it returns true
     * whenever it does not throw. optInt gives 0 for a value that isn't numeric, and json must not
     * be null.
     */
    public boolean parse(JSONObject json) {
        Iterator<String> it = json.keys();
        while (it.hasNext()) {
            String key = it.next();
            if (JSON_KEY_GIFT_TYPE_ID.equals(key)) {
                this.mGiftTypeId = json.optInt(key);
            } else if (JSON_KEY_GIFT_COUNT.equals(key)) {
                this.mGiftCount = json.optInt(key);
            }  else if (JSON_KEY_GIFT_NAME.equals(key)) {
                this.mGiftName = json.optString(key);
            } else if (JSON_KEY_ICON.equals(key)) {
                this.mIcon = json.optString(key);
            }
        }
        return true;
    }
    /**
     * Returns "unknow" while no name is set; otherwise it joins name and count, e.g. name "Rose"
     * with count 3 gives "Rose X 3".
     */
    public String getContentMsg() {
        if (mGiftName == null) {
            return "unknow";
        }
        return mGiftName + " X " + mGiftCount;
    }
}
