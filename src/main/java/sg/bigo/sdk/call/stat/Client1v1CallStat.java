/*
 * Builds the client-side statistics record for a one-to-one call and serializes it for sending.
 * fillFrom copies an IPCallStat into compact fields: it packs the booleans into the callFlag
 * bitmask, shrinks timings and byte counts into shorts by fixed divisors, and packs the callee's
 * version through packNetInfo. marshall then writes every field in a fixed wire order, size
 * reports the matching length, and toString renders the stored values for logs. Decoding is not
 * supported, so unmarshall throws. Call fillFrom before size or marshall, since both read the
 * filled fields.
 */
package sg.bigo.sdk.call.stat;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.HeaderFlags;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class Client1v1CallStat implements Marshallable{

    /**
     * Values for mediaType; fillFrom copies stat.mediaType as a byte without comparing it to
     * these.
     */
    public static byte MEDIA_TYPE_AUDIO = 1;
    public static byte MEDIA_TYPE_VIDEO = 2;
    public static byte MEDIA_TYPE_SCREEN = 3;
    public static int VERSION_CODE = 515016;

    /**
     * Bits of callFlag, each a distinct power of two; the highest, 64, still fits in a signed
     * byte, so all seven set together give 127.
     */
    public static byte FLAG_DEBUG = 1;
    public static byte FLAG_NETWORK_AVAILABLE = 2;
    public static byte FLAG_LINKD_CONNECTED = 4;
    public static byte FLAG_IS_CALLER = 8;
    public static byte FLAG_BACKGROUND_PROC = 16;
    public static byte FLAG_IS_VIP = 32;
    public static byte FLAG_IS_VIP_TRIAL = 64;

    public static short DEFAULT_STATE = 0;

    public static short STATE_RINGING = 1;
    public static short STATE_CONNECTED = 2;
    public static short STATE_ENDED = 3;
    public static short STATE_REJECTED = 4;
    public static short STATE_TIMEOUT = 5;

    public int uid;
    public int appId;
    public byte protoVersionByte;
    public int sequenceId;

    public int sid;
    public int peerUid;
    /**
     * Bitmask of the FLAG_ constants, built by fillFrom and written to the wire as a single byte.
     */
    public byte callFlag;
    public byte platform;
    public byte mediaType;    //AUDIO or VIDEO ==> 1 or 2
    public byte locNetType;
    public byte remoteNetType;
    public int stopReason;

    public byte callPressAcceptOrReject;

    /**
     * Fields marked ms/10 hold milliseconds divided by 10 and truncated, so a short reaches at
     * most 32767 units, about 327.7 seconds. Fields marked ms/1000 hold whole seconds. fillFrom
     * divides before the narrowing cast, so a larger source value wraps on the cast instead of
     * clamping.
     */
    public short reqChannelTs;    //ms/10
    public short alertingTs;      //ms/10
    public short startCallResTs;  //ms/10
    public short joinChannelTs;   //ms/10
    public short loginMsTs;       //ms/10
    public short recvFirstVoiceTs;//ms/10
    public short brokenVoiceTotalTs;//ms/1000
    public short connectedVoiceTs;  //ms/1000
    public short callAllTs;         //ms/1000
    public short callVideoDuring;   //ms/1000
    public byte brokenVoiceTimes;

    public short msDisconnectTs;    //ms/1000
    public short msPlayVoiceTs;     //ms/1000
    public short msPlaySilentTs;    //ms/1000
    public short msSendVoiceTs;     //ms/1000
    public short msSendSilentTs;    //ms/1000
    /**
     * Unit is 10240 bytes: fillFrom divides by 1024 and then by 10, so 102400 bytes become 10.
     */
    public short recorderBytes;     //bytes/10240
    public int msSendPkgs;
    public short msSendBytes;       //bytes/1024
    public short recorderDiscardBytes;    //bytes/1024

    public short jitterAvg;
    public short jitterMax;
    public short jitterMin;

    public int playPkgs;
    public short playBytes; // bytes/1024
    public short msRTTAvg;
    public short msRTTMax;
    public short msRTTMin;

    public int msRecvPkgs;
    public int msRecvLossPkgs;
    public short msRecvBytes;    //bytes/1024
    public int msIp;
    public long callerPhone;
    public long calleePhone;
    public int clientVersionCode;
    public String clientChannel;
    public String model;
    public long callUidPlatformUuid;
    public int proxyIp;

    /**
     * calleeUVersion holds the byte packed by packNetInfo, not the raw version taken from the
     * stat.
     */
    public short calleeOnlineState;
    public short calleeUVersion;
    public short pullPhone2UidErrCode;
    public short recvPStopCallTs;    //ms/10
    public short pullCallOptionTs;    //ms/10
    public short pullCallOptionErrCode;
    public short pullCalleeWifiVoiceSetTs;    //ms/10
    public short pullCalleeWifiVoiceSetErrCode;
    public int serviceId;
    public byte pushStatusType;
    public short pushTs;    //ms/10
    public int pushSwitchFailedCode;

    /**
     * Packs the type and version extracted from uVersion into one byte. Type 2 maps to 1, type 1
     * to 2 and any other type to 0. A raw version of 1 stays 1, 3 becomes 2, 2 becomes 3 and any
     * other value becomes 5. The type goes in the low four bits and the version in the high four,
     * so type 2 with raw version 3 gives 1 | (2 << 4) = 0x21, which is 33. The final & 0xFF keeps
     * the result in 0..255.
     */
    private static short packNetInfo(int uVersion){
        int type = HeaderFlags.extractType(uVersion);
        int version = 1;
        int packedType = type == 2 ? 1 : type == 1 ? 2 : 0;
        int rawVersion = HeaderFlags.extractVersion(uVersion);
        if (rawVersion == 3) {
            version = 2;
        } else if (rawVersion == 2) {
            version = 3;
        } else if (rawVersion != 1) {
            version = 5;
        }

        // 低4位是type，高4位是version
        return (short) (((short) (packedType & 0xF) | 0 | (short) ((version << 4) & 0xF0)) & 0xFF);
    }

    /**
     * Copies one IPCallStat into this record. Bits are ORed into the current callFlag and never
     * cleared here, so filling the same instance a second time keeps any bits set by the first
     * fill. Every narrowing cast keeps only the low bits of the source value.
     */
    public void fillFrom(IPCallStat stat){
        this.uid = stat.uid;
        this.appId = stat.appId;
        // Only the low byte of protoVersion survives, because marshall sends it as a single byte.
        this.protoVersionByte = (byte)stat.protoVersion;
        this.sequenceId = stat.sequenceId;
        this.sid = stat.sid;
        this.peerUid = stat.peerUid;

        // Each true boolean adds its FLAG_ bit. For example, a debug caller with linkd and network
        // up gives 1 | 8 | 4 | 2 = 15.
        if(stat.isDebug) {
            this.callFlag |= FLAG_DEBUG;
        }
        if(stat.isCaller) {
            this.callFlag |= FLAG_IS_CALLER;
        }
        if(stat.isLinkdConnected) {
            this.callFlag |= FLAG_LINKD_CONNECTED;
        }
        if(stat.isNetworkAvailable){
            this.callFlag |= FLAG_NETWORK_AVAILABLE;
        }
        if (stat.isBackGroundProcReport){
            this.callFlag |= FLAG_BACKGROUND_PROC;
        }
        if (stat.isVip){
            this.callFlag|= FLAG_IS_VIP;
        }
        if (stat.isVipTrial){
            this.callFlag|= FLAG_IS_VIP_TRIAL;
        }
        this.platform = (byte)stat.platform;
        this.mediaType = (byte)stat.mediaType;
        this.locNetType = (byte)stat.locNetType;
        this.remoteNetType = (byte)stat.remoteNetType;

        this.stopReason = stat.stopReason;

        // Scaled to ms/10: a source of 12345 ms becomes 1234.
        this.reqChannelTs = (short) ((stat.reqChannelTs)/10);
        this.alertingTs = (short) ((stat.palertingTs)/10);
        this.startCallResTs = (short) ((stat.startCallResTs)/10);
        this.joinChannelTs = (short) ((stat.joinChannelTs)/10);
        this.loginMsTs = (short) ((stat.loginMsTs)/10);
        this.recvFirstVoiceTs = (short) (stat.recvFirstVoiceTs/10);
        // Scaled to whole seconds: 65400 ms becomes 65, and integer division drops the fraction.
        this.brokenVoiceTotalTs = (short) (stat.brokenVoiceTotalTs/1000);
        this.brokenVoiceTimes = (byte) stat.brokenVoiceTimes;
        this.connectedVoiceTs = (short) ((stat.connectedVoiceTs)/1000);
        this.callAllTs = (short) ((stat.callAllTs)/1000);
        this.callVideoDuring = (short) ((stat.callVideoDuring)/1000);

        this.msDisconnectTs = (short) ((stat.msDisconnectTs)/1000);
        this.msPlayVoiceTs = (short) ((stat.msPlayVoiceTs)/1000);
        this.msPlaySilentTs = (short) ((stat.msPlaySilentTs)/1000);
        this.msSendVoiceTs = (short) ((stat.msSendVoiceTs)/1000);
        this.msSendSilentTs = (short) ((stat.msSendSilentTs)/1000);
        this.recorderBytes = (short) (stat.recorderBytes/1024/10);
        this.msSendPkgs = stat.msSendPkgs;
        this.msSendBytes = (short) (stat.msSendBytes/1024);
        this.recorderDiscardBytes = (short) (stat.recorderDiscardBytes/1024);

        // Jitter and RTT values are cast straight to short, with no scaling.
        this.jitterAvg = (short) stat.jitterAvg;
        this.jitterMax = (short) stat.jitterMax;
        this.jitterMin = (short) stat.jitterMin;

        this.msRecvPkgs = stat.msRecvPkgs;
        this.msRecvLossPkgs = stat.msRecvLossPkgs;
        this.playPkgs = stat.playPkgs;
        this.msRecvBytes = (short) (stat.msRecvBytes/1024);
        this.playBytes = (short) (stat.playBytes/1024);

        this.msRTTAvg = (short) stat.msRTTAvg;
        this.msRTTMax = (short) stat.msRTTMax;
        this.msRTTMin = (short) stat.msRTTMin;

        this.msIp = stat.msIp;
        this.proxyIp = stat.proxyIp;
        this.callerPhone = stat.callerPhone;
        this.calleePhone = stat.calleePhone;
        this.callUidPlatformUuid = stat.callUidPlatformUuid;
        this.clientVersionCode = stat.clientVersionCode;
        this.clientChannel = stat.clientChannel;
        this.model = stat.model;

        this.callPressAcceptOrReject = (byte)stat.callPressAcceptOrReject;
        this.calleeOnlineState = (short) stat.mCalleeOnlineState;
        // Stores the packed byte from packNetInfo rather than the raw mCalleeOnlineUVersion.
        this.calleeUVersion = packNetInfo(stat.mCalleeOnlineUVersion);
        this.recvPStopCallTs = (short) (stat.mRecvPStopCallTs/10);
        this.pullPhone2UidErrCode = (short) stat.pullPhone2UidErrCode;
        this.pullCallOptionTs = (short) (stat.pullCallOptionTs/10);
        this.pullCallOptionErrCode = (short) stat.pullCallOptionErrCode;
        this.pullCalleeWifiVoiceSetTs = (short) (stat.pullCalleeWifiVoiceSetTs/10);
        this.pullCalleeWifiVoiceSetErrCode = (short) stat.pullCalleeWifiVoiceSetErrCode;
        this.serviceId = stat.serviceId;
        this.pushStatusType = stat.pushStatusType;
        this.pushTs = (short) (stat.pushTs/10);
        this.pushSwitchFailedCode = stat.pushSwitchFailedCode;
    }

    @Override
    public String toString() {
        // uid, peerUid, sid and sequenceId are masked with 0xFFFFFFFFL so they print as unsigned
        // 32-bit values. Timings and byte counts print in their stored scaled units, not in
        // milliseconds or bytes.
        return "===== PClient1V1CallStaticPkg =====" + "\n" +
                "# uid:" + ((uid & 0xFFFFFFFFl)) + "\n" +
                "# peerUid:" + ((peerUid & 0xFFFFFFFFl)) + "\n" +
                "# appId:" + appId + ", callType:" + mediaType + "\n" +
                "# sid:" + ((sid & 0xFFFFFFFFl)) + "\n" +
                "# protoVersion:" + protoVersionByte + ", clientVersionCode:" + clientVersionCode + ", platform:" + platform + "\n" +
                "# locNetType:" + locNetType + ", remoteNetType:" + remoteNetType + "\n" +

                "# stopReason:" + stopReason + "\n" +
                "# callPressAcceptOrReject:" + callPressAcceptOrReject + "\n" +
                "# request channel time:" + reqChannelTs + "\n" +
                "# recv alerting time:" + alertingTs + "\n" +
                "# recv startcall res time:" + startCallResTs + "\n" +
                "# recv stopcall time:" + recvPStopCallTs + "\n" +
                "# join channel time:" + joinChannelTs + "\n" +
                "# login ms time:" + loginMsTs + "\n" +
                "# recv first voice time:" + recvFirstVoiceTs + "\n" +
                "# broken time:" + brokenVoiceTotalTs + "\n" +
                "# broken times:" + brokenVoiceTimes + "\n" +
                "# connected voice time:" + connectedVoiceTs + "\n" +
                "# disconnected voice time:" + msDisconnectTs + "\n" +
                "# video during time:" + callVideoDuring + "\n" +
                "# all call time:" + callAllTs + "\n" +
                "# play voice time:" + msPlayVoiceTs + "\n" +
                "# play siclient time:" + msPlaySilentTs + "\n" +
                "# send voice time:" + msSendVoiceTs + "\n" +
                "# send silent time:" + msSendSilentTs + "\n" +
                "# recorder bytes:" + recorderBytes + "\n" +

                "# send pkgs:" + msSendPkgs + "\n" +
                "# send bytes:" + msSendBytes + "\n" +
                "# send discard bytes:" + recorderDiscardBytes + "\n" +
                "# jitter:" + "avg(" + jitterAvg + ")max(" + jitterMax + ")min(" + jitterMin + ")" + "\n" +

                "# msg recv pkgs:" + msRecvPkgs + "\n" +
                "# msg recv loss pkgs:" + msRecvLossPkgs + "\n" +
                "# msg play pkgs:" + playPkgs + "\n" +
                "# msg recv bytes:" + msRecvBytes + "\n" +
                "# msg play bytes:" + playBytes + "\n" +

                "# rtt:" + "avg(" + msRTTAvg + ")max(" + msRTTMax + ")min(" + msRTTMin + ")" + "\n" +
                "# ip:" + "ms(" + msIp + ")proxyIp(" + proxyIp + ")" + "\n" +
                "# phone:" + "caller(" + callerPhone + ")callee(" + calleePhone + ")" + "\n" +
                "# clientChannel:" + clientChannel + "\n" +
                "# model:" + model + "\n" +
                "# callUidPlatformUuid:" + callUidPlatformUuid + "\n" +
                "# callee online state:(" + calleeOnlineState + ")callee uversion(" + calleeUVersion + ")\n" +
                "# serviceId:"       + serviceId + "\n" +
                "# push info:" + "type(" + pushStatusType + ")ts(" + pushTs + ")failcode(" + pushSwitchFailedCode + ")\n" +
                "@ call flag:" + callFlag + "\n" +
                "@ sequenceId:" + (sequenceId & 0xFFFFFFFFl) + "\n";
    }

    /**
     * The 163 is the sum of the fixed-width writes in marshall: every int, short, byte and long,
     * but not the two strings. It must change whenever a fixed field is added to or removed from
     * marshall, or the reported size will no longer match what is written.
     */
    @Override
    public int size() {
        // 163 bytes of fixed-size fields plus the two strings
        return ProtoCodec.calcMarshallSize(clientChannel) + 163 + ProtoCodec.calcMarshallSize(model);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // Writes fields in the wire order the receiver expects, which differs from declaration
        // order in places. For example, playPkgs follows msRecvLossPkgs, callPressAcceptOrReject
        // follows callUidPlatformUuid, and pullPhone2UidErrCode follows recvPStopCallTs.
        // Multi-byte values use out's current byte order, and out needs at least size() bytes
        // remaining.
        out.putInt(uid);
        out.putInt(appId);
        out.put(protoVersionByte);
        out.putInt(sequenceId);

        out.putInt(sid);
        out.putInt(peerUid);
        out.put(callFlag);
        out.put(platform);
        out.put(mediaType);
        out.put(locNetType);
        out.put(remoteNetType);

        out.putInt(stopReason);

        out.putShort(reqChannelTs);
        out.putShort(alertingTs);
        out.putShort(startCallResTs);
        out.putShort(joinChannelTs);
        out.putShort(loginMsTs);
        out.putShort(recvFirstVoiceTs);
        out.putShort(brokenVoiceTotalTs);
        out.put(brokenVoiceTimes);
        out.putShort(connectedVoiceTs);
        out.putShort(callAllTs);
        out.putShort(callVideoDuring);

        out.putShort(msDisconnectTs);
        out.putShort(msPlayVoiceTs);
        out.putShort(msPlaySilentTs);
        out.putShort(msSendVoiceTs);
        out.putShort(msSendSilentTs);
        out.putShort(recorderBytes);
        out.putInt(msSendPkgs);
        out.putShort(msSendBytes);
        out.putShort(recorderDiscardBytes);

        out.putShort(jitterAvg);
        out.putShort(jitterMax);
        out.putShort(jitterMin);

        out.putInt(msRecvPkgs);
        out.putInt(msRecvLossPkgs);
        out.putInt(playPkgs);
        out.putShort(msRecvBytes);

        out.putShort(playBytes);
        out.putShort(msRTTAvg);
        out.putShort(msRTTMax);
        out.putShort(msRTTMin);

        out.putInt(msIp);
        out.putLong(callerPhone);
        out.putLong(calleePhone);
        out.putInt(clientVersionCode);
        // ProtoCodec writes the two strings between fixed fields, so their encoded length shifts
        // the offset of everything after them; size counts that length through calcMarshallSize.
        ProtoCodec.marshall(out, clientChannel);
        ProtoCodec.marshall(out, model);
        out.putLong(callUidPlatformUuid);
        out.put(callPressAcceptOrReject);
        out.putInt(proxyIp);

        out.putShort(calleeOnlineState);
        out.putShort(calleeUVersion);
        out.putShort(recvPStopCallTs);
        out.putShort(pullPhone2UidErrCode);
        out.putShort(pullCallOptionTs);
        out.putShort(pullCallOptionErrCode);
        out.putShort(pullCalleeWifiVoiceSetTs);
        out.putShort(pullCalleeWifiVoiceSetErrCode);
        out.putInt(serviceId);
        out.put(pushStatusType);
        out.putShort(pushTs);
        out.putInt(pushSwitchFailedCode);

        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Send-only: this record is never decoded from the wire.
        throw new UnsupportedOperationException();
    }
}
