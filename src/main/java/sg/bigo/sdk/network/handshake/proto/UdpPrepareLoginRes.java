/*
 * Decodes the UDP session's uid as an int followed by the server key as a length-prefixed byte
 * array. size is 4 plus ProtoCodec's size of keyBytes.
 */
package sg.bigo.sdk.network.handshake.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * UdpPrepareLogin 的回包（uri 3095）：UDP 会话用的 uid 和服务器的 16 字节密钥。
 */
public final class UdpPrepareLoginRes implements Marshallable {
    public int uid;
    public byte[] keyBytes;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(uid);
        return ProtoCodec.marshall(out, keyBytes);
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            uid = in.getInt();
            // uid is assigned before the key is read, so if the key array underflows, the object
            // keeps the new uid alongside the old keyBytes.
            keyBytes = ProtoCodec.unMarshallByteArray(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        return 4 + ProtoCodec.calcMarshallSize(keyBytes);
    }
}
