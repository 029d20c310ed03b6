/*
 * Keeps one process-wide room session on top of the RoomManager taken from RoomServiceInstance,
 * turning enter requests into checks, listener callbacks and a login, and reacting to the room
 * service's own callbacks. Entering flows through the enterRoom overloads, which end in loginRoom,
 * and the service later answers in onLoginRoom, which starts the per-room controllers that reset()
 * tears down on logout, kick-out or the next login. The speaker and mic flags held here are the
 * app's view of audio state. They are re-applied to the service after media connects, after a
 * phone call and when the app returns to the foreground. init must run first, because mContext is
 * only set there.
 */
package com.yy.huanju.manager.room;

import android.content.Context;
import android.media.AudioManager;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.yy.huanju.R;
import com.yy.huanju.YYPhoneStateListener;
import com.yy.huanju.chatroom.ChatroomGiftItem;
import com.yy.huanju.chatroom.ConfigCacheInRoom;
import com.yy.huanju.chatroom.presenter.CRMainCtrl;
import com.yy.huanju.component.gift.GiftPushController;
import com.yy.huanju.component.gift.fullScreenEffect.model.FullScreenEffectController;
import com.yy.huanju.component.gift.limitedGift.model.LimitedGiftController;
import com.yy.huanju.component.note.model.NoteDataSource;
import com.yy.huanju.component.topNotice.model.TopNoticeController;
import com.yy.huanju.floatchatroom.FloatWindowManager;
import com.yy.huanju.gift.halfscreen.GiftBoardFragmentV2;
import com.yy.huanju.manager.RoomServiceInstance;
import com.yy.huanju.manager.micseat.MicSeatManager;
import com.yy.huanju.musiccenter.manager.MusicPlaybackServiceManager;
import com.yy.huanju.musicplayer.MusicUtils;
import com.yy.huanju.outlets.HelloApp;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.theme.ThemeManager;
import com.yy.huanju.util.Log;
import com.yy.sdk.call.SdkLog;
import com.yy.sdk.module.chatroom.IGetRoomListListener;
import com.yy.sdk.module.chatroom.RoomInfo;
import com.yy.sdk.outlet.GetRoomInfoLet;
import com.yy.sdk.protocol.HttpStatistic;
import com.yy.sdk.protocol.roomstat.PChatRoomStatManager;
import com.yy.sdk.service.KeepForegroundService;
import com.yy.sdk.util.Utils;
import com.yy.sdk.util.YYDebug;
import com.lorlator.mobile.mediasdk.YYMediaApi;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import sg.bigo.common.AppContext;
import sg.bigo.common.ToastUtils;
import sg.bigo.hello.room.AudioStatusListener;
import sg.bigo.hello.room.RoomAdminListener;
import sg.bigo.hello.room.RoomAttrListener;
import sg.bigo.hello.room.RoomCallback;
import sg.bigo.hello.room.RoomInfo2;
import sg.bigo.hello.room.RoomManager;
import sg.bigo.hello.room.app.RoomStatManager;

public class RoomSessionManager implements RoomAttrListener, AudioStatusListener, RoomCallback {
    private static final String TAG = "RoomSessionManager";
    /**
     * Desired speaker state. switchSpeaker and onInitCorrectSpeaker write it, and the phone
     * listener and correctSpeakerState push it back to the service.
     */
    private boolean mIsSpeakerOn = true;
    /**
     * Read by isMicOn and re-applied to the service when media connects (onMSStateChange state 2).
     */
    private boolean mIsMyRoomMicOn = true;
    private boolean mIsOtherRoomMicOn = true;
    /**
     * Defaults used until the first loginRoom replaces all four bounds with values from
     * SharePrefManager.
     */
    private int mMicMax = 90;
    private int mMicMin = -10;
    private int mMusicMax = 50;
    private int mMusicMin = 0;
    /**
     * Karaoke volume derived by setMusicVolume from a 0..1 progress; only startKaraokeForMusic
     * applies it.
     */
    private int mMusicVolume = 0;
    /**
     * Statistics sequence for the current enter attempt; 0 means none is pending, and markFakeSeq
     * reports a non-zero value once and then clears it.
     */
    private int mFakeSeq;
    /**
     * Held weakly so the session does not keep a screen alive. Every use calls get() and skips the
     * callback when the listener was collected, so callers must keep their own strong reference.
     * Starting with an empty reference avoids null checks on the reference itself.
     */
    private WeakReference<IEnterRoomListener> mEnterRoomListener = new WeakReference<>(null);
    /**
     * Gift cache for the current room. reset sets it to null and getGiftLists recreates it on
     * demand, so read it only through getGiftLists.
     */
    private ArrayList<ChatroomGiftItem> giftLists = new ArrayList<>();

