/*
 * Receives chat-room notifications from GroupController and passes each one on to every registered
 * ChatroomCallback, in registration order. The singleton only starts receiving once init()
 * registers it with GroupController, so getInstance() and then init() must run before any callback
 * hears anything. Emotion, face, broadcast and slot-machine notifications are forwarded unchanged.
 * The two theme notifications are checked against the room RoomSessionManager reports as current,
 * update ThemeManager, and only then reach the callbacks. Callbacks can register or unregister at
 * any time, including from inside a dispatch, because the list is copy-on-write.
 */
package com.yy.huanju.chat.call;

import android.content.Context;

import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.theme.ThemeManager;
import com.yy.huanju.util.Log;
import com.yy.sdk.module.group.GroupController;
import com.yy.sdk.module.theme.ThemeStatus;
import com.yy.sdk.outlet.GroupCallListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sg.bigo.hello.room.RoomInfo2;

public class GroupCallManager implements GroupCallListener {

    private static final String TAG = "GroupCallManager";

    /**
     * Created lazily by getInstance() under the class lock and kept for the life of the process.
     */
    private static GroupCallManager sGroupCallManager;
    /**
     * Holds the application context, taken in getInstance(), so the singleton never keeps an
     * Activity alive.
     */
    private Context mContext;
    /**
     * Copy-on-write, so each dispatch loop iterates a snapshot taken when it starts. A callback
     * that adds or removes itself mid-dispatch causes no ConcurrentModificationException, and the
     * change applies from the next notification.
     */
    private List<ChatroomCallback> mChatroomCallBack = new CopyOnWriteArrayList<>();

    /**
     * Notifications that UI code registers for via addChatroomCallBack().
     */
    public interface ChatroomCallback {
        public void onChatRoomEmotionNotify(int multi, int emotion_id, int sourceuid, final int _tempcuid, final int _tempcid, long roomId);

        void onGiveFaceNotification(int multi, List ids, int sourceuid, long roomId, final String toUids, final String froms, final String typeDesc, final String roseResId);

        void onRoomBroadcastNotification(final String message);

        public void onChatRoomGiftNotify(int multi, int groupid, int giftid, int count, int basetype, long roomId,long uid, final String giftname,final String giftDesc, final String price, final String headicon);

        public void onChatRoomSlotMachineEmotionNotify(int multi, int groupid, long roomId, int card_type, List uids, List cards);
        /**
         * 开启房间主题的通知
         *
         * @param roomId        房号
         * @param themeId       主题Id
         * @param status        主题的开关状态
         * @param themeStatus   主题的相关数据设置
         */
        void onOpenThemeNotify(long roomId, int themeId, int status, ThemeStatus themeStatus);

        /**
         * 更新房间主题状态
         *
         * @param roomId        房号
         * @param themeId       主题Id
         * @param themeStatus   主题的相关数据设置
         */
        void onUpdateThemeStatusNotify(long roomId, int themeId, ThemeStatus themeStatus);
    }

    /**
     * Empty implementation of every callback method, so a subclass overrides only the
     * notifications it cares about.
     */
    public static class DefaultChatroomCallback implements ChatroomCallback{

        @Override
        public void onChatRoomEmotionNotify(int multi, int emotion_id, int sourceuid, int _tempcuid, int _tempcid, long roomId) {

        }

        @Override
        public void onGiveFaceNotification(int multi, List ids, int sourceuid, long roomId, String toUids, String froms, String typeDesc, String roseResId) {

        }

        @Override
        public void onRoomBroadcastNotification(String message) {

        }

        @Override
        public void onChatRoomGiftNotify(int multi, int groupid, int giftid, int count, int basetype, long roomId, long uid, String giftname, String giftDesc, String price, String headicon) {

        }

        @Override
        public void onChatRoomSlotMachineEmotionNotify(int multi, int groupid, long roomId, int card_type, List uids, List cards) {

        }

        @Override
        public void onOpenThemeNotify(long roomId, int themeId, int status, ThemeStatus themeStatus) {

        }

        @Override
        public void onUpdateThemeStatusNotify(long roomId, int themeId, ThemeStatus themeStatus) {

        }
    }

    /**
     * Synchronized so that concurrent first calls create a single instance. The context is read
     * only on the first call; later calls ignore their argument.
     */
    public static synchronized GroupCallManager getInstance(Context context) {
        if (sGroupCallManager == null) {
            sGroupCallManager = new GroupCallManager(context.getApplicationContext());
        }
        return sGroupCallManager;
    }

    private GroupCallManager(Context context) {
        mContext = context;
    }

    /**
     * Registers this manager with GroupController; until this runs, no notification reaches the
     * callbacks.
     */
    public void init() {
        GroupController.instance(mContext).addGroupCallListener(this);
    }

