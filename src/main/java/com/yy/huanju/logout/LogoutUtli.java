/*
 * Logs the user out by first stopping music playback and leaving any current room, then asking the
 * server to log out, and on either server outcome wiping local session data before reporting the
 * result. The listener's success and failure paths run the same local cleanup, so local state is
 * cleared even when the server call fails. Only the flag and error code passed to
 * LogoutRltCallBack differ between the two paths. The enter-room markers and the new-user flag are
 * reset synchronously, before any of this.
 */
package com.yy.huanju.logout;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;

import com.yy.huanju.MyApplication;
import com.yy.huanju.chat.message.DraftPreferences;
import com.yy.huanju.config.DraraRioConfigInitHelper;
import com.yy.huanju.contacts.processor.ContactPool;
import com.yy.huanju.contacts.processor.FriendRequestHelper;
import com.yy.huanju.emotion.EmotionManager;
import com.yy.huanju.gift.LocalGiftManager;
import com.yy.huanju.login.thirdparty.SNS;
import com.yy.huanju.login.thirdparty.SNSType;
import com.yy.huanju.manager.room.RoomSessionManager;
import com.yy.huanju.musiccenter.manager.MusicPlaybackServiceManager;
import com.yy.huanju.outlets.ClientLet;
import com.yy.huanju.sharepreference.LoginThirdSharePref;
import com.yy.huanju.sharepreference.SharePrefManager;
import com.yy.huanju.startup.InteractGameHelper;
import com.yy.huanju.theme.ThemeManager;
import com.yy.sdk.protocol.roomstat.PChatRoomStatManager;
import com.yy.sdk.service.IResultListener;

import sg.bigo.hello.room.app.RoomStatManager;

public class LogoutUtli {
    private static final String TAG = "LogoutUtli";

    /**
     * hello登出
     * 1. 登出SDK
     * 2. 调用SDK登出成功或失败本地数据都需要清除
     *
     * @param logoutRltCallBack
     */
    public static void logoutHello(final LogoutRltCallBack logoutRltCallBack) {
        // 退出登录时清除进房跳转标记，防止其他用户登录后仍然跳转
        InteractGameHelper.setGoToEnterRoom("");

        InteractGameHelper.setEnterRoomByGame("");
        //第一次登录 在退出时设为false
        SharePrefManager.setIsNewUser(false);

        // Runs before the server request is sent, so playback and room teardown do not wait for
        // the server's answer.
        logoutRoomOrCall();

        ClientLet.logoutFromServer(new IResultListener() {

            @Override
            public void onOpSuccess() throws RemoteException {
                logoutLocally();
                if (logoutRltCallBack != null) {
                    // A successful server logout reports error code 0, while the failure path
                    // passes the server's resCode through unchanged.
                    logoutRltCallBack.onLogout(true, 0);
                }
            }

            @Override
            public void onOpFailed(int resCode, String msg) throws RemoteException {
                logoutLocally();
                if (logoutRltCallBack != null) {
                    logoutRltCallBack.onLogout(false, resCode);
                }
            }

            @Override
            public IBinder asBinder() {
                return null;
            }
        });
    }

    /**
     * Resets every local holder of the user's data in turn: contacts, drafts, the gift, emotion
     * and theme managers, the QQ login token, third-party login preferences and the config helper.
     * It is called from both listener outcomes, so it runs after a failed server logout as well as
     * a successful one.
     */
    private static void logoutLocally() {
        SharePrefManager.setRunningStatus(MyApplication.getContext(), 3);
        ClientLet.logoutLocal();
        clearContactRelatedDatas();
        DraftPreferences.clear(MyApplication.getContext());
        LocalGiftManager.getInstance().reset();
        EmotionManager.getInstance().reset();
        ThemeManager.getInstance().reset();
        // 清空qq token
        SNS.logout(MyApplication.getContext(), SNSType.SNSQQ);
        LoginThirdSharePref.clear(MyApplication.getContext());

        // 清空番薯数据
        DraraRioConfigInitHelper.INSTANCE.reset();
    }

    /**
     * 退出房间或者电话
     */
    private static void logoutRoomOrCall() {
        //关闭后台
        MusicPlaybackServiceManager.getInstance().stopAndUnbind();
        // 如果还在房间，也主动退出房间
        if (RoomSessionManager.getInstance().getCurrentRoom() != null) {
            //登出时候发送log
            PChatRoomStatManager.instance().setLogoutRoomInfo(RoomStatManager.EventCodes.CODE_8);
            RoomSessionManager.getInstance().logoutRoom();
        }
    }

    /**
     * 清除联系人相关数据
     */
    private static void clearContactRelatedDatas() {
        FriendRequestHelper.getInstance().resetAll();
        ContactPool.getInstance().resetAll();
        // 清除phoneno
        MyApplication.getContext().getSharedPreferences("app_status", Context.MODE_PRIVATE)
                .edit()
                .putString("phoneno", null)
                .apply();
    }

    /**
     * 退出hello结果回调
     */
    public interface LogoutRltCallBack {
        /**
         * isSerSuccess reflects only the server request; by the time this is called, local data
         * has already been cleared in both cases.
         */
        void onLogout(boolean isSerSuccess, int errorCode);
    }
}
