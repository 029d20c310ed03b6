/*
 * Holds a chat with enabled and pinned flags. onChatUpdate swaps in a chat only when the ids
 * match, and getChat falls back to the empty chat when the field is null.
 */
package sg.bigo.sdk.message.cache;

import sg.bigo.sdk.message.datatype.Chat;

public final class ChatMessageState implements ChatUpdateListener {
    public boolean enabled = false;

    Chat mChat = Chat.EMPTY_CHAT;
    boolean isPinned;

    @Override
    public final Object clone() throws CloneNotSupportedException {
        // Delegates to copy, so clone never throws and the clone shares the same Chat reference.
        return copy();
    }

    private void ensureChat() {
        if (mChat == null) {
            mChat = Chat.EMPTY_CHAT;
        }
    }

    /** Replaces the held chat only when the update refers to the same chat id. */
    @Override
    public final void onChatUpdate(Chat chat) {
        if (chat == null) {
            return;
        }
        // A null chat gives no id to compare, so updates are ignored until setChat supplies a
        // chat.
        if (mChat == null) {
            return;
        }
        if (mChat.chatId != chat.chatId) {
            return;
        }
        mChat = chat;
    }

    public final ChatMessageState copy() {
        ChatMessageState copy = new ChatMessageState();
        copy.mChat = this.mChat;
        copy.enabled = this.enabled;
        copy.isPinned = this.isPinned;
        return copy;
    }

    public final boolean matchesChat(long chatId, boolean isPinned) {
        // Example: with held id 5 and pinned true, (5, true) matches and (5, false) does not; for
        // id 0 the pinned flag is ignored.
        return chatId == getChatId() && (chatId == 0 || isPinned == this.isPinned);
    }

    public final long getChatId() {
        return getChat().chatId;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final void setChat(Chat chat) {
        this.mChat = chat;
    }

    public final Chat getChat() {
        ensureChat();
        return mChat;
    }

    public final void setPinned(boolean pinned) {
        isPinned = pinned;
    }

    public final boolean isPinned() {
        return isPinned;
    }
}
