package com.yy.huanju.datatypes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.yy.huanju.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.BigoPictureMessage;

/**
 * 图片消息，content 为 "/{rmpicture:" 加 JSON（url、url_t 缩略图、w、h）。
 */
public class YYPictureMessage extends YYMediaMessage {

    private static final long serialVersionUID = 4L;

    private static final int CONTENT_PREFIX_SIZE = "/{rmpicture:".length();
    private static final String JSON_KEY_URL = "url";
    private static final String JSON_KEY_THUMB_URL = "url_t";
    private static final String JSON_KEY_WIDTH = "w";
    private static final String JSON_KEY_HEIGHT = "h";

    private String thumbUrl = "";
    private int width;
    private int height;

    public YYPictureMessage() {
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    @Override
    public void setBigoMSG(BigoMessage bigoMessage) {
        super.setBigoMSG(bigoMessage);
        if (bigoMessage instanceof BigoPictureMessage) {
            BigoPictureMessage picture = (BigoPictureMessage) bigoMessage;
            url = picture.getUrl();
            thumbUrl = picture.getThumbUrl();
            width = picture.getWidth();
            height = picture.getHeight();
            path = picture.getPath();
            genMessageText();
        }
    }

    @Override
    public void genMessageText() {
        JSONObject json = new JSONObject();
        try {
            json.put(JSON_KEY_URL, url);
            json.put(JSON_KEY_THUMB_URL, thumbUrl);
            json.put(JSON_KEY_WIDTH, width);
            json.put(JSON_KEY_HEIGHT, height);
        } catch (JSONException e) {
            throw new IllegalArgumentException("YYPictureMessage genMessageText: compose json failed" + e);
        }
        content = "/{rmpicture:" + json.toString();
    }

    @Override
    public boolean parse(String text) {
        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("YYPictureMessage parse: empty text");
        }
        if (!text.startsWith("/{rmpicture")) {
            throw new IllegalArgumentException("YYPictureMessage parse: not a picture message: " + text);
        }
        if (text.length() < CONTENT_PREFIX_SIZE) {
            Log.e("huanju-message", "text.length() < CONTENT_PREFIX_SIZE");
            return false;
        }
        try {
            JSONObject json = new JSONObject(text.substring(CONTENT_PREFIX_SIZE));
            url = json.optString(JSON_KEY_URL);
            thumbUrl = json.optString(JSON_KEY_THUMB_URL);
            width = json.optInt(JSON_KEY_WIDTH);
            height = json.optInt(JSON_KEY_HEIGHT);
        } catch (JSONException e) {
            Log.e("huanju-message", "YYPictureMessage parse: parse failed: ", e);
            return false;
        }
        return true;
    }

    private YYPictureMessage(Parcel source) {
        readFromParcel(source);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(thumbUrl);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        thumbUrl = source.readString();
        width = source.readInt();
        height = source.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<YYPictureMessage> CREATOR = new Parcelable.Creator<YYPictureMessage>() {
        @Override
        public YYPictureMessage createFromParcel(Parcel source) {
            return new YYPictureMessage(source);
        }

        @Override
        public YYPictureMessage[] newArray(int size) {
            return new YYPictureMessage[size];
        }
    };
}
