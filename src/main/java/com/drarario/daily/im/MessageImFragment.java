/*
 * Builds the private chat list for the messages tab from the IM SDK and keeps it current.
 * refreshChats reads every chat and turns each one into an ImMessage. That item holds the chat id,
 * the unread count as text, and the last message's sender and content, and the whole list goes to
 * the list view. The SDK listener calls refreshChats on chat, unread, send, receive and delete
 * events, and the user-info listener repaints the list when contact details arrive. Both listeners
 * live from onViewCreated to onDestroyView, and a null chatListView marks a view that has been
 * torn down.
 */
package com.drarario.daily.im;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.drarario.daily.BaseFragment;
import com.drarario.daily.UIHelper;
import com.drarario.daily.util.Logger;

import com.yy.huanju.commonModel.cache.UserInfoUtil;
import com.yy.huanju.contacts.ContactInfoStruct;
import com.yy.huanju.content.util.ChatUtils;
import com.yy.huanju.datatypes.EnhanceSparseArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sg.bigo.sdk.message.BigoMessageSdk;
import sg.bigo.sdk.message.EmptyMessageListener;
import sg.bigo.sdk.message.datatype.BigoMessage;
import sg.bigo.sdk.message.datatype.Chat;

/**
 * 主页"消息"Tab：私聊会话列表。会话来自 IM SDK，每个会话取最后一条消息的发送者和内容、会话未读数；
 * IM 会话或未读变化、收到或发出消息时重新读取。
 */
public class MessageImFragment extends BaseFragment {

    private static final String TAG = "MessageImFragment";

    /**
     * Created in createContentView and set back to null in onDestroyView; refreshChats and the
     * user-info callback check it, so callbacks that arrive after teardown do nothing.
     */
    public MessageChatListView chatListView;

    /**
     * Each overridden SDK event triggers a full re-read instead of patching the list, so the
     * callbacks' arguments are ignored.
     */
    private final EmptyMessageListener messageListener = new EmptyMessageListener() {
        @Override
        public void onChatUnreadChanged(boolean unread, List<Long> list) {
            refreshChats();
        }

        @Override
        public void onReceiveNewMessages(Map<Long, List<BigoMessage>> map) {
            refreshChats();
        }

        @Override
        public void onSendMessages(List<BigoMessage> list) {
            refreshChats();
        }

        @Override
        public void onDeleteChats(boolean flag, List<Long> list) {
            refreshChats();
        }

        @Override
        public void onChatItemLoadFinish() {
            refreshChats();
        }
    };

    /** 会话对方的用户信息拉到后刷新列表，显示名字 */
    private final UserInfoUtil.OnGetUserInfoListener userInfoListener = new UserInfoUtil.OnGetUserInfoListener() {
        @Override
        public void onGetUserInfoCompleted(EnhanceSparseArray<ContactInfoStruct> contacts) {
            // Repaints only when at least one contact came back; a failed lookup leaves the list
            // as it is.
            if (chatListView != null && contacts != null && contacts.size() > 0) {
                chatListView.refresh();
            }
        }

        @Override
        public void onGetUserInfoFailed(int error, int[] uids) {
        }
    };

    @Override
    protected View createContentView(ViewGroup container, Bundle savedInstanceState) {
        chatListView = new MessageChatListView(getActivity(), null);
        chatListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // toUid holds the chat id set in refreshChats, so it is turned back into a user id and
            // masked to its low 32 bits as a non-negative long before the chat opens.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 打开与该会话对方的单聊，同个人主页的"私信"
                UIHelper.openTimeline(getActivity(), ChatUtils.getUidFromChatId(chatListView.getItem(position).toUid) & 0xFFFFFFFFL, null);
            }
        });
        return chatListView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are added before the first read, so any change after registration still causes
        // another refresh.
        BigoMessageSdk.addListener(messageListener, true);
        UserInfoUtil.getInstance().addOnGetUserInfoListener(userInfoListener);
        refreshChats();
    }

    @Override
    public void onDestroyView() {
        // Listeners are removed before chatListView is cleared; after that, any stray call to
        // refreshChats returns early.
        BigoMessageSdk.removeListener(messageListener);
        UserInfoUtil.getInstance().removeOnGetUserInfoListener(userInfoListener);
        chatListView = null;
        super.onDestroyView();
    }

    /**
     * 重新读取全部会话；视图还没建好时不做任何事
     */
    public final void refreshChats() {
        if (chatListView == null) {
            return;
        }
        // A null result from the SDK still sends a list to the view, just an empty one.
        List<Chat> chats = BigoMessageSdk.getAllChats();
        List<ImMessage> conversations = new ArrayList<ImMessage>();
        if (chats != null) {
            for (Chat chat : chats) {
                ImMessage item = new ImMessage();
                item.toUid = chat.chatId;
                // The unread count is kept as text, for example 3 becomes "3".
                item.extra = String.valueOf(chat.unread);
                List<BigoMessage> messages = BigoMessageSdk.getChatMessages(chat.chatId);
                // When a chat has no messages, fromUid keeps its default value.
                if (messages != null && !messages.isEmpty()) {
                    BigoMessage last = messages.get(messages.size() - 1);
                    // The mask keeps the low 32 bits as a non-negative long, so a uid read as -1
                    // becomes 4294967295.
                    item.fromUid = last.uid & 0xFFFFFFFFL;
                    item.content = last.content;
                } else {
                    // 没有消息时显示草稿
                    item.content = chat.draftContent;
                }
                conversations.add(item);
            }
        }
        Logger.debug(TAG, "refreshChats, chats: " + conversations.size());
        chatListView.initOrRefresh(conversations);
    }
}
