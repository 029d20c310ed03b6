package sg.bigo.hello.room.impl.controllers.attr;

/**
 * Results and pushes of the room attribute controller, delivered to the room service.
 */
public interface RoomAttrCallback {
    /** The owner changed; type 0 is the normal owner. */
    void onOwnerChanged(int type);

    /** Room flags changed (see FlagConstants); useJson tells a push from a pull. */
    void onRoomFlagSet(int flag, boolean useJson);

    /** The high-quality voice switch was pushed. */
    void onRoomLockChanged(boolean highQuality);

    /** The high-quality voice version was pushed. */
    void onUserCountChanged(int version);

    void onModifyRoomAttr(boolean success, int type, int errCode);

    void onUpdateRoomTopic(int errCode, String roomTopic, int seatCount);

    void onRoomUserCountNotify(int count);

    void onRoomVoiceQualityRes(int resCode, boolean highQuality);
}
