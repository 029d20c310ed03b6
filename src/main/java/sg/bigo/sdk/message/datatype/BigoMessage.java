/*
 * Base record for a chat message: public fields for identity, ordering, text and delivery state,
 * plus a MessagesExtraData holder for extra attributes. The same fields travel three ways, each
 * with its own code that must be kept in step: as ContentValues rows (genSimpleContentValues,
 * genAllContentValues, copyFrom(ContentValues)), as a Parcel (writeToParcel and the Parcel
 * constructor, which must read in the write order), and by copying between instances
 * (copyFrom(BigoMessage), clone). msgType is final and fixed at construction, and both copyFrom
 * methods return false for a source whose type differs.
 */
package sg.bigo.sdk.message.datatype;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import sg.bigo.log.Log2;

public class BigoMessage implements Parcelable {
    private static final long serialVersionUID = 1L;
    /**
     * Message type codes; the chosen value is held in msgType and written under "msg_type" in
     * ContentValues.
     */
    public static final byte TYPE_TEXT = 1;
    public static final byte TYPE_PICTURE = 2;
    public static final byte TYPE_VOICE = 3;
    public static final byte TYPE_VIDEO = 4;
    public static final byte TYPE_SIGNAL = 5;
    public static final byte TYPE_GIFT = 6;
    public static final byte TYPE_OFFICE = 7;
    public static final byte TYPE_BECOME_BUDDY = 8;
    public static final byte TYPE_LIVE_SHARE = 9;
    public static final byte TYPE_READ = 10;
    public static final byte TYPE_PEER_NOT_SUPPORT_VIDEO_IM = 11;
    public static final byte TYPE_PT_ADD_FRIEND = 16;
    public static final byte TYPE_PT_HI = 17;
    public static final byte TYPE_IMG_TEXT = 18;
    public static final byte TYPE_INVITE = 19;
    public static final byte TYPE_GROUP_CHANGE_ATTR = 20;// attribute
    public static final byte TYPE_GROUP_CHANGE_MEMBER = 21; // member
    public static final byte TYPE_ADD_FRIEND_REQ = 22;// 好友请求
    public static final byte TYPE_ADD_FRIEND_OP = 23;// 好友请求操作(同意/拒绝)
    public static final byte TYPE_MISS_CALL = 24;// 被叫方显示未接来电消息
    public static final byte TYPE_CARD = 25;// 名片
    public static final byte TYPE_GAME_INVITE = 26;    //游戏邀请
    public static final byte TYPE_CALL = 27;// 呼叫类型
    public static final byte TYPE_REPLY = 28;    //回复类型
    public static final byte TYPE_FILE = 30;    // file 传输
    public static final byte TYPE_LIKE_VIDEO_SHARE = 31;    //视频分享
    public static final byte TYPE_LIKE_LIVE_SHARE = 32;
    public static final byte TYPE_LIKE_PROFILE_SHARE = 33;
    public static final byte TYPE_LIKE_TOPIC_SHARE = 34;
    public static final byte TYPE_LIKE_OFFICE_IMG_TEXT = 35;    //小秘书消息
    public static final byte TYPE_LIKE_BECOME_BUDDY = 36;    //后台添加为Friend
    public static final byte TYPE_DATE_MATCH_INFO = 37;    //Date匹配信息
    public static final byte TYPE_DATE_CHAT_TOOL_AUTH_REQ = 38;    //聊天工具授权请求
    public static final byte TYPE_DATE_CHAT_TOOL_AUTH_RES = 39;    //聊天工具授权响应
    public static final byte TYPE_AT = 40;    //AT
    public static final byte TYPE_LIKE_VIDEO_REWARD = 41;    //小视频奖励消息
    public static final byte TYPE_LIKE_LONG_VIDEO = 42;    //长视频分享消息

