/*
 * A request that sends a long sequence id and a list of long room ids. size(), marshall() and
 * unmarshall() all use that order, and decoding wraps buffer underflow in InvalidProtocolData.
 */
package com.yy.sdk.protocol.theme;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetThemeListReq implements ProtoMessage {
    public static final int uri = 6540;
    public ArrayList<Long> roomIds = new ArrayList();
    public long mSeqId = 0L;

    public int size() {
        // 8 bytes for mSeqId plus the helper's size for the room id list. An empty list still adds
        // whatever the helper counts for it.
        return ((8 + IProtoHelper.calcMarshallSize(this.roomIds)));
    }

    public ByteBuffer marshall(ByteBuffer output) {
        output.putLong(this.mSeqId);
        IProtoHelper.marshall(output, this.roomIds, Long.class);
        return (output);
    }

    public void unmarshall(ByteBuffer input) throws InvalidProtocolData {
        try {
            this.mSeqId = input.getLong();
            // The helper adds the decoded ids as Long elements to the existing roomIds list.
            IProtoHelper.unMarshall(input, this.roomIds, Long.class);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw (new InvalidProtocolData(e));
        }
    }

    public int seq() {
        return ((int) this.mSeqId);
    }

    public void setSeq(int seq) {
        this.mSeqId = seq;
    }

    public int uri() {
        return (6540);
    }
}
