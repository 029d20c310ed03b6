/*
 * An inbound push decoded as three ints in order: sequence id, followid and ts, 12 bytes in total.
 * A buffer with fewer than 12 bytes left makes getInt throw BufferUnderflowException. This class
 * does not wrap that exception in InvalidProtocolData.
 */
package com.yy.sdk.protocol.commonswitch;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PSC_AddSpecFollowPush implements ProtoMessage {
    public static final int URI = 63261;
    public int followid;
    public int seqid;
    public int ts;

    @Override // sg.bigo.svcapi.ProtoMessage
    public int size() {
        // The 12 bytes are three 4-byte ints.
        return 12;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int uri() {
        return URI;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public int seq() {
        return this.seqid;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void setSeq(int seq) {
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public ByteBuffer marshall(ByteBuffer out) {
        return null;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // seqid is read first, then followid and ts. The sender must use the same order.
        this.seqid = in.getInt();
        this.followid = in.getInt();
        this.ts = in.getInt();
    }

    @Override
    public String toString() {
        return "PSC_AddSpecFollowPush seqid=" + this.seqid + ", followid=" + this.followid + ", ts=" + this.ts;
    }
}
