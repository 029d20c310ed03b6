/*
 * Holds one server address as an int id, a host string and a list of short ports, encoded in that
 * order through ProtoCodec. size must add up the same three parts that marshall writes.
 */
package sg.bigo.sdk.network.handshake.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * LBS 下发的一个服务器地址：IP（第一段在最低字节）、主机（IP 或域名）和可用端口表。
 */
public class DeviceEntry implements Marshallable {
    public int id;
    public String host;
    public List<Short> ports = new ArrayList<>();

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(id);
        ProtoCodec.marshall(out, host);
        return ProtoCodec.marshall(out, ports, Short.class);
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            id = in.getInt();
            host = ProtoCodec.readString(in);
            ProtoCodec.unMarshall(in, ports, Short.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        return 4 + ProtoCodec.calcMarshallSize(host) + ProtoCodec.calcMarshallSize(ports);
    }

    @Override
    public String toString() {
        // A null host prints as "null" rather than being passed to the StringBuilder constructor.
        StringBuilder sb = new StringBuilder(host == null ? "null" : host).append(':');
        for (int i = 0; i < ports.size(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            // Ports travel as signed shorts, so masking with 0xffff prints them unsigned: a stored
            // -8 prints as 65528, giving for example "host:80,65528".
            sb.append(ports.get(i) & 0xffff);
        }
        return sb.toString();
    }
}
