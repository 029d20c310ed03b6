/*
 * Relays group events to at most one downstream IGroupEventListener. Each of the six callbacks
 * reads the current listener into a local, checks it for null and forwards the call with its
 * arguments unchanged; with no listener set, the event is dropped silently. GroupManager creates
 * this handler and passes it to ChatRoomShakeHands, and setGroupEventListener is the only way the
 * downstream listener is changed.
 */
package com.yy.sdk.module.group;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.yy.huanju.util.Log;
import com.yy.sdk.config.YYConfig;
import com.yy.sdk.module.theme.ThemeStatus;

import java.util.List;

class GroupDBHandler implements IGroupEventListener {
    private static final String TAG = "lorlator-group";
    private Context mContext;
    private YYConfig mConfig;
    private IGroupEventListener mIGroupEventListener;

    GroupDBHandler(Context context, YYConfig config, GroupManager manager) {
        this.mContext = context;
        this.mConfig = config;
    }

    /**
     * Replaces any previous listener; passing null stops forwarding.
     */
    public void setGroupEventListener(IGroupEventListener listener) {
        this.mIGroupEventListener = listener;
    }

    @Override
    public IBinder asBinder() {
        return null;
    }

    @Override
    public void onGiveFaceNotificationResult(int type, List results, int seqId, long timestamp, String errBroadcast, String nameplateUrl, String extra, String head) throws RemoteException {
        // Copying the field to a local means the null check and the call use the same reference
        // even if setGroupEventListener runs in between.
        IGroupEventListener listener = this.mIGroupEventListener;
        if (listener != null)
            listener.onGiveFaceNotificationResult(type, results, seqId, timestamp, errBroadcast, nameplateUrl, extra, head);
    }

    @Override
    public void onRoomBroadcastNotification(String info) throws RemoteException {
        IGroupEventListener listener = this.mIGroupEventListener;
        if (listener != null) {
            // Only the broadcast and slot-machine events are logged, and only when a listener is
            // present.
            Log.i(TAG, "call back, onRoomBroadcastNotification");
            listener.onRoomBroadcastNotification(info);
        }
    }

    @Override
    public void onChatRoomSlotMachineEmotionNotify(int type, int uid, long gain, int wheelNum, List faces, List gains) throws RemoteException {
        IGroupEventListener listener = this.mIGroupEventListener;
        if (listener != null) {
            Log.i(TAG, "call back, onChatRoomSlotMachineEmotionNotify");
            listener.onChatRoomSlotMachineEmotionNotify(type, uid, gain, wheelNum, faces, gains);
        }
    }

    @Override
    public void onChatRoomEmotionNotify(int on, int off, int uid, int emotionId, int giftId, long timestamp) throws RemoteException {
        IGroupEventListener listener = this.mIGroupEventListener;
        if (listener != null) {
            // A RemoteException thrown by the downstream listener is not caught here and
            // propagates to whoever delivered the event.
            listener.onChatRoomEmotionNotify(on,off, uid, emotionId,giftId,timestamp);
        }
    }

    @Override
    public void onOpenThemeNotify(long roomId, int ownerUid, int themeId, ThemeStatus status) throws RemoteException {
        IGroupEventListener listener = this.mIGroupEventListener;
        if (listener != null) {
            listener.onOpenThemeNotify(roomId,ownerUid,themeId, status);
        }
    }

    @Override
    public void onUpdateThemeStatusNotify(long roomId, int ownerUid, ThemeStatus status) throws RemoteException {
        IGroupEventListener listener = this.mIGroupEventListener;
        if (listener != null) {
            listener.onUpdateThemeStatusNotify(roomId,ownerUid, status);
        }
    }
}
