/*
 * Builds the stats upload request, which is send-only here: marshall writes it and unmarshall
 * throws. seq and setSeq use mSeqId, the same field marshall writes, so a sequence number the
 * sender assigns is the one that goes out.
 */
package sg.bigo.sdk.stat.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.IProtocolSerializable;
import sg.bigo.svcapi.proto.ProtoCodec;

public class PWeiHuiNormalStats implements IProtocolSerializable {
    public static int URI = 515784;
    public byte[] mPayLoad;
    public int mRuri;
    public int mSeqId;

    @Override
    public int size() {
        // The 8 counts the two 4-byte ints that marshall writes before the payload, so it must
        // change whenever marshall's fields change.
        return ProtoCodec.calcMarshallSize(this.mPayLoad) + 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.mRuri);
        out.putInt(this.mSeqId);
        ProtoCodec.marshall(out, this.mPayLoad);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        return "ruri(" + this.mRuri + ")seqId(" + this.mSeqId + ")payload size(" + (this.mPayLoad == null ? 0 : this.mPayLoad.length) + ")";
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return this.mSeqId;
    }

    @Override
    public void setSeq(int seq) {
        this.mSeqId = seq;
    }
}
