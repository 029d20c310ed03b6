/*
 * Models one chat message and maps its content string to a concrete type. typeOfMessage classifies
 * content by prefix, getInstance picks the matching subclass, and getInstanceAndValidate calls
 * parse and keeps the text only when it is valid. setBigoMSG copies fields from an IM SDK message.
 * The Parcel methods extend those of YYHistoryItem in a fixed order that subclasses continue, and
 * subclasses override genMessageText and parse to turn their fields into content and back.
 */
package com.yy.huanju.datatypes;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.yy.huanju.util.Log;

import sg.bigo.sdk.message.datatype.BigoMessage;

/**
 * 一条聊天消息。content 为消息文本，带 "/{rm类型:" 前缀的是富媒体消息，由各子类 parse / genMessageText。
 */
public class YYMessage extends YYHistoryItem {

    private static final long serialVersionUID = 2L;

    public static final int TYPE_TEXT = 0;
    public static final int TYPE_PICTURE = 1;
    public static final int TYPE_VOICE = 2;
    public static final int TYPE_VIDEO = 3;
    public static final int TYPE_NOTICE = 4;
    public static final int TYPE_CARD = 5;
    public static final int TYPE_READ = 6;
    public static final int TYPE_EXPAND = 8;
    public static final int TYPE_PREVENT_DEFRAUD = 12;

    /**
     * Every rich prefix below starts with this one, so the first check in typeOfMessage sends
     * plain text away before the longer prefixes are tried.
     */
    static final String PREFIX_RICH = "/{rm";
    static final String PREFIX_PICTURE = "/{rmpicture";
    static final String PREFIX_VOICE = "/{rmvoice";
    static final String PREFIX_VIDEO = "/{rmvideo";
    static final String PREFIX_NOTICE = "/{rmnotice";
    static final String PREFIX_CARD = "/{rmcard";
    static final String PREFIX_READ = "/{rmread";
    static final String PREFIX_EXPAND = "/{rmexpand";
    static final String PREFIX_PREVENT_DEFRAUD = "/{rmpreventdefraud";

    /** 0：发出；1：收到 */
    public int direction;
    public int uid;
    public int seq;
    public int status;
    public String content;
    public String path;
    public String thumbPath;
    public long taskId;

    /**
     * Transient and not written to the Parcel, so a message rebuilt either way has no bound SDK
     * message until setBigoMSG is called again.
     */
    private transient BigoMessage mBigoMSG;

    public YYMessage() {
    }

    /**
     * 按 content 的前缀判断消息类型，普通文本为 {@link #TYPE_TEXT}。
     */
    public static int typeOfMessage(String content) {
        // For example, "hello" or null gives TYPE_TEXT, "/{rmvoice:..." gives TYPE_VOICE, and an
        // unknown "/{rmfoo" falls through to TYPE_TEXT at the end.
        if (content == null || !content.startsWith(PREFIX_RICH)) {
            return TYPE_TEXT;
        }
        // preventdefraud 需在 picture 等之前判断，均为各自完整前缀
        if (content.startsWith(PREFIX_PREVENT_DEFRAUD)) {
            return TYPE_PREVENT_DEFRAUD;
        } else if (content.startsWith(PREFIX_PICTURE)) {
            return TYPE_PICTURE;
        } else if (content.startsWith(PREFIX_VOICE)) {
            return TYPE_VOICE;
        } else if (content.startsWith(PREFIX_VIDEO)) {
            return TYPE_VIDEO;
        } else if (content.startsWith(PREFIX_NOTICE)) {
            return TYPE_NOTICE;
        } else if (content.startsWith(PREFIX_CARD)) {
            return TYPE_CARD;
        } else if (content.startsWith(PREFIX_READ)) {
            return TYPE_READ;
        } else if (content.startsWith(PREFIX_EXPAND)) {
            return TYPE_EXPAND;
        }
        return TYPE_TEXT;
    }

    /**
     * 按 content 类型新建对应子类的空实例（不解析）。
     */
    public static YYMessage getInstance(String content) {
        // TYPE_READ has no case here, so read-receipt content gets a plain YYMessage.
        switch (typeOfMessage(content)) {
            case TYPE_PICTURE:
                return new YYPictureMessage();
            case TYPE_VOICE:
                return new YYVoiceMessage();
            case TYPE_VIDEO:
                return new YYVideoMessage();
            case TYPE_NOTICE:
                return new YYNoticeMessage();
            case TYPE_CARD:
                return new YYCardMessage();
            case TYPE_EXPAND:
                return new YYExpandMessage();
            case TYPE_PREVENT_DEFRAUD:
                return new YYPreventDefraudMessage();
            default:
                return new YYMessage();
        }
    }

