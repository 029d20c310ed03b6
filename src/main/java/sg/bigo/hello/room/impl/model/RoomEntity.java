package sg.bigo.hello.room.impl.model;

import sg.bigo.hello.room.RoomInfo2;

/**
 * The room (or game channel) being joined or joined, as the join code fills it. A login works on
 * a draft entity that is copied into the session's entity once the media group is joined.
 */
public final class RoomEntity extends RoomInfo2 {
    /** Channel token of a game channel join; null for rooms. */
    public String token;
    /** How far the login got: 1 room login, 2 media group, 3 media channel. */
    public int loginStage;
    public boolean inMediaGroup;
    /** Whether the owner was in the room at login. */
    public boolean ownerOnline;
    /** High-quality voice version from the login reply. */
    public short highQualityVersion;

    /** Clears the room fields; myUid stays, it belongs to the user, not the room. */
    public void reset() {
        roomId = 0L;
        ownerUid = 0;
        sid = 0;
        password = null;
        token = null;
        loginStage = 0;
        inMediaGroup = false;
        ownerOnline = false;
        flag = 0;
        highQuality = false;
        highQualityVersion = 0;
        name = null;
        topic = null;
        micMode = 0;
        roomKind = 0;
        musicOn = false;
        musicRoom = false;
        locked = false;
        ownerOnMic = false;
        isAdmin = false;
        userCount = 0;
        timeStamp = 0;
        kuid = 0;
        streamParam = null;
        adminUids.clear();
    }

    /** Takes over the room fields a join filled in. */
    public void copyFrom(RoomEntity other) {
        roomId = other.roomId;
        ownerUid = other.ownerUid;
        sid = other.sid;
        password = other.password;
        token = other.token;
        loginStage = other.loginStage;
        inMediaGroup = other.inMediaGroup;
        ownerOnline = other.ownerOnline;
        flag = other.flag;
        highQuality = other.highQuality;
        highQualityVersion = other.highQualityVersion;
    }

    public boolean isOwner() {
        return myUid != 0 && ownerUid == myUid;
    }

    public boolean isAdmin() {
        return isAdmin || adminUids.contains(myUid);
    }

    @Override
    public String toString() {
        return "RoomEntity{roomId=" + roomId + ", sid=" + (sid & 0xFFFFFFFFL) + ", ownerUid=" + (ownerUid & 0xFFFFFFFFL)
                + ", myUid=" + (myUid & 0xFFFFFFFFL) + ", stage=" + loginStage + ", inMediaGroup=" + inMediaGroup + "}";
    }
}
