/*
 * Decodes the stats upload reply, which is receive-only here: size and marshall throw, and
 * unmarshall reads ruri and then seqId as two ints. seq returns the decoded seqId.
 */
package sg.bigo.sdk.stat.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class PWeiHuiNormalStatsRes implements ProtoMessage {
    public static int URI = 516040;
    public int ruri;
    public int seqId;

    @Override
    public final int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer buffer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
        try {
            this.ruri = buf.getInt();
            this.seqId = buf.getInt();
        } catch (BufferUnderflowException e) {
            // If fewer than 8 bytes remain, the read underflows and is rethrown as the checked
            // InvalidProtocolData with the cause kept. With 4 to 7 bytes left, ruri is already set
            // when the second read fails.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public final String toString() {
        return "ruri(" + this.ruri + ")seqId(" + this.seqId + ")";
    }

    @Override
    public final int uri() {
        return URI;
    }

    @Override
    public final int seq() {
        return this.seqId;
    }

    @Override
    public final void setSeq(int seq) {
        this.seqId = seq;
    }
}
