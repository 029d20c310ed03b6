/*
 * An acknowledgement that writes and reads four ints in the order appId, officialUid, msgId,
 * language; size() returns the fixed 16 bytes. It has no sequence number: seq() returns 0 and
 * setSeq() does nothing.
 */
package com.yy.sdk.protocol.official;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SyncOfficialMsgAck implements ProtoMessage {

    public static final int Uri = 0x0008231D;

    public int appId;
    public int officialUid;
    public int msgId;
    public int language;

    @Override
    public int seq() {
        return 0;
    }

    @Override
    public void setSeq(int seqId) {

    }

    @Override
    public int size() {
        return 16;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(appId);
        buffer.putInt(officialUid);
        buffer.putInt(msgId);
        buffer.putInt(language);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        // Reads mirror marshall() exactly; a body shorter than 16 bytes throws
        // BufferUnderflowException, which is not caught here.
        appId = buffer.getInt();
        officialUid = buffer.getInt();
        msgId = buffer.getInt();
        language = buffer.getInt();
    }

    @Override
    public int uri() {
        return Uri;
    }
}
