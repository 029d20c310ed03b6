/*
 * Serializes a batch of ping results for sending: fixed-width session, address and time fields,
 * then the carrier name string and a list of four-byte entries. size must match what marshall
 * writes. unmarshall reads the fields back in the same order and clears the entry list first, so a
 * reused object holds only the decoded entries. Each entry packs a round trip as a short plus two
 * flag bits.
 */
package sg.bigo.sdk.network.stat;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;
import sg.bigo.svcapi.util.SystemInfoUtils;

public final class PingStatReport implements Marshallable {
    /**
     * Command number the ping collector passes to the stat sink with this report.
     */
    public static final int UDP_PING_CMD = 270337;

    public long sessionId;
    public int serverIp;
    public int clientIp;
    public long startTs;
    public long endTs;
    public String isp;
    public List<PingEntry> pings;

    public PingStatReport() {
        this.pings = new ArrayList<PingEntry>();
    }

    @Override
    public final int size() {
        // 8 for sessionId, 4 and 4 for the two addresses, and 8 and 8 for the timestamps, plus the
        // encoded lengths of the string and the list.
        return 8 + 4 + 4 + 8 + 8 + ProtoCodec.calcMarshallSize(this.isp) +
                ProtoCodec.calcMarshallSize(this.pings);
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        out.putLong(this.sessionId);
        out.putInt(this.serverIp);
        out.putInt(this.clientIp);
        out.putLong(this.startTs);
        out.putLong(this.endTs);
        ProtoCodec.marshall(out, this.isp);
        ProtoCodec.marshall(out, this.pings, PingEntry.class);
        return out;
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        this.sessionId = in.getLong();
        this.serverIp = in.getInt();
        this.clientIp = in.getInt();
        this.startTs = in.getLong();
        this.endTs = in.getLong();
        this.isp = ProtoCodec.readString(in);
        this.pings.clear();
        ProtoCodec.unMarshall(in, this.pings, PingEntry.class);
    }

    @Override
    public final String toString() {
        // Addresses are printed in dotted form, and the ping list only by its size.
        return "sessionId: " + this.sessionId +
                ", serverIp: " + SystemInfoUtils.intToIpString(this.serverIp) +
                ", clientIp: " + SystemInfoUtils.intToIpString(this.clientIp) +
                ", startTs: " + this.startTs +
                ", endTs: " + this.endTs +
                ", isp: " + this.isp +
                ", pnList.size: " + this.pings.size();
    }

    /**
     * Two shorts on the wire, hence the fixed size of 4.
     */
    public static class PingEntry implements Marshallable {
        public short rttMs;
        public short bits;

        @Override
        public ByteBuffer marshall(ByteBuffer out) {
            out.putShort(rttMs);
            out.putShort(bits);
            return out;
        }

        @Override
        public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
            this.rttMs = in.getShort();
            this.bits = in.getShort();
        }

        /**
         * Bit 0 carries the record's firstFlag, and setSecondBit sets bit 1 for secondFlag.
         */
        public final void setFirstBit() {
            bits |= 0x0001;
        }

        public final void setSecondBit() {
            bits |= 0x0002;
        }

        @Override
        public String toString() {
            return "rtt: " + rttMs + ", bits: " + bits;
        }

        @Override
        public int size() {
            return 4;
        }
    }
}
