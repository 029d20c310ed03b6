/*
 * Callback contract for room-level outcomes: attribute, music-mode, flag, voice-quality and close
 * callbacks carry a result code or success flag, while owner, lock and user-count callbacks carry
 * only the new value.
 */
package sg.bigo.hello.room.impl.controllers.attr;

public interface RoomAttrListener {
    void onAttrSet(int attrType, String value, int resCode);

    void onMusicModeChanged(boolean isSucceed, int mode, int reserve);

    void onOwnerChanged(int ownerId);

    void onRoomClosed(int resCode);

    void onRoomFlagSet(int resCode, boolean mute);

    void onRoomLockChanged(boolean isLocked);

    void onUserCountChanged(int count);

    void onVoiceQualitySet(int resCode, boolean isHQuality);
}
