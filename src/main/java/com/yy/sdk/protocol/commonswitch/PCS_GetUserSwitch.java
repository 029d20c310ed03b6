/*
 * An outbound 9-byte query that writes the appid, the sequence id and a one-byte key type in that
 * order. The key type is one byte wide, unlike the int fields around it.
 */
package com.yy.sdk.protocol.commonswitch;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetUserSwitch implements ProtoMessage {
    public static final int URI = 62749;
    public int appid;
    public byte keytype;
    public int seqid;

    @Override // sg.bigo.svcapi.ProtoMessage
    public int size() {
        // The 9 bytes are 4 for appid, 4 for seqid and 1 for keytype.
        return 9;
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
        out.putInt(this.appid);
        out.putInt(this.seqid);
        // put writes exactly one byte, matching the byte field, so the key type must fit in the
        // range -128 to 127.
        out.put(this.keytype);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    }

    @Override
    public String toString() {
        return "PCS_GetUserSwitch appid=" + this.appid + ", seqid=" + this.seqid + ", keytype=" + ((int) this.keytype);
    }
}
