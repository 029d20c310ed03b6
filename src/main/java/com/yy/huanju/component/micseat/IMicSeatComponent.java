/*
 * Declares the mic seat component's operations. They cover setting the current user's uid and
 * updating seat status by uid or by seat number. They also read seat data, seat uids, seat names
 * and the owner's hello id and name. The rest drive owner wear, theme, gift, emotion and animation
 * views on the seats.
 */
package com.yy.huanju.component.micseat;

import android.view.View;

import com.yy.huanju.chatroom.ChatroomGiftModel;
import com.yy.huanju.chatroom.model.MicSeatData;
import com.yy.sdk.module.theme.ThemeInfo;
import com.yy.sdk.module.theme.ThemeStatus;

import java.util.ArrayList;

import sg.bigo.core.component.registry.LifecycleComponent2;

public interface IMicSeatComponent extends LifecycleComponent2 {

    /**
     * 设置自己的uid
     */
    void setMyUid(int myuid);

    void updateMicSeatWearStatus(boolean needUpdateName);

    void onCreateViewAsync();

    /**
     * 我是否在麦上
     */
    boolean isIamOnMic();

    /**
     * 我是房主么
     */
    boolean isIamRoomOwner();

    /**
     * 更新麦的状态通过uid
     */
    void updateMicStatusByUid(int uid, short status);

    /**
     * 更新麦状态
     */
    void updateMicStatusBySeatNum(int seatNum, short status);

    /**
     * 通过麦位号 获取麦
     *
     * @param micSeatNum 麦位号
     */
    MicSeatData getMicSeatByNo(int micSeatNum);

    /**
     * 在麦位列表取麦位号
     */
    int getMyMicSeatNum();

    void showFacePacket(final String s_id, final ChatroomGiftModel model);

    /**
     * 更新房主是否戴装扮
     */
    void updateOwWearView(final ThemeInfo themeInfo, final ThemeStatus themeStatus, boolean
            isIamOwner);

    /**
     * 更新房主装扮
     */
    void updateThemeStatus(ThemeStatus status);

    void updateWearStatus(boolean iamOwner);

    String getOwHelloId();

    String getOwName();

    /**
     * This list and the WithOwner variant below both return seat uids as an ArrayList of Integer.
     */
    ArrayList<Integer> getMicSeatUids();

    ArrayList<Integer> getMicSeatUidsWithOwner();

    MicSeatData[] getCurrentMicSeat();

    /**
     * 返回麦位名字
     */
    String getMicSeatName(int seatNum);

    int findFirstInviteSeat();

    void updateView();

    /**
     * 显示中央大礼物视图
     */
    void getSvgaMiddleGiftEffectViewByIndex(int id, String svgaUrl);

    void updateOwDressViewVisibility(int visibility);

    int isOnMicSeat(int myUid);

    /**
     * 获取动画
     */
    View getAniView(boolean isSend, int index, boolean isSlot, View clearLastAnim);

    /**
     * Takes the seat number, a status as an int (the update methods above take a short), and a
     * third int id.
     */
    void micSeatOperate(final int seatNum, final int status, final int luckeyid);

    void getAndUpdateOwInformation();

    void notifyEmotionReceive(boolean isEmotionReceive);

    void updateUserInfoFromCache();
}
