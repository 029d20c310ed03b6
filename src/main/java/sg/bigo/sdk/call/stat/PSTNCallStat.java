/*
 * Records the identifiers, timings and outcome flags of one call and carries them in two forms. As
 * a Parcelable it writes and reads every listed field in one fixed order. As a protocol message it
 * marshalls a compact subset: genCallFlag folds the booleans into a 16-bit flag, millisecond
 * timings are scaled to ms/10 or seconds, and the call state decides which of two values fills
 * some slots. seq and setSeq expose sequenceId, and uri names the stat message. The no-arg
 * constructor stamps dialBackCallStartTs from elapsedRealtime, which duringTs uses to measure
 * elapsed time.
 */
package sg.bigo.sdk.call.stat;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import java.io.Serializable;
import java.nio.ByteBuffer;

import sg.bigo.sdk.call.CallUtils;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.IProtocolSerializable;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoUris;
import sg.bigo.svcapi.proto.ProtoCodec;

public class PSTNCallStat implements Parcelable, Serializable, IProtocolSerializable {
    /**
     * Fixes the Java serialization identity; changing it makes instances serialized under the old
     * value fail to deserialize.
     */
    private static final long serialVersionUID = 2L;
    private static final String TAG = PSTNCallStat.class.getSimpleName();

    /**
     * Bits of the 16-bit flag that genCallFlag builds; the highest is 1024, so all eleven bits fit
     * in a short.
     */
    public static short CALL_FLAG_DEBUG = 1;
    public static short CALL_FLAG_NETWORK_AVAILABLE = 2;
    public static short CALL_FLAG_LINKD_CONNECTED = 4;
    public static short CALL_FLAG_IS_CALLER = 8;

    public static short CALL_FLAG_IS_PARTNER_DIALCALL = 16;
    public static short CALL_FLAG_IS_CALLEE_ONLINE = 32;  //只在is_caller字段为1 的时候才认可callee_online信息。
    public static short CALL_FLAG_IS_ACCEPT = 64;
    public static short CALL_FLAG_IS_SHOW_FL = 128;
    public static short CALL_FLAG_IS_PRIVATE_LINE = 256;
    public static short CALL_FLAG_IS_VIP = 512;
    public static short CALL_FLAG_IS_VIP_TRIAL = 1024;

    public boolean isCaller = false;                //true: this client is the caller, false: the client is the call acceptor.
    public boolean isLinkdConnected = true;         // true: when call is launched, the linkd is connected, false: otherwise.
    public boolean isNetworkAvailable = true;       // true: when call is launched, the network is available, false: otherwise.
    /**
     * The no-arg constructor replaces this default with CallUtils.enabled, and readFromParcel
     * replaces it with the parcelled value.
     */
    public boolean isDebug = true;
    public boolean isPartnerDialBackCall = false;
    public boolean isCalleeOnline = false;
    public boolean isUserAccepted = false;    //true: 表示被叫用户有点过接受按钮，false：表示被叫没有接听。
    public boolean isShowFloatWindow = false;   // true: show float button.
    public boolean isPrivateLine = false;   // true: in call use private line.
    public boolean isVip = false;   // true: the caller is VIP
    public boolean isVipTrial = false;   // true: the caller is trial VIP

    public int uid;
    public int peerUid;
    public int sid;
    /**
     * Sent on the wire in place of sid when the partner dial-back flag is set; see marshall.
     */
    public int spType;
    public int serviceId;
    public int appId;

    public int protoVersion;
    public static byte PROTOL_VERSION_1 = 1;
    public static byte PROTOL_VERSION_2 = 2;

    public int requestId;
    public int sequenceId;
    public int clientVersionCode;    // the client's version code
    public int platform;             // 1 for android
    public int locNetType;

    public int dialbackReqTs;          //time(unit:millisecond) of sending Dial Back request.
    public int dialbackReqErrCode;
    public int incomingTs;             //time(unit:millisecond) of receiving the Notification.
    public int acceptTs;               //time(unit:millisecond) of user accept this call, if it is callee.
    public int rejectTs;
    public int talkTs;                 //the time(unit: millisecond) that the two clients can talk to each other.

