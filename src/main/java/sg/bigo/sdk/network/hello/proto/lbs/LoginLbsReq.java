/*
 * Login request message carrying app credentials, an auth type with its token, device and phone
 * data, and an extension tail. marshall() always writes every field, inserting uid only when
 * authType is COOKIE, and size() applies the same condition so the predicted length matches.
 * unmarshall() requires the head through userFlag (plus uid for COOKIE) and reads each later field
 * only while bytes remain, leaving absent ones at their defaults. The sequence number is kept as a
 * long but exposed through the int-based seq() and setSeq() pair.
 */
package sg.bigo.sdk.network.hello.proto.lbs;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class LoginLbsReq implements ProtoMessage {

    public static int URI = 0x7D101;
    /**
     * Stored as a long and written as 8 bytes near the end of the message. seq() truncates it, so
     * 0x100000005L reports 5, and setSeq(-1) sign-extends to -1L.
     */
    public long seqId;
    public String appId;
    public String appSecret;
    public LoginLbsAuthType authType;
    public String userId;
    public byte[] token;
    public String deviceId;
    public int sdkVersion;
    public int userFlag;
    public int uid;
    public int appTestFlag; // 应用测试标记
    public long curPhone;
    public String curDev;

    public short defaultLbsVersion;

    // 扩展字段
    public short auxFlag;
    public String auxData;
    public String channel;
    public byte extraFlag;
    public String idfa;
    public short lang;
    public short backupLbsVersion;

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return (int) seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    /**
     * Without the COOKIE uid, the fixed-width head is 26 bytes (4 authType, 4 sdkVersion, 4
     * userFlag, 8 curPhone, 4 appTestFlag, 2 defaultLbsVersion). The tail adds 15 (2 auxFlag, 1
     * extraFlag, 2 lang, 8 seqId, 2 backupLbsVersion), giving 41 fixed bytes, or 45 with uid, plus
     * the strings and token.
     */
    @Override
    public int size() {
        int res = ProtoCodec.calcMarshallSize(appId) +
                ProtoCodec.calcMarshallSize(appSecret) +
                4 +
                ProtoCodec.calcMarshallSize(userId) +
                ProtoCodec.calcMarshallSize(token) +
                ProtoCodec.calcMarshallSize(deviceId) +
                (4 + 4) +
                8 +
                ProtoCodec.calcMarshallSize(curDev) +
                4 +
                2;

        if (authType == LoginLbsAuthType.COOKIE) {
            res += 4;
        }

        // aux
        res += 2 + ProtoCodec.calcMarshallSize(auxData) + ProtoCodec.calcMarshallSize(channel) + 1
                + ProtoCodec.calcMarshallSize(idfa) + 2 + 8 + 2;
        return res;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        ProtoCodec.marshall(out, appId);
        ProtoCodec.marshall(out, appSecret);
        // authType is dereferenced here, so it must be set before marshalling.
        out.putInt(authType.intValue());
        ProtoCodec.marshall(out, userId);
        ProtoCodec.marshall(out, token);
        ProtoCodec.marshall(out, deviceId);
        out.putInt(sdkVersion);
        out.putInt(userFlag);
        // The same COOKIE test appears in size() and unmarshall(). Changing one without the others
        // shifts every later field.
        if (authType == LoginLbsAuthType.COOKIE) {
            out.putInt(uid);
        }
        out.putLong(curPhone);
        ProtoCodec.marshall(out, curDev);

        out.putInt(appTestFlag);
        out.putShort(defaultLbsVersion);
        out.putShort(auxFlag);

        ProtoCodec.marshall(out, auxData);
        ProtoCodec.marshall(out, channel);

        out.put(extraFlag);
        ProtoCodec.marshall(out, idfa);
        out.putShort(lang);
        out.putLong(seqId);
        out.putShort(backupLbsVersion);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = ProtoCodec.readString(in);
            appSecret = ProtoCodec.readString(in);
            authType = LoginLbsAuthType.fromInt(in.getInt());
            userId = ProtoCodec.readString(in);
            token = ProtoCodec.unMarshallByteArray(in);
            deviceId = ProtoCodec.readString(in);
            sdkVersion = in.getInt();
            userFlag = in.getInt();
            if (authType == LoginLbsAuthType.COOKIE) {
                uid = in.getInt();
            }
            // curPhone and curDev share one guard. If the phone number is present the device
            // string must follow, or readString underflows and the decode fails.
            if (in.remaining() > 0) {
                curPhone = in.getLong();
                curDev = ProtoCodec.readString(in);
            }

            if (in.remaining() > 0) {
                appTestFlag = in.getInt();
            }

            if (in.remaining() > 0) {
                defaultLbsVersion = in.getShort();
            }

            if (in.remaining() > 0) {
                auxFlag = in.getShort();
            }

            if (in.remaining() > 0) {
                auxData = ProtoCodec.readString(in);
            }

            if (in.remaining() > 0) {
                channel = ProtoCodec.readString(in);
            }

            if (in.remaining() > 0) {
                extraFlag = in.get();
            }

            if (in.remaining() > 0) {
                idfa = ProtoCodec.readString(in);
            }

            if (in.remaining() > 0) {
                lang = in.getShort();
            }

            // seqId sits after lang in the tail, so a message whose sender stops earlier leaves
            // seqId at 0.
            if (in.remaining() > 0) {
                seqId = in.getLong();
            }

            if (in.remaining() > 0) {
                backupLbsVersion = in.getShort();
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // Prints only the token's length, never its bytes.
        return "PCS_LoginLbs" + " appId=" + appId +
                ", appSecret=" + appSecret +
                ", authType=" + authType +
                ", userId=" + userId +
                ", token=" + ((token == null) ? "null" : token.length) +
                ", deviceId=" + deviceId +
                ", sdkVersion=" + sdkVersion +
                ", userFlag=" + userFlag +
                ", uid=" + uid +
                ", curPhone=" + curPhone +
                ", curDev=" + curDev +
                ", appTestFlag=" + appTestFlag +
                ", defaultLbsVersion=" + defaultLbsVersion +
                ", aux_flag=" + auxFlag +
                ", aux_data=" + auxData +
                ", channel=" + channel +
                ", idfa=" + idfa +
                ", lang=" + lang +
                ", seqId=" + seqId +
                ", backupLbsVersion=" + backupLbsVersion;
    }
}
