/*
 * Mirrors the room's nine mic seats from the room service and tracks which one the current user
 * holds: the owner seat 0 and member seats 1 to 8. Seat events reach registered callbacks through
 * one MicSeatCallbackWrapper. The room service calls in as a MicSeatListener: full refreshes run
 * updateMicSeat and partial ones onMicSeatStatusChange. Each snapshots the user's previous seat to
 * detect changes, and those changes drive the microphone and music state. A linkd status of 0
 * records the user's seat, and the next successful status pull asks for it back after one second.
 */
package com.yy.huanju.manager.micseat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yy.huanju.R;
import com.yy.huanju.chatroom.ConfigCacheInRoom;
import com.yy.huanju.chatroom.model.MicSeatData;
import com.yy.huanju.manager.RoomServiceInstance;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.musicplayer.MusicUtils;
import com.yy.huanju.outlets.LinkdLet;
import com.yy.huanju.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import sg.bigo.common.ToastUtils;
import sg.bigo.hello.room.MicSeat;
import sg.bigo.hello.room.RoomInfo2;
import sg.bigo.hello.room.MicSeatListener;
import sg.bigo.hello.room.RoomManager;
import sg.bigo.svcapi.linkd.LinkdConnListener;

public class MicSeatManager implements MicSeatListener, LinkdConnListener {
    public static final int NOT_ON_MIC = -1;
    /**
     * Returned by findFirstInviteSeat when all eight member seats are occupied.
     */
    public static final int NO_FREE_MICSEAT = -1;
    private static final String TAG = "MicSeatManager";
    private static MicSeatManager sInst;
    private final MicSeatCallbackWrapper mCallbackWrapper = new MicSeatCallbackWrapper();
    /**
     * While set, a seat change leaves the microphone off; cleared by resetInviteFlag, reset, or a
     * refresh that finds the user unseated.
     */
    private boolean mIsInvite = false;
    /**
     * Seat number saved for recovery; -1 means nothing to recover.
     */
    private int mMyOldSeatNo = -1;
    /**
     * The user's seat as it was before the latest refresh or status change, compared with
     * mMySeatData to detect changes.
     */
    private final MicSeatData mMyOldSeatData = new MicSeatData(-1);
    private final MicSeatData mMySeatData = new MicSeatData(-1);
    private final MicSeatData mOwnerSeat = new MicSeatData(0);
    /**
     * Member seats in order, seat n at index n - 1.
     */
    private final MicSeatData[] mSeats = new MicSeatData[8];
    /**
     * Main-thread handler for the delayed recovery; reset cancels anything pending on it.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final RoomManager mRS = RoomServiceInstance.getInstance().getRoomService();

    public static MicSeatManager getInstance() {
        if (sInst == null) {
            sInst = new MicSeatManager();
        }
        return sInst;
    }

    /**
     * Registers for seat events and linkd status, then creates seats 1 to 8; reset does not undo
     * these registrations.
     */
    private MicSeatManager() {
        this.mRS.addSeatListener(this);
        for (int i = 1; i <= 8; i++) {
            this.mSeats[i - 1] = new MicSeatData(i);
        }
        LinkdLet.addConnStatListener(this);
    }

    /**
     * Clears all seat state and cancels a pending recovery but keeps registered callbacks.
     */
    public void reset() {
        this.mHandler.removeCallbacksAndMessages(null);
        this.mIsInvite = false;
        this.mMyOldSeatNo = -1;
        this.mMyOldSeatData.reset();
        this.mMySeatData.reset();
        this.mOwnerSeat.reset();
        for (int i = 1; i <= 8; i++) {
            this.mSeats[i - 1].reset();
        }
    }