    /**
     * Holds elapsedRealtime at construction. It is not parcelled, so an instance rebuilt through
     * CREATOR has 0 here, and duringTs then returns the time since boot.
     */
    public long dialBackCallStartTs;
    public long callerPhone;          //主叫的电话号码
    public long calleePhone;          //被叫的电话号码
    public long incomingPhone;
    public long callUidPlatformUuid;
    public String clientChannel;
    public String model;
    /** Client-side id of the call this stat belongs to; carried to the service with the stat. */
    public String strSessionCallId;


    /**
     * Rebuilds instances through the private Parcel constructor; newArray returns a PSTNCallStat[]
     * even though the raw Creator type declares Object.
     */
    public static final Parcelable.Creator<PSTNCallStat> CREATOR = new Creator() {
        @Override
        public final Object[] newArray(final int size) {
            return new PSTNCallStat[size];
        }

        @Override
        public final Object createFromParcel(final Parcel source) {
            return new PSTNCallStat(source);
        }
    };


    /**
     * Sets protocol version 2, platform 1 and the device model, and stamps the start time that
     * duringTs measures from.
     */
    public PSTNCallStat(){
        isCaller = false;
        isLinkdConnected = true;
        isNetworkAvailable = true;
        isDebug = CallUtils.enabled;
        isPartnerDialBackCall = false;
        isCalleeOnline = false;
        isUserAccepted = false;
        isShowFloatWindow = false;
        protoVersion = PROTOL_VERSION_2;
        model = Build.MODEL;
        platform = 1;
        dialBackCallStartTs = SystemClock.elapsedRealtime();
    }


    /**
     * Returns milliseconds since construction on the elapsedRealtime clock, which keeps counting
     * through deep sleep and ignores wall-clock changes.
     */
    public long duringTs(){
        return SystemClock.elapsedRealtime() - dialBackCallStartTs;
    }

    @Override
    public String toString(){

        // uid, peerUid, sid, spType and sequenceId are masked to print as unsigned. Timings print
        // in raw milliseconds, unlike the scaled values that marshall sends.
        return       "===== pstn call stat =====" + "\n" +
                "# uid:"            + ((uid&0xFFFFFFFFl)) + "\n" +
                "# peerUid:"            + ((peerUid&0xFFFFFFFFl)) + "\n" +
                "# appId:"      + appId  + "\n" +
                "# sid:"    + ((sid&0xFFFFFFFFl)) + "\n" +
                "# spType:" + ((spType&0xFFFFFFFFl)) + "\n" +
                "# protoVersion:" + protoVersion + ", clientVersionCode:" + clientVersionCode + ", platform:" + platform + "\n" +
                "# locNetType:"     + locNetType  + "\n" +

                "# dialbackReqTs:"     + dialbackReqTs  + "\n" +
                "# dialbackReqErrCode:"     + dialbackReqErrCode  + "\n" +
                "# incoming time:"     + incomingTs + "\n" +
                "# accept time:"       + acceptTs + "\n" +
                "# reject time:"       + rejectTs + "\n" +
                "# talk time:"         + talkTs + "\n" +
                "# callerPhone:"       + callerPhone + "\n" +
                "# calleePhone:"        + calleePhone + "\n" +
                "# incomingPhone:"     + incomingPhone + "\n" +
                "# callUidPlatformUuid:" + callUidPlatformUuid + "\n"  +
                "# clientChannel:" + clientChannel + "\n" +
                "# model:" + model + "\n" +
                "# caller:"     + isCaller + ", linkd:" + isLinkdConnected + ", network:" + isNetworkAvailable +
                ", debug:"      + isDebug +
                ", partnerDialback:"    + isPartnerDialBackCall + ", calleeOnline:" + isCalleeOnline + ", useraccepted:" + isUserAccepted + ", showFL:" + isShowFloatWindow + ", privateLine:" + isPrivateLine + ", isVip:" + isVip +  ", isVipTrial:" + isVipTrial + "\n" +
                "@ sequenceId:"        + (sequenceId&0xFFFFFFFFl) + "\n";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Booleans go out as ints 1 or 0. The order here must match readFromParcel exactly,
        // because a Parcel is read back by position.
        dest.writeInt(isCaller? 1 : 0);
        dest.writeInt(isLinkdConnected? 1 : 0);
        dest.writeInt(isNetworkAvailable? 1 : 0);
        dest.writeInt(isDebug? 1 : 0);
        dest.writeInt(isPartnerDialBackCall? 1 : 0);
        dest.writeInt(isCalleeOnline ? 1 : 0);
        dest.writeInt(isUserAccepted ? 1 : 0);
        dest.writeInt(isShowFloatWindow ? 1 : 0);
        dest.writeInt(isPrivateLine ? 1 : 0);
        dest.writeInt(isVip ? 1 : 0);
        dest.writeInt(isVipTrial ? 1 : 0);

        dest.writeInt(uid);
        dest.writeInt(peerUid);
        dest.writeInt(sid);
        dest.writeInt(spType);
        dest.writeInt(serviceId);
        dest.writeInt(appId);

        dest.writeInt(protoVersion);
        dest.writeInt(requestId);
        dest.writeInt(sequenceId);
        dest.writeInt(platform);
        dest.writeInt(locNetType);
        dest.writeInt(clientVersionCode);

        dest.writeInt(dialbackReqTs);
        dest.writeInt(dialbackReqErrCode);
        dest.writeInt(incomingTs);
        dest.writeInt(acceptTs);
        dest.writeInt(rejectTs);
        dest.writeInt(talkTs);
        dest.writeLong(callerPhone);
        dest.writeLong(calleePhone);
        dest.writeLong(incomingPhone);
        dest.writeLong(callUidPlatformUuid);

        dest.writeString(clientChannel);
        dest.writeString(model);
        // strSessionCallId travels only through the Parcel; marshall does not write it.
        dest.writeString(strSessionCallId);
    }

