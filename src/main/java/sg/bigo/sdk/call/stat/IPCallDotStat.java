/*
 * Holds signalling and media-start timestamps plus identifiers for one call, and encodes them for
 * sending under URI 0x3c8. marshall writes the fields in a fixed sequence into a ByteBuffer, and
 * size() predicts the byte count of that sequence. writeToParcel and readFromParcel carry the same
 * fields in the same order across Android processes. Decoding from a ByteBuffer is not supported,
 * so the type only travels outward over the protocol. The seq accessors and uri() let generic
 * protocol code stamp and route the message without knowing its fields.
 */
package sg.bigo.sdk.call.stat;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocolSerializable;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * 业务打点消息
 */
public class IPCallDotStat implements Parcelable, Serializable, IProtocolSerializable {
    /**
     * Returned by uri() so protocol code can route this message; it is not written into the
     * marshalled body.
     */
    public static final int URI = 0x3c8;
    /**
     * The constructor leaves protocolVersion at 0, and marshall writes whatever byte it holds.
     */
    public static final byte PROTOCOL_VERSION = 0x1;

    // callFlag 的位定义
    public static final byte FLAG_IP2IP = 0x0;
    /**
     * callFlag packs three independent bits: bit 2 picks IP-to-IP (clear) or IP-to-PSTN (set), bit
     * 0 picks caller or callee, and bit 1 picks reject or accept. Each FLAG_*_MASK isolates one
     * bit, so test with (callFlag & mask) == flag. For example, a callee who accepted an
     * IP-to-PSTN call has 0x4 | 0x1 | 0x2 = 0x7.
     */
    public static final byte FLAG_IP2PSTN = 0x1 << 2;
    public static final byte FLAG_IP2PSTN_MASK = 0x1 << 2;

    public static final byte FLAG_CALLER = 0x0;
    public static final byte FLAG_CALLEE = 0x1 << 0;
    public static final byte FLAG_CALLEER_CALLEE_MASK = 0x1 << 0;

    /**
     * The clear value of each bit pair is 0, so FLAG_REJECT, FLAG_CALLER and FLAG_IP2IP only match
     * after masking, and OR-ing them into callFlag changes nothing.
     */
    public static final byte FLAG_REJECT = 0x0;
    public static final byte FLAG_ACCEPT = 0x1 << 1;
    public static final byte FLAG_ACCEPT_REJECT_MASK = 0x1 << 1;

    public int seq;
    public int uid;
    public String sessionId;
    public int appId;
    public long myPhone;
    public long peerPhone;
    public byte callFlag;
    public byte protocolVersion;
    public int peerUid;
    /**
     * 信令相关时间
     */
    public long pStartCallTime;      // 发送startcall的时间
    public long pStartCallResTime;   // 接收startcall res的时间
    public long pContractAckTime;
    public long pAlertingTime;       // 接收alerting的时间
    public long pStartCallConfirmTime; // 发送startcallconfirm的时间
    public long pStartCallConfirmAckTime; // 接收startcallconfirm ack的时间
    public long pStopCallSendTime;    // 发送自己的stopcall时间
    public long pStopCallReceiveTime; // 接收stopcall的时间
    public long pStopCallAckSendTime; // 发送自己的stopcall ack时间
    public long pStopCallAckReceiveTime; // 接收stopcall ack的时间

    public long firstVoiceTime; // 接收第一包音频的时间

    /**
     * 媒体sdk启动的相关时间
     */
    public long mediaSdkStartTime; // 请求启动媒体sdk的时间
    public long mediaSdkStartCompleteTime; // 媒体sdk启动完成的时间

    /**
     * All fields start at 0 or null; marshall writes whatever values callers have filled in.
     */
    public IPCallDotStat() {
    }