    public void updateMicSeat() {
        // Snapshot taken before the reset below so a music flag change can still be detected
        // afterwards.
        MicSeatData oldSeatData = new MicSeatData(-1);
        oldSeatData.copy(this.mMySeatData);
        this.mMyOldSeatData.reset();
        this.mMySeatData.reset();
        this.mOwnerSeat.reset();
        // Index 0 is the owner seat; if several seats carry the user's uid, the last one wins.
        for (int i = 0; i <= 8; i++) {
            MicSeat seat = this.mRS.getSeat(i);
            if (i == 0) {
                this.mOwnerSeat.copy(seat);
            } else {
                this.mSeats[i - 1].copy(seat);
            }
            if (getMyUid() == seat.getUid()) {
                this.mMyOldSeatData.copy(seat);
                this.mMySeatData.copy(seat);
            }
        }
        // Unseated drops any pending invite; on a member seat the mic follows both the session mic
        // switch and the seat's mic flag; on seat 0 the mic is left untouched.
        if (this.mMySeatData.getNo() < 0) {
            this.mIsInvite = false;
        } else if (this.mMySeatData.getNo() > 0) {
            this.mRS.setMicEnabled(RoomSessionManager.getInstance().isMicOn() && this.mMySeatData.isMicEnable());
        }
        boolean isMyMusicEnable = this.mMySeatData.isMusicEnable();
        // Only reported for member seats, e.g. music false before and true now on seat 4 fires
        // onMyMusicEnableChange(true).
        if (this.mMySeatData.getNo() > 0 && isMyMusicEnable != oldSeatData.isMusicEnable()) {
            this.mCallbackWrapper.onMyMusicEnableChange(isMyMusicEnable);
        }
        this.mCallbackWrapper.onMicsRefresh();
    }

    private void recoverMicSeat() {
        // One attempt per recorded seat: the saved number is cleared either way, and no request is
        // sent if the user already holds a seat.
        if (this.mMyOldSeatNo != -1) {
            if (this.mMySeatData.getNo() < 0) {
                Log.w(TAG, String.format(Locale.ENGLISH, "need recover seat(%d).", Integer.valueOf(this.mMyOldSeatNo)));
                micSeatOperate(this.mMyOldSeatNo, 1, 0);
            } else {
                Log.w(TAG, String.format(Locale.ENGLISH, "ignore recover seat(%d). already on seat(%d), ", Integer.valueOf(this.mMyOldSeatNo), Integer.valueOf(this.mMySeatData.getNo())));
            }
            this.mMyOldSeatNo = -1;
        }
    }

    public MicSeatData getMySeat() {
        return this.mMySeatData;
    }

    public MicSeatData getOwnerSeat() {
        return this.mOwnerSeat;
    }

    /**
     * Returns the live array, so callers see later updates.
     */
    public MicSeatData[] getMicSeat() {
        return this.mSeats;
    }

    /**
     * New array holding the same MicSeatData objects, so only the array itself is separate.
     */
    public MicSeatData[] getCurrentMicSeat() {
        MicSeatData[] newDatas = new MicSeatData[this.mSeats.length];
        for (int i = 0; i < newDatas.length; i++) {
            newDatas[i] = this.mSeats[i];
        }
        return newDatas;
    }

    public MicSeatData getMicSeat(int seat) {
        // Accepts 1 to 8; the owner seat 0 and out-of-range numbers give null.
        if (seat <= 0 || seat > 8) {
            return null;
        }
        return this.mSeats[seat - 1];
    }

    public boolean isOnMicWithoutOwner(int uid) {
        return getNoWithoutOwner(uid) != -1;
    }

    public boolean isOnMicWithOwner(int uid) {
        return getNoWithOwner(uid) != -1;
    }

    public int getNoWithoutOwner(int uid) {
        if (uid == 0) {
            return -1;
        }
        for (MicSeat data : this.mSeats) {
            if (data.getUid() == uid) {
                return data.getNo();
            }
        }
        return -1;
    }

    public int getNoWithOwner(int uid) {
        int result = getNoWithoutOwner(uid);
        if (result != -1) {
            return result;
        }
        // Member seats are checked first, so a uid found on both reports its member seat.
        if (this.mOwnerSeat == null || uid != this.mOwnerSeat.getUid()) {
            return -1;
        }
        return 0;
    }

    public boolean isInvite() {
        return this.mIsInvite;
    }

    public void resetInviteFlag() {
        this.mIsInvite = false;
    }

    public void pullMicSeatStatus() {
        this.mRS.pullSeatStatus();
    }

    /**
     * Seat numbers are 1-based, so noSeat n reads index n - 1; numbers above 8 give 0.
     */
    public int getSeatNoUid(int noSeat) {
        MicSeatData[] seatArr = getMicSeat();
        if (noSeat <= seatArr.length) {
            return seatArr[noSeat - 1].getUid();
        }
        return 0;
    }

    public void micSeatOperate(int seat, int actionType, int who) {
        this.mRS.updateSeat(seat, actionType, who);
    }

    /**
     * Only result 0 refreshes; the recovery runs 1000 ms later on the main handler unless reset
     * removes it first.
     */
    public void onPullMicSeatStatus(int res) {
        if (res == 0) {
            updateMicSeat();
            this.mHandler.postDelayed(new Runnable() {
                public void run() {
                    MicSeatManager.this.recoverMicSeat();
                }
            }, 1000);
        }
    }

