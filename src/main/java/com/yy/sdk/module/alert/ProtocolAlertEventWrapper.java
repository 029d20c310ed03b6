/*
 * Makes a SimpleAlertEvent sendable through a Parcel, so protocol alert events can cross the
 * IAlertManager binder. writeToParcel puts three ints, two strings and a map into the parcel. The
 * Parcel constructor, which IAlertManager.Stub reaches through CREATOR, reads them back in that
 * same sequence of kinds.
 */
package com.yy.sdk.module.alert;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import sg.bigo.svcapi.alert.SimpleAlertEvent;

public class ProtocolAlertEventWrapper extends SimpleAlertEvent implements Parcelable {
    public ProtocolAlertEventWrapper(int eventType, int uri, int errorType) {
        super(eventType, uri, errorType);
    }

    /**
     * Also passes resCode on to SimpleAlertEvent.
     */
    public ProtocolAlertEventWrapper(int eventType, int uri, int errorType, int resCode) {
        super(eventType, uri, errorType, resCode);
    }

    /**
     * The three ints are read inside the super call's arguments because super must come first in a
     * constructor, and mEventDesc, payload and mExtra are set after it.
     */
    protected ProtocolAlertEventWrapper(Parcel in) {
        super(in.readInt(), in.readInt(), in.readInt());
        mEventDesc = in.readString();
        payload = in.readString();
        mExtra = in.readHashMap(HashMap.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mEventType);
        dest.writeInt(mErrorType);
        dest.writeInt(mUri);
        dest.writeString(mEventDesc);
        dest.writeString(payload);
        // writeMap pairs with readHashMap in the Parcel constructor, and each string and the map
        // must keep their positions for the reads to line up.
        dest.writeMap(mExtra);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ProtocolAlertEventWrapper> CREATOR = new Creator<ProtocolAlertEventWrapper>() {
        @Override
        public ProtocolAlertEventWrapper createFromParcel(Parcel in) {
            return new ProtocolAlertEventWrapper(in);
        }

        @Override
        public ProtocolAlertEventWrapper[] newArray(int size) {
            return new ProtocolAlertEventWrapper[size];
        }
    };
}
