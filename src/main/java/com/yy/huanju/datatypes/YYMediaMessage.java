/*
 * Adds a remote URL to a message and parcels it after the fields of YYMessage.
 */
package com.yy.huanju.datatypes;

import android.os.Parcel;

/**
 * 带远端资源地址的消息（图片、语音、视频）的基类。
 */
public class YYMediaMessage extends YYMessage {

    private static final long serialVersionUID = 3L;

    public String url = "";

    public YYMediaMessage() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
        // Rebuilds content after the URL changes, using the genMessageText of the runtime class;
        // in YYMessage itself that method does nothing.
        genMessageText();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(url);
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        url = source.readString();
    }
}