    /**
     * Holder idiom: the JVM creates the single instance when SingletonHolder is first loaded, on
     * the first getInstance call, and class initialisation makes that thread-safe.
     */
    public static RoomSessionManager getInstance() {
        return SingletonHolder.sInstance;
    }

    static class SingletonHolder {
        private static RoomSessionManager sInstance = new RoomSessionManager();

        private SingletonHolder() {
        }
    }

    /**
     * Room service that almost every public method delegates to; fetched once in the constructor
     * and not replaced afterwards.
     */
    private RoomManager mRS;

    /**
     * Application context set by init and null before it; loginRoom, correctSpeakerState and
     * enterRoom(long, ...) all read it.
     */
    private Context mContext;
    private RoomSessionManager() {
        mRS = RoomServiceInstance.getInstance().getRoomService();
    }

    /**
     * Mutes media during a telephone call. It is added in onLoginRoom and removed in reset, so it
     * is active only while a room session exists, and it still re-checks getRoomInfo.
     */
    private YYPhoneStateListener.PhoneStateChangeListener mPhoneStateListener = new YYPhoneStateListener.PhoneStateChangeListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            RoomInfo2 currentRoom = mRS.getRoomInfo();
            if (currentRoom == null) {
                String.format(Locale.ENGLISH, "onCallStateChanged: %d. but not in room.", state);
                return;
            }

