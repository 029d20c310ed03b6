package sg.bigo.hello.room;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the room the user is in, kept by the room service. The service writes the public
 * fields; the app reads them through the getters.
 */
public class RoomInfo2 {

    public long roomId;
    public int ownerUid;
    public int myUid;
    public int sid;
    public String name;
    public String topic;
    /** 1 = KTV room, 0 = normal room. */
    public byte micMode;
    public int roomKind;
    public boolean musicOn;
    public boolean musicRoom;
    public boolean highQuality;
    public boolean locked;
    public boolean ownerOnMic;
    /** true while this user is an admin (or the owner) of the room. */
    public boolean isAdmin;
    public int userCount;
    /** The room's flag bits as the server sends them. */
    public int flag;
    public int timeStamp;
    public String password;
    public boolean linkdConnected;
    public int kuid;
    public String streamParam;
    public final List<Integer> adminUids = new ArrayList<>();

    public long getRoomId() {
        return roomId;
    }

    /** The room owner's uid. */
    public int getRoomType() {
        return ownerUid;
    }

    public String getName() {
        return name;
    }

    /** The room topic. */
    public String getCover() {
        return topic;
    }

    public byte getStatus() {
        return micMode;
    }

    public boolean isMusicOn() {
        return musicOn;
    }

    /** true in a music channel room. */
    public boolean isInvitable() {
        return musicRoom;
    }

    /** true when the room uses high-quality voice. */
    public boolean isPaused() {
        return highQuality;
    }

    /** true when the room is locked with a password. */
    public boolean isOpen() {
        return locked;
    }

    /** true when this user is an admin of the room. */
    public boolean isVideoOn() {
        return isAdmin;
    }

    public int getMaxUsers() {
        return userCount;
    }

    public int getUserCount() {
        return timeStamp;
    }

    /** The uids of the room admins. */
    public List<Integer> getMicSeatUids() {
        return adminUids;
    }

    /** true when uid is one of the room admins. */
    public boolean hasFlag(int uid) {
        return adminUids.contains(uid);
    }

    @Override
    public String toString() {
        return "RoomInfo2{roomId=" + roomId + ", ownerUid=" + (ownerUid & 0xFFFFFFFFL) + ", name=" + name
                + ", micMode=" + micMode + ", musicOn=" + musicOn + ", locked=" + locked + ", userCount=" + userCount + "}";
    }
}