    /**
     * Writes the fields in a fixed wire order that differs from declaration order, for instance
     * pAlertingTime before pStartCallResTime. The receiver depends on this order, so any change
     * must be mirrored in size() and in both Parcel methods. Multi-byte values follow the buffer's
     * byte order. The buffer needs at least size() bytes remaining, or a BufferOverflowException
     * is thrown. The same buffer is returned so calls can be chained.
     */
    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(appId);
        out.put(protocolVersion);
        out.putInt(seq);
        // The only variable-length item, which is why size() adds
        // ProtoCodec.calcMarshallSize(sessionId) instead of a constant.
        ProtoCodec.marshall(out, sessionId);
        out.putLong(myPhone);
        out.putLong(peerPhone);
        out.putInt(peerUid);
        out.put(callFlag);
        // Thirteen 8-byte timestamps follow, 104 bytes in all, matching the 80 + 8 + 8 + 8 at the
        // end of size().
        out.putLong(pStartCallTime);
        out.putLong(pAlertingTime);
        out.putLong(pStartCallConfirmTime);
        out.putLong(pStartCallConfirmAckTime);
        out.putLong(pStartCallResTime);
        out.putLong(pContractAckTime);
        out.putLong(pStopCallSendTime);
        out.putLong(pStopCallReceiveTime);
        out.putLong(pStopCallAckSendTime);
        out.putLong(pStopCallAckReceiveTime);
        out.putLong(firstVoiceTime);
        out.putLong(mediaSdkStartTime);
        out.putLong(mediaSdkStartCompleteTime);
        return out;
    }

    /**
     * Any call throws UnsupportedOperationException, so received bytes cannot be turned back into
     * this type.
     */
    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }

    /**
     * Sum of the widths marshall writes: 4+4+1+4 for uid, appId, protocolVersion and seq, then the
     * encoded sessionId, 8+8 for the two phones, 4 for peerUid and 1 for callFlag. After those
     * come 80 for the ten signalling times and 8+8+8 for firstVoiceTime and the two media SDK
     * times. Without sessionId that totals 138 bytes.
     */
    @Override
    public int size() {
        return 4 + 4 + 1 + 4 + ProtoCodec.calcMarshallSize(sessionId) + 8 + 8 + 4 + 1 + 80 + 8 + 8 + 8;
    }

    /**
     * Log text only; myPhone and peerPhone are left out.
     */
    @Override
    public String toString() {
        return "IPCallDotStat appId=" + appId + ", uid=" + uid + ", seq=" + seq + ", protocol=" + protocolVersion + ", sessionId="
                + sessionId + ", peerUid=" + peerUid + ", flag=" + callFlag + ", pStartCallTime=" + pStartCallTime
                + ", pAlertingTime=" + pAlertingTime + ", pStartCallConfirmTime=" + pStartCallConfirmTime
                + ", pStartCallConfirmAckTime=" + pStartCallConfirmAckTime
                + ", pStartCallResTime=" + pStartCallResTime + ", pContractAckTime=" + pContractAckTime + ", pStopCallSendTime="
                + pStopCallSendTime + ", pStopCallReceiveTime=" + pStopCallReceiveTime
                + ", pStopCallAckSendTime=" + pStopCallAckSendTime + ", pStopCallAckReceiveTime=" + pStopCallAckReceiveTime
                + ", firstVoiceTime=" + firstVoiceTime
                + ", mediaSdkStartTime=" + mediaSdkStartTime
                + ", mediaSdkStartCompleteTime=" + mediaSdkStartCompleteTime;
    }

    // ------------------------------ Parcelable --------------------------------------------

    public static final Creator<IPCallDotStat> CREATOR = new Creator<IPCallDotStat>() {

        // Android uses this to rebuild instances from a Parcel through the private constructor.
        @Override
        public IPCallDotStat createFromParcel(Parcel source) {
            return new IPCallDotStat(source);
        }

        @Override
        public IPCallDotStat[] newArray(int size) {
            return new IPCallDotStat[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the same fields in the same order as marshall, and flags is ignored. readFromParcel
     * must read them back in exactly this order, since a Parcel carries no field names.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeInt(appId);
        dest.writeByte(protocolVersion);
        dest.writeInt(seq);
        dest.writeString(sessionId);
        dest.writeLong(myPhone);
        dest.writeLong(peerPhone);
        dest.writeInt(peerUid);
        dest.writeByte(callFlag);
        dest.writeLong(pStartCallTime);
        dest.writeLong(pAlertingTime);
        dest.writeLong(pStartCallConfirmTime);
        dest.writeLong(pStartCallConfirmAckTime);
        dest.writeLong(pStartCallResTime);
        dest.writeLong(pContractAckTime);
        dest.writeLong(pStopCallSendTime);
        dest.writeLong(pStopCallReceiveTime);
        dest.writeLong(pStopCallAckSendTime);
        dest.writeLong(pStopCallAckReceiveTime);
        dest.writeLong(firstVoiceTime);
        dest.writeLong(mediaSdkStartTime);
        dest.writeLong(mediaSdkStartCompleteTime);
    }

    /**
     * Public so an existing instance can be refilled. It overwrites every field and consumes
     * exactly the values writeToParcel produced.
     */
    public void readFromParcel(Parcel in) {
        uid = in.readInt();
        appId = in.readInt();
        protocolVersion = in.readByte();
        seq = in.readInt();
        sessionId = in.readString();
        myPhone = in.readLong();
        peerPhone = in.readLong();
        peerUid = in.readInt();
        callFlag = in.readByte();
        pStartCallTime = in.readLong();
        pAlertingTime = in.readLong();
        pStartCallConfirmTime = in.readLong();
        pStartCallConfirmAckTime = in.readLong();
        pStartCallResTime = in.readLong();
        pContractAckTime = in.readLong();
        pStopCallSendTime = in.readLong();
        pStopCallReceiveTime = in.readLong();
        pStopCallAckSendTime = in.readLong();
        pStopCallAckReceiveTime = in.readLong();
        firstVoiceTime = in.readLong();
        mediaSdkStartTime = in.readLong();
        mediaSdkStartCompleteTime = in.readLong();
    }

    private IPCallDotStat(Parcel in) {
        readFromParcel(in);
    }

    /**
     * seq() and setSeq() let generic protocol code assign and read the sequence number through the
     * interface.
     */
    @Override
    public int seq() {
        return seq;
    }

    @Override
    public void setSeq(int seq) {
        this.seq = seq;
    }

    @Override
    public int uri() {
        return URI;
    }
}