    private PSTNCallStat(Parcel src){
        readFromParcel(src);
    }

    public void readFromParcel(Parcel dest){
        // Any value other than 1 reads back as false.
        isCaller = (dest.readInt()==1? true: false);
        isLinkdConnected = (dest.readInt() == 1? true : false);
        isNetworkAvailable = (dest.readInt() == 1? true : false);
        isDebug = (dest.readInt() == 1? true : false);
        isPartnerDialBackCall = (dest.readInt() == 1 ? true : false);
        isCalleeOnline = (dest.readInt() == 1 ? true : false);
        isUserAccepted = (dest.readInt() == 1 ? true : false);
        isShowFloatWindow = (dest.readInt() == 1 ? true : false);
        isPrivateLine = (dest.readInt() == 1 ? true : false);
        isVip = (dest.readInt() == 1 ? true : false);
        isVipTrial = (dest.readInt() == 1 ? true : false);

        uid = dest.readInt();
        peerUid = dest.readInt();
        sid = dest.readInt();
        spType = dest.readInt();
        serviceId = dest.readInt();
        appId = dest.readInt();

        protoVersion = dest.readInt();
        requestId = dest.readInt();
        sequenceId = dest.readInt();
        platform = dest.readInt();
        locNetType = dest.readInt();
        clientVersionCode = dest.readInt();

        dialbackReqTs = dest.readInt();
        dialbackReqErrCode = dest.readInt();
        incomingTs = dest.readInt();
        acceptTs = dest.readInt();
        rejectTs = dest.readInt();
        talkTs = dest.readInt();
        callerPhone = dest.readLong();
        calleePhone = dest.readLong();
        incomingPhone = dest.readLong();
        callUidPlatformUuid =  dest.readLong();
        clientChannel = dest.readString();
        model = dest.readString();
        strSessionCallId = dest.readString();
    }

    /**
     * 81 is the sum of the fixed-width writes in marshall, counting sid or spType once because
     * only one of them is sent. It must be updated together with marshall.
     */
    @Override
    public int size() {
        // 81 bytes of fixed-size fields plus the two strings
        return  ProtoCodec.calcMarshallSize(clientChannel) + 81 + ProtoCodec.calcMarshallSize(model);
    }