    /**
     * Delivery and rejection states held in status; the codes are declared out of numeric order,
     * with STATUS_UNSHOWN being 12.
     */
    public static final byte STATUS_UNKNOWN = 0;
    public static final byte STATUS_WAITING = 1;
    public static final byte STATUS_SENDING = 2;
    public static final byte STATUS_ACK = 3;
    public static final byte STATUS_FAILED = 4;
    public static final byte STATUS_DOWNLOADING = 5;
    public static final byte STATUS_UPLOADING = 6;
    public static final byte STATUS_UPLOAD_FAIL = 7;
    public static final byte STATUS_DOWNLOAD_FAIL = 8;
    public static final byte STATUS_REJECT_NOT_FRIEND = 9; //非好友被拒绝
    public static final byte STATUS_REJECT_BLACKLIST = 10;    //黑名单，拒绝信息发送
    public static final byte STATUS_SHOWN = 11;    //显示
    public static final byte STATUS_REJECT_U_NOT_FOLLOW_OTHER = 13;    //用户没有关注对方
    public static final byte STATUS_REJECT_OTHER_NOT_FOLLOW_U = 14;    //对方没有关注用户
    public static final byte STATUS_REJECT_NOT_FOLLOW_EACH_OTHER = 15;    //双方没有相互关注
    public static final byte STATUS_MORE_THAN_SINGLE_FANS_SESSION_LIMIT = 16;    //超过单个粉丝的会话上限
    public static final byte STATUS_MORE_THAN_ALL_FANS_SESSION_LIMIT = 17;    //超过一定粉丝数的会话上限
    public static final byte STATUS_PEER_LOW_VERSION = 18;    // peer端低版本
    public static final byte STATUS_FRIEND_REQUEST_LIMIT = 19;// 被限制
    public static final byte STATUS_UNSHOWN = 12;//unread.  not show in chat window
    public static final byte STATUS_REJECT_SENSITIVE_WORDS = 20;    //敏感词拒绝
    public static final byte STATUS_REJECT_MULTIMEDIA_LIMIT = 21;    //多媒体限制
    public static final byte STATUS_REJECT_SENDER_BANNED = 22;    //服务器拦截用户
    public static final byte STATUS_REJECT_PRIVACY_SETTING = 23;    //用户设置隐私
    public static final byte STATUE_REJECT_NO_IN_GROUP = 24;// 不在群内
    public static final byte STATUE_REJECT_NOT_EXIST_GROUP = 25;// 群不存在
    public static final byte STATUE_REJECT_GROUP_DISMISS = 26;// 群被解散
    public static final byte STATUE_BANNED_IN_THIS_GROUP = 27;// 在当前群组被禁言
    public static final byte STATUE_BANNED_IN_ALL_GROUP = 28;// 在所有群里被禁言
    public static final byte STATUE_ALL_USER_BANNED_IN_THIS_GROUP = 29;// 群组中被全局禁言
    public static final byte STATUS_UPLOAD_WAITING = 30;// 等待上传中
    public static final byte STATUS_UPLOAD_SUCCESS = 31;// 上传成功
    public static final byte STATUS_DOWNLOAD_WAITING = 32;// 等待下载中
    public static final byte STATUS_DOWNLOAD_SUCCESS = 33;// 下载成功
    public static final byte STATUE_CONTENT_EXCEED_LIMIT = 34;    //内容超限
    public static final byte STATUS_STRUCT_EXCEPTION = 35; // 结构校验失败
    public static final byte STATUS_REJECT_DATE_MATCH_EXPIRED = 36; // date match过期

    /**
     * Values for readStatus, which reaches ContentValues under "read_status" only through
     * genAllContentValues.
     */
    public static final byte READ_STATUS_DEFAULT = 0;
    public static final byte READ_STATUS_READ = 1;// read
    public static final byte READ_SEND_STATUS_SUC = 2;//receipt successfully sent to server
    public static final byte READ_SEND_STATUS_FAILED = 3;// failed
    public static final byte READ_SENDING_STATUS = 4;

    /**
     * Rebuilds a plain BigoMessage through the Parcel constructor; subclasses declare their own
     * CREATOR so unparcelling yields their own type.
     */
    public static final Creator<BigoMessage> CREATOR = new Creator<BigoMessage>() {
        @Override
        public BigoMessage[] newArray(int size) {
            return new BigoMessage[size];
        }

        @Override
        public BigoMessage createFromParcel(Parcel source) {
            return new BigoMessage(source);
        }
    };

    public long chatId;
    /**
     * Final so a message keeps its type; both copyFrom methods compare against it instead of
     * overwriting it.
     */
    public final byte msgType;
    
    /**
     * 信息属性集
     */
    public final MessagesExtraData extraData = new MessagesExtraData();
    /**
     * Row id; copyFrom reads it from "_id", but neither ContentValues builder writes it.
     */
    public long id;
    public byte chatType;
    public int uid;
    public long sendSeq;//local unique id
    public long serverSeq;
    public String content;
    public byte status;//status 和 readStatus是不一样的，不要混用
    public long time;//message time
    public byte readStatus;
    public long sendReadSeq;
    public long sendReadTime;
    
    /**
     * Every other field keeps its Java default (0 or null) until a copyFrom or a direct assignment
     * fills it.
     */
    public BigoMessage(byte msgType) {
        this.msgType = msgType;
    }
    