    /**
     * The uid argument is used as a seat number: 0 updates the owner seat, anything else indexes
     * mSeats at uid - 1 and is forwarded as the seat.
     */
    public void onSpeakerChange(int uid, boolean isSpeaking) {
        if (uid == 0) {
            this.mOwnerSeat.setSpeaking(isSpeaking);
            this.mCallbackWrapper.onOwnerSpeakChange(isSpeaking);
            return;
        }
        this.mSeats[uid - 1].setSpeaking(isSpeaking);
        this.mCallbackWrapper.onMemSpeakChange(uid, isSpeaking);
    }

    public void onMicSeatInvited(int invitor) {
        RoomInfo2 currentRoom = RoomSessionManager.getInstance().getCurrentRoom();
        // No room, or room status 1, ignores the invitation without setting the flag.
        if (currentRoom == null || currentRoom.getStatus() == 1) {
            return;
        }
        this.mIsInvite = true;
        this.mCallbackWrapper.onMicSeatInvited();
    }

    public void onMicSeatKickNotify(int who) {
        this.mCallbackWrapper.onMicSeatKickNotify(who);
    }

    /**
     * The seat argument is dropped and reason is forwarded in the actionType slot.
     */
    public void onMicSeatOperateRes(int result, int seat, int reason) {
        this.mCallbackWrapper.onMicSeatOperateRes(result, reason);
    }

    public void onMicSeatStatusChange(List<Integer> seatChanged) {
        if (seatChanged != null && seatChanged.size() != 0) {
            this.mMyOldSeatData.copy(this.mMySeatData);
            for (Integer intValue : seatChanged) {
                int seatChange = intValue.intValue();
                MicSeat seat = this.mRS.getSeat(seatChange);
                if (seatChange == 0) {
                    this.mOwnerSeat.copy(seat);
                } else {
                    this.mSeats[seatChange - 1].copy(seat);
                }
                // Example: user on seat 3, list [3, 5], seat 3 now held by another uid and seat 5
                // by the user: entry 3 resets the own seat, then entry 5 sets it to 5.
                if (seat.getUid() == getMyUid()) {
                    this.mMySeatData.copy(seat);
                } else if (seat.getNo() == this.mMySeatData.getNo()) {
                    this.mMySeatData.reset();
                }
            }
            if (!this.mMySeatData.equals(this.mMyOldSeatData)) {
                Object[] objArr = new Object[3];
                objArr[0] = Boolean.valueOf(this.mIsInvite);
                objArr[1] = this.mMyOldSeatData;
                objArr[2] = this.mMySeatData;
                Log.i(TAG, String.format(Locale.ENGLISH, "MY seat status change. isInvite: %b. %s -> %s, ", objArr));
                // Mic is off when unseated or the seat's mic is disabled; otherwise on only if no
                // invite is pending and the session mic switch is on.
                if (this.mMySeatData.getNo() < 0 || !this.mMySeatData.isMicEnable()) {
                    this.mRS.setMicEnabled(false);
                } else {
                    this.mRS.setMicEnabled(!this.mIsInvite && RoomSessionManager.getInstance().isMicOn());
                }
                if (this.mMySeatData.getNo() < 0 || !this.mMySeatData.isMicEnable() || !this.mMySeatData.isMusicEnable()) {
                    MusicUtils.stopMusic();
                }
                // Moving between two seats fires neither callback; the music callback fires only
                // when the seat number is unchanged.
                if (this.mMySeatData.getNo() != this.mMyOldSeatData.getNo()) {
                    if (this.mMySeatData.getNo() < 0) {
                        this.mCallbackWrapper.onSelfLeaveMic();
                    }
                } else if (this.mMySeatData.isMusicEnable() != this.mMyOldSeatData.isMusicEnable()) {
                    this.mCallbackWrapper.onMyMusicEnableChange(this.mMySeatData.isMusicEnable());
                }
            }
            if (seatChanged.contains(0)) {
                this.mCallbackWrapper.onOwnerMicSeatStatusChange();
                // The Object cast selects remove(Object), dropping the value 0 rather than index
                // 0; this modifies the caller's list, which then goes to the member callbacks.
                seatChanged.remove((Object) 0);
            }
            if (!seatChanged.isEmpty()) {
                this.mCallbackWrapper.onMemMicSeatStatusChange(seatChanged);
            }
        }
    }

