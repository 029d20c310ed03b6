/*
 * Holds one user returned by the strange-user search and serialises it for the protocol ByteBuffer
 * and for Android Parcels. Both forms write the fields in the same order: uid, sex, age, nickName,
 * signature, avatar, isInRoom, then the features list. Their readers follow that same order.
 * features is never reassigned: both readers are handed the existing list to fill.
 */
package com.yy.sdk.module.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class SearchStrangeInfo implements Parcelable, Serializable, Marshallable{

    public int uid ;
    public int sex;
    public int age;
    public String  nickName;
    public String  signature;
    public String  avatar;
    public int isInRoom;
    /**
     * Starts empty rather than null because both readers add into this list. Parcel.readList
     * appends to it, so reading into an object that already holds features would keep the old
     * entries.
     */
    public List<String>  features = new ArrayList<String>();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeInt(sex);
        dest.writeInt(age);
        dest.writeString(nickName);
        dest.writeString(signature);
        dest.writeString(avatar);
        dest.writeInt(isInRoom);
        dest.writeList(features);
    }

    public static final Creator<SearchStrangeInfo> CREATOR = new Creator<SearchStrangeInfo>() {

        @Override
        public SearchStrangeInfo createFromParcel(Parcel in) {
            SearchStrangeInfo info = new SearchStrangeInfo();
            info.uid = in.readInt();
            info.sex = in.readInt();
            info.age = in.readInt();
            info.nickName = in.readString();
            info.signature = in.readString();
            info.avatar = in.readString();
            info.isInRoom = in.readInt();
            // Appends to info.features, which is a fresh empty list here. A null class loader is
            // enough for String elements.
            in.readList(info.features, null);
            return info;
        }

        @Override
        public SearchStrangeInfo[] newArray(int size) {
            return new SearchStrangeInfo[size];
        }
    };

    @Override
    public int size() {
        // Counts four ints (uid, sex, age, isInRoom) as 16 bytes. It then adds the encoded sizes
        // of the three strings and the features list, matching what marshall writes.
        return 4
            + 4
            + 4
            + 4
            + IProtoHelper.calcMarshallSize(nickName)
            + IProtoHelper.calcMarshallSize(signature)
            + IProtoHelper.calcMarshallSize(avatar)
            + IProtoHelper.calcMarshallSize(features);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(uid);
        buf.putInt(sex);
        buf.putInt(age);
        IProtoHelper.marshall(buf, nickName);
        IProtoHelper.marshall(buf, signature);
        IProtoHelper.marshall(buf, avatar);
        buf.putInt(isInRoom);
        // The element class tells IProtoHelper to encode each item as a String. unmarshall passes
        // the same class to read them back.
        IProtoHelper.marshall(buf, features, String.class);

        return buf;
    }

    @Override
    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        uid = buf.getInt();
        sex = buf.getInt();
        age = buf.getInt();
        nickName = IProtoHelper.unMarshallShortString(buf);
        signature =  IProtoHelper.unMarshallShortString(buf);
        avatar = IProtoHelper.unMarshallShortString(buf);
        isInRoom = buf.getInt();
        IProtoHelper.unMarshall(buf, features, String.class);
    }

    @Override
    public String toString() {
        return  "SearchStrangeInfo{" +
                "uid=" + uid +
                ", sex=" + sex +
                ", age=" + age +
                ", nickName='" + nickName + '\'' +
                ", signature='" + signature + '\'' +
                ", avatar='" + avatar + '\'' +
                ", isInRoom=" + isInRoom +
                ", features=" + features +
                '}';
    }
}
