/*
 * Process-wide singleton that turns two room push messages into listener callbacks. After init
 * registers both push handlers with ChatRoomNotifyLet, each incoming yuanbao gift or room level
 * change is dropped unless a room is current and its id matches the message. Yuanbao gifts are
 * also resolved through PropModel into an entity before delivery. Matching events go to every
 * listener whose weak reference is still alive, and destroy unregisters both handlers. Because
 * listeners are held weakly, a listener that nothing else references stops receiving events.
 */
package com.yy.huanju.component.gift.fullScreenEffect.model;

import com.yy.huanju.PushUICallBack;
import com.yy.huanju.commonModel.bbst.ChatRoomNotifyLet;
import com.yy.huanju.daoju.YuanBaoGiftEntity;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.prop.PropModel;
import com.yy.huanju.util.Log;
import com.yy.sdk.module.prop.YuanBaoGiftInfo;
import com.yy.sdk.protocol.gift.PCS_RoomLevelChangeNotification;
import com.yy.sdk.protocol.yuanbao.PCS_YuanBaoGiftNotification;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class FullScreenEffectController {

    public static final String TAG = "FullScreenEffectController";

    public interface OnFullScreenListener {
        void onYuanBaoGiftRev(YuanBaoGiftEntity yuanbaogift);

        void onRoomLevelChange(PCS_RoomLevelChangeNotification notification);
    }


    /**
     * Copy-on-write list of weak references: the notify loops iterate a snapshot, so a listener
     * added or removed during a callback does not disturb the current round, and registration
     * never keeps a listener alive.
     */
    private final CopyOnWriteArrayList<WeakReference<OnFullScreenListener>> mFullScreenListeners =
            new CopyOnWriteArrayList<>();

    private PushUICallBack<PCS_YuanBaoGiftNotification> mYuanBaoGiftNotify
            = new PushUICallBack<PCS_YuanBaoGiftNotification>() {
        @Override
        public void onPushOnUIThread(PCS_YuanBaoGiftNotification res) {
            // A null push or no current room ends here; a push for another room is ignored, e.g.
            // while in room 42 a message with room_id 7 is dropped.
            if (RoomSessionManager.getInstance().getCurrentRoom() == null ||
                    res == null) {
                return;
            }
            long roomId =
                    RoomSessionManager.getInstance().getCurrentRoom().getRoomId();
            if (roomId != res.room_id) {
                return;
            }

            // Only a gift whose id resolves to known gift info becomes an entity; an unknown id is
            // logged as null and the push is dropped.
            YuanBaoGiftInfo yuanBaoGiftInfo = PropModel.getInstance().findYuanBaoGiftInfoById(res.id);
            Log.i(TAG, "yuanBaoGiftInfo: " + yuanBaoGiftInfo);
            if (yuanBaoGiftInfo != null) {
                final YuanBaoGiftEntity yuanBaoGiftEntity = new YuanBaoGiftEntity();
                yuanBaoGiftEntity.setYuanBaoGiftInfo(yuanBaoGiftInfo);
                yuanBaoGiftEntity.setCandyInfoList(res.candy_info);
                yuanBaoGiftEntity.setBombInfoList(res.bomb_info);
                yuanBaoGiftEntity.setOrderId(res.order_id);
                yuanBaoGiftEntity.setAnimationTss(res.animation_tss);
                yuanBaoGiftEntity.setBannerMsg(res.msg);

                FullScreenEffectController.this.notifyYuanbao(yuanBaoGiftEntity);
            }
        }
    };

    private PushUICallBack<PCS_RoomLevelChangeNotification> mRoomLevelChangeNotify = new PushUICallBack<PCS_RoomLevelChangeNotification>() {
        @Override
        public void onPushOnUIThread(PCS_RoomLevelChangeNotification res) {
            if (RoomSessionManager.getInstance().getCurrentRoom() == null ||
                    res == null) {
                return;
            }
            long roomId =
                    RoomSessionManager.getInstance().getCurrentRoom().getRoomId();
            if (roomId != res.room_id) {
                return;
            }

            FullScreenEffectController.this.notifyLevelChange(res);
        }
    };

    /**
     * No event reaches listeners until init has registered the handlers; destroy undoes both
     * registrations.
     */
    public void init() {
        ChatRoomNotifyLet.Inst().regPushHandler(mYuanBaoGiftNotify);
        ChatRoomNotifyLet.Inst().regPushHandler(mRoomLevelChangeNotify);
    }

    public void destroy() {
        ChatRoomNotifyLet.Inst().unregPushHandler(mYuanBaoGiftNotify);
        ChatRoomNotifyLet.Inst().unregPushHandler(mRoomLevelChangeNotify);
    }

    /**
     * The holder class is initialised on the first call, so the instance is created lazily under
     * the JVM's class initialisation locking.
     */
    public static FullScreenEffectController getInstance() {
        return SingleHolder.INSTANCE;
    }

    private FullScreenEffectController() {

    }



    /**
     * Cleared references are skipped here, not removed; pruning happens only in addListener and
     * removeListener.
     */
    private void notifyYuanbao(final YuanBaoGiftEntity yuanbaogift) {
        for (WeakReference<OnFullScreenListener> weakRef : mFullScreenListeners) {
            OnFullScreenListener listener = weakRef.get();
            if (listener != null) {
                listener.onYuanBaoGiftRev(yuanbaogift);
            }
        }
    }

    private void notifyLevelChange(PCS_RoomLevelChangeNotification notification) {
        for (WeakReference<OnFullScreenListener> weakRef : mFullScreenListeners) {
            OnFullScreenListener listener = weakRef.get();
            if (listener != null) {
                listener.onRoomLevelChange(notification);
            }
        }
    }

    /**
     * Adds at most one entry per listener instance, compared by identity, and prunes cleared
     * references while scanning.
     */
    public void addListener(OnFullScreenListener listener) {
        synchronized (mFullScreenListeners) {
            Iterator<WeakReference<OnFullScreenListener>> iterator = mFullScreenListeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<OnFullScreenListener> weakRef = iterator.next();
                OnFullScreenListener registeredListener = weakRef.get();
                if (registeredListener == null) {
                    // Removing during the loop is allowed because the copy-on-write iterator walks
                    // a snapshot; the lock keeps add and remove from interleaving.
                    mFullScreenListeners.remove(weakRef);
                } else if (registeredListener == listener) {
                    // Already registered, so no duplicate is added; entries after this one are not
                    // pruned on this pass.
                    return;
                }
            }

            mFullScreenListeners.add(new WeakReference<>(listener));
        }
    }

    /**
     * Removes every entry referring to this listener together with every cleared reference; a
     * listener that was never added leaves the list unchanged apart from pruning.
     */
    public void removeListener(OnFullScreenListener listener) {
        synchronized (mFullScreenListeners) {
            Iterator<WeakReference<OnFullScreenListener>> iterator = mFullScreenListeners.iterator();
            while (iterator.hasNext()) {
                WeakReference<OnFullScreenListener> weakRef = iterator.next();
                OnFullScreenListener registeredListener = weakRef.get();
                if (registeredListener == null) {
                    mFullScreenListeners.remove(weakRef);
                } else if (registeredListener == listener) {
                    mFullScreenListeners.remove(weakRef);
                }
            }
        }
    }

    static final class SingleHolder {
        private static final FullScreenEffectController INSTANCE = new FullScreenEffectController();

        private SingleHolder() {
        }
    }
}