            String.format(Locale.ENGLISH, "onCallStateChanged: %d. roomId; %d.", state, currentRoom.getRoomId());
            // Leaving the call (IDLE) re-enables media and restores the saved speaker state but
            // not the mic. switchMic(false) below overwrote the stored mic flag, so the user stays
            // muted after the call.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    mRS.enableMedia(true);
                    mRS.enableSpeaker(mIsSpeakerOn);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                case TelephonyManager.CALL_STATE_RINGING:
                    mRS.enableMedia(false);
                    //在麦上时关麦
                    if (MicSeatManager.getInstance().getMySeat().getNo() >= 0) {
                        switchMic(false);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void init(Context context) {
        // Keeps the application context so the singleton does not hold an Activity.
        mContext = context.getApplicationContext();
        // The casts pick the overload for each interface this class implements, so the manager
        // receives all three kinds of service callbacks.
        addListener((RoomCallback) this);
        addListener((RoomAttrListener) this);
        addListener((AudioStatusListener) this);

        RoomSessionHelper.INSTANCE.init();
    }

    public void setUid(int uid) {
        // mSelfUid drives the password bypass for owned rooms and the my-room/other-room mic
        // split, so set it before entering a room.
        mSelfUid = uid;
        mRS.setUid(uid);
    }

    public void setEnterRoomListener(IEnterRoomListener listener) {
        // Replaces any previous listener; only one enter listener is tracked at a time.
        mEnterRoomListener = new WeakReference<>(listener);
    }

    public void addListener(RoomCallback listener) {
        // The add/remove overloads delegate straight to the room service and keep no list here.
        mRS.addListener(listener);
    }

    public void removeListener(RoomCallback listener) {
        mRS.removeListener(listener);
    }

    public void addListener(RoomAttrListener listener) {
        mRS.addListener(listener);
    }

    public void removeListener(RoomAttrListener listener) {
        mRS.removeListener(listener);
    }

    public void addListener(AudioStatusListener listener) {
        mRS.addListener(listener);
    }

    public void removeListener(AudioStatusListener listener) {
        mRS.removeListener(listener);
    }

    public void addListener(RoomAdminListener listener) {
        mRS.addListener(listener);
    }

    public void removeListener(RoomAdminListener listener) {
        mRS.removeListener(listener);
    }

    //<editor-fold desc="启动、停止房间服务">
    private RoomInfo mEnteringRoom;

    /**
     * 根据已设置的房间号进入房间。会判断是否在房间、是否是本人的房间。
     *
     */
    public void enterRoom() {
        // Re-enters the last room passed to enterRoom(RoomInfo, String). reset does not clear
        // mEnteringRoom, so this retries the most recent attempt; it does nothing before any
        // attempt.
        if (mEnteringRoom == null) {
            return;
        }

        enterRoom(mEnteringRoom);
    }

    /**
     * 进房间前会检查以下事项。
     * 1. 是否已经在房间
     * 2. 是否带密码
     *
     * @param roomInfo 试图进的房间号
     */
    public void enterRoom(RoomInfo roomInfo) {
        // Passes fakeSeq 0, so no statistics sequence is reported for this attempt.
        enterRoom(roomInfo, false, 0);
    }

    public void enterRoom(RoomInfo roomInfo, int fakeSeq) {
        enterRoom(roomInfo, false, fakeSeq);
    }

    public void enterRoom(RoomInfo roomInfo, boolean alwaysLeave) {
        enterRoom(roomInfo, alwaysLeave, 0);
    }

    /**
     * Checks run in order, and each early exit reports the pending statistics sequence and
     * notifies the listener instead of logging in. The same room id gives onAlreadyInRoom, being
     * in any other room with alwaysLeave gives onInOtherRoom, and a locked room owned by someone
     * else gives onNeedPassword. Example: in room 100, a request for 200 with alwaysLeave false
     * and isLocked 0 falls through to login with an empty password. On that path mFakeSeq is kept
     * until onLoginRoom reports it.
     */
    private void enterRoom(RoomInfo roomInfo, boolean alwaysLeave, int fakeSeq) {
        mFakeSeq = fakeSeq;
        RoomInfo2 currentRoom = getInstance().getCurrentRoom();
        if (roomInfo != null && currentRoom != null && currentRoom.getRoomId() == roomInfo.roomId) {
            Log.i(TAG, "already in room, navigate to it.");

            markFakeSeq();
            IEnterRoomListener listener = mEnterRoomListener.get();
            if (listener != null) {
                listener.onAlreadyInRoom(roomInfo);
            }

            return;
        }

        if (currentRoom != null && alwaysLeave) {
            markFakeSeq();
            IEnterRoomListener listener = mEnterRoomListener.get();
            if (listener != null) {
                listener.onInOtherRoom(roomInfo);
            }

            return;
        }

        // An owner entering a locked room skips the password prompt. A null roomInfo falls through
        // and is dropped by the overload below.
        if (roomInfo != null && roomInfo.isLocked == 1) {
            if (roomInfo.ownerUid != mSelfUid) {
                markFakeSeq();
                IEnterRoomListener listener = mEnterRoomListener.get();
                if (listener != null) {
                    listener.onNeedPassword(roomInfo);
                }

                return;
            }
        }

        enterRoom(roomInfo, "");
    }

    /**
     * Direct login path with no already-in-room or lock checks. It stores the room so enterRoom()
     * and the password prompt in onLoginRoom can refer back to it, announces onEnteringRoom, then
     * starts the login; the outcome arrives later in onLoginRoom.
     */
    public void enterRoom(RoomInfo roomInfo, String password) {
        if (roomInfo == null) {
            return;
        }

        mEnteringRoom = roomInfo;
        IEnterRoomListener listener = mEnterRoomListener.get();
        if (listener != null) {
            listener.onEnteringRoom(roomInfo);
        }

        getInstance().loginRoom(roomInfo.roomId, password);
    }

    /**
     * Looks the room up by id, then runs the checked enterRoom(RoomInfo) path. The listener gets 0
     * once the enter flow has started, not when login succeeds. It gets 21 when the lookup returns
     * no usable room, or else the lookup's own error code. listener is called without a null
     * check, so it must not be null. With no network the method only shows a toast and never calls
     * the listener.
     */
    public void enterRoom(long roomId, final IEnterRoomByRoomIDListener listener) {
        if (!Utils.isNetworkAvailable(mContext)) {
            ToastUtils.show(R.string.chatroom_fetch_roominfo_fail, 0);
            return;
        }
        GetRoomInfoLet.pullRoomInfosReq(new long[] { roomId }, new IGetRoomListListener() {
            @Override
            public void onGetRoomListReturn(List<RoomInfo> roomInfoList, Map extra, byte type) {
                if (roomInfoList == null || roomInfoList.isEmpty() || roomInfoList.get(0) == null) {
                    ToastUtils.show(R.string.chatroom_pull_info_timeout, 0);
                    listener.OnEnterRoomResult(21);
                } else {
                    enterRoom(roomInfoList.get(0));
                    listener.OnEnterRoomResult(0);
                }
            }

            @Override
            public void onGetRoomListError(int error) {
                ToastUtils.show(R.string.chatroom_pull_info_timeout, 0);
                listener.OnEnterRoomResult(error);
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        });
    }

    public interface IEnterRoomByRoomIDListener {
        void OnEnterRoomResult(int error);
    }

    /**
     * Only sends the request; on success the service calls onCreateRoom, which enters the new
     * room.
     */
    public void createRoom(int roomType, String roomAuth) {
        mRS.createRoom(roomType, roomAuth);
    }

    /**
     * Ranges are reloaded and the previous room's state is torn down before the login is sent, so
     * the controllers that onLoginRoom re-initialises start from a clean state.
     */
    private void loginRoom(long roomId, String password) {
        initMicAndMusicRange();
        reset();
        mRS.loginRoom(roomId, getLoginReason(), false, password);
    }

    /**
     * Resets local state before asking the service to leave, then stops the foreground keep-alive.
     * The mContext check covers a call before init.
     */
    public void logoutRoom() {
        reset();
        mRS.logoutRoom();
        if (mContext != null) {
            KeepForegroundService.cancelKeepRoomForeground(mContext);
        }
    }

    /**
     * Undoes what onLoginRoom set up: gift caches and effect controllers, the float window
     * binding, the phone-state listener, room config, chat controller, mic seats, theme and notes.
     * loginRoom, logoutRoom, onKickOut and onIllegalReport all share it, so anything added to
     * onLoginRoom needs its counterpart here.
     */
    private void reset() {
        if (giftLists != null) {
            giftLists.clear();
            // The list is dropped rather than just cleared; getGiftLists builds a fresh one on the
            // next access.
            giftLists = null;
        }
        //清除礼物消息
        GiftPushController.INSTANCE.destroy();
        FullScreenEffectController.getInstance().destroy();
        LimitedGiftController.getInstance().destroy();
        TopNoticeController.getInstance().destroy();

        FloatWindowManager.getInstance(mContext).unbindService();
        YYPhoneStateListener.getInstance().removeListener(mPhoneStateListener);

        ConfigCacheInRoom.instance().reset();
        CRMainCtrl.Inst().clear();
        MicSeatManager.getInstance().reset();
        ThemeManager.getInstance().resetThemeId();
        ThemeManager.getInstance().resetRoomId();
        NoteDataSource.getInstance().destroy();
        // Clears the gift board's selected item so a selection does not carry into the next room.
        GiftBoardFragmentV2.Companion.getMCurrentSelected().setValue(null);

        // Only the mic flag for other rooms is restored here. mIsMyRoomMicOn and
        // mIsSpeakerOn survive across rooms.
        mIsOtherRoomMicOn = true;
    }
    //</editor-fold>

    //<editor-fold desc="重要状态的改变">
    public void modifyRoomAttr(int type, String attr) {
        // The type and value pass through unchanged; onLoginRoom uses types 5 and 6 to report
        // music state.
        mRS.modifyRoomAttr(type, attr);
    }

    public void updateRoomTopic(String newAnnouncement) {
        mRS.updateRoomTopic(newAnnouncement, false);
    }

    public void switchHighQuality(boolean isHighQuality) {
        switchHighQuality(isHighQuality, true);
    }

    /**
     * The toast flag only affects the app-level notification; the service switch happens either
     * way.
     */
    public void switchHighQuality(boolean isHighQuality, boolean toast) {
        mRS.switchHighQuality(isHighQuality);
        HelloApp.getInstance().notifyRoomStatusOnHighQuality(isHighQuality, toast);
    }

    public void switchSpeaker(boolean isOn) {
        switchSpeaker(isOn, true);
    }

    public void switchSpeaker(boolean isOn, boolean toast) {
        // Stored before the service call so later re-applies (call end, foreground return, media
        // connect) use the new value.
        mIsSpeakerOn = isOn;
        mRS.enableSpeaker(isOn);
        HelloApp.getInstance().notifyRoomStatusOnSpeakerSwitch(mIsSpeakerOn, toast);
    }

    public void switchMic(boolean isOn) {
        switchMic(isOn, true);
    }
    /**
     * Does nothing outside a room and leaves both stored flags untouched.
     */
    public void switchMic(boolean isOn, boolean toast) {
        RoomInfo2 currentRoom = getCurrentRoom();
        if (currentRoom == null) {
            return;
        }

        // The mic state is kept separately for my own room and other rooms. isMicOn reads the
        // same split, so both must key off the same owner check.
        if (currentRoom.getRoomType() == mSelfUid) {
            mIsMyRoomMicOn = isOn;
        } else {
            mIsOtherRoomMicOn = isOn;
        }
        mRS.enableMic(isOn);
        // The second argument tells the notification which of the two stored flags was changed.
        HelloApp.getInstance().notifyRoomStatusOnMicSwitch(isOn, currentRoom.getRoomType() == mSelfUid, toast);
    }

    /**
     * Set by setUid and 0 until then.
     */
    private int mSelfUid;

    public int adjustVolume(boolean mute) {
        // Returns the service's result unchanged.
        return mRS.adjustVolume(mute);
    }
    //</editor-fold>

    //<editor-fold desc="房管操作">
    public void pullRoomUser(int startUid, int count) {
        // Room-admin operations pass straight to the service and keep no local state.
        mRS.pullRoomUser(startUid, count);
    }

    public void kickRoomUser(int uid) {
        mRS.kickRoomUser(uid);
    }

    public void addAdmin(Map<Integer, Integer> adminMap) {
        mRS.addAdmin(adminMap);
    }

    public void delAdmin(List<Integer> adminList) {
        mRS.delAdmin(adminList);
    }

    public void increaseAdminTime(int uid, int duration) {
        mRS.increaseAdminTime(uid, duration);
    }

    public void pullRoomAdmin() {
        mRS.pullRoomAdmin();
    }
    //</editor-fold>

    //<editor-fold desc="操作状态的获取">
    public void setForeground(boolean isForeground) {
        // Coming to the foreground also realigns the system speakerphone with mIsSpeakerOn; going
        // to the background only informs the service.
        mRS.setForeground(isForeground);
        if (isForeground) {
            correctSpeakerState();
        }
    }

    public RoomInfo2 getCurrentRoom() {
        return mRS.getRoomInfo();
    }

    /**
     * Outside a room this reports false, whatever the stored flags hold.
     */
    public boolean isMicOn() {
        RoomInfo2 currentRoom = getCurrentRoom();
        if (currentRoom == null) {
            return false;
        }
        if (currentRoom.getRoomType() == mSelfUid) {
            return mIsMyRoomMicOn;
        } else {
            return mIsOtherRoomMicOn;
        }
    }

    /**
     * Returns the stored intent, which can differ from the system speakerphone until
     * correctSpeakerState runs.
     */
    public boolean isSpeakerOn() {
        return mIsSpeakerOn;
    }

    /**
     * Based on the cached room info. isMediaValid asks the service's own isInRoom instead, so the
     * two are separate checks.
     */
    public boolean isInRoom() {
        return mRS.getRoomInfo() != null;
    }
    //</editor-fold>

    //<editor-fold desc="房间音量控制">
    public void setMusicVolume(float progress) {
        // Maps a 0..1 slider linearly into [mMusicMin, mMusicMax] and truncates toward zero;
        // values outside 0..1 are not clamped. Example with the defaults 0 and 50: progress 0.5
        // gives 25, and 0.33 gives 16.5, stored as 16. Only the stored value changes; a running
        // karaoke keeps its volume.
        mMusicVolume = (int) (((mMusicMax - mMusicMin) * progress) + mMusicMin);
    }

    public int getMusicVolume() {
        return mMusicVolume;
    }
    //</editor-fold>

    //<editor-fold desc="房间音效信息获取">
    public boolean isMediaValid() {
        return mRS.isInRoom();
    }

    public int getCaptureTimestampHq() {
        // Both timestamp getters read the high-quality media SDK, which onLoginRoom and
        // onRoomAttrChanged configure with setUidHq when room status is 2.
        return mRS.getHqMediaSdk().getCaptureTimestampHq();
    }

    public int getCurPlayTimestampHq() {
        return mRS.getHqMediaSdk().getCurPlayTimestampHq();
    }
    //</editor-fold>

    //<editor-fold desc="房间软件解码相关">
    public void addKaraokeSoundEffect(String soundEffectFilePath) {
        // Goes to the regular media SDK, not the high-quality one.
        mRS.getMediaSdk().addKaraokeSoundEffect(soundEffectFilePath);
    }
    //</editor-fold>

    //<editor-fold desc="房间解码播放相关">
    public void startKaraokeForMusic(String filePath) {
        // Empty or null paths are logged and ignored. After starting, the volume stored by
        // setMusicVolume is applied; startKaraoke, by contrast, leaves the SDK volume as it is.
        if (TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "startKaraoke fail. invalid path.");
            return;
        }

        mRS.getMediaSdk().startKaraoke(filePath);
        mRS.getMediaSdk().setKaraokeVolume(mMusicVolume);
    }

    public void startKaraoke(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            Log.e(TAG, "startKaraoke fail. invalid path.");
            return;
        }

        mRS.getMediaSdk().startKaraoke(filePath);
    }

