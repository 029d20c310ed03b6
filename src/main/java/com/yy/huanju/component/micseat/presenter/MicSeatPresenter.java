/*
 * Mediates between the mic-seat view and its model for the room owner's seat, the seat description
 * data, and emotion and slot machine notifications. setRoomInfo stores the room id, name and owner
 * uid that slot machine notifications are later matched against. updateOwnerMic keeps the
 * description data for a later updateMicSeatDec call. It then checks whether MicSeatManager
 * reports the owner seat occupied: if so, the model fetches the owner details; if not, the owner
 * view is cleared. Every view call is skipped while no view is attached, and every model call is
 * skipped while no model exists.
 */
package com.yy.huanju.component.micseat.presenter;

import com.yy.huanju.component.micseat.model.MicSeatModel;
import com.yy.huanju.component.micseat.view.IMicSeatView;
import com.yy.huanju.emotion.EmotionManager;
import com.yy.huanju.manager.micseat.MicSeatManager;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.micseatdec.proto.AFInfo;
import com.yy.huanju.outlets.ConfigLet;
import com.yy.huanju.util.Log;
import com.yy.sdk.module.emotion.EmotionInfo;
import com.yy.sdk.protocol.emotion.PCS_EmotionGroupNotify;
import com.yy.sdk.protocol.emotion.PCS_SendSlotMachineEmoticonNotify;

import sg.bigo.core.mvp.presenter.BasePresenterImpl;
import sg.bigo.core.mvp.presenter.Presenter;
import sg.bigo.hello.room.RoomInfo2;

/**
 * 麦位的presenter
 */

