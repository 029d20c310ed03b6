/*
 * Registration request. marshall writes every field in one fixed order. unmarshall reads deviceId
 * through flag unconditionally, then each later field only while bytes remain, so a shorter
 * encoding without the trailing fields still decodes, with those fields left at their initial
 * values. size() sums the same fields as marshall, including the reserved int. toString lists
 * every field except extra and reserved.
 */
package sg.bigo.sdk.network.hello.proto.lbs;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * 注册请求
 */

public final class PAppUserRegister implements ProtoMessage {

    public static final int NEED_DEBUG_WEB = 1;
    public static final int URI_PUB_KEY = 2;
    public static final int FLAG_8 = 8;
    public static final int FLAG_16 = 16;
    public static final int FLAG_NONE = 0;

    public static final int URI = 0x000BC301;
    public int seqId;
    public String deviceId;
    public long telNo;
    public short lang;
    public String appId;
    public String appSecret;
    public String devName;
    public int flag;
    public String pinCode; // 验证码
    /**
     * Starts as an empty map. unmarshall decodes into this existing map instance rather than
     * assigning a new one.
     */
    public HashMap<String, String> userInfos = new HashMap<String, String>(); // 其他扩展字段
    public String extra;
    public String channel;
    /**
     * LBS的默认版本号
     */
    public short defaultLbsVersion;
    /**
     * 客户端的版本号
     */
    public int clientVersionCode;
    /**
     * 客户端的操作系统
     */
    public byte osType = 1;
    /**
     * idfa starts as an empty string and osType as 1. These initial values remain when unmarshall
     * runs out of bytes before reaching them.
     */
    public String idfa = "";
    public int uProvId;
    public short backupLbsVersion;

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PAppUserRegister ").append("deviceId=").append(deviceId).append(", seqId=")
                .append(seqId & 0xFFFFFFFFL).append(", telNo=").append(telNo).append(", lang=")
                .append(lang).append(", appId=").append(appId).append(", appSecret=")
                .append(appSecret).append(", devName=").append(devName).append(", flag=")
                .append(flag).append(", pinCode=").append(pinCode).append(", userInfos:")
                .append(userInfos).append(", channel=").append(channel)
                .append(", defaultLbsVersion=").append(defaultLbsVersion).append(", clientVersionCode=")
                .append(clientVersionCode).append(", os_type=").append(osType).append(", idfa=")
                .append(idfa).append(", uProvId=").append(uProvId)
                .append(", backupLbsVersion=").append(backupLbsVersion);
        return sb.toString();
    }

    @Override
    public int size() {
        // Fixed widths are 4 seqId, 8 telNo, 2 lang, 4 flag, 4 reserved, 2 defaultLbsVersion, 4
        // clientVersionCode, 1 osType, 4 uProvId and 2 backupLbsVersion. Any field added to
        // marshall needs a matching term here, or the buffer allocated from size() will be too
        // small.
        return ProtoCodec.calcMarshallSize(deviceId) + 4 + 8 + 2 + ProtoCodec.calcMarshallSize(appId)
                + ProtoCodec.calcMarshallSize(appSecret) + ProtoCodec.calcMarshallSize(devName) + 4 + ProtoCodec.calcMarshallSize(pinCode)
                + ProtoCodec.calcMarshallSize(
                userInfos) + ProtoCodec.calcMarshallSize(extra) + 4 + ProtoCodec.calcMarshallSize(channel) + 2 + 4 + 1
                + ProtoCodec.calcMarshallSize(idfa) + 4 + 2;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        ProtoCodec.marshall(out, this.deviceId);
        out.putInt(this.seqId);
        out.putLong(this.telNo);
        out.putShort(this.lang);
        ProtoCodec.marshall(out, this.appId);
        ProtoCodec.marshall(out, this.appSecret);
        ProtoCodec.marshall(out, this.devName);
        out.putInt(this.flag);
        ProtoCodec.marshall(out, this.pinCode);
        // The map is written with String.class as its value type, and unmarshall reads it back
        // with String keys and String values.
        ProtoCodec.marshall(out, this.userInfos, String.class);
        ProtoCodec.marshall(out, this.extra);
        // The reserved int sits between extra and channel in the layout. It is declared further
        // down with default 0, and unmarshall stores whatever the peer sent in that slot.
        out.putInt(this.reserved);
        ProtoCodec.marshall(out, this.channel);
        out.putShort(this.defaultLbsVersion);
        out.putInt(this.clientVersionCode);
        out.put(this.osType);
        ProtoCodec.marshall(out, this.idfa);
        out.putInt(this.uProvId);
        out.putShort(this.backupLbsVersion);
        return out;
    }

    public int reserved = 0;

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.deviceId = ProtoCodec.readString(in);
            this.seqId = in.getInt();
            this.telNo = in.getLong();
            this.lang = in.getShort();
            this.appId = ProtoCodec.readString(in);
            this.appSecret = ProtoCodec.readString(in);
            this.devName = ProtoCodec.readString(in);
            this.flag = in.getInt();
            // From here on each field is optional, but remaining() > 0 only proves one byte is
            // left. For example, if 2 bytes remain when reserved (an int) is next, getInt
            // underflows and the catch turns that into InvalidProtocolData. The reads must stay in
            // marshall's order, because each one assumes all earlier fields were present.
            if (in.remaining() > 0) {
                this.pinCode = ProtoCodec.readString(in);
            }
            if (in.remaining() > 0) {
                ProtoCodec.unMarshall(in, this.userInfos, String.class, String.class);
            }

            if (in.remaining() > 0) {
                this.extra = ProtoCodec.readString(in);
            }
            if (in.remaining() > 0) {
                reserved = in.getInt();
            }
            if (in.remaining() > 0) {
                this.channel = ProtoCodec.readString(in);
            }
            if (in.remaining() > 0) {
                this.defaultLbsVersion = in.getShort();
            }
            if (in.remaining() > 0) {
                this.clientVersionCode = in.getInt();
            }
            if (in.remaining() > 0) {
                this.osType = in.get();
            }
            if (in.remaining() > 0) {
                this.idfa = ProtoCodec.readString(in);
            }
            if (in.remaining() > 0) {
                this.uProvId = in.getInt();
            }
            if (in.remaining() > 0) {
                this.backupLbsVersion = in.getShort();
            }
        } catch (BufferUnderflowException e) {
            // Any underflow, in the fixed part or in a partially present optional field, is
            // reported as InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return URI;
    }
}
