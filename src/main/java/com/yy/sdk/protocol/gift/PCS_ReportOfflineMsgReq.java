/*
 * Builds the offline-message report. marshall writes appId, seqId and uid, then the message id
 * string, then a 4-byte type. unmarshall reads the same order and size() counts the same bytes.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_ReportOfflineMsgReq implements ProtoMessage {
    public static final int uri = 10372;
    public int mAppId = 0;
    public String mMsgId = "";
    public long mSeqId = 0;
    public int mType = 0;
    public int mUid = 0;

    public int size() {
        // 16 = 4 (appId) + 8 (seqId) + 4 (uid) before the message id; the trailing 4 is mType,
        // written after it.
        return IProtoHelper.calcMarshallSize(this.mMsgId) + 16 + 4;
    }

    public ByteBuffer marshall(ByteBuffer output) {
        output.putInt(this.mAppId);
        output.putLong(this.mSeqId);
        output.putInt(this.mUid);
        IProtoHelper.marshall(output, this.mMsgId);
        // mType follows the variable-length mMsgId, so a reader has to parse the string before it
        // can find this int.
        output.putInt(this.mType);
        return output;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Underflow here throws BufferUnderflowException to the caller unconverted.
        this.mAppId = in.getInt();
        this.mSeqId = in.getLong();
        this.mUid = in.getInt();
        this.mMsgId = IProtoHelper.unMarshallShortString(in);
        this.mType = in.getInt();
    }

    public int seq() {
        return (int) this.mSeqId;
    }

    public void setSeq(int value) {
        this.mSeqId = (long) value;
    }

    public int uri() {
        return 10372;
    }
}
