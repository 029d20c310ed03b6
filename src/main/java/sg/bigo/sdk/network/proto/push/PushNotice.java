/*
 * Holds a server push notice; only a leading 4-byte sequence id is read, and the rest of the body
 * is skipped.
 */
package sg.bigo.sdk.network.proto.push;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;

/**
 * 服务器的推送通知（uri 517399）。客户端收下即可，不解析内容。
 */
public final class PushNotice implements ProtoMessage {
    public static final int URI = 517399;

    public int seqId;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) {
        if (in.remaining() >= 4) {
            seqId = in.getInt();
        }
        // Jumping to the limit discards extra body bytes; a body under 4 bytes leaves seqId
        // unchanged and raises no error.
        in.position(in.limit());
    }

    @Override
    public int size() {
        return 4;
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public int uri() {
        return URI;
    }
}
