package com.yy.huanju.redstar;

import java.util.List;

import sg.bigo.sdk.message.BigoMessageSdk;
import sg.bigo.sdk.message.EmptyMessageListener;

/**
 * 私聊未读红点：监听 IM 未读数变化，把当前未读总数回调给界面。
 */
public class RedStarManager {

    public interface IShowRedStarListener {
        void showRedStarInChat(int unreadCount);
    }

    private IShowRedStarListener mListener;

    private final EmptyMessageListener mMessageListener = new EmptyMessageListener() {
        @Override
        public void onChatUnreadChanged(boolean unread, List<Long> list) {
            showRedStarInChat();
        }
    };

    /**
     * 设置回调并开始监听未读变化（在主线程回调）。
     */
    public void initShowRedStarInChatCallback(IShowRedStarListener listener) {
        mListener = listener;
        BigoMessageSdk.removeListener(mMessageListener);
        BigoMessageSdk.addListener(mMessageListener, true);
    }

    /**
     * 立即用当前未读总数回调一次。
     */
    public void showRedStarInChat() {
        IShowRedStarListener listener = mListener;
        if (listener != null) {
            listener.showRedStarInChat(BigoMessageSdk.getUnreadCount());
        }
    }

    public void releaseShowRedStarInCallback() {
        BigoMessageSdk.removeListener(mMessageListener);
        mListener = null;
    }
}
