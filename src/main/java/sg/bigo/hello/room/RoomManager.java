package sg.bigo.hello.room;

import android.content.Context;

import java.util.List;
import java.util.Map;

import sg.bigo.hello.media.audio2.HqApi;
import sg.bigo.hello.media.engine.KaraokeApi;
import sg.bigo.hello.room.app.RoomAppService;
import sg.bigo.svcapi.linkd.LinkdConnListener;

/**
 * The room service as the app sees it: room login/logout, attributes, seats, users, admins,
 * audio devices and the media engines.
 */
public interface RoomManager extends LinkdConnListener {

    void init(Context context, RoomAppService appService);

    void setUid(int uid);

    void setForeground(boolean foreground);

    void addListener(RoomCallback listener);

    void removeListener(RoomCallback listener);

    void addListener(RoomAttrListener listener);

    void removeListener(RoomAttrListener listener);

    void addListener(AudioStatusListener listener);

    void removeListener(AudioStatusListener listener);

    void addListener(RoomAdminListener listener);

    void removeListener(RoomAdminListener listener);

    void addSeatListener(MicSeatListener listener);

    void createRoom(int ownerUid, String roomName);

    void loginRoom(long roomId, int reason, boolean autoJoin, String password);

    void logoutRoom();

    boolean isInRoom();

    RoomInfo2 getRoomInfo();

    void modifyRoomAttr(int type, String attr);

    void updateRoomTopic(String topic, boolean lock);

    void switchHighQuality(boolean isHighQuality);

    boolean enableMedia(boolean enable);

    boolean enableSpeaker(boolean on);

    boolean enableMic(boolean on);

    void setMicEnabled(boolean enabled);

    int adjustVolume(boolean mute);

    MicSeat getSeat(int seatNo);

    void pullSeatStatus();

    void updateSeat(int seatNo, int actionType, int who);

    void pullRoomUser(int startUid, int count);

    void kickRoomUser(int uid);

    void addAdmin(Map<Integer, Integer> adminMap);

    void delAdmin(List<Integer> adminList);

    void increaseAdminTime(int uid, int duration);

    void pullRoomAdmin();

    KaraokeApi getMediaSdk();

    HqApi getHqMediaSdk();

    /** Stops every part of the service. */
    void release();

    /** The game channel joined, or null when not in a channel. */
    RoomInfo2 getCurrentRoomInfo();

    /** Joins the game channel sid with its token (no room). */
    void onDisconnect(int sid, String token);

    /** Leaves the game channel. */
    void reconnect();

    /** Re-reads the room attributes. */
    void onPrepared();

    void setTopic(String topic);

    void removeMicSeatListener(MicSeatListener listener);

    /** Media servers of the last successful join, or null. */
    com.yy.sdk.proto.call.PYYMediaServerInfo getMediaServerInfo();

    /** Appends the audio device state for a dump. */
    void dumpState(StringBuilder sb);

    boolean isMediaReady();
}
