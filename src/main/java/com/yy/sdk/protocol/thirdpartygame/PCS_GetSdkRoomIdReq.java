/*
 * An outgoing request that sends a third-party game sessionId along with seqId, asking for the
 * related room id.
 */
package com.yy.sdk.protocol.thirdpartygame;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetSdkRoomIdReq implements ProtoMessage {
    public static final int URI = 0x2E389;

    public String sessionId;

    public int seqId;

    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    public int size() {
        // 4 bytes for seqId plus the encoded sessionId, matching marshall, which writes the string
        // first and then the int.
        return 4 + IProtoHelper.calcMarshallSize(sessionId);
    }

    public ByteBuffer marshall(ByteBuffer out) {
        IProtoHelper.marshall(out, sessionId);
        out.putInt(seqId);
        return out;
    }

    @Override
    public String toString() {
        return ", sessionId:" + sessionId +
                ", seqId:" + seqId;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    }
}
