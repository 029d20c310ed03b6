/*
 * Holds one server address: an int IP plus TCP and UDP port lists, encoded in that order through
 * ProtoCodec and printed as a dotted address with unsigned ports.
 */
package sg.bigo.svcapi.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

/**
 * 一个服务器地址：4 字节 IP（第一段在最低字节），再是 TCP 端口表和 UDP 端口表。
 */
public class IpInfo implements Marshallable {
    public int ip;
    public Vector<Short> tcpPorts = new Vector<>();
    public Vector<Short> udpPorts = new Vector<>();

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(ip);
        ProtoCodec.marshall(out, tcpPorts, Short.class);
        return ProtoCodec.marshall(out, udpPorts, Short.class);
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            ip = in.getInt();
            ProtoCodec.unMarshall(in, tcpPorts, Short.class);
            ProtoCodec.unMarshall(in, udpPorts, Short.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        // Each port list costs a 4-byte count plus 2 bytes per port, so two TCP ports and one UDP
        // port give 4 + 8 + 6 = 18.
        return 4 + ProtoCodec.calcMarshallSize(tcpPorts) + ProtoCodec.calcMarshallSize(udpPorts);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The lowest byte is printed first; ports are masked with 0xffff, so a stored short of -1
        // prints as 65535.
        sb.append(ip & 0xff).append('.').append(ip >>> 8 & 0xff).append('.')
                .append(ip >>> 16 & 0xff).append('.').append(ip >>> 24 & 0xff);
        sb.append("|Tcp Ports ");
        for (Short port : tcpPorts) {
            sb.append(port & 0xffff).append(' ');
        }
        sb.append("Udp Ports ");
        for (Short port : udpPorts) {
            sb.append(port & 0xffff).append(' ');
        }
        return sb.toString();
    }
}
