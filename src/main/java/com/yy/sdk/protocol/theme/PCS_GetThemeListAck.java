/*
 * A reply that maps long keys to int values in themeList, preceded by a long sequence id, an int
 * result code and a message string. unmarshall() has no try block, so a truncated buffer surfaces
 * as an unchecked BufferUnderflowException rather than as InvalidProtocolData.
 */
package com.yy.sdk.protocol.theme;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetThemeListAck implements ProtoMessage {
    public static final int uri = 6796;
    public Map<Long, Integer> themeList = new HashMap();
    public String message = "";
    public long seqId = 0L;
    /**
     * Stays -1 until a decoded reply overwrites it.
     */
    public int resCode = -1;

    public int size() {
        // 12 is seqId (8) plus resCode (4). The helper supplies the sizes of the message and the
        // map.
        return ((12 + IProtoHelper.calcMarshallSize(this.message)) + IProtoHelper.calcMarshallSize(this.themeList));
    }

    public ByteBuffer marshall(ByteBuffer output) {
        output.putLong(this.seqId);
        output.putInt(this.resCode);
        IProtoHelper.marshall(output, this.message);
        IProtoHelper.marshall(output, this.themeList, Integer.class);
        return (output);
    }

    public void unmarshall(ByteBuffer input) throws InvalidProtocolData {
        this.seqId = input.getLong();
        this.resCode = input.getInt();
        this.message = IProtoHelper.unMarshallShortString(input);
        IProtoHelper.unMarshall(input, this.themeList, Long.class, Integer.class);
    }

    public int seq() {
        return ((int) this.seqId);
    }

    public void setSeq(int seq) {
        this.seqId = seq;
    }

    public int uri() {
        return (6796);
    }
}
