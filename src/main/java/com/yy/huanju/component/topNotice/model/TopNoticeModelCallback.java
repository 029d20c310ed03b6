/*
 * Events TopNoticeController delivers to listeners: a room broadcast notice and a returned lucky
 * gift amount.
 */
package com.yy.huanju.component.topNotice.model;

import com.yy.huanju.chatroom.view.RoomPushComein;

public interface TopNoticeModelCallback {
    void onRoomBroadcast(RoomPushComein.RoomPushInfo pushInfo);

    void onLuckGiftMoney(int money);
}
