/*
 * Requests a weekly hello list by sending four 4-byte ints in the order uid, appId, seqId, type.
 * unmarshall reads them back in that order, and size is a fixed 16 bytes. seqId also serves as the
 * sequence number that seq and setSeq use for request matching.
 */
package com.yy.sdk.protocol.userinfo;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/*
protocol PCS_GetWeekHelloListReq {
    uint32_t uid;
    uint32_t appId;
    uint32_t seqId;
    uint32_t type;
}
 */
public class PCS_GetWeekHelloListReq implements ProtoMessage {
    public static final int URI = 0xBCF84;
    public int uid, appId, seqId, type;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // uid comes first here, ahead of appId, so the write and read order must follow this
        // message's own protocol note rather than the layout of other requests.
        out.putInt(uid);
        out.putInt(appId);
        out.putInt(seqId);
        out.putInt(type);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            appId = in.getInt();
            seqId = in.getInt();
            type = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_GetWeekHelloListReq{" +
                "uid=" + uid +
                ", appId=" + appId +
                ", seqId=" + seqId +
                ", type=" + type +
                '}';
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public int size() {
        // Four ints of 4 bytes each make 16 bytes in total.
        return 4 * 4;
    }

    @Override
    public int uri() {
        return URI;
    }
}
