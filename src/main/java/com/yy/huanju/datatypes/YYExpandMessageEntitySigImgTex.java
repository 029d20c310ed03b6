/*
 * Holds a single-image entry of an expanded message: an image URL, summary text, a jump URL and
 * four display flags. It crosses processes as a Parcel and becomes message text as JSON through
 * overrides of the parent entity. parsemJSONObject reads the JSON form and getmJSONObjectStr
 * builds it, both using the same seven keys.
 */
package com.yy.huanju.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单图文扩展实体：一张图、一段摘要和点击跳转地址。
 */
public class YYExpandMessageEntitySigImgTex extends YYExpandMessage.YYExpandMessageEntity {

    /**
     * Only has_topbar starts true. Parsing keeps these defaults when the JSON omits a key.
     */
    private boolean need_token = false;
    private boolean has_topbar = true;
    private boolean follow_web_title = false;
    private boolean external_web = false;
    private String imgurl;
    private String gotourl;
    private String resume;

    private static final String JSON_KEY_NEED_TOKEN = "need_token";
    private static final String JSON_KEY_HASTOPBAR = "has_topbar";
    private static final String JSON_KEY_FOLLOW_WEB_TITLE = "follow_web_title";
    private static final String JSON_KEY_EXTERNAL_WEB = "external_web";
    private static final String JSON_KEY_IMGURL = "imgurl";
    private static final String JSON_KEY_GOTOURL = "gotourl";
    private static final String JSON_KEY_RESUME = "resume";

    public YYExpandMessageEntitySigImgTex() {
    }

    private YYExpandMessageEntitySigImgTex(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Reads the four flags as bytes, then the three strings, in exactly the order writeToParcel
     * writes them. Changing one side without the other shifts every later field.
     */
    public void readFromParcel(Parcel in) {
        // Any nonzero byte reads as true.
        external_web = (in.readByte() != 0);
        follow_web_title = (in.readByte() != 0);
        has_topbar = (in.readByte() != 0);
        need_token = (in.readByte() != 0);
        imgurl = in.readString();
        gotourl = in.readString();
        resume = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (external_web ? 1 : 0));
        dest.writeByte((byte) (follow_web_title ? 1 : 0));
        dest.writeByte((byte) (has_topbar ? 1 : 0));
        dest.writeByte((byte) (need_token ? 1 : 0));
        dest.writeString(imgurl);
        dest.writeString(gotourl);
        dest.writeString(resume);
    }

    @Override
    public void parsemJSONObject(JSONObject j) {
        // A null object leaves every field unchanged.
        if (j != null) {
            // optBoolean falls back to the current value, so a missing key keeps the default or
            // the previously parsed flag.
            external_web = j.optBoolean(JSON_KEY_EXTERNAL_WEB, external_web);
            follow_web_title = j.optBoolean(JSON_KEY_FOLLOW_WEB_TITLE, follow_web_title);
            has_topbar = j.optBoolean(JSON_KEY_HASTOPBAR, has_topbar);
            need_token = j.optBoolean(JSON_KEY_NEED_TOKEN, need_token);
            // optString gives an empty string for a missing key, so a missing key leaves "" rather
            // than null.
            imgurl = j.optString(JSON_KEY_IMGURL);
            gotourl = j.optString(JSON_KEY_GOTOURL);
            resume = j.optString(JSON_KEY_RESUME);
        }
    }

    @Override
    public JSONObject getmJSONObjectStr() {
        JSONObject json = new JSONObject();
        try {
            json.put(JSON_KEY_EXTERNAL_WEB, this.external_web);
            json.put(JSON_KEY_FOLLOW_WEB_TITLE, this.follow_web_title);
            json.put(JSON_KEY_HASTOPBAR, this.has_topbar);
            json.put(JSON_KEY_NEED_TOKEN, this.need_token);
            // org.json drops a key whose value is null, so an unset string is absent from the
            // output rather than written as null.
            json.put(JSON_KEY_IMGURL, this.imgurl);
            json.put(JSON_KEY_GOTOURL, this.gotourl);
            json.put(JSON_KEY_RESUME, this.resume);
        } catch (JSONException e) {
            // JSONException is rethrown unchecked with its text appended, so callers see
            // IllegalArgumentException.
            throw new IllegalArgumentException("YYExpandMessageEntitySigImgTex genMessageText: compose json failed" + e);
        }
        return json;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getGotourl() {
        return gotourl;
    }

    public String getResume() {
        return resume;
    }

    public boolean isNeedToken() {
        return need_token;
    }

    public boolean isHasTopbar() {
        return has_topbar;
    }

    public boolean isFollowWebTitle() {
        return follow_web_title;
    }

    public boolean goExternalWeb() {
        return external_web;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds the entity from a Parcel through the private constructor, which runs
     * readFromParcel.
     */
    public static final Parcelable.Creator<YYExpandMessageEntitySigImgTex> CREATOR = new Parcelable.Creator<YYExpandMessageEntitySigImgTex>() {

        @Override
        public YYExpandMessageEntitySigImgTex createFromParcel(Parcel source) {
            return new YYExpandMessageEntitySigImgTex(source);
        }

        @Override
        public YYExpandMessageEntitySigImgTex[] newArray(int size) {
            return new YYExpandMessageEntitySigImgTex[size];
        }
    };
}
