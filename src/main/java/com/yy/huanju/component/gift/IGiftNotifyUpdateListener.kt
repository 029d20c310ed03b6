package com.yy.huanju.component.gift

import com.yy.huanju.chatroom.ChatroomGiftItem

/**
 * 礼物消息的通知
 */
interface IGiftNotifyUpdateListener {
    /**
     * 礼物消息的更新，实时更新存储在列表里
     * @param item chat room gift item list
     */
    fun onUpdate(item: List<ChatroomGiftItem>?)
}
