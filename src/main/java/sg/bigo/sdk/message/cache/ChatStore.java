package sg.bigo.sdk.message.cache;

import androidx.collection.LongSparseArray;

import java.util.ArrayList;
import java.util.List;

import sg.bigo.sdk.message.datatype.Chat;

/**
 * The chats of the current user, kept by id and in display order: chats shown on top first, then
 * by their order value (last message or newer draft), newest first. Touched on the IM thread only.
 */
final class ChatStore {
    private final LongSparseArray<Chat> chats = new LongSparseArray<>();
    private final ArrayList<Chat> ordered = new ArrayList<>();

    Chat get(long chatId) {
        return chats.get(chatId);
    }

    int size() {
        return chats.size();
    }

    /** Adds or replaces the chat and places it in display order. */
    void put(long chatId, Chat chat) {
        if (chat == null) {
            return;
        }
        Chat old = chats.get(chatId);
        if (old != null) {
            ordered.remove(old);
        }
        chats.put(chatId, chat);
        insertOrdered(chat);
    }

    Chat remove(long chatId) {
        Chat chat = chats.get(chatId);
        if (chat != null) {
            chats.remove(chatId);
            ordered.remove(chat);
        }
        return chat;
    }

    void clear() {
        chats.clear();
        ordered.clear();
    }

    void setUnread(Chat chat, int unread) {
        if (chat != null) {
            chat.unread = Math.max(0, unread);
        }
    }

    /**
     * Moves the chat to its place after its order value or show level changed. oldShowLevel is the
     * level before the change, or -1 when the level did not change.
     */
    void reorder(long chatId, int oldShowLevel) {
        Chat chat = chats.get(chatId);
        if (chat == null) {
            return;
        }
        ordered.remove(chat);
        insertOrdered(chat);
    }

    /** Chats of the given show level in display order; -1 gives every chat. */
    List<Chat> getChats(int showLevel) {
        List<Chat> result = new ArrayList<>();
        for (Chat chat : ordered) {
            if (showLevel == Chat.LEVEL_ALL || chat.showLevel() == showLevel) {
                result.add(chat);
            }
        }
        return result;
    }

    /** Sum of unread counts of the chats at the show level; -1 counts every chat. */
    int getUnreadCount(int showLevel) {
        int count = 0;
        for (Chat chat : ordered) {
            if (showLevel == Chat.LEVEL_ALL || chat.showLevel() == showLevel) {
                count += chat.unread;
            }
        }
        return count;
    }

    List<Chat> getAll() {
        return new ArrayList<>(ordered);
    }

    private void insertOrdered(Chat chat) {
        int index = 0;
        while (index < ordered.size() && compare(ordered.get(index), chat) <= 0) {
            index++;
        }
        ordered.add(index, chat);
    }

    /** Negative when a is shown before b. */
    private static int compare(Chat a, Chat b) {
        if (a.showTop() != b.showTop()) {
            return a.showTop() ? -1 : 1;
        }
        long va = a.getOrderValue();
        long vb = b.getOrderValue();
        if (va != vb) {
            return va > vb ? -1 : 1;
        }
        return 0;
    }
}
