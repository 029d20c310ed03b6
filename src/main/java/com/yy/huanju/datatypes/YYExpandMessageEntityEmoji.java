/*
 * Custom emoji entity for an extended message, holding an emoji id and a package key. The same two
 * fields move to and from JSON under "customEmoji" and "packKey", and to and from a Parcel in a
 * fixed order.
 */
package com.yy.huanju.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.huanju.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class YYExpandMessageEntityEmoji extends YYExpandMessage.YYExpandMessageEntity {
	private final static String TAG = YYExpandMessageEntityEmoji.class.getSimpleName();

	public String mEmojiId;
	public String mPackageKey;

	private final static String EMOJI_KEY = "customEmoji";	//表情自定义
	private final static String PACKAGE_KEY ="packKey";

	public YYExpandMessageEntityEmoji() {

	}

	private YYExpandMessageEntityEmoji(Parcel in) {
		readFromPacel(in);
	}

	/**
	 * The order, emoji id then package key, must match writeToParcel.
	 */
	private void readFromPacel(Parcel in) {

		mEmojiId = in.readString();
		mPackageKey = in.readString();
	}

	@Override
	public void parsemJSONObject(JSONObject mJSONObject) {

		// A null object leaves both fields as they were, and present objects with missing keys
		// give "".
		if (null != mJSONObject) {

			mEmojiId = mJSONObject.optString(EMOJI_KEY);
			mPackageKey = mJSONObject.optString(PACKAGE_KEY);
		}
	}

	@Override
	public JSONObject getmJSONObjectStr() {

		JSONObject json = new JSONObject();

		try {
			// With org.json, a null field removes its key, so null values are left out of the
			// JSON.
			json.put(EMOJI_KEY, mEmojiId);
			json.put(PACKAGE_KEY, mPackageKey);
		} catch (JSONException e) {
			// The error is only logged, and the partly filled object is still returned.
			Log.e(TAG, "json ex", e);
		}

		return json;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(mEmojiId);
		dest.writeString(mPackageKey);
	}

	public static final Parcelable.Creator<YYExpandMessageEntityEmoji> CREATOR = new
			Parcelable.Creator<YYExpandMessageEntityEmoji>() {
		@Override
		public YYExpandMessageEntityEmoji createFromParcel(Parcel source) {
			return new YYExpandMessageEntityEmoji(source);
		}

		@Override
		public YYExpandMessageEntityEmoji[] newArray(int size) {
			return new YYExpandMessageEntityEmoji[size];
		}
	};
}