    /**
     * Owner first, then seats 1 to 8, skipping uid 0 and the uid held in the user's own seat data.
     */
    public List<SimpleMicSeatInfo> getAllMicSeatUidAndWithoutSelf() {
        List<SimpleMicSeatInfo> infoList = new ArrayList<>(9);
        int myUid = this.mMySeatData.getUid();
        if (!(this.mOwnerSeat.getUid() == 0 || this.mOwnerSeat.getUid() == myUid)) {
            infoList.add(new SimpleMicSeatInfo(this.mOwnerSeat.getNo(), this.mOwnerSeat.getUid()));
        }
        for (MicSeatData data : this.mSeats) {
            if (!(data.getUid() == 0 || data.getUid() == myUid)) {
                infoList.add(new SimpleMicSeatInfo(data.getNo(), data.getUid()));
            }
        }
        return infoList;
    }

    public void onLinkdConnStat(int stat) {
        // Remember the current seat so it can be recovered once the seat status is pulled again.
        if (stat == 0) {
            this.mMyOldSeatNo = this.mMySeatData.getNo();
        }
    }

    public void onLinkdConnCookieChanged(int proxyIp, byte[] cookie) {
    }

    public void addMicSeatCallBack(IMicSeatCallBack callback) {
        this.mCallbackWrapper.addCallBack(callback);
    }

    public void removeMicSeatCallBack(IMicSeatCallBack callback) {
        this.mCallbackWrapper.removeCallBack(callback);
    }

    private int getMyUid() {
        return ConfigCacheInRoom.instance().myUid();
    }

    /**
     * The owner seat 0 gives false.
     */
    public boolean amIOnMemMic() {
        return this.mMySeatData.getNo() > 0;
    }

    public int getMyMicSeatNum() {
        return this.mMySeatData.getNo();
    }

    /**
     * The mic check runs first, so a seat with both flags off shows the mic message.
     */
    public boolean canIPlayMusicIfNotToast(Context context) {
        if (!this.mMySeatData.isMicEnable()) {
            ToastUtils.show(R.string.mic_is_forbidden_cant_paly_music, 0);
            return false;
        } else if (!this.mMySeatData.isMusicEnable()) {
            ToastUtils.show(R.string.permisson_play_music_not_get, 0);
            return false;
        } else {
            return true;
        }
    }

    // Prefers a free enabled seat, then a free forbidden seat, then a free locked seat.
    public int findFirstInviteSeat() {
        // Seats are scanned 1 to 8, so each category keeps its lowest number; locked is tested
        // first, whatever the mic flag. Example: seat 2 locked, seat 5 forbidden, rest occupied
        // gives 5.
        int firstNoOccupyEnableSeatNo = -1;
        int firstNoOccupyForbiddenSeatNo = -1;
        int firstNoOccupyLockedSeatNo = -1;
        for (MicSeat seat : this.mSeats) {
            if (!seat.isOccupied()) {
                if (seat.isLocked()) {
                    if (firstNoOccupyLockedSeatNo == -1) {
                        firstNoOccupyLockedSeatNo = seat.getNo();
                    }
                } else if (seat.isMicEnable()) {
                    if (firstNoOccupyEnableSeatNo == -1) {
                        firstNoOccupyEnableSeatNo = seat.getNo();
                    }
                } else if (firstNoOccupyForbiddenSeatNo == -1) {
                    firstNoOccupyForbiddenSeatNo = seat.getNo();
                }
            }
        }
        if (firstNoOccupyEnableSeatNo != -1) {
            return firstNoOccupyEnableSeatNo;
        }
        if (firstNoOccupyForbiddenSeatNo != -1) {
            return firstNoOccupyForbiddenSeatNo;
        }
        if (firstNoOccupyLockedSeatNo != -1) {
            return firstNoOccupyLockedSeatNo;
        }
        return -1;
    }

    /**
     * Implementations are held weakly, so a caller must keep its own reference for events to keep
     * arriving.
     */
    public interface IMicSeatCallBack {
        void onMemMicSeatStatusChange(List<Integer> list);

        void onMemSpeakChange(int seatNo, boolean isSpeaking);

        void onMicSeatInvited();

        void onMicSeatKickNotify(int who);

        void onMicSeatOperateRes(int res, int actionType);

        void onMicsRefresh();

        void onMyMusicEnableChange(boolean isMusicEnable);

        void onOwnerMicSeatStatusChange();

        void onOwnerSpeakChange(boolean isSpeaking);

        void onSelfLeaveMic();
    }
}
