/*
 * Encodes a keepalive as seqId and flags, then a one-byte extra flag that decides whether the
 * optional extra message follows. marshall and size test the same condition, a non-zero extraFlag
 * and a set extra, so the declared length matches the bytes written.
 */
package sg.bigo.sdk.network.handshake.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * TCP 心跳（uri 791），请求和回包格式相同：seqId、flags，再是可选的附加数据。
 * 请求里 flags 第 0 位表示屏幕已关；回包里第 0 位表示心跳已被接受。
 */
public final class KeepAlivePing implements Marshallable {
    public int seqId;
    public int flags;
    public byte extraFlag;
    public Marshallable extra;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(flags);
        out.put(extraFlag);
        if (extraFlag != 0 && extra != null) {
            extra.marshall(out);
        }
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            flags = in.getInt();
            // The extra flag is read only when bytes remain; an eight-byte reply leaves extraFlag
            // as it was, and extra is never filled on read.
            if (in.remaining() > 0) {
                extraFlag = in.get();
            }
            // 回包里的附加数据不解析，直接跳过
            in.position(in.limit());
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        int size = 4 + 4 + 1;
        if (extraFlag != 0 && extra != null) {
            size += extra.size();
        }
        return size;
    }
}
