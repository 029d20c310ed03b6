/*
 * Text chat message carrying the room, the sender's uid, user_type, level, timestamp and content,
 * plus three trailing ints: type, version and flag. marshall writes the fixed ints, the two
 * strings through IProtoHelper and then the trailing ints, and size adds up the same pieces.
 * unmarshall reads in the same order, but it reads each trailing int only while bytes remain. A
 * message that ends after content therefore still decodes, with those fields left at 0.
 */
package com.yy.huanju.chatroom;

import com.yy.sdk.proto.IProtoHelper;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * 普通聊天请求
 */
public class PCS_TextChatReq implements ProtoMessage {
    public static final int uri = 161673;
    public int seqId;
    public int uid;
    public long room_id;

    public String user_type;
    public int level;
    public int timestamp;
    public String content;

    public static final int NOT_OFFICIAL = 0;
    public static final int IS_OFFICIAL = 1;

    public static final int CHAT_REQ_TYPE_DEFAULT = 0;
    /**
     * CHAT_REQ_TYPE_DEFAULT and CHAT_REQ_TYPE_GAME_LINK are values for the type field.
     */
    public static final int CHAT_REQ_TYPE_GAME_LINK = 100;  //小游戏相关聊天请求

    /**
     * SOURCE retention and no elements, so nothing of it exists at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ChatType {
    }

    public int type; //表示内容是什么
    public int version; //表示版本的信息
    public int flag; //表示需要二进制转化，再对应字段

    public static final int CHAT_REQ_NO_FLITER_ROOM = 1;

    @Override
    public int size() {
        // 16 fixed bytes, then the encoded user_type, 8 bytes for level and timestamp, the encoded
        // content and 12 bytes for type, version and flag; it must match marshall byte for byte.
        return 4 + 4 + 8 + IProtoHelper.calcMarshallSize(user_type) + 4 + 4 + IProtoHelper.calcMarshallSize(content) + 4 + 4 + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.seqId);
        out.putInt(this.uid);
        out.putLong(this.room_id);
        IProtoHelper.marshall(out, this.user_type);
        out.putInt(this.level);
        out.putInt(this.timestamp);
        // type, version and flag come after content so that readers which stop after content can
        // still parse the front of the message.
        IProtoHelper.marshall(out, this.content);

        out.putInt(this.type);
        out.putInt(this.version);
        out.putInt(this.flag);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.seqId = in.getInt();
        this.uid = in.getInt();
        this.room_id = in.getLong();
        this.user_type = IProtoHelper.unMarshallShortString(in);
        this.level = in.getInt();
        this.timestamp = in.getInt();
        this.content = IProtoHelper.unMarshallShortString(in);

        // Each check guards one int: with no bytes left type, version and flag stay 0; with 4
        // bytes left only type is set.
        if (in.remaining() > 0) {
            this.type = in.getInt();
        }
        if (in.remaining() > 0) {
            this.version = in.getInt();
        }
        if (in.remaining() > 0) {
            this.flag = in.getInt();
        }
    }

    @Override
    public int uri() {
        return uri;
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seqId) {
        this.seqId = seqId;
    }

    @Override
    public String toString() {
        return "PCS_TextChatReq " + " room_id:" + this.room_id +
                " uid:" + this.uid +
                " user_type:" + this.user_type +
                " level:" + this.level +
                " timestamp:" + this.timestamp +
                " content:" + this.content +
                " type:" + this.type +
                " version:" + this.version +
                " flag" + this.flag
                ;
    }

}
