/*
 * Room component contract for queueing precious-gift animations and setting the effect view's
 * transparency.
 */
package com.yy.huanju.component.gift.preciousGift;

import com.yy.huanju.chatroom.ChatroomGiftItem;

import sg.bigo.core.component.registry.LifecycleComponent2;

public interface IPreciousGiftComponent extends LifecycleComponent2 {

    void equeueGiftItem(ChatroomGiftItem giftItem);

    void setBallAlpha(float tocurrentAlpha);
}
