/*
 * Encodes and decodes a 9-byte client descriptor: a source id, an address int and a client-type
 * byte. toString renders the address through SystemInfoUtils.intToIpString. size reports
 * HEADER_LEN, which must keep matching the bytes that marshall writes.
 */
package sg.bigo.sdk.call.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.util.SystemInfoUtils;

public class ClientInfo implements Marshallable {

    /**
     * 4 + 4 + 1 bytes for srcId, ip and clientType; size returns it directly, so it must change
     * with any field added to marshall.
     */
    static final int HEADER_LEN = 9;
    /**
     * The codes skip the value 2, and clientType keeps whatever byte arrives, without being
     * checked against these.
     */
    public static final byte CLIENT_TYPE_PC = 0;
    public static final byte CLIENT_TYPE_ANDROID = 1;
    public static final byte CLIENT_TYPE_IOS = 3;
    public static final byte CLIENT_TYPE_WEB = 4;

    public int srcId;

    public int ip;

    public byte clientType;

    public ClientInfo() {
    }

    @Override
    public String toString() {
        String format = "[%s][mSrcId:%d, mIp:%s, mClientType:%d]";
        return String.format(format, ClientInfo.class.getSimpleName(),
                srcId, SystemInfoUtils.intToIpString(ip), clientType);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(srcId);
        out.putInt(ip);
        out.put(clientType);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            srcId = in.getInt();
            ip = in.getInt();
            clientType = in.get();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        return HEADER_LEN;
    }
}
