/*
 * Gives every RoomAttrListener callback an empty body, so a subclass can override only the room
 * attribute, user count, voice quality or topic events it needs and ignore the rest.
 */
package com.yy.huanju.manager.room;

import sg.bigo.hello.room.RoomAttrListener;

public class DefRoomAttrCallback implements RoomAttrListener {
    @Override
    public void onModifyRoomAttr(boolean hasChange, int type, int value) {

    }

    @Override
    public void onRoomUserCountNotify(int count) {

    }

    @Override
    public void onRoomVoiceQualityNotify(boolean voiceQuality) {

    }

    @Override
    public void onRoomAttrChanged(int mask, boolean flag) {

    }

    @Override
    public void onRoomVoiceQualityRes(int seqId, boolean voiceQuality) {

    }

    @Override
    public void onUpdateRoomTopic(int seq, String topic, int resCode) {

    }
}
