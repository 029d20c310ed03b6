/*
 * A versioned string-to-string map that can travel over the network protocol and between Android
 * components as a Parcelable. The network form is version followed by the map through
 * IProtoHelper. The Parcel form is version, then the entry count, then each key and value as
 * strings, and the Parcel constructor must read exactly what writeToParcel writes.
 */
package com.yy.sdk.protocol.userinfo;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class AppUserInfoMap implements Parcelable, Marshallable {

    /** * 类型版本号 */
    public int version;
    /**
     * unmarshall and the Parcel constructor add to this map without clearing it, so decoding twice
     * into one object merges the entries; a repeated key keeps the last value.
     */
    public HashMap<String, String> infos = new HashMap<String, String>();

    @Override 
    public int size() {
    	// 4 bytes for version plus the encoded map.
    	return 4 + IProtoHelper.calcMarshallSize(infos);
    }

    @Override 
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(version);
        IProtoHelper.marshall(out, infos, String.class);
        return out;
    }

    @Override 
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            version = in.getInt();
            IProtoHelper.unMarshall(in, infos, String.class, String.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("[version:");
        sb.append(version);
        sb.append(",infos:[");
        // Each entry is followed by ", ", so version 2 with {a=b} prints "[version:2,infos:[a:b,
        // ]]"; the entries come out in HashMap iteration order, which is not fixed.
        for (Map.Entry<String, String> en : infos.entrySet()) {
            sb.append(en.getKey());
            sb.append(":");
            sb.append(en.getValue());
            sb.append(", ");
        }
        sb.append("]]");
        return sb.toString();
    }
    
    public AppUserInfoMap() {
    }
    
    public static final Parcelable.Creator<AppUserInfoMap> CREATOR = new Parcelable.Creator<AppUserInfoMap>() {
        @Override
        public AppUserInfoMap createFromParcel(Parcel in) {
            return new AppUserInfoMap(in);
        }

        @Override
        public AppUserInfoMap[] newArray(int size) {
            return new AppUserInfoMap[size];
        }
    };
    
    public AppUserInfoMap(Parcel in) {
        version = in.readInt();
        // The count written by writeToParcel says how many key/value pairs follow, and a count of
        // zero leaves the map empty.
        int infoSize = in.readInt();
        String key;
        String value;
        for(int i=0; i < infoSize; i++){
            key = in.readString();
            value = in.readString();
            infos.put(key, value);
        }
    }
    
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(version);
        // Writing the size first lets the reader know how many string pairs to read back.
        dest.writeInt(infos.size());
        for(Map.Entry<String, String> entry : infos.entrySet()){
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }
}
