/*
 * Component contract for full-screen gift effects, tied to the component lifecycle through
 * LifecycleComponent2. Callers hand it precious gift items with a queued animation task,
 * limited-gift entities or notifications, and then report animation success or ask it to skip the
 * current effect.
 */
package com.yy.huanju.component.gift.fullScreenEffect;

import com.yy.huanju.chatroom.ChatroomGiftItem;
import com.yy.huanju.component.gift.fullScreenEffect.model.FullScreenAnimTask;
import com.yy.huanju.daoju.YuanBaoGiftEntity;
import com.yy.sdk.protocol.gift.PCS_RoomLimitedGiftNotification;

import sg.bigo.core.component.registry.LifecycleComponent2;

/**
 * 全屏特效播放组件
 */
public interface IFullScreenGiftComponent extends LifecycleComponent2 {
  //高价值礼物
  void onPreciousGift(ChatroomGiftItem chatroomGiftItem, FullScreenAnimTask task);

  void onLimitedFullEffect(YuanBaoGiftEntity entity);
  void limitedGiftSuccess(PCS_RoomLimitedGiftNotification notification, Runnable playFinish);
  void onAnimSuccess();
  void skip();
}
