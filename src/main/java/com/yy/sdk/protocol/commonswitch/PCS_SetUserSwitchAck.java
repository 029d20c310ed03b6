/*
 * A reply decoded as appid, sequence id and result code, followed by a text field read with
 * IProtoHelper.unMarshallShortString. RES_CODE_SUCCESS is the rescode value that marks success.
 * information defaults to an empty string so it is not null before decoding.
 */
package com.yy.sdk.protocol.commonswitch;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SetUserSwitchAck implements ProtoMessage {
    /**
     * Compare rescode with 200 to detect success. Any other value is left for the caller to
     * interpret.
     */
    public static final int RES_CODE_SUCCESS = 200;
    public static final int URI = 62493;
    public int appid;
    public String information = "";
    public int rescode;
    public int seqid;

    @Override // sg.bigo.svcapi.ProtoMessage
    public int size() {
        // The 12 bytes are the three ints; IProtoHelper.calcMarshallSize adds the string's size.
        return IProtoHelper.calcMarshallSize(this.information) + 12;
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
        this.appid = in.getInt();
        this.seqid = in.getInt();
        this.rescode = in.getInt();
        // Read last, after the three ints. It replaces the default empty string.
        this.information = IProtoHelper.unMarshallShortString(in);
    }

    @Override
    public String toString() {
        return "PCS_SetUserSwitchAck appid=" + this.appid + ", seqid=" + this.seqid + ", rescode=" + this.rescode + ", information=" + this.information;
    }
}
