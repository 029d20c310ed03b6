/*
 * Chat room view callbacks for a message send result code, hiding the keyboard, and toasts given
 * as a resource id or as text.
 */
package com.yy.huanju.chatroom.view;

public interface ICRUIView extends ICRBaseView {
    void sendChatRoomMsgResult(int resCode);

    void needGeeTestByCRIM();

    void hideRoomKeyboard();

    void makeToast(int resId);

    void makeToast(String tips);
}
