/*
 * Wire form of one alert entry: three ints, then count, payload and the extras map in ProtoCodec
 * encoding. marshall, size and unmarshall must keep the same field order, because the reader
 * relies on position alone.
 */
package sg.bigo.sdk.alert.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * One kind of client alert (event type, error type, protocol uri) and how often it happened since
 * the last report.
 */
public final class AlertInfo implements Marshallable {
    public int eventType;
    public int errorType;
    public int uri;
    /** Number of occurrences, as decimal text. */
    public String count;
    public String payload;
    public Map<String, String> extras = new HashMap<>();

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(eventType);
        out.putInt(errorType);
        out.putInt(uri);
        ProtoCodec.marshall(out, count);
        ProtoCodec.marshall(out, payload);
        ProtoCodec.marshall(out, extras, String.class);
        return out;
    }

    @Override
    public int size() {
        // 12 covers the three 4-byte ints. The rest is what ProtoCodec reports for the two strings
        // and the map, so size must change together with marshall.
        return 12 + ProtoCodec.calcMarshallSize(count) + ProtoCodec.calcMarshallSize(payload)
                + ProtoCodec.calcMarshallSize(extras);
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            eventType = in.getInt();
            errorType = in.getInt();
            uri = in.getInt();
            count = ProtoCodec.readString(in);
            payload = ProtoCodec.readString(in);
            // A fresh map replaces the earlier extras, so a reused instance does not merge in
            // entries from a previous decode.
            extras = new HashMap<>();
            ProtoCodec.unMarshall(in, extras, String.class, String.class);
        } catch (BufferUnderflowException e) {
            // A short buffer surfaces as the protocol's checked error rather than a runtime
            // exception.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "AlertInfo{eventType=" + eventType + ", errorType=" + errorType + ", uri=" + uri + ", count=" + count
                + ", payload=" + payload + ", extras=" + extras + "}";
    }
}
