/*
 * Wraps plain notice text in the notice prefix. setText regenerates content, and parse strips the
 * prefix back off into mText. The Parcel form appends mText after the YYMessage fields.
 */
package com.yy.huanju.datatypes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 通知类消息，content 为 "/{rmnotice:" 加纯文本。
 */
public class YYNoticeMessage extends YYMessage {

    private static final long serialVersionUID = 5L;

    private static final String PREFIX = "/{rmnotice:";

    private String mText = "";

    public YYNoticeMessage() {
    }

    public void setText(String text) {
        this.mText = text;
        genMessageText();
    }

    public String getText() {
        return mText;
    }

    @Override
    public void genMessageText() {
        // A null text still yields the bare prefix, so content is never null after this call.
        content = PREFIX + (mText == null ? "" : mText);
    }

    @Override
    public boolean parse(String text) {
        if (TextUtils.isEmpty(text)) {
            throw new IllegalArgumentException("YYNoticeMessage parse: empty text");
        }
        // Empty or foreign text throws instead of returning false, so callers must catch
        // IllegalArgumentException.
        if (!text.startsWith("/{rmnotice")) {
            throw new IllegalArgumentException("not a notice message");
        }
        // Skips the full prefix including its colon. For example, "/{rmnotice:hi" gives "hi" and
        // true, while "/{rmnotice:" gives "" and false. parse does not change content.
        mText = text.length() > PREFIX.length() ? text.substring(PREFIX.length()) : "";
        return !TextUtils.isEmpty(mText);
    }

    private YYNoticeMessage(Parcel source) {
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

    public static final Parcelable.Creator<YYNoticeMessage> CREATOR = new Parcelable.Creator<YYNoticeMessage>() {
        @Override
        public YYNoticeMessage createFromParcel(Parcel source) {
            return new YYNoticeMessage(source);
        }

        @Override
        public YYNoticeMessage[] newArray(int size) {
            return new YYNoticeMessage[size];
        }
    };
}
