/*
 * Decodes a single int result code, so marshall, unmarshall and size all deal with exactly 4
 * bytes.
 */
package sg.bigo.sdk.network.handshake.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * LoginLinkdRequest 的回包（uri 513047）：结果码，200 为登录成功。
 */
public final class UdpL1LoginRes implements Marshallable {
    public int resCode;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(resCode);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // A body shorter than four bytes underflows and is rethrown as InvalidProtocolData
            // before resCode is assigned, so the field keeps its previous value.
            resCode = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        return 4;
    }
}
