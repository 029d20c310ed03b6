/*
 * Observable chat state for data binding: whether chat is open, and whether the bar above the soft
 * keyboard is shown.
 */
package com.yy.huanju.chatroom.timeline;

import androidx.databinding.BaseObservable;
import androidx.databinding.ObservableBoolean;

public class CRChatVM extends BaseObservable {

    /**
     * 软键盘上方条visibility
     */
    public final ObservableBoolean mIsShowChatBottom = new ObservableBoolean(false);

    /**
     * 聊天是否开启
     */
    public final ObservableBoolean mIsChatOpen = new ObservableBoolean(true);

    public void setRoomChat(boolean isOpen) {
        mIsChatOpen.set(isOpen);
        // Closing chat also hides the bar; reopening it leaves the bar unchanged.
        if (!isOpen)
            mIsShowChatBottom.set(isOpen);
    }
}
