/*
 * Fixed 13-byte message with an app id, the sender's uid, the peer's uid and a one-byte type,
 * written and read in that order. It carries no sequence number, so seq returns 0 and setSeq has
 * no effect.
 */
package com.yy.sdk.protocol.friend;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_RecommendBuddyAck implements ProtoMessage {

    public static final int URI = 0x7F51D;
    public int appId;
    public int myUid;
    public int peerUid;
    public byte type;

    @Override
    public int seq() {
        return 0;
    }

    @Override
    public void setSeq(int seq) {
    }

    @Override
    public int size() {
        // Three 4-byte ints plus the type byte.
        return 12 + 1;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(appId);
        buf.putInt(myUid);
        buf.putInt(peerUid);
        buf.put(type);
        return buf;
    }

    @Override
    public void unmarshall(ByteBuffer inBuf) throws InvalidProtocolData {
        try {
            appId = inBuf.getInt();
            myUid = inBuf.getInt();
            peerUid = inBuf.getInt();
            // type is a signed byte, so wire values above 127 read back as negative numbers.
            type = inBuf.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }

    }

    @Override
    public int uri() {
        return URI;
    }

}
