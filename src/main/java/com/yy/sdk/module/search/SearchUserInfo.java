/*
 * Holds one user from the user search and serialises it for the protocol buffer and for Android
 * Parcels. Both forms carry uid, helloid, nickName, signature, isInRoom and avatarUrl in that same
 * order, and the readers must keep it. isInRoom() turns the int flag into a boolean for callers.
 */
package com.yy.sdk.module.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class SearchUserInfo implements Parcelable, Marshallable {

    public int uid;
    public int helloid = 0;
    public int drararioUid;
    public String nickName = "";
    public String signature = "";
    public int isInRoom = 0; //0：表示搜索出的用户不在房间  1：表示搜索出的用户在房间"
    public String avatarUrl = "";

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Only the value 1 counts as in a room. Any other value, such as 0 or 2, reads as not in a
     * room.
     */
    public boolean isInRoom() {
        return isInRoom == 1;
    }

    @Override
    public int size() {
        // 8 covers uid and helloid, and the trailing 4 covers isInRoom. The three strings' encoded
        // sizes sit between them. Keep this in step with marshall whenever fields change.
        return 8
                + IProtoHelper.calcMarshallSize(nickName)
                + IProtoHelper.calcMarshallSize(signature)
                + IProtoHelper.calcMarshallSize(avatarUrl)
                + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(uid);
        buf.putInt(helloid);
        IProtoHelper.marshall(buf, nickName);
        IProtoHelper.marshall(buf, signature);
        buf.putInt(isInRoom);
        IProtoHelper.marshall(buf, avatarUrl);

        return buf;
    }

    @Override
    public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        uid = buf.getInt();
        helloid = buf.getInt();
        nickName = IProtoHelper.unMarshallShortString(buf);
        signature = IProtoHelper.unMarshallShortString(buf);
        isInRoom = buf.getInt();
        avatarUrl = IProtoHelper.unMarshallShortString(buf);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeInt(helloid);
        dest.writeString(nickName);
        dest.writeString(signature);
        dest.writeInt(isInRoom);
        dest.writeString(avatarUrl);
    }

    public SearchUserInfo() {
    }

    /**
     * Reads in the order writeToParcel writes; CREATOR delegates here.
     */
    public SearchUserInfo(Parcel in) {
        uid = in.readInt();
        helloid = in.readInt();
        nickName = in.readString();
        signature = in.readString();
        isInRoom = in.readInt();
        avatarUrl = in.readString();
    }

    public static final Creator<SearchUserInfo> CREATOR = new Creator<SearchUserInfo>() {

        @Override
        public SearchUserInfo createFromParcel(Parcel in) {
            return new SearchUserInfo(in);
        }

        @Override
        public SearchUserInfo[] newArray(int size) {
            return new SearchUserInfo[size];
        }

    };

    @Override
    public String toString() {
        return "SearchUserInfo : " + "uid = " + uid + "helloid = " + helloid + ", nickName = " + nickName
                + ", signature = " + signature + ", isInRoom = " +
                isInRoom + ", avatarUrl = " + avatarUrl;
    }
}