    /**
     * Reads fields in exactly the order writeToParcel writes them, msgType included in the middle;
     * changing the order on one side alone shifts every later field.
     */
    protected BigoMessage(Parcel source) {
        id = source.readLong();
        chatId = source.readLong();
        chatType = source.readByte();
        uid = source.readInt();
        sendSeq = source.readLong();
        serverSeq = source.readLong();
        content = source.readString();
        msgType = source.readByte();
        status = source.readByte();
        time = source.readLong();
        readStatus = source.readByte();
        sendReadSeq = source.readLong();
        sendReadTime = source.readLong();
        // extraData is final, so the unparcelled extras are copied into the existing holder rather
        // than assigned.
        extraData.copyFrom((MessagesExtraData) source.readParcelable(MessagesExtraData.class.getClassLoader()));
    }
    
    /**
     * Identity creator that hands back the same message unchanged.
     */
    public static final MessageCreator<BigoMessage> DEFAULT_CREATOR
            = new MessageCreator<BigoMessage>() {
        @Override
        public BigoMessage create(BigoMessage msg) {
            return msg;
        }
    };
    
    /**
     * 设置文本效果属性
     *
     * @param textEffect 文本效果属性信息
     */
    public void setTextEffect(TextEffect textEffect) {
        // The effect is stored as JSON in the data1 slot of extraData, which
        // genSimpleContentValues also writes, so it persists even with the simple column set.
        extraData.setData1(textEffect.toJson());
    }
    
    /**
     * 获取文本效果属性
     *
     * @return 文本效果属性信息
     */
    public TextEffect getTextEffect() {
        // Reads back the JSON written by setTextEffect from the same data1 slot.
        return TextEffect.parse(extraData.getData1());
    }
    
    /**
     * Looks only at status: STATUS_UNSHOWN (12) means unread, and readStatus plays no part.
     */
    public boolean isUnread() {
        return status == BigoMessage.STATUS_UNSHOWN;
    }
    
    /**
     * Simple columns plus the read-receipt fields and every column extraData produces.
     */
    public ContentValues genAllContentValues() {
        ContentValues values = genSimpleContentValues();
        values.put("read_status", readStatus);
        values.put("send_read_seq", sendReadSeq);
        values.put("send_read_time", sendReadTime);
        values.putAll(extraData.genContentValues());
        return values;
    }
    
    /**
     * Writes the core columns and only the data1 column of extraData; the read-receipt fields and
     * _id are left out.
     */
    public ContentValues genSimpleContentValues() {
        ContentValues values = new ContentValues();
        values.put("chat_id", chatId);
        values.put("chat_type", chatType);
        values.put("uid", uid);
        values.put("send_seq", sendSeq);
        values.put("server_seq", serverSeq);
        values.put("content", content);
        values.put("msg_type", msgType);
        values.put("status", status);
        values.put("time", time);
        values.put(extraData.getKeyOfData1(), extraData.getData1());
        return values;
    }
    
    /**
     * copy属性值
     *
     * @param values copy 的值
     * @return 是否copy成功
     */
    public boolean copyFrom(ContentValues values) {
        // A null row is refused without changing anything.
        if (values == null) {
            return false;
        }
        
        // A row of another type is refused with false before any field changes, so the object
        // stays as it was.
        if (values.containsKey("msg_type")) {
            // Each getAs result is unboxed into a primitive, so a key that is present must map to
            // a non-null value of a convertible type.
            byte msgTypeDB = values.getAsByte("msg_type");
            if (msgTypeDB != msgType) {
                Log2.error("imsdk-message", "BigoMessage copyFrom error, msgType not equals. values.msgType=" + msgTypeDB + ", this.msgType=" + msgType);
                return false;
            }
        }
        
        // Only keys present in values are applied, so a partial row updates just those fields and
        // keeps the rest.
        if (values.containsKey("_id")) {
            id = values.getAsLong("_id");
        }
        if (values.containsKey("chat_id")) {
            chatId = values.getAsLong("chat_id");
        }
        if (values.containsKey("chat_type")) {
            chatType = values.getAsByte("chat_type");
        }
        if (values.containsKey("uid")) {
            uid = values.getAsInteger("uid");
        }
        if (values.containsKey("send_seq")) {
            sendSeq = values.getAsLong("send_seq");
        }
        if (values.containsKey("server_seq")) {
            serverSeq = values.getAsLong("server_seq");
        }
        if (values.containsKey("content")) {
            content = values.getAsString("content");
        }
        if (values.containsKey("status")) {
            status = values.getAsByte("status");
        }
        if (values.containsKey("time")) {
            time = values.getAsLong("time");
        }
        if (values.containsKey("read_status")) {
            readStatus = values.getAsByte("read_status");
        }
        if (values.containsKey("send_read_seq")) {
            sendReadSeq = values.getAsLong("send_read_seq");
        }
        if (values.containsKey("send_read_time")) {
            sendReadTime = values.getAsLong("send_read_time");
        }
        
        extraData.copyFrom(values);
        
        // Returns true even when values held none of the known keys.
        return true;
    }
    