    /**
     * Stop, pause and resume pass straight to the media SDK with no local state.
     */
    public void stopKaraoke() {
        mRS.getMediaSdk().stopKaraoke();
    }

    public void pauseKarake() {
        mRS.getMediaSdk().pauseKaraoke();
    }

    public void resumeKarake() {
        mRS.getMediaSdk().resumeKaraoke();
    }

    public void setKaraokePlayerStatusListener(YYMediaApi.KaraokePlayerListener listener) {
        mRS.getMediaSdk().setKaraokePlayerStatusListener(listener);
    }

    public long getKaraokeCurrentPlayPosition() {
        return mRS.getMediaSdk().getKaraokeCurrentPlayPosition();
    }

    public void setKaraokeCurrentPlayPosition(int milliseconds) {
        mRS.getMediaSdk().setKaraokeCurrentPlayPosition(milliseconds);
    }

    public long getKaraokeFileDuration() {
        return mRS.getMediaSdk().getKaraokeFileDuration();
    }

    public int getKaraokeVolume() {
        return mRS.getMediaSdk().getKaraokeVolume();
    }

    public void setKaraokeVolume(int volume) {
        // Sets the SDK volume directly and does not update mMusicVolume, so a later
        // startKaraokeForMusic applies the stored value again.
        mRS.getMediaSdk().setKaraokeVolume(volume);
    }

