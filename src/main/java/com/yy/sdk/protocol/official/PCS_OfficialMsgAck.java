/*
 * Builds an outgoing acknowledgement of an official message: appId, msgId and officialUid as ints,
 * then lang as a short, 14 bytes in all, matching size(). It carries no sequence number, and
 * unmarshall() reads nothing.
 */
package com.yy.sdk.protocol.official;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_OfficialMsgAck implements ProtoMessage {

    public int appId;
    public int msgId;
    public int officialUid;
    public short lang;
    /**
     * Held per instance, not as a static constant; uri() returns whatever this field currently
     * holds.
     */
    public int uri = 0x00080B1D;

    @Override
    public int seq() {
        return 0;
    }

    @Override
    public void setSeq(int seqId) {

    }

    @Override
    public int size() {
        // Three 4-byte ints plus a 2-byte short.
        return 4 + 4 + 4 + 2;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {

    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(appId);
        buffer.putInt(msgId);
        buffer.putInt(officialUid);
        buffer.putShort(lang);
        return buffer;
    }

    @Override
    public int uri() {
        return uri;
    }

    @Override
    public String toString() {
        return "appId=" + appId + ",msgId=" + msgId + ",officialUid=" + officialUid + ",lang=" + lang;
    }
}
