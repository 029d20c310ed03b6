/*
 * Fans group events out from one registered event listener to any number of app-side
 * GroupCallListener objects. A lazily created singleton hands an anonymous IGroupEventListener to
 * GroupLet. Each of that listener's six callbacks calls a private handle method, which loops over
 * the shared listener list and invokes the matching GroupCallListener method with the same
 * arguments. The controller also registers itself with YYGlobals as a bind listener, so a fresh
 * event listener is registered again whenever onYYServiceBound is called with true.
 */
package com.yy.sdk.module.group;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.yy.huanju.chatroom.ConfigCacheInRoom;
import com.yy.huanju.outlets.YYGlobals;
import com.yy.sdk.module.theme.ThemeStatus;
import com.yy.sdk.outlet.GroupCallListener;
import com.yy.sdk.outlet.GroupLet;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GroupController implements YYGlobals.ServiceBindListener {

    /**
     * Becomes true only after GroupLet.setGroupEventListener returns without throwing; it stays
     * false while every registration attempt has failed.
     */
    private static boolean mInited;
    private static GroupController sInstance;
    private Context mContext;
    /**
     * Copy-on-write list: each dispatch loop iterates a snapshot, so a listener added or removed
     * during a callback does not cause a ConcurrentModificationException and takes effect from the
     * next event.
     */
    private List<GroupCallListener> mGroupCallListeners = new CopyOnWriteArrayList();
    private static final String TAG = "lorlator-group";

    /**
     * Synchronized so concurrent first calls create only one controller; the context from the
     * first call is kept and the argument of every later call is ignored.
     */
    public static synchronized GroupController instance(Context context) {
        if (sInstance == null) {
            sInstance = new GroupController(context);
        }
        return sInstance;
    }

    private GroupController(Context context) {
        // Keeps the application context so the singleton does not hold on to the caller's own
        // context.
        this.mContext = context.getApplicationContext();
        // Registers right away and also subscribes to bind events, so registration is repeated if
        // the service binds later.
        setEventListener();
        YYGlobals.addBindListener(this);
    }

    /**
     * Duplicates are not filtered: a listener added twice receives each event twice, and one
     * remove call drops only one of its entries.
     */
    public void addGroupCallListener(GroupCallListener listener) {
        this.mGroupCallListeners.add(listener);
    }

    public void removeGroupCallListener(GroupCallListener listener) {
        this.mGroupCallListeners.remove(listener);
    }

    public int getMyUid() {
        return ConfigCacheInRoom.instance().myUid();
    }

    /**
     * Each call builds a new anonymous listener and passes it to GroupLet; any exception is
     * printed and swallowed, and mInited is left unchanged.
     */
    public void setEventListener() {
        try {
            GroupLet.setGroupEventListener(new IGroupEventListener() {

                @Override
                public void onChatRoomEmotionNotify(int type, int uid, int index, int on, int off, long timestamp) throws RemoteException {
                    handleonChatRoomEmotionNotify(type, uid, index, on, off, timestamp);
                }

                @Override
                public void onOpenThemeNotify(long roomId, int ownerUid, int themeId, ThemeStatus status) throws RemoteException {
                    handleOnOpenThemeNotify(roomId, ownerUid, themeId, status);
                }

                @Override
                public void onUpdateThemeStatusNotify(long roomId, int ownerUid, ThemeStatus status) throws RemoteException {
                    handleOnUpdateThemeStatusNotify(roomId, ownerUid, status);
                }

                @Override
                public void onGiveFaceNotificationResult(int type, List results, int seqId, long timestamp, String errBroadcast, String nameplateUrl,
                                                         String extra, String head) throws RemoteException {
                    handleGiveFaceNotificationResult(type, results, seqId, timestamp, errBroadcast, nameplateUrl, extra, head);
                }

                @Override
                public void onRoomBroadcastNotification(String info) throws RemoteException {
                    handleRoomBroadcastNotification(info);
                }

                @Override
                public void onChatRoomSlotMachineEmotionNotify(int type, int uid, long gain, int wheelNum, List faces, List gains) throws RemoteException {
                    handleChatRoomSlotMachineEmotionNotify(type, uid, gain, wheelNum, faces, gains);
                }

                @Override
                public IBinder asBinder() {
                    return null;
                }
            });

            mInited = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleonChatRoomEmotionNotify(int onUid, int offUid, int kingUid, int on, int off, long kingTimestamp) {

        // Listeners are called in the order they were added, on whatever thread delivered the
        // event, so a slow listener delays all the ones after it.
        List<GroupCallListener> groupCallListeners = mGroupCallListeners;
        for (GroupCallListener groupCallListener : groupCallListeners) {
            groupCallListener.onChatRoomEmotionNotify(onUid, offUid, kingUid, on, off, kingTimestamp);
        }

    }
    private void handleChatRoomSlotMachineEmotionNotify(int type, int uid, long gain, int wheelNum, List faces, List gains) {
        List<GroupCallListener> groupCallListeners = mGroupCallListeners;
        for (GroupCallListener groupCallListener : groupCallListeners) {
            groupCallListener.onChatRoomSlotMachineEmotionNotify(type, uid, gain, wheelNum, faces, gains);
        }
    }


    private void handleGiveFaceNotificationResult(int type, List results, int seqId, long timestamp, String errBroadcast, String nameplateUrl, String extra, String head) {
        List<GroupCallListener> groupSize = this.mGroupCallListeners;

        for (GroupCallListener tmpGLis : groupSize)
        {
            tmpGLis.OnGiveFaceNotificationResult(type, results, seqId, timestamp, errBroadcast, nameplateUrl, extra, head);
        }
    }

    private void handleRoomBroadcastNotification(String info) {
        List<GroupCallListener> groupSize = this.mGroupCallListeners;

        for (GroupCallListener tmpGLis : groupSize)
        {
            tmpGLis.onRoomBroadcastNotification(info);
        }
    }

    private void handleOnOpenThemeNotify(long roomId, int ownerUid, int themeId, ThemeStatus status) {
        List<GroupCallListener> groupCallListeners = mGroupCallListeners;

        for (GroupCallListener listener : groupCallListeners) {
            listener.onOpenThemeNotify(roomId, ownerUid, themeId, status);
        }
    }

    private void handleOnUpdateThemeStatusNotify(long roomId, int ownerUid, ThemeStatus status) {
        List<GroupCallListener> groupCallListeners = mGroupCallListeners;

        for (GroupCallListener listener : groupCallListeners) {
            listener.onUpdateThemeStatusNotify(roomId, ownerUid, status);
        }
    }
    @Override
    public void onYYServiceBound(boolean binder) {
        // An unbind (false) leaves the current registration and mInited untouched.
        if(binder){
            setEventListener();
        }
    }
}
