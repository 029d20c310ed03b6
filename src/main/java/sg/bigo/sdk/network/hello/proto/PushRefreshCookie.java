/*
 * Represents an incoming push that carries a refreshed cookie. unmarshall decodes a 4-byte
 * sequence id followed by a byte array read through ProtoCodec.unMarshallByteArray. The push
 * handler in LinkdManager stores the cookie in userInfo.
 */
package sg.bigo.sdk.network.hello.proto;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class PushRefreshCookie implements ProtoMessage {
    public static final int URI = 517911;
    public byte[] cookie;
    public int seqId;

    @Override // sg.bigo.svcapi.ProtoMessage
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        return null;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int seq() {
        return this.seqId;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final void setSeq(int i) {
        this.seqId = i;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int size() {
        return 0;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        // The read order must match the sender: seqId first, then the cookie bytes.
        this.seqId = byteBuffer.getInt();
        this.cookie = ProtoCodec.unMarshallByteArray(byteBuffer);
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int uri() {
        return URI;
    }

    /**
     * The cookie bytes are left out, so the LinkdManager log lines for this push show only the
     * sequence id.
     */
    public final String toString() {
        return "PCS_PushRefreshCookie{seqId=" + this.seqId + '}';
    }
}
