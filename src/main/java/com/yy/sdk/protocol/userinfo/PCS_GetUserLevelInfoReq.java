/*
 * Asks for a user's level information using three 4-byte ints, written and read in the order
 * appId, seqId, uid, so size is a fixed 12 bytes.
 */
package com.yy.sdk.protocol.userinfo;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetUserLevelInfoReq implements ProtoMessage {

    public static final int URI = 0x1F78B;

    public int appId;
    /**
     * The sequence id here is a plain 4-byte int, so seq returns it unchanged with no narrowing.
     */
    public int seqId;
    public int uid;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.putInt(seqId);
        out.putInt(uid);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            seqId = in.getInt();
            uid = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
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
        return 12;
    }

    @Override
    public int uri() {
        return URI;
    }

}
