package com.yy.huanju.component.popmenue;

import android.content.Intent;

import com.yy.huanju.chatroom.model.MicSeatData;
import com.yy.huanju.chatroom.view.ICRClickMemberView;

import sg.bigo.core.component.registry.LifecycleComponent2;

/**
 * 点击成员ImageView弹出图层等功能
 */

public interface IPopMenuComponent extends LifecycleComponent2 {

    /**
     * Same signature as Activity.onActivityResult, so the host activity can pass its own result
     * arguments straight through to this component.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * 判断跟自己是否相同的麦或空麦
     */
    void performCommonItSelfMicSeat();

    /**
     * 点击自己的麦或者空麦
     *
     * @param myMicSeatData 麦位信息
     */
    void performOwClickMicSeat(MicSeatData myMicSeatData, int idx);

    /**
     * 点击别人的麦
     *
     * @param otherMicSeatData {@link MicSeatData}
     */
    void performMemClickOtherMicSeat(MicSeatData otherMicSeatData);
    /**
     * 房主麦点击时间轴成员，有麦点，无麦点，都会调用这个方法
     */
    void performMemberClickOwSeat(int idx);

    /**
     * 用户点击自己麦自己头像，用户点击其他麦其他头像，弹出更多菜单内容
     */
    void showCommonUserMoreMainMenuItem();

    /**
     * 房主点击自己头像，弹出更多菜单内容
     */
    void showOwnerMoreMainMenuItem();

    /**
     * 返回成功后刷新
     *
     * @param uid 用户id
     * @param callback 结果回调
     */
    void updateSeatUserIsFollow(int uid, long roomId, PopMenuComponent.ResultCallback callback);

    /**
     * 弹出送礼页面
     *
     * @param uid      uid of user to send gift
     * @param isFromMic 麦位是否被禁麦
     */
    void showGiftBoardDialog(int uid, boolean isFromMic);

    /**
     * 前往用户的资料卡片
     *
     * @param uid 用户uid
     */
    void goToContactInfoActivity(int uid);

    /**
     * 用户自己的marker
     * @param memberViewItem 点击的时间轴成员视图
     */
    void memberClickTimeline(ICRClickMemberView.MemberViewItem memberViewItem);
}