public class MicSeatPresenter extends BasePresenterImpl<IMicSeatView, MicSeatModel> implements
        Presenter {

    private static final String TAG = "MicSeatPresenter";
    /**
     * This is the cached owner-seat occupancy, and only updateOwnerMic refreshes it, so it can lag
     * behind MicSeatManager between calls.
     */
    private boolean mIsOwInRoom;//房主是否在房间
    private int mOwnerUid;//房主的 uid
    private long mRoomId;//Id
    private String mRoomName;//房间名
    /**
     * Stored by updateOwnerMic and pushed to the view only when updateMicSeatDec runs; it stays
     * null until the first updateOwnerMic.
     */
    private AFInfo mMicSeatDec;//麦位描述数据

    public MicSeatPresenter(IMicSeatView iMicSeatView) {
        super(iMicSeatView);
        mProxy = new MicSeatModel(getLifecycle(), this);
    }


    public boolean isOwInRoom() {
        return mIsOwInRoom;
    }

    private void setOwInRoom(boolean mIsOwInRoom) {
        this.mIsOwInRoom = mIsOwInRoom;
    }

    public int getOwnerUid() {
        return mOwnerUid;
    }

    public void setOwnerUid(int ownerUid) {
        mOwnerUid = ownerUid;
    }

    public long getRoomId() {
        return mRoomId;
    }

    public void setRoomId(long roomId) {
        mRoomId = roomId;
    }

    public String getRoomName() {
        return mRoomName;
    }

    public void setRoomName(String mRoomName) {
        this.mRoomName = mRoomName;
    }

    /**
     * 是否是房主
     */
    public boolean isRoomOwner() {
        RoomInfo2 roomInfo2 = RoomSessionManager.getInstance().getCurrentRoom();
        return roomInfo2 != null && roomInfo2.getRoomType() == ConfigLet.myUid();
    }

    public void setOwNobleImage(int resId) {
        if (mView != null) {
            mView.setOwNobleImage(resId);
        }
    }

    public void setOwNobleLevelImage(int resId) {
        if (mView != null) {
            mView.setOwNobleLevelImage(resId);
        }
    }

    //检查麦位上是否有人
    public boolean checkOwnerOccupied() {
        // Besides answering the question, an empty owner seat also clears the owner area of the
        // view before false is returned.
        if (!(MicSeatManager.getInstance().getOwnerSeat().isOccupied())) {
            if (mView != null) {
                mView.clearOwnerMicView();
            }
            return false;
        }
        return true;
    }

    public void updateOwNameAndAvatar(String ownerName, String avatar) {
        if (mView != null) {
            mView.setOwName(ownerName);
            mView.setOwAvatar(avatar);
        }
    }

    public void refreshOwRipple() {
        if (mView != null) {
            mView.refreshOwRipple();
        }
    }

    //刷新房主信息
    public void getAndUpdateOwInformation() {
        if (mProxy != null) {
            mProxy.getAndUpdateOwInformation();
        }
    }


    public void setRoomInfo(long roomId, String roomName, int ownerUid) {
        setRoomId(roomId);
        setRoomName(roomName);
        setOwnerUid(ownerUid);
    }
    /**
     * 更新房主信息
     */
    public void updateOwnerMic(AFInfo seatDec) {
        //保存麦位描述数据
        mMicSeatDec = seatDec;
        setOwInRoom(MicSeatManager.getInstance().getOwnerSeat().isOccupied());
        if (isOwInRoom()) {
            getAndUpdateOwInformation();
        } else {
            if (mView != null) {
                mView.clearOwnerMicView();
            }
        }
    }


    public int indexMicSeatByUid(int fromUid) {
        int micSeatIndex = MicSeatManager.getInstance().
                getNoWithoutOwner(fromUid);
        // A result of -1 is replaced by 0, so callers never get -1; for example, a uid that
        // MicSeatManager maps to -1 comes back as seat 0.
        if (micSeatIndex != -1){
            return micSeatIndex;
        }else {
            return 0;
        }
    }

    public void init() {
        if (mProxy != null) {
            mProxy.init();
        }

    }

    public void destroy() {
        if (mProxy != null) {
            mProxy.destroy();
        }
    }


    public void emotionGroupNotify(PCS_EmotionGroupNotify notify) {
        // This drops the notification when there is no view or the view is not running.
        if (mView == null || !mView.isRunning()) return;
        int type = notify.type;
        int fromUid = notify.mFromUid;
        int resultIndex = notify.mResultIndex;

        Log.i(TAG,String.format(
                "onChatRoomEmotionNotify id:%s type:%s resultIndex:%s",
                notify.id, type, resultIndex));

        EmotionInfo emotionInfo = EmotionManager.getInstance().indexEmotion(notify.id);
        // An unknown emotion id triggers a refetch of all emotions, and this notification is
        // dropped rather than waiting for the refetch.
        if (emotionInfo == null){
            Log.e(TAG,"onChatRoomEmotionNotify[indexEmotion Failed]");
            EmotionManager.getInstance().fetchAllEmotions();
            return;
        }
        //获取麦位
        int micSeatIndex = indexMicSeatByUid(fromUid);
        // type is compared with the ordinals of EmotionInfo.TYPE, so reordering that enum changes
        // which branch a given value selects; a type matching none of the three is ignored.
        if (type == EmotionInfo.TYPE.GIF.ordinal()) {
            mView.drawGif( fromUid ,emotionInfo);

        } else if (type == EmotionInfo.TYPE.GIF_WITH_RESULT.ordinal()) {
            mView.drawGifWithResult( fromUid ,resultIndex, emotionInfo);

        } else if (type == EmotionInfo.TYPE.SVGA.ordinal()) {
            mView.drawSvga(fromUid, micSeatIndex, emotionInfo);
        }

    }


    public void slotMachineEmotionGroupNotify(PCS_SendSlotMachineEmoticonNotify notify) {
        //获取对应麦位的 uid slot_machine
        int fromUid = notify.fromUid;
        long roomId = notify.roomId;

        Log.i(TAG, String.format("onChatRoomSlotMachineEmotionNotify: fromUid: %s, roomId:%s", fromUid, roomId));
        // A notification lacking either the timing vector or the result vector is dropped after
        // logging, before the view is touched.
        if (notify.timeIntervalVec == null || notify.resultVec == null) return;

        // This is true only when both the sender and the room match the stored values, and both
        // are 0 before setRoomInfo; for example, with owner 1001 in room 5, a notification from
        // uid 1001 for room 6 gives false.
        boolean isRoomOwner = getOwnerUid() == fromUid && getRoomId() == roomId;
        if (mView != null) {
            mView.startSlotMachine(isRoomOwner,fromUid , notify.resultVec);
        }
    }


    /**
     * 获取房主 haloId
     * @return  haloId
     */
    public String getOwHelloId(){
        if (mProxy != null) {
            return mProxy.getOwHelloId();
        }
        // With no model, an empty string is returned rather than null.
        return "";
    }


    /**
     * 更新描述数据
     */
    public void updateMicSeatDec() {
        // Sends whatever updateOwnerMic last stored, which is null if it has not yet run.
        if (mView != null) {
            mView.updateMicSeatDec(mMicSeatDec);
        }
    }
}
