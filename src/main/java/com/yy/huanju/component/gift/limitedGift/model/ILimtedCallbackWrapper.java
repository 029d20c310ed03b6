/*
 * Fans one limited-gift event out to every callback registered with the controller. Each override
 * captures its arguments as final values and passes notifyCallback a listener that replays the
 * same call on a callback. Registration and removal come from the inherited addCallBack and
 * removeCallBack.
 */
package com.yy.huanju.component.gift.limitedGift.model;

import com.yy.huanju.manager.micseat.WRCallbackWrapper;
import com.yy.sdk.protocol.gift.PCS_RoomLimitedGiftNotification;

public class ILimtedCallbackWrapper extends WRCallbackWrapper<ILimitedCallback> implements
        ILimitedCallback {

    @Override
    public void onLimitedGiftShow(final float pers) {
        // The anonymous listener needs the argument to be final so the deferred call sees the
        // value it was given.
        notifyCallback(new OnNotifyListener<ILimitedCallback>(){
            @Override
            public void onNotify(ILimitedCallback callback) {
                callback.onLimitedGiftShow(pers);
            }
        });
    }

    @Override
    public void onLimitedGiftNearEnd(final long countDown, final String imageUrl) {
        notifyCallback(new OnNotifyListener<ILimitedCallback>(){
            @Override
            public void onNotify(ILimitedCallback callback) {
                callback.onLimitedGiftNearEnd(countDown, imageUrl);
            }
        });
    }

    @Override
    public void onLimitedGiftSuccess(final PCS_RoomLimitedGiftNotification notify) {
        notifyCallback(new OnNotifyListener<ILimitedCallback>(){
            @Override
            public void onNotify(ILimitedCallback callback) {
                callback.onLimitedGiftSuccess(notify);
            }
        });
    }
}
