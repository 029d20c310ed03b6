/*
 * Frames an opaque payload behind two ints, uid and the inner uri, giving a fixed 8-byte head
 * followed by a length-prefixed byte array. marshall, unmarshall and size keep that order.
 */
package sg.bigo.sdk.network.handshake.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * 加密的 UDP 通用路由包：uid、原始 uri，再是 TEA 加密后的 UdpRouterCommon。请求和回包格式相同。
 */
public final class EncryptedUdpRouterCommon implements Marshallable {
    public int uid;
    public int uri;
    public byte[] data;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        out.putInt(uri);
        return ProtoCodec.marshall(out, data);
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            uri = in.getInt();
            // Any underflow in the head or the array is reported as InvalidProtocolData; a 6-byte
            // buffer, for example, fails on the second getInt.
            data = ProtoCodec.unMarshallByteArray(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        return 8 + ProtoCodec.calcMarshallSize(data);
    }
}
