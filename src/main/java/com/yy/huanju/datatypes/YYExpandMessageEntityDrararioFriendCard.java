/*
 * Holds a friend-card payload for an expand message: two avatars, the target's uid and gender, the
 * user's own gender, a match value, a title and a list of description lines. JSON enters through
 * parsemJSONObject, which ignores null and hands the object to parse. parse walks the object's
 * keys and fills only the fields whose key is present, so one instance can be updated by several
 * partial objects.
 */
package com.yy.huanju.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class YYExpandMessageEntityDrararioFriendCard extends YYExpandMessage.YYExpandMessageEntity {

    private static final String TAG = "YYExpandMessageEntityDrararioFriendCard";

    public String targetAvatar;
    public String myAvatar;
    public long targetUid;
    public String matchValue;
    public String title;
    /**
     * Starts as an empty list rather than null; parse clears it and refills it whenever a desc key
     * is present, so it holds only the latest lines, in array order.
     */
    public ArrayList<String> desc = new ArrayList<>();
    public int targetGender;
    public int myGender;

    /**
     * Key names that parse looks for; each one maps to the public field of the same name.
     */
    public static final String JSON_KEY_targetAvatar = "targetAvatar";
    public static final String JSON_KEY_myAvatar = "myAvatar";
    public static final String JSON_KEY_targetUid = "targetUid";
    public static final String JSON_KEY_matchValue = "matchValue";
    public static final String JSON_KEY_title = "title";
    public static final String JSON_KEY_desc = "desc";
    public static final String JSON_KEY_targetGender = "targetGender";
    public static final String JSON_KEY_myGender = "myGender";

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

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Parcelable.Creator<YYExpandMessageEntityDrararioFriendCard> CREATOR = new Parcelable.Creator<YYExpandMessageEntityDrararioFriendCard>() {
        @Override
        public YYExpandMessageEntityDrararioFriendCard createFromParcel(Parcel in) {
            return new YYExpandMessageEntityDrararioFriendCard(in);
        }

        @Override
        public YYExpandMessageEntityDrararioFriendCard[] newArray(int size) {
            return new YYExpandMessageEntityDrararioFriendCard[size];
        }
    };
    public YYExpandMessageEntityDrararioFriendCard() {

    }
    public YYExpandMessageEntityDrararioFriendCard(Parcel in) {

    }
    /**
     * 获取json object init类对象数据的json数据对象
     *
     * @return JSONObject
     */
    private JSONObject buildJsonObject() {
        JSONObject json = new JSONObject();
        return json;
    }

    /**
     * Loops over every key of json and assigns the matching field; unknown keys are ignored and
     * absent keys leave their field as it was, so the order the keys come back in does not matter.
     * Any exception, such as a failed read of a desc element or a null json, is caught and yields
     * false, and fields set before the failure are kept; otherwise it returns true.
     */
    public boolean parse(JSONObject json) {
        try {
            Iterator<String> it = json.keys();
            while (it.hasNext()) {
                String key = it.next();
                if (JSON_KEY_title.equals(key)) {
                    this.title = json.optString(key);
                } else if (JSON_KEY_targetAvatar.equals(key)) {
                    this.targetAvatar = json.optString(key);
                } else if (JSON_KEY_myAvatar.equals(key)) {
                    this.myAvatar = json.optString(key);
                } else if (JSON_KEY_matchValue.equals(key)) {
                    this.matchValue = json.optString(key);
                } else if (JSON_KEY_targetGender.equals(key)) {
                    // optInt and optLong fall back to 0 when the value can't be read as a number,
                    // e.g. a targetGender of "x" stores 0.
                    this.targetGender = json.optInt(key);
                } else if (JSON_KEY_targetUid.equals(key)) {
                    this.targetUid = json.optLong(key);
                } else if (JSON_KEY_myGender.equals(key)) {
                    this.myGender = json.optInt(key);
                } else if (JSON_KEY_desc.equals(key)) {
                    // optJSONArray returns null when the value is not an array, so in that case
                    // desc ends up cleared and empty; e.g. ["a","b"] leaves desc as [a, b].
                    JSONArray desc = json.optJSONArray(key);
                    this.desc.clear();
                    if (desc != null) {
                        for (int i = 0 ; i < desc.length(); i++)
                        this.desc.add(desc.getString(i));
                    }
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

}
