/*
 * Wraps one int so it can cross Binder as a Parcelable. writeToParcel writes value, and CREATOR
 * reads it back into a fresh instance.
 */
package com.yy.sdk.module.friend;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 可跨进程传递的单个 int。
 */
public class IntParcel implements Parcelable {
    public static final Creator<IntParcel> CREATOR = new Creator<IntParcel>() {
        @Override
        public IntParcel createFromParcel(Parcel in) {
            IntParcel p = new IntParcel();
            // Must read exactly what writeToParcel wrote: one int.
            p.value = in.readInt();
            return p;
        }

        @Override
        public IntParcel[] newArray(int size) {
            return new IntParcel[size];
        }
    };

    public int value;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(value);
    }
}
