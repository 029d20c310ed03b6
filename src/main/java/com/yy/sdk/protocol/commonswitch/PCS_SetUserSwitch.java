/*
 * An outbound 10-byte message that sets one switch. It writes the appid, the sequence id, a
 * key-type byte and an on/off byte. The KEY_TYPE_ and SWITCH_ constants give the byte values for
 * keytype and keyswitch. Nothing here checks that the fields hold one of those values.
 */
package com.yy.sdk.protocol.commonswitch;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SetUserSwitch implements ProtoMessage {
    /**
     * The key types use values 0 to 3 in the keytype byte, with 0 as the UNKNOW entry.
     */
    public static final byte KEY_TYPE_BUDDYREMARK = 1;
    public static final byte KEY_TYPE_HGIFTPUSH = 2;
    public static final byte KEY_TYPE_OFFLINEPUSH = 3;
    public static final byte KEY_TYPE_UNKNOW = 0;
    /**
     * The values for keyswitch are 0 for closed and 1 for open.
     */
    public static final byte SWITCH_CLOSE = 0;
    public static final byte SWITCH_OPEN = 1;
    public static final int URI = 62237;
    public int appid;
    public byte keyswitch;
    public byte keytype;
    public int seqid;

    @Override // sg.bigo.svcapi.ProtoMessage
    public int size() {
        // The 10 bytes are 4 for appid, 4 for seqid, 1 for keytype and 1 for keyswitch.
        return 10;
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
        this.seqid = seq;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appid);
        out.putInt(this.seqid);
        // keytype is written before keyswitch. Swapping these two puts keeps the size at 10 bytes,
        // but the receiver would then read the two values in each other's places.
        out.put(this.keytype);
        out.put(this.keyswitch);
        return out;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
    }

    @Override
    public String toString() {
        return "PCS_SetUserSwitch appid=" + this.appid + ", seqid=" + this.seqid + ", keytype=" + ((int) this.keytype) + ", keyswitch=" + ((int) this.keyswitch);
    }
}
