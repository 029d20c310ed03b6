/*
 * Process-wide relay from two server pushes to the room screen's listeners. init registers both
 * push handlers with ChatRoomNotifyLet and destroy removes them, while components add and remove
 * themselves through addListener and removeListener. A lucky gift refund is passed on only when it
 * is addressed to the current user. A room broadcast is wrapped as a RoomPushInfo carrying just
 * its message. Both go out through callbackWrapper.
 */
package com.yy.huanju.component.topNotice.model;

import com.yy.huanju.PushUICallBack;
import com.yy.huanju.cache.ConfigCache;
import com.yy.huanju.chatroom.view.RoomPushComein;
import com.yy.huanju.commonModel.bbst.ChatRoomNotifyLet;
import com.yy.huanju.util.Log;
import com.yy.sdk.protocol.gift.LuckyGiftReturnMoneyNotification;
import com.yy.sdk.protocol.gift.PCS_RoomBroadcastNotification;

public class TopNoticeController {

    /**
     * Holder idiom: the instance is created when SingleHolder is first loaded, on the first call,
     * and JVM class initialization makes that happen once.
     */
    public static TopNoticeController getInstance() {
        return SingleHolder.INSTANCE;
    }

    static final class SingleHolder {
        private static final TopNoticeController INSTANCE = new TopNoticeController();

        private SingleHolder() {
        }
    }

    private ITopNoticeModelCallbackWrapper callbackWrapper = new ITopNoticeModelCallbackWrapper();

    public static final String TAG = "TopNoticeController";

    /**
     * Until this runs, listeners added with addListener receive nothing, because no push handlers
     * are registered.
     */
    public void init() {
        ChatRoomNotifyLet.Inst().regPushHandler(mRoomBroadcastNotify);
        ChatRoomNotifyLet.Inst().regPushHandler(mLuckGiftMoneyNotify);
    }

    public void destroy() {
        ChatRoomNotifyLet.Inst().unregPushHandler(mRoomBroadcastNotify);
        ChatRoomNotifyLet.Inst().unregPushHandler(mLuckGiftMoneyNotify);
    }

    public void addListener(TopNoticeModelCallback listener) {
        callbackWrapper.addCallBack(listener);
    }

    public void removeListener(TopNoticeModelCallback listener) {
        callbackWrapper.removeCallBack(listener);
    }

    private PushUICallBack<LuckyGiftReturnMoneyNotification> mLuckGiftMoneyNotify =
            new PushUICallBack<LuckyGiftReturnMoneyNotification>() {
                @Override
                public void onPushOnUIThread(LuckyGiftReturnMoneyNotification notification) {
                    Log.i(TAG, "LuckyGiftReturnMoneyNotification " + notification);

                    int moneyCount = notification.vm_count;
                    // Refunds for any other uid are dropped. For example, a push with uid 1001
                    // when myUid() is 1002 reaches no listener.
                    if (notification.uid != ConfigCache.instance().myUid()) {
                        return;
                    }

                    callbackWrapper.onLuckGiftMoney(moneyCount);
                }
            };

    private PushUICallBack<PCS_RoomBroadcastNotification> mRoomBroadcastNotify =
            new PushUICallBack<PCS_RoomBroadcastNotification>() {
                @Override
                public void onPushOnUIThread(PCS_RoomBroadcastNotification notification) {
                    // Only the broadcast message is carried; the uid is 0 and the name and gift
                    // fields are empty strings.
                    RoomPushComein.RoomPushInfo pushInfo = new RoomPushComein.RoomPushInfo(0,
                            "",
                            0,
                            notification.msg,
                            3,
                            "",
                            "");
                    callbackWrapper.onRoomBroadcast(pushInfo);
                }
            };
}
