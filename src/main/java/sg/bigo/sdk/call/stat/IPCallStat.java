/*
 * Collects per-call statistics: identities, network types, signalling and media timings, packet,
 * byte, jitter and RTT counters, push status and a set of boolean conditions. The public
 * constructor stamps the start time and fills defaults, other code writes the public fields
 * directly, and toString renders them as a multi-line report for logs. writeToParcel and
 * readFromParcel move the fields between processes in one fixed order that both must share, and
 * the Parcel constructor used by CREATOR replays that order. The class is also Serializable,
 * versioned by serialVersionUID.
 */
package sg.bigo.sdk.call.stat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 每一通电话的统计记录
 */
public class IPCallStat implements Parcelable, Serializable {

    /**
     * Java serialization checks this value. Changing it makes instances serialized under the old
     * value fail to deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 2L;

    /**
     * Values for mediaType; the public constructor defaults it to MEDIA_TYPE_AUDIO_VIDEO (0x3).
     */
    public static final int MEDIA_TYPE_AUDIO = 0x2;    // 音频
    public static final int MEDIA_TYPE_AUDIO_VIDEO = 0x3;  // 视频
    public static final int MEDIA_TYPE_IP2PSTN = 0x7;    // IP2PSTN电话

    // 被叫按接受或者拒绝按键的状态
    public static final int CALLED_PRESS_NONE = 0;
    /**
     * Values 0 to 5 share one numbering for callPressAcceptOrReject. 0 to 2 cover the callee's own
     * button press and 3 to 5 cover caller-side events, so new states need numbers distinct from
     * all six.
     */
    public static final int CALLED_PRESS_ACCEPT = 1;
    public static final int CALLED_PRESS_REJECT = 2;

    // 主叫挂断
    public static final int CALLING_PRESS_HANGUP = 3;
    // 主叫收到被叫的接受或者拒绝
    public static final int CALLING_RECV_CALLED_PRESS_ACCEPT = 4;
    public static final int CALLING_RECV_CALLED_PRESS_REJECT = 5;

    //push的状态取值
    public static final byte PUSH_STATUS_DEFAULT = 0;
    /**
     * Values for pushStatusType, which starts at PUSH_STATUS_DEFAULT and travels as a single byte
     * in the Parcel.
     */
    public static final byte PUSH_STATUS_SUCCESS = 1;
    public static final byte PUSH_STATUS_FAILED = 2;

    /**
     * 用户id
     */
    public int uid;

    /**
     * 对方uid
     */
    public int peerUid;

    /**
     * app id
     */
    public int appId;

    /**
     * 序列号
     */
    public int sequenceId;

    /**
     * sid
     */
    public int sid;

    /**
     * client sdk协议版本
     */
    public int protoVersion;

    /**
     * app版本
     */
    public int clientVersionCode;

    /**
     * Set to 1 by the public constructor; no named values for it are defined here.
     */
    public int platform;

    /**
     * 通话类型
     */
    public int mediaType;

    /**
     * 本地网络类型
     */
    public int locNetType;

    /**
     * 对端网络类型
     */
    public int remoteNetType;

    /**
     * 主被叫均适用,1:接受;2:拒绝
     */
    public int callPressAcceptOrReject;

    /**
     * 停止通话的原因
     */
    public int stopReason;

    /**
     * 请求频道ts
     */
    public int reqChannelTs;

    /**
     * 接收alerting ts
     */
    public int palertingTs;

    /**
     * 收到startcall应答ts
     */
    public int startCallResTs;

    /**
     * 进入多媒体频道ts
     */
    public int joinChannelTs;

    /**
     * 登陆多媒体成功ts
     */
    public int loginMsTs;

    /**
     * 收到第一包voice ts
     */
    public int recvFirstVoiceTs;

    /**
     * 收到stopcall ts
     */
    public int mRecvPStopCallTs;

    /**
     * 掉线通话总耗时
     */
    public int brokenVoiceTotalTs;

    /**
     * 掉线次数
     */
    public int brokenVoiceTimes;

    /**
     * 连接成功至停播耗时
     */
    public int connectedVoiceTs;

