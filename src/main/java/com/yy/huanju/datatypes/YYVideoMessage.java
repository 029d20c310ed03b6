/*
 * Stores a video message's duration and url as JSON behind the "/{rmvideo:" prefix in the
 * inherited content field. genMessageText builds that string from the fields and parse reads them
 * back. setDuration rebuilds content at once, so content never lags the duration. The Parcel
 * methods add duration after the parent's fields.
 */
package com.yy.huanju.datatypes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.yy.huanju.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class YYVideoMessage extends YYMediaMessage {

	private static final String JSON_KEY_DURATION = "duration";
	/**
	 * Ten characters; parse reads the JSON from this offset.
	 */
	private static final int CONTENT_PREFIX_SIZE = "/{rmvideo:".length();
	private static final long serialVersionUID = 7772756421407161285L;
	private long duration = 0;

	public YYVideoMessage(){
	}
	
	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
		genMessageText();
	}

	@Override
	public void genMessageText() {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(JSON_KEY_DURATION, duration);
			jsonObject.put("url", url);
		} catch (JSONException e) {
			throw new IllegalArgumentException("YYVideoMessage genMessageText: compose json failed" + e);
		}

		content = "/{rmvideo:" + jsonObject.toString();
	}
	
	@Override
	public boolean parse(String text) {
		if (TextUtils.isEmpty(text)) {
			// textMessage empty impossible while parse
			throw new IllegalArgumentException("YYVideoMessage parse: empty text");
		}
		if (!text.startsWith("/{rmvideo")) {
			// should never happen
			throw new IllegalArgumentException("YYVideoMessage pares: not a video message: " + text);
		}
		// This only checks that the prefix fits. "/{rmvideo" alone (9 characters) returns false
		// here. Exactly "/{rmvideo:" gives empty JSON text, which the JSONObject constructor
		// rejects, so parse also returns false.
		if (text.length() < CONTENT_PREFIX_SIZE) {
			Log.e("huanju-message", "text.length() < CONTENT_PREFIX_SIZE");
			return false;
		}

		String jsonText = text.substring(CONTENT_PREFIX_SIZE);
		try {
			JSONObject jsonObject = new JSONObject(jsonText);
			// Missing keys give 0 and "", so "/{rmvideo:{\"duration\":3000}" parses to duration
			// 3000 and an empty url.
			duration = jsonObject.optLong(JSON_KEY_DURATION);
			url = jsonObject.optString("url");
		} catch (JSONException e) {
			Log.e("huanju-message", "YYVideoMessage parse: parse failed: ", e);
			return false;
		}

		return true;
	}

	private YYVideoMessage(Parcel source) {
		readFromParcel(source);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeLong(duration);
	}

	@Override
	public void readFromParcel(Parcel source) {
		// Reads must mirror writeToParcel: the parent's fields first, then duration.
		super.readFromParcel(source);
		duration = source.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<YYVideoMessage> CREATOR = new Parcelable.Creator<YYVideoMessage>() {

		@Override
		public YYVideoMessage createFromParcel(Parcel source) {
			return new YYVideoMessage(source);
		}

		@Override
		public YYVideoMessage[] newArray(int size) {
			return new YYVideoMessage[size];
		}
	};
}
