/*
 * Holds link connection state, a proxy IP and port, and proxy credentials, and moves them across a
 * Parcel. CREATOR builds an instance through the private Parcel constructor, which delegates to
 * readFromParcel. writeToParcel and readFromParcel must therefore keep the same field order and
 * encodings.
 */
package sg.bigo.sdk.call.data;

import android.os.Parcel;
import android.os.Parcelable;

public class LinkInfo implements Parcelable {
    public String mLinkAuthPassword = "";
    public String mLinkAuthUserName = "";
    public boolean mIsLinkConnected = true;
    public int mLinkProxyIp = 0;
    public short mLinkProxyPort = 0;

    public LinkInfo() {
    }

    private LinkInfo(Parcel parcel) {
        readFromParcel(parcel);
    }

    public static final Creator<LinkInfo> CREATOR = new Creator() {
        private static LinkInfo fromParcel(Parcel parcel) {
            return new LinkInfo(parcel);
        }

        private static LinkInfo[] createArray(int size) {
            return new LinkInfo[size];
        }

        @Override
        public final Object[] newArray(int size) {
            return new LinkInfo[size];
        }

        @Override
        public final Object createFromParcel(Parcel in) {
            return fromParcel(in);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int arg1) {
        // The boolean is encoded as a byte, and readFromParcel treats only exactly 1 as true.
        parcel.writeByte(this.mIsLinkConnected ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.mLinkProxyIp);
        // The short port is widened to a full int on the wire, so the reader must consume an int,
        // not a short.
        parcel.writeInt(this.mLinkProxyPort);
        parcel.writeString(this.mLinkAuthUserName);
        parcel.writeString(this.mLinkAuthPassword);
    }

    public void readFromParcel(Parcel parcel) {
        this.mIsLinkConnected = parcel.readByte() == (byte) 1;
        this.mLinkProxyIp = parcel.readInt();
        // The cast restores the original short. For example, a port stored as (short) -1 is
        // written as int -1 and read back as -1.
        this.mLinkProxyPort = (short)parcel.readInt();
        this.mLinkAuthUserName = parcel.readString();
        this.mLinkAuthPassword = parcel.readString();
    }
}
