/*
 * Holds a version number plus a list of theme entries and encodes them two ways: through the
 * Marshallable protocol with a ByteBuffer and through Android Parcels for the IPC callbacks.
 * IProtoHelper does the list encoding on the protocol side, delegating each element to ThemeInfo.
 * Parcel and protocol layouts are separate, but each write method must match its read.
 */
package com.yy.sdk.module.theme;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class ThemeConfig implements Parcelable, Marshallable {
    public static final Creator<ThemeConfig> CREATOR =
            new Creator<ThemeConfig>() {
                // readList appends entries to the empty list the constructor created, reading
                // configVersion first as writeToParcel wrote it.
                public final ThemeConfig createFromParcel(Parcel in) {
                    ThemeConfig ret = new ThemeConfig();
                    ret.configVersion = in.readInt();
                    in.readList(ret.themeInfos, ThemeInfo.class.getClassLoader());
                    return ret;
                }

                public final ThemeConfig[] newArray(int size) {
                    return new ThemeConfig[size];
                }
            };
    public int configVersion;
    public List<ThemeInfo> themeInfos;

    public ThemeConfig() {
        this.themeInfos = new ArrayList();
        this.configVersion = 0;
    }

    /**
     * The 4 bytes cover the configVersion int; the rest is whatever IProtoHelper counts for the
     * list, so this must change along with marshall.
     */
    public int size() {
        return IProtoHelper.calcMarshallSize(this.themeInfos) + 4;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.configVersion);
        IProtoHelper.marshall(out, this.themeInfos, ThemeInfo.class);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.configVersion = in.getInt();
        // Clearing first means the list holds only entries decoded from this buffer when the
        // object is reused.
        this.themeInfos.clear();
        IProtoHelper.unMarshall(in, this.themeInfos, ThemeInfo.class);
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.configVersion);
        dest.writeList(this.themeInfos);
    }

    public int describeContents() {
        return 0;
    }
}
