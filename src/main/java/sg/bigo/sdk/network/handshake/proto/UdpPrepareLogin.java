/*
 * Carries only the seed as a length-prefixed byte array. size is just ProtoCodec's size of that
 * array, with no fixed fields around it.
 */
package sg.bigo.sdk.network.handshake.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * 建立 UDP L1 通道前经 TCP 发出（uri 2839）：客户端生成的 16 字节密钥种子。
 */
public final class UdpPrepareLogin implements Marshallable {
    public byte[] seed;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        return ProtoCodec.marshall(out, seed);
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // Underflow while reading the array is reported as InvalidProtocolData, and seed is
            // left unchanged because the assignment never happens.
            seed = ProtoCodec.unMarshallByteArray(in);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        return ProtoCodec.calcMarshallSize(seed);
    }
}