    public boolean copyFrom(BigoMessage bigoMsg) {
        // Refuses a source of another type; otherwise every field except msgType is overwritten,
        // unlike the ContentValues variant, which touches only present keys.
        if (msgType != bigoMsg.msgType) {
            Log2.error("imsdk-message", "BigoMessage copyFrom error, msgType not equals, this.msgType="
                    + msgType + ", msg.msgType=" + bigoMsg.msgType);
            return false;
        }
        
        id = bigoMsg.id;
        chatId = bigoMsg.chatId;
        chatType = bigoMsg.chatType;
        uid = bigoMsg.uid;
        sendSeq = bigoMsg.sendSeq;
        serverSeq = bigoMsg.serverSeq;
        content = bigoMsg.content;
        status = bigoMsg.status;
        time = bigoMsg.time;
        readStatus = bigoMsg.readStatus;
        sendReadSeq = bigoMsg.sendReadSeq;
        sendReadTime = bigoMsg.sendReadTime;
    
        extraData.copyFrom(bigoMsg.extraData);
        
        return true;
    }
    
    /**
     * 克隆一份msg
     *
     * @return 返回一新的实例对象
     */
    @Override
    public BigoMessage clone() {
        // Built with this message's type so the type check in copyFrom passes; subclasses override
        // clone to return their own class.
        BigoMessage msg = new BigoMessage(msgType);
        msg.copyFrom(this);
        return msg;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order in the Parcel constructor; writeString accepts a
        // null content.
        dest.writeLong(id);
        dest.writeLong(chatId);
        dest.writeByte(chatType);
        dest.writeInt(uid);
        dest.writeLong(sendSeq);
        dest.writeLong(serverSeq);
        dest.writeString(content);
        dest.writeByte(msgType);
        dest.writeByte(status);
        dest.writeLong(time);
        dest.writeByte(readStatus);
        dest.writeLong(sendReadSeq);
        dest.writeLong(sendReadTime);
        
        // extraData goes last, matching the final read in the Parcel constructor.
        dest.writeParcelable(extraData, flags);
    }

    /**
     * uid 必须相同；此外 id(大于0)、serverSeq(非0)、sendSeq(非0) 有一个值相同即认为是相同的消息
     */
    @Override
    public boolean equals(Object object) {
        // Example: uid 5, id 0, serverSeq 0, sendSeq 9 against uid 5, id 3, serverSeq 0, sendSeq 9
        // is equal through sendSeq alone; change either uid and the result is false whatever the
        // sequence numbers.
        if (object == null) {
            return false;
        }
        if (this == object) {
            return true;
        }
        if (object instanceof BigoMessage) {
            BigoMessage msg = (BigoMessage) object;
            if (msg.uid != this.uid){
                return false;
            }
            // Only this side's value is tested against the sentinel; since the other side must be
            // equal to it, that covers both.
            if (msg.id == this.id && this.id > 0){
                return true;
            }
            if(msg.serverSeq == this.serverSeq && this.serverSeq != 0) {
                return true;
            }
            if (msg.sendSeq == this.sendSeq && this.sendSeq != 0){
                return true;
            }
        }
        return false;
    }
    
    @Override
    public String toString() {
        // uid is printed as an unsigned 32-bit value, so a uid of -1 shows as 4294967295.
        return (new StringBuilder())
                .append("id=").append(id)
                .append(", chatId=").append(chatId)
                .append(", chatType=").append(chatType)
                .append(", uid=").append(0xFFFFFFFFL & uid)
                .append(", sendSeq=").append(sendSeq)
                .append(", serverSeq=").append(serverSeq)
                .append(", content={").append(content).append('}')
                .append(", msgType=").append(msgType)
                .append(", status=").append(status)
                .append(", time=").append(time)
                .append(", readStatus=").append(readStatus)
                .append(", sendReadSeq=").append(sendReadSeq)
                .append(", sendReadTime=").append(sendReadTime).append(", ")
                .append(extraData)
                .toString();
    }
    
    /**
     * Base versions return an empty prefix and report true from showUnread.
     */
    protected String prefix() {
        return "";
    }
    
    public boolean showUnread() {
        return true;
    }
    
    /**
     * Turns a generic BigoMessage into a typed one; DEFAULT_CREATOR is the pass-through instance.
     */
    public interface MessageCreator<T extends BigoMessage> {
        T create(BigoMessage msg);
    }
    
    /**
     * Source-retention markers for type, status and read-status values; they exist only at compile
     * time and add no runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TypeDef {
    }
    
    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusDef {
    }
    
    @Retention(RetentionPolicy.SOURCE)
    public @interface ReadStatusDef {
    }
}
