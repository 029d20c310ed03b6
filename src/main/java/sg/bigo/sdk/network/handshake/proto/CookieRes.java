/*
 * Carries the server's cookie reply as an int result code followed by two length-prefixed byte
 * arrays written through ProtoCodec. marshall, unmarshall and size walk the same three fields in
 * the same order.
 */
package sg.bigo.sdk.network.handshake.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * 服务器下发新 cookie（uri 516119）：结果码、cookie、token。
 */
public final class CookieRes implements Marshallable {
    public static final int RES_OK = 0;

    public int resCode;
    public byte[] cookie;
    public byte[] token;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(resCode);
        ProtoCodec.marshall(out, cookie);
        return ProtoCodec.marshall(out, token);
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            resCode = in.getInt();
            cookie = ProtoCodec.unMarshallByteArray(in);
            // The token is read only when bytes remain after the cookie, so a reply that ends
            // there still parses, and token keeps whatever it held before.
            if (in.remaining() > 0) {
                token = ProtoCodec.unMarshallByteArray(in);
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        return 4 + ProtoCodec.calcMarshallSize(cookie) + ProtoCodec.calcMarshallSize(token);
    }
}
