/*
 * Receives high-gift models from GiftPushController, one call per recipient.
 */
package com.yy.huanju.component.gift

import com.yy.huanju.chatroom.ChatroomGiftModel

/**
 * 高级礼物的通知
 */
interface IHighGiftRevListener {
    fun onHighGiftRev(notify: ChatroomGiftModel)
}
