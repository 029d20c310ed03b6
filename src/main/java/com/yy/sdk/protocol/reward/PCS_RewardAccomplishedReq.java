/*
 * Carries a reward-accomplished request as one fixed binary layout: marshall writes app id,
 * sequence id, uid, type, OS type byte, version string, UTC offset and language in that order, and
 * unmarshall reads them back in the same order. size reports the byte count a caller can use to
 * allocate the buffer before calling marshall. The three methods must stay in step, so adding or
 * reordering a field means changing all three together.
 */
package com.yy.sdk.protocol.reward;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_RewardAccomplishedReq implements ProtoMessage {
    public static final int uri = 11141;
    public int mAppId = 0;
    public long mSeqId = 0;
    public int mUid = 0;
    public int mType = 0;
    /**
     * Defaults to 1 and goes on the wire as a single byte, so only values from -128 to 127 can be
     * carried.
     */
    public byte osType = 1;
    public String version = "";
    public int clientUTCDiff = 0;
    public String language = "";

    @Override // sg.bigo.svcapi.ProtoMessage
    public int size() {
        // 21 covers the fixed fields written before version (appId 4 + seqId 8 + uid 4 + type 4 +
        // osType 1); the separate 4 is clientUTCDiff, written between the two strings.
        return IProtoHelper.calcMarshallSize(this.version) + 21 + 4 + IProtoHelper.calcMarshallSize(this.language);
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mAppId);
        out.putLong(this.mSeqId);
        out.putInt(this.mUid);
        out.putInt(this.mType);
        out.put(this.osType);
        IProtoHelper.marshall(out, this.version);
        out.putInt(this.clientUTCDiff);
        IProtoHelper.marshall(out, this.language);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // If the buffer runs short, fields read before the failure keep their new values and the
        // caller only sees InvalidProtocolData.
        try {
            this.mAppId = in.getInt();
            this.mSeqId = in.getLong();
            this.mUid = in.getInt();
            this.mType = in.getInt();
            this.osType = in.get();
            this.version = IProtoHelper.unMarshallShortString(in);
            this.clientUTCDiff = in.getInt();
            this.language = IProtoHelper.unMarshallShortString(in);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int seq() {
        // Only the low 32 bits of the long id are returned; setSeq sign-extends, so setSeq(-1)
        // stores -1L and seq() gives -1 back.
        return (int) this.mSeqId;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    public String toString() {
        // uid is masked to print as unsigned, so a stored -1 shows as 4294967295.
        return "PCS_RewardAccomplishedReq{mAppId=" + this.mAppId + ", mSeqId=" + this.mSeqId + ", mUid=" + (this.mUid & 0xffffffffL) + ", mType=" + this.mType + ", osType=" + ((int) this.osType) + ", version='" + this.version + "', clientUTCDiff=" + this.clientUTCDiff + ", language=" + this.language + '}';
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int uri() {
        // Same value as the uri constant; change both together.
        return 11141;
    }
}
