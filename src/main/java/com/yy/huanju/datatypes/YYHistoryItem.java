/*
 * Base record for chat history, holding the row id, chat id and time and parcelling them as three
 * longs. YYMessage extends both Parcel methods by calling these first.
 */
package com.yy.huanju.datatypes;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 会话记录条目的基类：记录 id、所属会话 chatId 与时间。
 */
public class YYHistoryItem implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public long id;
    public long chatId;
    public long time;

    public YYHistoryItem() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, chatId, time must match readFromParcel.
        dest.writeLong(id);
        dest.writeLong(chatId);
        dest.writeLong(time);
    }

    public void readFromParcel(Parcel source) {
        id = source.readLong();
        chatId = source.readLong();
        time = source.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
