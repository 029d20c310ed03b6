/*
 * Lifecycle of a view that shows chat room text message items: set it up, refresh it with a list
 * of items, and clear it.
 */
package com.yy.huanju.chatroom.view;

import com.yy.huanju.chatroom.YYChatRoomTxtMsgItem;

import java.util.List;

public interface ICRBaseView {
    void initTargetView();
    void updateTargetView(List<YYChatRoomTxtMsgItem> list);
    void clearTargetView();
}
