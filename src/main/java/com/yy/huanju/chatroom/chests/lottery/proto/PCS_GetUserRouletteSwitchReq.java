/*
 * Holds a request whose whole body is its 4-byte sequence number. marshall writes that number, and
 * unmarshall reads it back and turns a short buffer into InvalidProtocolData. The seq accessors
 * and setSeq read and write the same field, and uri always returns the fixed URI constant.
 */
package com.yy.huanju.chatroom.chests.lottery.proto;

import java.nio.ByteBuffer;
import java.nio.BufferUnderflowException;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * Asks whether the room lottery (roulette) entry is switched on for this user; answered by
 * {@link PCS_GetUserRouletteSwitchRes}.
 * @const URI 796445 (IProtoHelper.PCS_GetUserRouletteSwitchReq)
 */
public class PCS_GetUserRouletteSwitchReq implements ProtoMessage {
    public static final int URI = 796445;

    /**
     * This is the only value written on the wire and matches the single int that size() reports.
     */
    public int seqid;

    @Override
    public int seq() {
        return seqid;
    }

    @Override
    public void setSeq(int seq) {
        seqid = seq;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int size() {
        // It must stay equal to the bytes marshall writes, which is one int.
        return 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // The caller's buffer needs at least 4 bytes remaining, or putInt throws
        // BufferOverflowException.
        out.putInt(seqid);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // A buffer with fewer than 4 bytes raises BufferUnderflowException, which is rethrown
            // as the protocol's own error type.
            seqid = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_GetUserRouletteSwitchReq{seqid=" + seqid + '}';
    }
}
