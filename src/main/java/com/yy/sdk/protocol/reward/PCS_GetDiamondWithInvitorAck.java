/*
 * Acknowledgement that carries a sequence id, a result code, an information string and a
 * String-to-Integer result map. marshall, unmarshall and size() all follow the order long, int,
 * string, map.
 */
package com.yy.sdk.protocol.reward;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetDiamondWithInvitorAck implements ProtoMessage {
    public static final int uri = 14213;
    public String information = "";
    public int mResCode = 0;
    public long mSeqId = 0;
    public Map<String, Integer> result = new HashMap();

    public int size() {
        // The 12 fixed bytes are the long sequence id and the int result code, and IProtoHelper
        // gives the sizes of the string and the map.
        return ((IProtoHelper.calcMarshallSize(this.information) + 12) + 0) + IProtoHelper.calcMarshallSize(this.result);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(this.mSeqId);
        out.putInt(this.mResCode);
        IProtoHelper.marshall(out, this.information);
        // Only the value class is passed when writing, while the reader below names both the key
        // and value classes.
        IProtoHelper.marshall(out, this.result, Integer.class);
        return out;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.mSeqId = in.getLong();
        this.mResCode = in.getInt();
        this.information = IProtoHelper.unMarshallShortString(in);
        // No BufferUnderflowException is caught here. A buffer shorter than the fixed fields
        // therefore reaches the caller as that unchecked exception rather than as
        // InvalidProtocolData.
        IProtoHelper.unMarshall(in, this.result, String.class, Integer.class);
    }

    public int uri() {
        return 14213;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PCS_GetDiamondWithInvitorAck");
        sb.append(" mSeqId=").append(this.mSeqId);
        sb.append(" mResCode=").append(this.mResCode);
        sb.append(" information=").append(this.information);
        sb.append(" size=").append(this.result.size());
        return sb.toString();
    }

    public int seq() {
        return (int) this.mSeqId;
    }

    public void setSeq(int seq) {
        this.mSeqId = seq;
    }
}
