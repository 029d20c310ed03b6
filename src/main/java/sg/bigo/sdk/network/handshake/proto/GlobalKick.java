/*
 * Carries one byte, the kick cause, so marshall writes it, unmarshall reads it and size is 1.
 */
package sg.bigo.sdk.network.handshake.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * 服务器踢下线通知（uri 34839）。kickCause 取值与断线原因码一致。
 */
public final class GlobalKick implements Marshallable {
    /** 账号在别处登录。 */
    public static final byte CAUSE_NOTIFY_KICK = 29;
    /** 游客身份已失效。 */
    public static final byte CAUSE_VISITOR_INVALID = 25;
    public static final byte CAUSE_REASON_31 = 31;
    public static final byte CAUSE_REASON_32 = 32;
    public static final byte CAUSE_REASON_34 = 34;
    public static final byte CAUSE_REASON_35 = 35;

    /**
     * Compare this against the CAUSE_ constants as bytes; every defined cause is below 128, so
     * none of them needs a sign conversion.
     */
    public byte kickCause;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.put(kickCause);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // An empty buffer makes get() underflow, which becomes InvalidProtocolData. Values
            // above 127 arrive as negative bytes because Java bytes are signed.
            kickCause = in.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        return 1;
    }
}
