/*
 * Frames an opaque payload behind a session id: an int followed by a length-prefixed byte array.
 * size counts 4 plus ProtoCodec's size of data.
 */
package sg.bigo.sdk.network.handshake.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * 加密的 UDP 路由包：会话 id 加 TEA 加密后的 UdpRouterUri。请求和回包格式相同。
 */
public final class EncryptedUdpRouter implements Marshallable {
    public int sessionId;
    public byte[] data;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(sessionId);
        return ProtoCodec.marshall(out, data);
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            sessionId = in.getInt();
            // This class only copies the payload bytes; it does not decrypt them.
            data = ProtoCodec.unMarshallByteArray(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        return 4 + ProtoCodec.calcMarshallSize(data);
    }
}
