/*
 * Serializes the login request in a fixed field order: uid, cookie and client identity first, then
 * the header and network flags, language, the channel fields and the remaining platform fields.
 * Every field is written on every call whatever the platform, so size must add the same widths in
 * the same order. Decoding is rejected.
 */
package sg.bigo.sdk.network.handshake.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * TCP 登录 linkd 的第一步（uri 512279）：带上账号、cookie 和客户端信息。回包为 PrepareLoginRes。
 * 平台 A 与其他平台各自只填自己的那几个字段，未填的按 0 / 空串写出。
 */
public final class TcpLoginRequest implements Marshallable {
    public int uid;
    public byte[] cookie;
    public int appVersion;
    public String account;
    public String deviceId;
    public int headerFlags;
    public short netFlags;
    public int platformInfo;
    public int reserved;
    public short language;
    // 平台 A
    public int channel;
    public String channelName;
    public byte channelType;
    public byte networkModeNew;
    // 其他平台
    public byte platformType;
    public short netType;
    public byte networkMode;
    public short osVersion;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        ProtoCodec.marshall(out, cookie);
        out.putInt(appVersion);
        ProtoCodec.marshall(out, account);
        ProtoCodec.marshall(out, deviceId);
        out.putInt(headerFlags);
        out.putShort(netFlags);
        out.putInt(platformInfo);
        out.putInt(reserved);
        out.putShort(language);
        out.putInt(channel);
        ProtoCodec.marshall(out, channelName);
        out.put(channelType);
        out.put(networkModeNew);
        out.put(platformType);
        out.putShort(netType);
        out.put(networkMode);
        out.putShort(osVersion);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException("TcpLoginRequest is only sent");
    }

    @Override
    public int size() {
        // Each row mirrors marshall. Row one: uid, cookie, appVersion, account, deviceId,
        // headerFlags 4, netFlags 2, platformInfo 4, reserved 4, language 2. Row two: channel 4,
        // channelName, channelType 1, networkModeNew 1. Row three: platformType 1, netType 2,
        // networkMode 1, osVersion 2. A new field must be added in both places.
        return 4 + ProtoCodec.calcMarshallSize(cookie) + 4 + ProtoCodec.calcMarshallSize(account)
                + ProtoCodec.calcMarshallSize(deviceId) + 4 + 2 + 4 + 4 + 2
                + 4 + ProtoCodec.calcMarshallSize(channelName) + 1 + 1
                + 1 + 2 + 1 + 2;
    }
}
