/*
 * A conversation list entry for a numbered level that wraps a real chat. Its id is the level
 * number. Visibility and sort order both test the level against the maximum show level from
 * MessageContextInit, and sorting otherwise takes the wrapped chat's order value. It writes no
 * database row.
 */
package sg.bigo.sdk.message.datatype;

import android.content.ContentValues;

import sg.bigo.sdk.message.context.MessageContextInit;

public final class LevelChat extends Chat {
    public final int level;
    public Chat wrappedChat;
    public boolean showAlways;

    public LevelChat(int level) {
        super();
        this.level = level;
        // Reuses the level number as the chat id, so level 3 has id 3.
        chatId = this.level;
        showAlways = true;
    }

    @Override
    public int showLevel() {
        // Example: level 3 reports show level 2.
        return this.level - 1;
    }

    // 是否可见
    public final boolean isVisible() {
        boolean isVisiable;
        int chatMaxShowLevel = MessageContextInit.getChatMaxShowLevel();
        // At or above the configured threshold the entry always shows; below it, showAlways
        // decides. Example: threshold 2 and level 1 means it shows only if showAlways is true.
        if (this.level >= chatMaxShowLevel) {
            isVisiable = true;
        } else {
            isVisiable = showAlways;
        }
        return isVisiable;
    }

    @Override
    public boolean showTop() {
        return false;
    }

    public final int getLevel() {
        return level;
    }

    /**
     * 等级是否不高于 1 级
     */
    public final boolean isLowLevel() {
        return level <= 1;
    }

    public final void setShowAlways(boolean showAlways) {
        this.showAlways = showAlways;
    }

    public final void setWrappedChat(Chat wrappedChat) {
        this.wrappedChat = wrappedChat;
    }

    @Override
    public long getOrderValue() {
        // 检测会话是否正确包装
        if (this.wrappedChat == null) {
            // 若没有正确包装，则降序时会被统一弃置于最后一个展示
            return 0L;
        }
        // 判断当前类是否不满足显示最低等级消息的条件
        int chatMaxShowLevel = MessageContextInit.getChatMaxShowLevel();
        // Same threshold as isVisible. Entries below it return 0 and sort last in descending order.
        if (this.level < chatMaxShowLevel) {
            // 若满足上述条件则统一弃置于最后一个展示
            return 0L;
        }
        // 统一遵循包装好的真实会话的比较策略
        return wrappedChat.getOrderValue();
    }

    @Deprecated
    @Override
    public ContentValues genAllContentValues() {
        return new ContentValues();
    }

    @Override
    public void copyFrom(Chat s) {
        // The parent's copyFrom returns at once for null, so a null or non-LevelChat source leaves
        // this object unchanged. The final level is never copied.
        if (s == null || !(s instanceof LevelChat)) {
            super.copyFrom(null);
            return;
        }

        super.copyFrom(s);
        LevelChat chat = (LevelChat) s;
        this.showAlways = chat.showAlways;
        // Shares the source's wrapped chat reference, so both entries order by the same chat.
        this.wrappedChat = chat.wrappedChat;
    }
}
