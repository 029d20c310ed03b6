/*
 * Request message that carries a phone number, app id, uid, sequence id and pin as a fixed 24-byte
 * record. seqId is both a wire field and the value exposed through seq and setSeq, so a sequence
 * set by the caller ends up in the marshalled bytes.
 */
package com.yy.sdk.protocol.userinfo;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PUpdateTelephone implements ProtoMessage {
    public static final int URI = 138013;
    public int appid;
    public int pin;
    public int seqId;
    public long telNo;
    public int uid;

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seqId) {
        this.seqId = seqId;
    }

    @Override
    public int size() {
        // The size is the 8-byte telNo plus four 4-byte ints, giving 24.
        return 24;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(this.telNo);
        out.putInt(this.appid);
        out.putInt(this.uid);
        out.putInt(this.seqId);
        out.putInt(this.pin);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.telNo = in.getLong();
        this.appid = in.getInt();
        this.uid = in.getInt();
        this.seqId = in.getInt();
        this.pin = in.getInt();
    }
}
