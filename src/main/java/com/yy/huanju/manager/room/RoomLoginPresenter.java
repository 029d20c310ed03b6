/*
 * Connects RoomSessionManager to the login view: while started, the presenter is registered as a
 * room listener and forwards each RoomCallback event unchanged to the view. On resume it also
 * becomes the manager's enter-room listener and turns each enter outcome into a view action:
 * already in this room opens it, another room shows the switch dialog, a locked room asks for a
 * password, and entering shows progress. Each lifecycle override calls its super method before
 * touching the manager.
 */
package com.yy.huanju.manager.room;

import com.yy.huanju.R;
import com.yy.huanju.mvp.presenters.BaseUiPresenter;
import com.yy.huanju.mvp.ui.IBaseUi;
import com.yy.sdk.module.chatroom.RoomInfo;

import sg.bigo.hello.room.RoomCallback;

/**
 * Hello语音房间登录mvp实现
 */
public class RoomLoginPresenter extends BaseUiPresenter<RoomLoginContract.View> implements RoomLoginContract.Presenter, RoomSessionManager.IEnterRoomListener, RoomCallback {

    public RoomLoginPresenter(RoomLoginContract.View view, IBaseUi baseUi) {
        super(view);
        setBaseUi(baseUi);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with removeListener in onStop, so a stopped screen no longer gets room events.
        RoomSessionManager.getInstance().addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        RoomSessionManager.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set on each resume, not in onStart; onStop does not unset it.
        RoomSessionManager.getInstance().setEnterRoomListener(this);
    }

    @Override
    public void onCreateRoom(int res, long roomId) {
        mView.onCreateRoom(res, roomId);
    }

    @Override
    public void onLoginRoom(int res, long ownerId, boolean bool) {
        mView.onLoginRoom(res, ownerId, bool);
    }

    @Override
    public void onLogoutRoom(boolean bool, long seq) {
        mView.onLogoutRoom(bool, seq);
    }

    @Override
    public void onMSStateChange(int state) {
        mView.onMSStateChange(state);
    }

    @Override
    public void onKickOut(int reason, int token, String str) {
        mView.onKickOut(reason, token, str);
    }

    @Override
    public void onIllegalReport() {
        mView.onIllegalReport();
    }


    @Override
    public void onAlreadyInRoom(RoomInfo roomInfo) {
        // The RoomInfo argument is not passed on; the view opens the room page directly.
        mView.jumpToRoom();
    }

    @Override
    public void onInOtherRoom(RoomInfo roomInfo) {
       mView.showSwitchDialog(roomInfo);
    }

    @Override
    public void onNeedPassword(RoomInfo roomInfo) {
        mView.showPasswordInputDialog(roomInfo);
    }

    @Override
    public void onEnteringRoom(RoomInfo roomInfo) {
        mView.showProgress(R.string.chat_room_entering_room);
    }

}