    /**
     * 按 content 新建实例并解析，content 为空或解析失败时返回 null。
     */
    public static YYMessage getInstanceAndValidate(String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        YYMessage message = getInstance(content);
        try {
            // A subclass may reject content either by returning false or by throwing
            // IllegalArgumentException, as YYNoticeMessage does; both give null.
            if (!message.parse(content)) {
                return null;
            }
        } catch (IllegalArgumentException e) {
            Log.e("huanju-message", "getInstanceAndValidate parse failed", e);
            return null;
        }
        // Set after parse so the returned message carries the exact original text.
        message.content = content;
        return message;
    }

    /**
     * 按 IM SDK 的消息类型新建实例。
     */
    public static YYMessage newInstance(byte msgType) {
        // Only picture, voice, video and card map to subclasses; every other SDK type gives a
        // plain YYMessage.
        switch (msgType) {
            case BigoMessage.TYPE_PICTURE:
                return new YYPictureMessage();
            case BigoMessage.TYPE_VOICE:
                return new YYVoiceMessage();
            case BigoMessage.TYPE_VIDEO:
                return new YYVideoMessage();
            case BigoMessage.TYPE_CARD:
                return new YYCardMessage();
            default:
                return new YYMessage();
        }
    }

    /**
     * 绑定 IM SDK 的消息并拷贝其公共字段。
     */
    public void setBigoMSG(BigoMessage bigoMessage) {
        // The reference is stored even when null. That clears the binding but leaves the copied
        // fields as they were.
        mBigoMSG = bigoMessage;
        if (bigoMessage == null) {
            return;
        }
        id = bigoMessage.id;
        chatId = bigoMessage.chatId;
        uid = bigoMessage.uid;
        // The cast keeps only the low 32 bits of sendSeq.
        seq = (int) bigoMessage.sendSeq;
        status = bigoMessage.status;
        content = bigoMessage.content;
        time = bigoMessage.time;
    }

    public BigoMessage getBigoMSG() {
        return mBigoMSG;
    }

    /**
     * 发出的消息是否已有最终状态（送达、失败或被拒），不再处于等待/发送/上传中。
     */
    public boolean isOutStatusDone() {
        // Unknown counts as not done, so only statuses outside these five report true.
        return status != BigoMessage.STATUS_UNKNOWN
                && status != BigoMessage.STATUS_WAITING
                && status != BigoMessage.STATUS_SENDING
                && status != BigoMessage.STATUS_UPLOADING
                && status != BigoMessage.STATUS_UPLOAD_WAITING;
    }

    /**
     * 由字段生成 content；普通文本消息的 content 即文本本身。
     */
    public void genMessageText() {
    }

    /**
     * 解析 content；普通文本消息非空即有效。
     */
    public boolean parse(String text) {
        return !TextUtils.isEmpty(text);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written after the three longs of YYHistoryItem. readFromParcel reads in the same order,
        // and subclasses append their own fields after these.
        super.writeToParcel(dest, flags);
        dest.writeInt(direction);
        dest.writeInt(uid);
        dest.writeInt(seq);
        dest.writeInt(status);
        dest.writeString(content);
        dest.writeString(path);
        dest.writeString(thumbPath);
        dest.writeLong(taskId);
    }

    @Override
    public void readFromParcel(Parcel source) {
        super.readFromParcel(source);
        direction = source.readInt();
        uid = source.readInt();
        seq = source.readInt();
        status = source.readInt();
        content = source.readString();
        path = source.readString();
        thumbPath = source.readString();
        taskId = source.readLong();
    }

    private YYMessage(Parcel source) {
        readFromParcel(source);
    }

    /**
     * Always builds a plain YYMessage, so subclass fields are not read by this creator.
     */
    public static final Parcelable.Creator<YYMessage> CREATOR = new Parcelable.Creator<YYMessage>() {
        @Override
        public YYMessage createFromParcel(Parcel source) {
            return new YYMessage(source);
        }

        @Override
        public YYMessage[] newArray(int size) {
            return new YYMessage[size];
        }
    };
}
