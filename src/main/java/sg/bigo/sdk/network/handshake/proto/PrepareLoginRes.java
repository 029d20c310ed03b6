/*
 * Holds three ints: resCode, sessionFlag and sessionTtl. marshall always writes all three, so size
 * is a fixed 12.
 */
package sg.bigo.sdk.network.handshake.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * TcpLoginRequest 的回包（uri 512535）：结果码，成功时还有会话标志和会话有效期（秒）。
 */
public final class PrepareLoginRes implements Marshallable {
    public int resCode;
    public int sessionFlag;
    public int sessionTtl;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(resCode);
        out.putInt(sessionFlag);
        out.putInt(sessionTtl);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            resCode = in.getInt();
            // 失败的回包可以只有结果码
            if (in.remaining() >= 8) {
                sessionFlag = in.getInt();
                sessionTtl = in.getInt();
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        return 12;
    }
}
