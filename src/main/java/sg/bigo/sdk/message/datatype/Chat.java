/*
 * Holds one conversation's state: its id, its type, a draft with its time, an unread count, twenty
 * extra string slots and references to its first, last and last special-type messages.
 * getOrderValue ranks the conversation by the later of its last message time and its draft time.
 * genAllContentValues turns the persisted columns into a ContentValues row, and copyFrom copies
 * every field from another instance. The Creator and BigoMessage.MessageCreator hooks let callers
 * get the chat or its stored messages back as a subtype.
 */
package sg.bigo.sdk.message.datatype;

import android.content.ContentValues;
import android.text.TextUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Chat {
    // 表示消息最小默认可见级别
    public static final byte LEVEL_MIN = 0;
    // 表示消息最大默认可见级别
    public static final byte LEVEL_MAX = 9;
    // 表示消息可见所有级别
    public static final byte LEVEL_ALL = -1;
    // 陌生人
    public static final byte TYPE_STRANGER = 0;
    // 1对1
    public static final byte TYPE_ONE2ONE = 1;
    // 群
    public static final byte TYPE_GROUP = 2;
    // 自建公群
    public static final byte TYPE_SELF_OPEN_GROUP = 3;
    // 家族
    public static final byte TYPE_FAMILY = 4;
    // 自己-违规内容，已废弃
    @Deprecated
    public static final int SELF_ILLEGAL_CONTENT_GROUP_SID = 2;
    // 自己-开放可读消息
    public static final int SELF_OPEN_READ_GROUP_SID = 1;
    // 自己-谁喜欢我，已废弃
    @Deprecated
    public static final int SELF_WHO_LIKE_ME_GROUP_SID = 3;
    // 自己-陌生人聊天
    public static final int SELF_STRANGER_CHAT_GROUP_SID = 4;
    // 自己-加好朋友，已废弃
    @Deprecated
    public static final int SELF_PT_ADD_FRIEND_GROUP_SID = 5;
    // 自己-打招呼，已废弃
    @Deprecated
    public static final int SELF_PT_SAY_HI_GROUP_SID = 6;
    public long chatId;
    public byte chatType = Chat.TYPE_STRANGER;
    public String draftContent;
    public long draftTime;
    public int unread;
    /**
     * Final, so copyFrom fills this same instance slot by slot rather than replacing it; its
     * twenty columns go into every row from genAllContentValues.
     */
    public final ExtraData extraData = new ExtraData();
    private BigoMessage lastMessage;
    private BigoMessage lastSpecialTypeMessage;
    private BigoMessage firstMessage;
    /**
     * Only stored and returned here; it is not written by genAllContentValues and not shown by
     * toString.
     */
    private int sizeOfMsg;

    /**
     * One instance shared by every caller, holding constructor defaults (id 0, stranger type,
     * empty extra slots).
     */
    public static Chat EMPTY_CHAT = new Chat();
    /**
     * Identity creator: it returns the very object passed in, with no copy and no subtype.
     */
    public static final Creator<Chat> DEFAULT_CREATOR = new Creator<Chat>() {
        @Override
        public Chat create(Chat src) {
            return src;
        }
    };

    public Chat() {
    }

    /**
     * Copy constructor; a null source leaves every field at its default because copyFrom returns
     * early.
     */
    public Chat(Chat chat) {
        copyFrom(chat);
    }

    /**
     * Base chats sit at LEVEL_MIN; LevelChat overrides this to derive the level from its own
     * number.
     */
    public int showLevel() {
        return LEVEL_MIN;
    }

    public boolean showTop() {
        return false;
    }

    public void setLastMessage(BigoMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public BigoMessage getLastMessage() {
        return getLastMessage(BigoMessage.DEFAULT_CREATOR);
    }

    /**
     * The stored reference goes through the creator, so a caller can ask for a BigoMessage
     * subtype; the no-argument getters pass BigoMessage.DEFAULT_CREATOR.
     */
    public <T extends BigoMessage> T getLastMessage(BigoMessage.MessageCreator<T> creator) {
        return creator.create(lastMessage);
    }

    public void setFirstMessage(BigoMessage firstMessage) {
        this.firstMessage = firstMessage;
    }

    public BigoMessage getFirstMessage() {
        return getFirstMessage(BigoMessage.DEFAULT_CREATOR);
    }

    public <T extends BigoMessage> T getFirstMessage(BigoMessage.MessageCreator<T> creator) {
        return creator.create(firstMessage);
    }

    public void setLastSpecialTypeMessage(BigoMessage lastSpecialTypeMessage) {
        this.lastSpecialTypeMessage = lastSpecialTypeMessage;
    }

    public BigoMessage getLastSpecialTypeMessage() {
        return getLastSpecialTypeMessage(BigoMessage.DEFAULT_CREATOR);
    }

    public <T extends BigoMessage> T getLastSpecialTypeMessage(BigoMessage.MessageCreator<T> creator) {
        return creator.create(lastSpecialTypeMessage);
    }

    /**
     * Example: last message time 1000 and draft "hi" at 1500 give 1500; an empty draft at 1500
     * gives 1000; no last message and no draft give 0.
     */
    public long getOrderValue() {
        // 会话的实际生效时间
        long actualTime = 0L;

        // 检测最后一条信息是否存在
        BigoMessage lastMessage = getLastMessage();
        // Without a last message the base time stays 0, so only a non-empty draft can raise it.
        if (lastMessage != null) {
            actualTime = lastMessage.time;
        }

        // 检查是否设置了有效的草稿
        if ((!TextUtils.isEmpty(draftContent)) && (draftTime > actualTime)) {
            actualTime = draftTime;
        }

        return actualTime;
    }

    public void setSizeOfMsg(int sizeOfMsg) {
        this.sizeOfMsg = sizeOfMsg;
    }

    public int sizeOfMsg() {
        return sizeOfMsg;
    }

    /**
     * The column names here must match the table schema; the three message references and
     * sizeOfMsg are not part of the row.
     */
    public ContentValues genAllContentValues() {
        ContentValues values = new ContentValues();
        values.put("chatId", chatId);
        values.put("chatType", chatType);
        values.put("draft_content", draftContent);
        values.put("draft_time", draftTime);
        values.put("unread", unread);
        values.putAll(extraData.toContentValues());
        return values;
    }

    public void copyFrom(Chat s) {
        if (s == null) {
            return;
        }
        chatId = s.chatId;
        chatType = s.chatType;
        draftContent = s.draftContent;
        draftTime = s.draftTime;
        unread = s.unread;
        // Goes through ExtraData.copyFrom, which resets every slot to "" when the source extras
        // are null or empty.
        extraData.copyFrom(s.extraData);
        // Message references are shared with the source, not duplicated, so both chats point to
        // the same message objects.
        lastMessage = s.lastMessage;
        lastSpecialTypeMessage = s.lastSpecialTypeMessage;
        firstMessage = s.firstMessage;
        sizeOfMsg = s.sizeOfMsg;
    }

    @Override
    public String toString() {
        // Leaves out the message references and sizeOfMsg.
        return "chatId=" + chatId + ", chatType=" + chatType
                + ", draftContent=" + draftContent + ", draftTime=" + draftTime
                + ", unread=" + unread + ", " + extraData;
    }

    /**
     * Lets code that builds plain Chat objects hand them back as a subtype; DEFAULT_CREATOR
     * returns the source unchanged.
     */
    public interface Creator<T extends Chat> {
        T create(Chat src);
    }

    /**
     * These three source-only markers carry no members and leave nothing in the compiled class.
     */
    @Retention(value = RetentionPolicy.SOURCE)
    public @interface ChatFlag {

    }

    @Retention(value = RetentionPolicy.SOURCE)
    public @interface ChatMarker {

    }

    @Retention(value = RetentionPolicy.SOURCE)
    public @interface ChatKind {

    }
}
