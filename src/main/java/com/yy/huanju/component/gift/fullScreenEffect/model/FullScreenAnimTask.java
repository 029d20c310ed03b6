/*
 * Abstract time-limited queue task for one full-screen animation, carrying an arbitrary payload
 * object. Its maximum run time comes from GiftConst by action id, and a fixed virtual time of 3000
 * is set at construction. Its identity string is built from whichever payload type it holds, so
 * two tasks whose payloads have equal key fields report the same identity.
 */
package com.yy.huanju.component.gift.fullScreenEffect.model;

import com.yy.huanju.chatroom.ChatroomGiftItem;
import com.yy.huanju.chatroom.ChatroomGiftModel;
import com.yy.huanju.component.gift.global.GiftConst;
import com.yy.huanju.daoju.YuanBaoGiftEntity;
import com.yy.huanju.utils.collections.TimeLimitTask;
import com.yy.sdk.protocol.gift.PCS_RoomLevelChangeNotification;
import com.yy.sdk.protocol.gift.PCS_RoomLimitedGiftNotification;

/**
 * 全屏动画（礼物特效）对应的时间受限任务
 */
public abstract class FullScreenAnimTask extends TimeLimitTask {

  private static final int FULL_SCREEN_ANIM_VIRTUAL_TIME = 3000;
  private Object mAnimInfo;

  public FullScreenAnimTask(@GiftConst.Action int actionId, Object animInfo) {
    // The maximum time is looked up by action; an action outside the known set logs a warning and
    // gets the default of 180000.
    super(actionId, GiftConst.getActionMaxTime(actionId));
    setVirtualTime(FULL_SCREEN_ANIM_VIRTUAL_TIME);
    mAnimInfo = animInfo;
  }


  @Override
  public String getIdentifyInfo() {
    // A null payload has no identity; a payload of any type not matched below also ends with a
    // null identity.
    if (mAnimInfo == null) {
      return null;
    }

    String identifyInfo = null;

    if (mAnimInfo instanceof YuanBaoGiftEntity) {
      identifyInfo = String.valueOf(((YuanBaoGiftEntity) mAnimInfo).getOrderId());
    } else if (mAnimInfo instanceof ChatroomGiftModel) {
      ChatroomGiftModel model = (ChatroomGiftModel) mAnimInfo;
      // Model identity joins the type id and both animation URLs, e.g. type 5 with URLs a and b
      // gives "5_a_b"; a null URL appears as the text "null".
      identifyInfo = model.giftTypeId + "_" + model.aniUrl + "_" + model.mp4Url;
    } else if (mAnimInfo instanceof PCS_RoomLevelChangeNotification) {
      identifyInfo = ((PCS_RoomLevelChangeNotification) mAnimInfo).level_msg;
    } else if (mAnimInfo instanceof PCS_RoomLimitedGiftNotification) {
      PCS_RoomLimitedGiftNotification notification = (PCS_RoomLimitedGiftNotification) mAnimInfo;
      identifyInfo = notification.id + "_" + notification.order_id + "_" + notification.imgUrl;
    } else if (mAnimInfo instanceof ChatroomGiftItem) {
      ChatroomGiftItem chatroomGiftItem = (ChatroomGiftItem) mAnimInfo;
      identifyInfo = chatroomGiftItem.aniFlag + "_" + chatroomGiftItem.giftIconUrl;
    }

    return identifyInfo;
  }

    @Override
  public String toString() {
    return "FullScreenAnimTask: "
        + " type=" + getTaskType()
        + " identify=" + getIdentifyInfo();
  }

}