    /**
     * 通话总耗时
     */
    public int callAllTs;

    /**
     * 视频持续时间
     */
    public int callVideoDuring;

    /**
     * 与多媒体断开的时间
     */
    public int msDisconnectTs;
    /**
     * 播放语音时间
     */
    public int msPlayVoiceTs;

    /**
     * 播放静音时间
     */
    public int msPlaySilentTs;

    /**
     * 发送语音时间
     */
    public int msSendVoiceTs;

    /**
     * 发送静音时间
     */
    public int msSendSilentTs;

    /**
     * 录音的进入的byte
     */
    public int recorderBytes;

    public int msSendPkgs;
    public int msSendBytes;
    public int recorderDiscardBytes;
    /**
     * jitter的平均值，最大值，最小值
     */
    public int jitterAvg;
    public int jitterMax;
    public int jitterMin;

    /**
     * 接收到的语音包的数目，丢包数目，播放的数目
     */
    public int msRecvPkgs;
    public int msRecvLossPkgs;
    public int playPkgs;

    public int msRecvBytes;

    public int playBytes;
    /**
     * rtt的平均值,最大值,最小值
     */
    public int msRTTAvg;
    public int msRTTMax;
    public int msRTTMin;

    /**
     * 多媒体ip与代理ip
     */
    public int msIp;
    /**
     * Both addresses are kept as plain ints, and toString prints them as signed decimal numbers
     * rather than dotted addresses.
     */
    public int proxyIp;

    /**
     * 主被叫号码
     */
    public long callerPhone;
    /**
     * Held as long so numbers beyond int range fit; toString prints them unformatted.
     */
    public long calleePhone;

    /**
     * 用户平台UUID
     */
    public long callUidPlatformUuid;
    /**
     * 被叫在线状态
     */
    public int mCalleeOnlineState;
    /**
     * 被叫版本号
     */
    public int mCalleeOnlineUVersion;

    /**
     * 是否是调试模式
     */
    public boolean isDebug = true;

    /**
     * 是否是主叫
     */
    public boolean isCaller = false;

    /**
     * linkd是否连接成功
     */
    public boolean isLinkdConnected = true;

    /**
     * 网络是否可用
     */
    public boolean isNetworkAvailable = true;

    /**
     * 是否为后台进程上报
     */
    public boolean isBackGroundProcReport = false;

    /**
     * 是否为VIP
     */
    public boolean isVip = false;

    /**
     * 是否为体验vip
     */
    public boolean isVipTrial = false;

    /**
     * 通话开始时间
     */
    public long timestamp;

    /**
     * 反查uid的错误码
     */
    public int pullPhone2UidErrCode;

    /**
     * 拉取后台配置请求的timespent
     */
    public int pullCallOptionTs;

    /**
     * 拉取后台配置请求的errCode
     */
    public int pullCallOptionErrCode;

    /**
     * These, like the pull* fields above, are carried in both Parcel methods but not printed by
     * toString.
     */
    public int pullCalleeWifiVoiceSetTs;
    public int pullCalleeWifiVoiceSetErrCode;

    /**
     * May be null; Parcel.writeString and readString carry null as null, and toString prints it as
     * "null".
     */
    public String clientChannel;

    public String model;

    public int serviceId;

    /**
     * Stamps timestamp with the current wall-clock time in milliseconds. It also resets the flags
     * to the values their declarations already give, so a new record starts as a non-caller with
     * linkd connected, network available and debug on. protoVersion is copied from
     * Client1v1CallStat.MEDIA_TYPE_SCREEN.
     */
    public IPCallStat() {
        timestamp = System.currentTimeMillis();
        isCaller = false;
        isLinkdConnected = true;
        isNetworkAvailable = true;
        isDebug = true;
        isBackGroundProcReport = false;
        mediaType = MEDIA_TYPE_AUDIO_VIDEO;
        callPressAcceptOrReject = CALLED_PRESS_NONE;
        protoVersion = Client1v1CallStat.MEDIA_TYPE_SCREEN;
        platform = 1;
    }