    /**
     * Combines the boolean fields into CALL_FLAG_ bits. The callee-online bit is set only when
     * this client is also the caller. For example, a caller with debug, linkd and network on gives
     * 1 | 8 | 4 | 2 = 15.
     */
    private short genCallFlag(){
        short callFlag = 0;

        if (isDebug) callFlag |= CALL_FLAG_DEBUG;
        if (isCaller) callFlag |= CALL_FLAG_IS_CALLER;
        if (isLinkdConnected) callFlag |= CALL_FLAG_LINKD_CONNECTED;
        if (isNetworkAvailable) callFlag |= CALL_FLAG_NETWORK_AVAILABLE;
        if (isNetworkAvailable) callFlag |= CALL_FLAG_NETWORK_AVAILABLE;
        if (isPartnerDialBackCall) callFlag |= CALL_FLAG_IS_PARTNER_DIALCALL;
        if (isCalleeOnline && isCaller) callFlag |= CALL_FLAG_IS_CALLEE_ONLINE;
        if (isUserAccepted)  callFlag |= CALL_FLAG_IS_ACCEPT;
        if (isShowFloatWindow) callFlag |= CALL_FLAG_IS_SHOW_FL;
        if (isPrivateLine) callFlag|= CALL_FLAG_IS_PRIVATE_LINE;
        if (isVip) callFlag|= CALL_FLAG_IS_VIP;
        if (isVipTrial) callFlag|= CALL_FLAG_IS_VIP_TRIAL;
        return callFlag;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // Writes the wire form in the receiver's fixed order. Multi-byte values use out's byte
        // order, and out needs size() bytes remaining.
        out.putInt(uid);
        out.putInt(appId);

        out.put((byte) protoVersion);
        out.putInt(sequenceId);
        out.putInt(requestId);
        short callFlag = genCallFlag();

        // The same four-byte slot carries spType for a partner dial-back call and sid otherwise,
        // so the receiver has to check the flag to read it.
        if ((callFlag & CALL_FLAG_IS_PARTNER_DIALCALL) == CALL_FLAG_IS_PARTNER_DIALCALL) {
            out.putInt(spType);
        } else {
            out.putInt(sid);
        }
        out.putInt(peerUid);
        out.putShort((short) (callFlag & 0xFFFF));
        out.put((byte) platform);
        out.put((byte) locNetType);

        // Timings go out in ms/10 as shorts, so 4567 ms becomes 456, and values above 327670 ms
        // wrap on the cast.
        out.putShort((short) (dialbackReqTs/10));
        out.putInt(dialbackReqErrCode);
        out.putLong(incomingPhone);
        out.putShort((short)(incomingTs/10));
        // One slot holds either the accept time or the reject time, chosen by isUserAccepted; the
        // receiver can tell which from CALL_FLAG_IS_ACCEPT.
        if (isUserAccepted) {
            out.putShort((short)(acceptTs/10));
        } else {
            out.putShort((short)(rejectTs/10)) ;
        }
        // Talk time goes out in whole seconds: 65000 ms becomes 65.
        out.putShort((short)(talkTs/1000));
        out.putLong(callerPhone);
        out.putLong(calleePhone);
        out.putLong(callUidPlatformUuid);
        out.putInt(clientVersionCode);
        ProtoCodec.marshall(out, clientChannel);
        ProtoCodec.marshall(out, model);
        out.putInt(serviceId);

        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Send-only; decoding from the wire is unsupported.
        throw new UnsupportedOperationException();
    }

    /**
     * seq and setSeq map the protocol sequence number onto sequenceId, the same value marshall
     * writes right after the protocol version byte.
     */
    @Override
    public int seq() {
        return sequenceId;
    }

    @Override
    public void setSeq(int seq) {
        sequenceId = seq;
    }

    @Override
    public int uri() {
        return ProtoUris.STAT_URI;
    }
}
