/*
 * Receive-only reply: unmarshall() reads resCode, seqId and response in that order, while size()
 * and marshall() throw UnsupportedOperationException. This object must therefore never be handed
 * to code that encodes it.
 */
package sg.bigo.sdk.network.hello.proto.lbs;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class GeeValidateRes implements ProtoMessage {
    public static int URI = 0x40201;

    public int resCode;
    public int seqId;
    public String response;

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    /**
     * A truncated buffer raises BufferUnderflowException directly; nothing here converts it to
     * InvalidProtocolData.
     */
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        resCode = in.getInt();
        seqId = in.getInt();
        response = ProtoCodec.readString(in);
    }

    @Override
    public String toString() {
        return "PGeeValidateRes{" +
                "resCode=" + resCode +
                ", seqId=" + seqId +
                ", response='" + response + '\'' +
                '}';
    }
}