    /**
     * Declared after the constructor, but like every field initialiser it runs before the
     * constructor body.
     */
    public byte pushStatusType = PUSH_STATUS_DEFAULT;

    public int pushTs = 0;

    /**
     * 推送切换失败的code
     */
    public int pushSwitchFailedCode;

    /**
     * Field initialisers run first, then readFromParcel overwrites every field. timestamp
     * therefore comes from the Parcel, not from the current time.
     */
    private IPCallStat(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Identifier fields are masked with 0xFFFFFFFFL so a negative int prints as its unsigned
     * value; for example, uid -1 prints as 4294967295. isBackGroundProcReport and the pull* fields
     * are not printed.
     */
    public String toString() {
        String s = "===== IPCallStat =====\n";
        s += ("# uid:" + (uid & 0xFFFFFFFFL) + "\n");
        s += ("# peerUid:" + (peerUid & 0xFFFFFFFFL) + "\n");
        s += ("# appId:" + appId + ", mediaType:" + mediaType + "\n");
        s += ("# sid:" + (sid & 0xFFFFFFFFL) + "\n");
        s += ("# protoVersion:" + protoVersion + ", clientVersionCode:" + clientVersionCode + ", platform:" + platform + "\n");
        s += ("# locNetType:" + locNetType + ", remoteNetType:" + remoteNetType + "\n");
        s += ("# stopReason:" + stopReason + "\n");
        s += ("# callPressAcceptOrReject:" + callPressAcceptOrReject + "\n");
        s += ("# request channel time:" + reqChannelTs + "\n");
        s += ("# recv alerting time:" + palertingTs + "\n");
        s += ("# recv startcall res time:" + startCallResTs + "\n");
        s += ("# recv stopcall time:" + mRecvPStopCallTs + "\n");
        s += ("# join channel time:" + joinChannelTs + "\n");
        s += ("# login ms time:" + loginMsTs + "\n");
        s += ("# recv first voice time:" + recvFirstVoiceTs + "\n");
        s += ("# broken time:" + brokenVoiceTotalTs + "\n");
        s += ("# broken times:" + brokenVoiceTimes + "\n");
        s += ("# connected voice time:" + connectedVoiceTs + "\n");
        s += ("# disconnected voice time:" + msDisconnectTs + "\n");
        s += ("# video during time:" + callVideoDuring + "\n");
        s += ("# all call time:" + callAllTs + "\n");
        s += ("# play voice time:" + msPlayVoiceTs + "\n");
        s += ("# play siclient time:" + msPlaySilentTs + "\n");
        s += ("# send voice time:" + msSendVoiceTs + "\n");
        s += ("# send silent time:" + msSendSilentTs + "\n");
        s += ("# recorder bytes:" + recorderBytes + "\n");
        s += ("# send pkgs:" + msSendPkgs + "\n");
        s += ("# send bytes:" + msSendBytes + "\n");
        s += ("# send discard bytes:" + recorderDiscardBytes + "\n");
        s += ("# jitter:avg(" + jitterAvg + ")max(" + jitterMax + ")min(" + jitterMin + ")\n");
        s += ("# msg recv pkgs:" + msRecvPkgs + "\n");
        s += ("# msg recv loss pkgs:" + msRecvLossPkgs + "\n");
        s += ("# msg play pkgs:" + playPkgs + "\n");
        s += ("# msg recv bytes:" + msRecvBytes + "\n");
        s += ("# msg play bytes:" + playBytes + "\n");
        s += ("# rtt:avg(" + msRTTAvg + ")max(" + msRTTMax + ")min(" + msRTTMin + ")\n");
        s += ("# ip:ms(" + msIp + ")proxyIp(" + proxyIp + ")\n");
        s += ("# phone:caller(" + callerPhone + ")callee(" + calleePhone + ")\n");
        s += ("# clientChannel:" + clientChannel + "\n");
        s += ("# model:" + model + "\n");
        s += ("# callUidPlatformUuid:" + callUidPlatformUuid + "\n");
        s += ("# callee online state:" + "(" + mCalleeOnlineState + ")" + "callee uversion(" + mCalleeOnlineUVersion + ")\n");
        s += ("# serviceId:" + serviceId + "\n");
        s += ("# push info:" + "pushTs(" + pushTs + ")" + "push status type(" + pushStatusType + ")" + "push switch code(" + pushSwitchFailedCode + ")\n");

        // Lines starting with @ list the boolean conditions and sequenceId; the # lines above list
        // measured values and identities.
        s += ("@ is debug:" + isDebug + "\n");
        s += ("@ is caller:" + isCaller + "\n");
        s += ("@ is linkd connected:" + isLinkdConnected + "\n");
        s += ("@ is network available:" + isNetworkAvailable + "\n");
        s += ("@ is Vip:" + isVip + "\n");
        s += ("@ is Vip Trial:" + isVipTrial + "\n");

        s += ("@ sequenceId:" + (0xFFFFFFFFL & sequenceId) + "\n");

        return s;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order is the wire contract with readFromParcel: timestamp, seven booleans as ints,
     * identities and types, timings, traffic counters, RTT, addresses and phones, then the
     * remaining fields. flags is ignored. A new field must go at the same position in both
     * methods, or every value after the mismatch lands in the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(timestamp);
        // Booleans are written as int 1 or 0, four bytes each, not as single bytes.
        dest.writeInt(isCaller ? 1 : 0);
        dest.writeInt(isLinkdConnected ? 1 : 0);
        dest.writeInt(isNetworkAvailable ? 1 : 0);
        dest.writeInt(isDebug ? 1 : 0);
        dest.writeInt(isBackGroundProcReport ? 1 : 0);
        dest.writeInt(isVip ? 1 : 0);
        dest.writeInt(isVipTrial ? 1 : 0);

        dest.writeInt(uid);
        dest.writeInt(peerUid);
        dest.writeInt(appId);
        dest.writeInt(sequenceId);
        dest.writeInt(sid);
        dest.writeInt(protoVersion);
        dest.writeInt(clientVersionCode);
        dest.writeInt(platform);
        dest.writeInt(mediaType);
        dest.writeInt(locNetType);
        dest.writeInt(remoteNetType);
        dest.writeInt(callPressAcceptOrReject);
        dest.writeInt(stopReason);

        dest.writeInt(reqChannelTs);
        dest.writeInt(palertingTs);
        dest.writeInt(startCallResTs);
        dest.writeInt(joinChannelTs);
        dest.writeInt(loginMsTs);
        dest.writeInt(recvFirstVoiceTs);
        dest.writeInt(brokenVoiceTotalTs);
        dest.writeInt(brokenVoiceTimes);
        dest.writeInt(connectedVoiceTs);
        dest.writeInt(callAllTs);
        dest.writeInt(callVideoDuring);
        dest.writeInt(msDisconnectTs);
        dest.writeInt(msPlayVoiceTs);
        dest.writeInt(msPlaySilentTs);
        dest.writeInt(msSendVoiceTs);
        dest.writeInt(msSendSilentTs);

        dest.writeInt(recorderBytes);
        dest.writeInt(msSendPkgs);
        dest.writeInt(msSendBytes);
        dest.writeInt(recorderDiscardBytes);
        dest.writeInt(jitterAvg);
        dest.writeInt(jitterMax);
        dest.writeInt(jitterMin);
        dest.writeInt(msRecvPkgs);
        dest.writeInt(msRecvLossPkgs);
        dest.writeInt(playPkgs);
        dest.writeInt(msRecvBytes);
        dest.writeInt(playBytes);

        dest.writeInt(msRTTAvg);
        dest.writeInt(msRTTMax);
        dest.writeInt(msRTTMin);

        dest.writeInt(msIp);
        dest.writeInt(proxyIp);

        dest.writeLong(callerPhone);
        dest.writeLong(calleePhone);

        dest.writeLong(callUidPlatformUuid);
        dest.writeInt(mCalleeOnlineState);
        dest.writeInt(mCalleeOnlineUVersion);
        // Written here rather than with the other timings, and readFromParcel reads it at the
        // matching point.
        dest.writeInt(mRecvPStopCallTs);

        dest.writeInt(pullPhone2UidErrCode);
        dest.writeInt(pullCallOptionTs);
        dest.writeInt(pullCallOptionErrCode);

        dest.writeInt(pullCalleeWifiVoiceSetTs);
        dest.writeInt(pullCalleeWifiVoiceSetErrCode);

        dest.writeString(clientChannel);
        dest.writeString(model);
        dest.writeInt(serviceId);

        // A single byte, matched by readByte in readFromParcel; the two ints after it follow that
        // byte.
        dest.writeByte(pushStatusType);
        dest.writeInt(pushTs);
        dest.writeInt(pushSwitchFailedCode);
    }

    public static final Creator<IPCallStat> CREATOR = new Creator<IPCallStat>() {

        @Override
        public IPCallStat createFromParcel(Parcel source) {
            return new IPCallStat(source);
        }

        @Override
        public IPCallStat[] newArray(int size) {
            return new IPCallStat[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes. A Parcel written with a different field
     * order or count shifts values into the wrong fields without raising an error.
     */
    public void readFromParcel(Parcel in) {
        timestamp = in.readLong();
        // Only 1 restores true, so any other int, including a stray value from a misaligned read,
        // becomes false.
        isCaller = in.readInt() == 1;
        isLinkdConnected = in.readInt() == 1;
        isNetworkAvailable = in.readInt() == 1;
        isDebug = in.readInt() == 1;
        isBackGroundProcReport = in.readInt() == 1;
        isVip = in.readInt() == 1;
        isVipTrial = in.readInt() == 1;

        uid = in.readInt();
        peerUid = in.readInt();
        appId = in.readInt();
        sequenceId = in.readInt();
        sid = in.readInt();
        protoVersion = in.readInt();
        clientVersionCode = in.readInt();
        platform = in.readInt();
        mediaType = in.readInt();
        locNetType = in.readInt();
        remoteNetType = in.readInt();
        callPressAcceptOrReject = in.readInt();
        stopReason = in.readInt();

        reqChannelTs = in.readInt();
        palertingTs = in.readInt();
        startCallResTs = in.readInt();
        joinChannelTs = in.readInt();
        loginMsTs = in.readInt();
        recvFirstVoiceTs = in.readInt();
        brokenVoiceTotalTs = in.readInt();
        brokenVoiceTimes = in.readInt();
        connectedVoiceTs = in.readInt();
        callAllTs = in.readInt();
        callVideoDuring = in.readInt();
        msDisconnectTs = in.readInt();
        msPlayVoiceTs = in.readInt();
        msPlaySilentTs = in.readInt();
        msSendVoiceTs = in.readInt();
        msSendSilentTs = in.readInt();
        recorderBytes = in.readInt();
        msSendPkgs = in.readInt();

        msSendBytes = in.readInt();
        recorderDiscardBytes = in.readInt();
        jitterAvg = in.readInt();
        jitterMax = in.readInt();
        jitterMin = in.readInt();
        msRecvPkgs = in.readInt();
        msRecvLossPkgs = in.readInt();
        playPkgs = in.readInt();

        msRecvBytes = in.readInt();
        playBytes = in.readInt();
        msRTTAvg = in.readInt();
        msRTTMax = in.readInt();
        msRTTMin = in.readInt();
        msIp = in.readInt();
        proxyIp = in.readInt();
        callerPhone = in.readLong();
        calleePhone = in.readLong();

        callUidPlatformUuid = in.readLong();
        mCalleeOnlineState = in.readInt();
        mCalleeOnlineUVersion = in.readInt();
        mRecvPStopCallTs = in.readInt();

        pullPhone2UidErrCode = in.readInt();
        pullCallOptionTs = in.readInt();
        pullCallOptionErrCode = in.readInt();

        pullCalleeWifiVoiceSetTs = in.readInt();
        pullCalleeWifiVoiceSetErrCode = in.readInt();

        // Strings come back exactly as written, including null.
        clientChannel = in.readString();
        model = in.readString();
        serviceId = in.readInt();

        pushStatusType = in.readByte();
        pushTs = in.readInt();
        pushSwitchFailedCode = in.readInt();
    }
}
