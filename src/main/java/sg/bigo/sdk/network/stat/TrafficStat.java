/*
 * Holds a list of traffic-usage records and encodes them through Marshallable. Each TrafficRecord
 * reads and writes a fixed 27-byte field layout, while TrafficStat hands the list encoding,
 * decoding and size to ProtoCodec, so the two must stay consistent. Records can also be rendered
 * as JSON under the name "trafficStats".
 */
package sg.bigo.sdk.network.stat;

import android.util.Pair;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sg.bigo.log.Logger;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class TrafficStat implements Marshallable {
    public static final int TRAFFIC_STATS_CMD = 270593;
    private static String TAG = "TrafficStat";
    public List<TrafficRecord> records = new LinkedList<>();

    public static class TrafficRecord implements Marshallable {
        /**
         * timestamp and duration start at -1 until set or read from a buffer.
         */
        public int timestamp = -1;

        public int duration = -1;

        public byte netType;

        // in foreground ?
        public boolean foreground = false;

        // is in room ?
        public boolean inRoom = false;

        public int rxBytes = 0;
        public int txBytes = 0;
        public int rxPackets = 0;
        public int txPackets = 0;

        /**
         * A JSONException is only logged, so a partly filled object can be returned.
         */
        private JSONObject toJson() {
            JSONObject record = new JSONObject();
            try {
                record.put("ts", timestamp);
                record.put("duration", duration);
                record.put("net", netType);
                record.put("fg", foreground);
                record.put("inRoom", inRoom);
                record.put("rx", rxBytes);
                record.put("tx", txBytes);
                record.put("pkgRx", rxPackets);
                record.put("pkgTx", txPackets);
            } catch (JSONException e) {
                Logger.warn(TAG, "toString got exception " + e.getMessage(), e);
            }
            return record;
        }

        /**
         * Returns the name "trafficStats" paired with the JSON array text of every record, in list
         * order.
         */
        private static Pair<String, String> toPairList(List<TrafficRecord> records) {
            JSONArray recordsJson = new JSONArray();
            for (TrafficRecord record : records) {
                recordsJson.put(record.toJson());
            }
            return new Pair<>("trafficStats", recordsJson.toString());
        }

        @Override
        public String toString() {
            return "TrafficRecord{" +
                    "ts=" + timestamp +
                    ",duration=" + duration +
                    ",net=" + netType +
                    ",fg=" + foreground +
                    ",inRoom=" + inRoom +
                    ",rx=" + rxBytes +
                    ",tx=" + txBytes +
                    ",pkgRx=" + rxPackets +
                    ",pkgTx=" + txPackets +
                    '}';
        }

        @Override
        public ByteBuffer marshall(ByteBuffer buf) {
            // The field order must match unmarshall exactly. Booleans are written as one byte, 1
            // or 0, and the buffer needs size() bytes remaining or ByteBuffer throws an overflow.
            buf.putInt(timestamp);
            buf.putInt(duration);
            buf.put(netType);
            buf.put(foreground ? (byte) 1 : (byte) 0);
            buf.put(inRoom ? (byte) 1 : (byte) 0);
            buf.putInt(rxBytes);
            buf.putInt(txBytes);
            buf.putInt(rxPackets);
            buf.putInt(txPackets);
            return buf;
        }

        @Override
        public void unmarshall(ByteBuffer buf) throws InvalidProtocolData {
            // Any nonzero byte reads as true. A short buffer becomes InvalidProtocolData, and
            // fields read before the underflow keep their new values.
            try {
                timestamp = buf.getInt();
                duration = buf.getInt();
                netType = buf.get();
                foreground = buf.get() != 0;
                inRoom = buf.get() != 0;
                rxBytes = buf.getInt();
                txBytes = buf.getInt();
                rxPackets = buf.getInt();
                txPackets = buf.getInt();
            } catch (BufferUnderflowException e) {
                throw new InvalidProtocolData(e);
            }
        }

        // length of marshalled buf: fixed 27 bytes
        @Override
        public int size() {
            // Six 4-byte ints (timestamp, duration, rx, tx, pkgRx, pkgTx) take 24 bytes, plus 3
            // single bytes for net, fg and inRoom.
            return 27;
        }
    }

    @Override
    public String toString() {
        return "TrafficStat{" +
                "trafficRecords=" + records +
                '}';
    }

    @Override
    public int size() {
        // Must agree with marshall, since both delegate the list framing to ProtoCodec.
        return ProtoCodec.calcMarshallSize(records);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        ProtoCodec.marshall(buf, records, TrafficRecord.class);
        return buf;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void unmarshall(ByteBuffer inbuf) throws InvalidProtocolData {
        try {
            // A BufferUnderflowException from the list decoding is converted to
            // InvalidProtocolData.
            ProtoCodec.unMarshall(inbuf, records, TrafficRecord.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