    public void setMusicRoom(boolean setToMusicRoom) {
        Log.i(TAG, "setMusicRoom: " + setToMusicRoom);
        mRS.getMediaSdk().setMusicRoom(setToMusicRoom);
    }

    public void setTmpKaraokeRoom(boolean setToTmpMusicRoom) {
        Log.i(TAG, "setTmpKaraokeRoom: " + setToTmpMusicRoom);
        mRS.getMediaSdk().setTmpKaraokeRoom(setToTmpMusicRoom);
    }
    //</editor-fold>

    private void initMicAndMusicRange() {
        // Runs on every login, so preference changes take effect from the next room entered.
        mMicMax = SharePrefManager.getChatRoomMicMaxValue(mContext);
        mMicMin = SharePrefManager.getChatRoomMicMinValue(mContext);
        mMusicMax = SharePrefManager.getChatRoomMusicMaxValue(mContext);
        mMusicMin = SharePrefManager.getChatRoomMusicMinValue(mContext);
    }

    /**
     * Reports the pending sequence at most once per attempt. It is called on each early exit of
     * enterRoom and again in onLoginRoom, and resetting to 0 turns any later call into a no-op.
     */
    private void markFakeSeq() {
        if (mFakeSeq != 0) {
            HttpStatistic.instance().markHttpRes(mFakeSeq);
            mFakeSeq = 0;
        }
    }

