/*
 * Pairs the presenter and view interfaces of the room-login screen: the presenter adds nothing to
 * IBasePresenter, while the view also receives every RoomCallback event and exposes the dialogs,
 * progress indicator and navigation the presenter drives.
 */
package com.yy.huanju.manager.room;

import com.yy.huanju.mvp.IBasePresenter;
import com.yy.huanju.mvp.IBaseView;
import com.yy.sdk.module.chatroom.RoomInfo;

import sg.bigo.hello.room.RoomCallback;

/**
 * Hello语音房间登录mvp接口
 */
public interface RoomLoginContract {


    interface Presenter extends IBasePresenter {

    }

    interface View extends IBaseView, RoomCallback {

        void hideProgress();

        /**
         * 跳转到语音房间页面
         */
        void jumpToRoom();

        /**
         * 显示RoomId输入密码框
         * @param info
         */
        void showPasswordInputDialog(final RoomInfo info);

        /**
         * 显示切换房间确认框
         * @param info
         */
        void showSwitchDialog(RoomInfo info);

        /**
         * Takes a string resource id for the message; RoomLoginPresenter passes
         * R.string.chat_room_entering_room.
         */
        void showProgress(int resId);

        void onAlreadyInRoom();
    }
}
