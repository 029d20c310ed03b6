/*
 * Public-field data model for one room entry: owner uid, avatar, name, room and sid ids, user
 * count, sort fields, lock flag and timestamp.
 */
package com.drarario.daily;

public class HotRoomModel extends ApiAdapter {

    public int ownerUid;
    public String avatar;
    public String roomName;
    public long roomId;
    public long sid;
    public int userCount;
    public int sortNum;
    public int sortType;
    public int isLocked;
    public int timeStamp;

}