    /**
     * A null callback is ignored. A callback already in the list (by equals) is not added again,
     * so each registered callback is called once per notification.
     */
    public void addChatroomCallBack(ChatroomCallback callback) {
        if (callback == null) {
            return;
        }

        int index = mChatroomCallBack.indexOf(callback);
        if (index < 0)
            mChatroomCallBack.add(callback);
    }

    /**
     * Removing a callback that was never added is a no-op.
     */
    public void removeChatroomCallBack(ChatroomCallback callback) {
        mChatroomCallBack.remove(callback);
    }

    @Override
    public void onChatRoomEmotionNotify(int multi, int emotion_id, int sourceuid, final int _tempcuid, final int _tempcid, long roomId) {
        for (ChatroomCallback item : mChatroomCallBack) {
            item.onChatRoomEmotionNotify(multi, emotion_id, sourceuid, _tempcuid, _tempcid, roomId);
        }
    }

    @Override
    public void OnGiveFaceNotificationResult(int multi, List ids, int sourceuid, long roomId, final String toUids, final String froms, final String oneNickName, final String roseResId) {
        for (ChatroomCallback item : mChatroomCallBack) {
            item.onGiveFaceNotification(multi, ids, sourceuid, roomId, toUids, froms, oneNickName, roseResId);
        }
    }

    /**
     * 房间的广播通知
     */
    @Override
    public void onRoomBroadcastNotification(final String str) {
        Log.i(TAG, "onRoomBroadcastNotification() ");
        for (ChatroomCallback item : mChatroomCallBack) {
            item.onRoomBroadcastNotification(str);
        }
    }

    @Override
    public void onChatRoomSlotMachineEmotionNotify(int multi, int emotion_id, long roomId, int card_type, List uids, List cards) {
        for (ChatroomCallback item : mChatroomCallBack) {
            item.onChatRoomSlotMachineEmotionNotify(multi, emotion_id, roomId, card_type, uids, cards);
        }
    }

    /**
     * 开启主题的消息通知
     *
     * @param roomId        房间号
     * @param themeId       要设置的主题Id
     * @param status        主题的开关状态
     * @param themeStatus   主题的配置信息
     */
    @Override
    public void onOpenThemeNotify(long roomId, int themeId, int status, ThemeStatus themeStatus) {
        // A null current room means the user is not in a room, so the notification is dropped
        // without touching ThemeManager or the callbacks.
        RoomInfo2 roomInfo = RoomSessionManager.getInstance().getCurrentRoom();
        if (roomInfo == null) {
            Log.e(TAG, "[GroupCallManager] onOpenThemeNotify, but not in room. ");
            return;
        }
        long currentRoomId = roomInfo.getRoomId();

        // Example: if the current room is 1001 and the notification is for room 2002, it is
        // ignored. This stops a theme meant for another room from being applied here.
        if (currentRoomId != roomId) {
            Log.e(TAG, "[GroupCallManager] onOpenThemeNotify, but room not match ");
            return;
        }

        Log.i(TAG, "[GroupCallManager] onOpenThemeNotify ");
        // ThemeStatus.isOpen(status) decides whether the theme is set or cleared. The callbacks
        // receive the raw status in both cases.
        if (ThemeStatus.isOpen(status)) {
            ThemeManager.getInstance().setCurrentTheme(themeId, themeStatus);
        } else {
            ThemeManager.getInstance().resetThemeId();
        }

        // Callbacks run after ThemeManager has been updated, so they can read the new theme state
        // from it.
        for (ChatroomCallback item : mChatroomCallBack) {
            item.onOpenThemeNotify(roomId, themeId, status, themeStatus);
        }
    }

    /**
     * 刷新房间主题的通知
     *
     * @param roomId        房间号
     * @param themeId       要设置的主题Id
     * @param themeStatus   主题的配置信息
     */
    @Override
    public void onUpdateThemeStatusNotify(long roomId, int themeId, ThemeStatus themeStatus) {
        // Uses the same not-in-room and room-mismatch guards as onOpenThemeNotify.
        RoomInfo2 roomInfo = RoomSessionManager.getInstance().getCurrentRoom();
        if (roomInfo == null) {
            Log.e(TAG, "[GroupCallManager] onUpdateThemeStatusNotify, but not in room. ");
            return;
        }
        long currentRoomId = roomInfo.getRoomId();
        if (currentRoomId != roomId) {
            Log.e(TAG, "[GroupCallManager] onUpdateThemeStatusNotify, but room not match ");
            return;
        }
        Log.i(TAG, "[GroupCallManager] onUpdateThemeStatusNotify ");

        // Unlike the open notification, there is no open/closed check here: the given theme is
        // always set as current.
        ThemeManager.getInstance().setCurrentTheme(themeId, themeStatus);
        for (ChatroomCallback item : mChatroomCallBack) {
            item.onUpdateThemeStatusNotify(roomId, themeId, themeStatus);
        }
    }
}
