/*
 * Reply message that carries a result code, an app id, a phone number and one more int. It is a
 * fixed 20-byte record, and unmarshall reads the fields in the same order that marshall writes
 * them.
 */
package com.yy.sdk.protocol.userinfo;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PUpdateTelGetPINRes implements ProtoMessage {
    public static final int URI = 137757;
    public int appid;
    public int resCode;
    public int reserver;
    public long telNo;

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        // The message has no sequence field on the wire, so seq always returns 0 and setSeq
        // discards its argument.
        return 0;
    }

    @Override
    public void setSeq(int seq) {
    }

    @Override
    public int size() {
        // The size is three 4-byte ints plus the 8-byte telNo, giving 20; it has to change along
        // with marshall whenever a field is added or removed.
        return 20;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.resCode);
        out.putInt(this.appid);
        out.putLong(this.telNo);
        out.putInt(this.reserver);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.resCode = in.getInt();
        this.appid = in.getInt();
        this.telNo = in.getLong();
        this.reserver = in.getInt();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("PUpdateTelGetPINRes");
        sb.append(" resCode=").append(this.resCode);
        sb.append(", telNo=").append(this.telNo);
        // The value printed under the pin label is the reserver field.
        sb.append(", pin=").append(this.reserver);
        return sb.toString();
    }
}
