/*
 * Acts as one TopNoticeModelCallback that forwards each call to the callbacks held by its
 * WRCallbackWrapper base. Each method captures its argument in an OnNotifyListener and hands it to
 * the inherited notifyCallback for delivery to the registered callbacks. TopNoticeController calls
 * this wrapper as if it were a single listener.
 */
package com.yy.huanju.component.topNotice.model;

import com.yy.huanju.chatroom.view.RoomPushComein;
import com.yy.huanju.manager.micseat.WRCallbackWrapper;

public class ITopNoticeModelCallbackWrapper extends WRCallbackWrapper<TopNoticeModelCallback> implements TopNoticeModelCallback {
    @Override
    public void onRoomBroadcast(final RoomPushComein.RoomPushInfo pushInfo) {
        notifyCallback(new OnNotifyListener<TopNoticeModelCallback>() {
            @Override
            public void onNotify(TopNoticeModelCallback callback) {
                callback.onRoomBroadcast(pushInfo);
            }
        });
    }

    @Override
    public void onLuckGiftMoney(final int money) {
        notifyCallback(new OnNotifyListener<TopNoticeModelCallback>() {
            @Override
            public void onNotify(TopNoticeModelCallback callback) {
                callback.onLuckGiftMoney(money);
            }
        });
    }
}
