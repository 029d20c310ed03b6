/*
 * Holds the text of a message whose raw form begins with the "/{rmpreventdefraud" marker. parse
 * strips the marker and keeps the rest as mText, and the Parcel methods carry mText after the
 * fields written by YYMessage.
 */
package com.yy.huanju.datatypes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class YYPreventDefraudMessage extends YYMessage {
	/**
	 * The marker is 18 characters long, so 19 also drops the one character that follows it;
	 * "/{rmpreventdefraud:hi" leaves "hi".
	 */
	private static final int CONTENT_PREFIX_SIZE = 19;
	private static final long serialVersionUID = 4684449399103666769L;

	private String mText = "";

	public YYPreventDefraudMessage(){
	}
	
	public void setText(String text) {
		this.mText = text;
	}
	
	public String getText() {
		return mText;
	}
	
	public boolean parse(String text) {
		if (TextUtils.isEmpty(text)) {
			// text empty impossible while parse
			throw new IllegalArgumentException("YYNoticeMessage parse: empty text");
		}
		if (!text.startsWith("/{rmpreventdefraud")) {
			// should never happen
			throw new IllegalArgumentException("not a notice message");
		}
		
		// Text of 19 characters or fewer leaves mText empty, and parse then returns false.
		mText = text.length() > CONTENT_PREFIX_SIZE ? text.substring(CONTENT_PREFIX_SIZE) : "";
		
		return !TextUtils.isEmpty(mText);
	}

	private YYPreventDefraudMessage(Parcel source) {
		readFromParcel(source);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(mText);
	}

	@Override
	public void readFromParcel(Parcel source) {
		super.readFromParcel(source);
		mText = source.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<YYPreventDefraudMessage> CREATOR = new Parcelable.Creator<YYPreventDefraudMessage>() {

		@Override
		public YYPreventDefraudMessage createFromParcel(Parcel source) {
			return new YYPreventDefraudMessage(source);
		}

		@Override
		public YYPreventDefraudMessage[] newArray(int size) {
			return new YYPreventDefraudMessage[size];
		}
	};
}
