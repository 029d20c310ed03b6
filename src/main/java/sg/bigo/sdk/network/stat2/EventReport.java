/*
 * Describes one batch of event counts. It has a header with app id, two single bytes (type, mode),
 * a length-prefixed tag and network type, then a counted list of EventItem entries. marshall,
 * unmarshall and size walk the fields in the same order, so a field added to one must be added to
 * all three. Decoding clears events and each item's values first, so a reused instance does not
 * append to stale entries.
 */
package sg.bigo.sdk.network.stat2;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * 一批事件计数上报（uri 27080），由 EventBatcher 每 5 秒汇总发出。
 */
public final class EventReport implements Marshallable {
    public int appId;
    public byte type;
    public byte mode;
    public String tag;
    public int netType;
    public List<EventItem> events = new ArrayList<>();

    /**
     * 一个事件键及其在这批里累计的各个增量。
     */
    public static final class EventItem implements Marshallable {
        public int type;
        public List<Short> values = new ArrayList<>();

        @Override
        public ByteBuffer marshall(ByteBuffer out) {
            out.putInt(type);
            return ProtoCodec.marshall(out, values, Short.class);
        }

        @Override
        public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
            try {
                type = in.getInt();
                values.clear();
                ProtoCodec.unMarshall(in, values, Short.class);
            } catch (BufferUnderflowException e) {
                throw new InvalidProtocolData(e);
            }
        }

        @Override
        public int size() {
            // Size is the 4-byte type plus the list, which costs a 4-byte count and 2 bytes per
            // Short, so three values give 4 + 4 + 6 = 14.
            return 4 + ProtoCodec.calcMarshallSize(values);
        }

        @Override
        public String toString() {
            return type + "=" + values;
        }
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(appId);
        out.put(type);
        out.put(mode);
        ProtoCodec.marshall(out, tag);
        out.putInt(netType);
        return ProtoCodec.marshall(out, events, EventItem.class);
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            type = in.get();
            mode = in.get();
            tag = ProtoCodec.readString(in);
            netType = in.getInt();
            events.clear();
            ProtoCodec.unMarshall(in, events, EventItem.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        // Example: tag "ab" and no events gives 4 + 1 + 1 + (2 + 2) + 4 + 4 = 18 bytes.
        return 4 + 1 + 1 + ProtoCodec.calcMarshallSize(tag) + 4 + ProtoCodec.calcMarshallSize(events);
    }
}
