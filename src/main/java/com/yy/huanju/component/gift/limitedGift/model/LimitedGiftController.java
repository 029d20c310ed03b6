/*
 * Turns three kinds of room push notifications into limited-gift UI events. Pushes are dropped
 * unless they are non-null and belong to the room the session manager says is current. Accepted
 * pushes go to the shared callback wrapper. A completed gift or an end notice also triggers a
 * refresh of the room's limited-gift list. Call init() to register the push handlers and destroy()
 * to remove them; UI listeners attach through addCallback and removeCallback.
 */
package com.yy.huanju.component.gift.limitedGift.model;

import com.yy.huanju.PushUICallBack;
import com.yy.huanju.commonModel.bbst.ChatRoomNotifyLet;
import com.yy.huanju.gift.LocalGiftManager;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.sdk.protocol.gift.PCS_RoomLimitedEndNotification;
import com.yy.sdk.protocol.gift.PCS_RoomLimitedGiftNotification;
import com.yy.sdk.protocol.gift.PCS_SendRoomLimitedGiftNotification;

public class LimitedGiftController {

    public static final String TAG = "LimitedGiftController";
    /**
     * One wrapper for the whole singleton, so every push handler reaches the same set of UI
     * callbacks.
     */
    private final ILimtedCallbackWrapper limtedCallbackWrapper = new ILimtedCallbackWrapper();

    /**
     * The JVM creates INSTANCE once, under its class-initialization lock, when getInstance first
     * touches this holder.
     */
    static final class SingleHolder {
        private static final LimitedGiftController INSTANCE = new LimitedGiftController();

        private SingleHolder() {
        }
    }

    public static LimitedGiftController getInstance() {
        return LimitedGiftController.SingleHolder.INSTANCE;
    }

    private PushUICallBack<PCS_SendRoomLimitedGiftNotification> mSendRoomLimitedGiftNotify = new PushUICallBack<PCS_SendRoomLimitedGiftNotification>() {
        @Override
        public void onPushOnUIThread(PCS_SendRoomLimitedGiftNotification notification) {
            // A push can arrive while no room is active; there is then no current room id to
            // compare against.
            if (notification == null || mRs.getCurrentRoom() == null) {
                return;
            }

            // 不是自己房间的过滤掉
            if (mRs.getCurrentRoom().getRoomId() != notification.roomId) {
                return;
            }
            // The progress event fires only inside the display window: at or above
            // displayDiamondNum and still below limitedDiamondNum, so a reached target never shows
            // progress.
            if(notification.diamondNum < notification.limitedDiamondNum
                    && notification.diamondNum >= notification.displayDiamondNum) {
                // The float cast avoids integer division. For example, 300 of 1000 diamonds gives
                // 0.3, where integer division would give 0. Within the window the value is below
                // 1.
                float pers = ((float) notification.diamondNum / notification.limitedDiamondNum);
                limtedCallbackWrapper.onLimitedGiftShow(pers);
            }
        }
    };

    private PushUICallBack<PCS_RoomLimitedGiftNotification> mRoomLimitedGiftNotify = new PushUICallBack<PCS_RoomLimitedGiftNotification>() {
        @Override
        public void onPushOnUIThread(PCS_RoomLimitedGiftNotification notification) {
            if (notification == null || mRs.getCurrentRoom() == null) {
                return;
            }

            // 不是自己房间的过滤掉
            if (mRs.getCurrentRoom().getRoomId() != notification.roomId) {
                return;
            }
            limtedCallbackWrapper.onLimitedGiftSuccess(notification);
            // The gift was earned, so the room's limited-gift list is fetched again.
            LocalGiftManager.getInstance().getLimitedGifts(mRs.getCurrentRoom().getRoomId(), true);
        }
    };

    private PushUICallBack<PCS_RoomLimitedEndNotification> mRoomLimitedEndNotify = new PushUICallBack<PCS_RoomLimitedEndNotification>() {
        @Override
        public void onPushOnUIThread(PCS_RoomLimitedEndNotification notification) {
            if (notification == null || mRs.getCurrentRoom() == null) {
                return;
            }

            // 不是自己房间的过滤掉
            if (mRs.getCurrentRoom().getRoomId() != notification.roomId) {
                return;
            }
            // The countdown is the end time minus the server's current time, in the notification's
            // own units. For example, 1000 − 940 = 60.
            long countDown = notification.eventEndTime - notification.nowTime;
            if(countDown > 0) {
                limtedCallbackWrapper.onLimitedGiftNearEnd(countDown, notification.imgUrl);
            }
            // The list is refreshed even when the countdown was not positive and no near-end event
            // was sent.
            LocalGiftManager.getInstance().getLimitedGifts(mRs.getCurrentRoom().getRoomId(), true);
        }
    };


    /**
     * The handlers read this field only when a push arrives, so declaring it after them is fine.
     */
    private RoomSessionManager mRs = RoomSessionManager.getInstance();

    private LimitedGiftController() {
    }

    /**
     * Until this runs, no push reaches the handlers. Pair each call with destroy().
     */
    public void init() {
        ChatRoomNotifyLet.Inst().regPushHandler(mSendRoomLimitedGiftNotify);
        ChatRoomNotifyLet.Inst().regPushHandler(mRoomLimitedGiftNotify);
        ChatRoomNotifyLet.Inst().regPushHandler(mRoomLimitedEndNotify);
    }

    public void destroy() {
        ChatRoomNotifyLet.Inst().unregPushHandler(mSendRoomLimitedGiftNotify);
        ChatRoomNotifyLet.Inst().unregPushHandler(mRoomLimitedGiftNotify);
        ChatRoomNotifyLet.Inst().unregPushHandler(mRoomLimitedEndNotify);
    }

    public void addCallback(ILimitedCallback callback) {
        limtedCallbackWrapper.addCallBack(callback);
    }

    public void removeCallback(ILimitedCallback callback) {
        limtedCallbackWrapper.removeCallBack(callback);
    }
}
