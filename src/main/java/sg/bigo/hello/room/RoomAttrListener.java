package sg.bigo.hello.room;

/**
 * Receives room attribute results and pushes (topic, voice quality, user count, flags).
 */
public interface RoomAttrListener {
    void onModifyRoomAttr(boolean hasChange, int type, int value);

    void onRoomUserCountNotify(int count);

    void onRoomVoiceQualityNotify(boolean voiceQuality);

    void onRoomAttrChanged(int mask, boolean flag);

    void onRoomVoiceQualityRes(int seqId, boolean voiceQuality);

    void onUpdateRoomTopic(int seq, String topic, int resCode);
}