    /**
     * Pushes a change only when the system and stored states differ. Any exception from the audio
     * service is printed and swallowed, so a foreground transition does not fail here.
     */
    private void correctSpeakerState() {
        try {
            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager == null) {
                return;
            }

            boolean isSpeakerPhone = audioManager.isSpeakerphoneOn();
            if (isSpeakerPhone != mIsSpeakerOn) {
                Log.w(TAG, "need correct system speaker state. " + isSpeakerPhone);
                mRS.enableSpeaker(mIsSpeakerOn);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Maps the stored jump source to the reason sent with loginRoom. Sources 4 and 5 share ERR_5
     * and source 6 maps to ERR_4; any unlisted source, such as 0, leaves the reason at 0.
     */
    private int getLoginReason() {
        int reason = 0;
        int source = SharePrefManager.getJumpToRoomSource(mContext);
        switch (source) {
            case 1:
                reason = RoomStatManager.ErrorCodes.ERR_NONE;
                break;
            case 2:
                reason = RoomStatManager.ErrorCodes.ERR_1;
                break;
            case 3:
                reason = RoomStatManager.ErrorCodes.ERR_3;
                break;
            case 4:
            case 5:
                reason = RoomStatManager.ErrorCodes.ERR_5;
                break;
            case 6:
                reason = RoomStatManager.ErrorCodes.ERR_4;
                break;
            case 7:
                reason = RoomStatManager.ErrorCodes.ERR_7;
                break;
            case 8:
                reason = RoomStatManager.ErrorCodes.ERR_8;
                break;
            case 9:
                reason = RoomStatManager.ErrorCodes.ERR_9;
                break;
            case 10:
                reason = RoomStatManager.ErrorCodes.ERR_10;
                break;
            case 11:
                reason = RoomStatManager.ErrorCodes.ERR_11;
                break;
            case 12:
                reason = RoomStatManager.ErrorCodes.ERR_12;
                break;
            case 13:
                reason = RoomStatManager.ErrorCodes.ERR_13;
                break;
            case 14:
                reason = RoomStatManager.ErrorCodes.ERR_14;
                break;
            case 15:
                reason = RoomStatManager.ErrorCodes.ERR_15;
                break;
        }

        return reason;
    }

    /**
     * 直播间礼物数据缓存 List
     */
    public ArrayList<ChatroomGiftItem> getGiftLists() {
        // Recreated lazily after reset set it to null, so callers get a non-null list for the
        // current room.
        if (giftLists == null) {
            giftLists = new ArrayList<>();
        }
        return giftLists;
    }

    /**
     * Callbacks from the enter flow: onEnteringRoom comes before a login, and the other three
     * replace the login.
     */
    public interface IEnterRoomListener {
        void onEnteringRoom(RoomInfo info);

        void onAlreadyInRoom(RoomInfo info);

        void onInOtherRoom(RoomInfo info);

        void onNeedPassword(RoomInfo info);
    }

    /**
     * On a successful create, enters the new room through the unchecked path, with the local user
     * as owner and an empty password. A non-zero result is ignored.
     */
    @Override
    public void onCreateRoom(int result, long roomId) {
        if (result != 0) {
            return;
        }
        RoomInfo roomInfo = new RoomInfo();
        roomInfo.roomId = roomId;
        roomInfo.ownerUid = mSelfUid;
        enterRoom(roomInfo, "");
    }

    /**
     * Reports the statistics sequence first, whatever the result. Results 2 and 3 ask the listener
     * for a password for mEnteringRoom, and other failures return silently. A success whose cached
     * room is missing or has another id throws in non-release builds and is only logged in release
     * builds.
     */
    @Override
    public void onLoginRoom(int result, long roomId, boolean isReconnect) {
        markFakeSeq();

        if (result != 0) {
            if (result == 2 || result == 3) {
                IEnterRoomListener listener = mEnterRoomListener.get();
                if (listener != null) {
                    listener.onNeedPassword(mEnteringRoom);
                }
            }
            return;
        }
        RoomInfo2 currentRoom = getCurrentRoom();
        if (currentRoom == null || currentRoom.getRoomId() != roomId) {
            Log.e(TAG, "fatal error.");
            if (!YYDebug.RELEASE_VERSION) {
                throw new RuntimeException("fatal error. login success but not in room.");
            }
            return;
        }
        // Mirror of reset: these start the per-room services and controllers that reset destroys.
        FloatWindowManager.getInstance(mContext).bindService();
        GiftPushController.INSTANCE.init();
        FullScreenEffectController.getInstance().init();
        LimitedGiftController.getInstance().init();
        TopNoticeController.getInstance().init();
        ThemeManager.getInstance().setCurrentRoomId(currentRoom.getRoomId());

        // The chat controller is initialised only on a fresh login, so a reconnect keeps its
        // existing state.
        if (!isReconnect) {
            CRMainCtrl.Inst().init();
        }
        //每次进聊天室都去请求一次屏蔽／禁言状态
        CRMainCtrl.Inst().getImCtrl().pullRoomChatStatus();

        // With room status 2, the high-quality media SDK gets getRoomType() as its uid;
        // onRoomAttrChanged repeats this when the status changes later.
        if (currentRoom.getStatus() == 2) {
            mRS.getHqMediaSdk().setUidHq(currentRoom.getRoomType());
        }
        // Added only after a confirmed login and removed again in reset.
        YYPhoneStateListener.getInstance().addListener(mPhoneStateListener);

        // 进入房间时如果音乐服务已绑定，则同步音乐播放状态
        if (MusicUtils.isBounded()) {
            // Sends attribute type 5 while music is playing and 6 otherwise, with an empty value.
            int musicPageType = MusicUtils.isPlaying() ? 5 : 6;
            modifyRoomAttr(musicPageType, "");
        }
        NoteDataSource.getInstance().init();
    }

    /**
     * State 2 re-applies the stored speaker and mic to the service, then forces the mic off when
     * room status is 1, which also rewrites the stored flag. It then binds the music service when
     * startAndBind returns true. State 11 only shows a toast, and other states are ignored.
     */
    @Override
    public void onMSStateChange(int state) {
        RoomInfo2 currentRoom = getCurrentRoom();
        if (currentRoom == null) {
            Log.e(TAG, "fatal error. onMSStateChange: " + state);
            return;
        }
        switch (state) {
            case 2:
                mRS.enableSpeaker(mIsSpeakerOn);
                mRS.enableMic(isMicOn());
                if (currentRoom.getStatus() == 1) {
                    switchMic(false);
                }
                if (MusicPlaybackServiceManager.getInstance().startAndBind()) {
                    MusicUtils.bindToService(mContext);
                }
                break;
            case 11:
                ToastUtils.show(R.string.chatroom_disconnected_tips, 0);
                break;
            // In my own room, this leaves the room entirely. Otherwise it only
            // performs a seat operation on our own seat.
            case 100:
                ToastUtils.show(R.string.toast_chatroom_record_permission_not_allow, 1);
                if (currentRoom.getRoomType() == mSelfUid) {
                    // 离开房间
                    PChatRoomStatManager.instance().setLogoutRoomInfo(RoomStatManager.EventCodes.CODE_15);
                    logoutRoom();
                } else {
                    MicSeatManager.getInstance().micSeatOperate(MicSeatManager.getInstance().getMySeat().getNo(), 2, 0);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears local state and the foreground keep-alive as logoutRoom does, but sends no logout
     * request to the service.
     */
    @Override
    public void onKickOut(int result, int reason, String msg) {
        reset();
        if (mContext != null) {
            KeepForegroundService.cancelKeepRoomForeground(mContext);
        }
    }

    /**
     * Only clears local state; unlike onKickOut, it leaves the foreground keep-alive running.
     */
    @Override
    public void onIllegalReport() {
        reset();
    }

    /**
     * The empty callbacks below are required by the implemented interfaces and do nothing here.
     */
    @Override
    public void onLogoutRoom(boolean isReconnect, long roomId) {

    }

    @Override
    public void onUpdateRoomTopic(int result, String newAnnouncement, int timeStamp) {

    }

    @Override
    public void onRoomUserCountNotify(int onlineCount) {

    }

    @Override
    public void onMicStatusChange(boolean state) {

    }

    /**
     * Acts only when bit 0x20 of type is set; for example 0x21 passes and 0x10 does not. Status 2
     * points the high-quality SDK at getRoomType() as onLoginRoom does, status 1 stops local
     * music, and other statuses do nothing.
     */
    @Override
    public void onRoomAttrChanged(int type, boolean needShow) {
        RoomInfo2 currentRoom = getCurrentRoom();
        if (currentRoom == null) {
            Log.w(TAG, "onRoomAttrChanged, but not in room. " + type);
            return;
        }

        if ((type & 0x20) != 0) {
            byte newMode = currentRoom.getStatus();
            switch (newMode) {
                case 2:
                    mRS.getHqMediaSdk().setUidHq(currentRoom.getRoomType());
                    break;
                case 1:
                    MusicUtils.stopMusic();
                    break;
            }
        }
    }

    @Override
    public void onModifyRoomAttr(boolean ok, int ownerType, int mTimeStamp) {

    }

    @Override
    public void onSpeakerStatusChange(boolean state) {

    }

    @Override
    public void onSoundStatusChange(boolean state) {

    }

    /**
     * Picks the initial speaker from the attached audio outputs: on unless a wired headset or
     * Bluetooth A2DP is active, so a plugged-in wired headset gives false. Without an audio
     * service, only the service's speaker is turned off and mIsSpeakerOn keeps its value.
     * switchSpeaker stores the chosen value and shows its notification with a toast.
     */
    @Override
    public void onInitCorrectSpeaker() {
        AudioManager audioManager = (AudioManager) AppContext.getContext().getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            SdkLog.getLog().e(TAG, "[AudioImpl] get audio service fail.");
            mRS.enableSpeaker(false);
            return;
        }

        boolean isWiredHeadsetOn = audioManager.isWiredHeadsetOn();
        boolean isBluetoothA2dpOn = audioManager.isBluetoothA2dpOn();
        boolean nowSpeakerStatus = audioManager.isSpeakerphoneOn();
        SdkLog.getLog().i(TAG, "[AudioImpl] isWiredHeadsetOn = " + isWiredHeadsetOn + ", isBluetoothA2dpOn = "
                + isBluetoothA2dpOn + ", nowSpeakerStatus = " + nowSpeakerStatus);

        mIsSpeakerOn = !isWiredHeadsetOn && !isBluetoothA2dpOn;
        switchSpeaker(mIsSpeakerOn);
    }

    /**
     * Only plugging in acts, turning the speaker off; unplugging does not turn it back on.
     */
    @Override
    public void onEarphoneStatusChange(boolean isEarphone) {
        if (isEarphone) {
            switchSpeaker(false);
        }
    }

    @Override
    public void onRoomVoiceQualityRes(int result, boolean isOn) {
    }

    @Override
    public void onRoomVoiceQualityNotify(boolean isOn) {
    }
}
