/*
 * Makes the EventReport fields sendable through a Parcel, so HTTP alert reports can cross the
 * IAlertManager binder.
 */
package com.yy.sdk.module.alert;

import android.os.Parcel;
import android.os.Parcelable;

import sg.bigo.svcapi.alert.EventReport;

public class HttpAlertEventWrapper extends EventReport implements Parcelable {
    public HttpAlertEventWrapper() {
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: eventType, errorType, uri,
     * errorCode, phone, seq, deviceId, extra. Adding or moving a field in one method without the
     * other shifts every later read onto the wrong value.
     */
    protected HttpAlertEventWrapper(Parcel in) {
        eventType = in.readInt();
        errorType = in.readInt();
        uri = in.readInt();
        errorCode = in.readInt();
        phone = in.readString();
        seq = in.readInt();
        deviceId = in.readString();
        extra = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(eventType);
        dest.writeInt(errorType);
        dest.writeInt(uri);
        dest.writeInt(errorCode);
        dest.writeString(phone);
        dest.writeInt(seq);
        dest.writeString(deviceId);
        dest.writeString(extra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * IAlertManager.Stub calls createFromParcel to rebuild the report on the receiving side after
     * it reads a non-zero null marker.
     */
    public static final Creator<HttpAlertEventWrapper> CREATOR = new Creator<HttpAlertEventWrapper>() {
        @Override
        public HttpAlertEventWrapper createFromParcel(Parcel in) {
            return new HttpAlertEventWrapper(in);
        }

        @Override
        public HttpAlertEventWrapper[] newArray(int size) {
            return new HttpAlertEventWrapper[size];
        }
    };
}
