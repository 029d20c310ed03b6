/*
 * Extends the header record with thirteen string fields and a string-to-string event map. They are
 * written after the header in the order declared, with the map last. marshall, size and unmarshall
 * each delegate to the parent first, so the header always precedes these fields. putEventMap is
 * the guarded way to fill the map, and unmarshall replaces the map with a new one before decoding
 * into it.
 */
package sg.bigo.sdk.blivestat.info;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * A base record extended with the time, device details, session and an event map of free-form
 * key/value pairs.
 */
public abstract class StaticsInfo extends BaseStaticsInfo {
    private static final long serialVersionUID = 1L;

    public String time;
    public String net;
    public String sjp;
    public String sjm;
    public String mbos;
    public String mbl;
    public String sr;
    public String ntm;
    public String aid;
    public String imei;
    public String mac;
    public String deviceid;
    public String sessionid;
    /**
     * Starts empty rather than null so marshall and size have a map to write even when no pair was
     * ever added.
     */
    public HashMap<String, String> eventMap = new HashMap<>();

    /**
     * Adds one pair to the event map; a null value is stored as an empty string.
     */
    public void putEventMap(String key, String value) {
        // A null key is ignored and an existing key is overwritten: putEventMap("a", "x") followed
        // by putEventMap("a", null) leaves "a" mapped to "".
        if (key == null) {
            return;
        }
        eventMap.put(key, value == null ? "" : value);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // The header must go first, because unmarshall reads the parent's fields before any of
        // these.
        super.marshall(out);
        ProtoCodec.marshall(out, time);
        ProtoCodec.marshall(out, net);
        ProtoCodec.marshall(out, sjp);
        ProtoCodec.marshall(out, sjm);
        ProtoCodec.marshall(out, mbos);
        ProtoCodec.marshall(out, mbl);
        ProtoCodec.marshall(out, sr);
        ProtoCodec.marshall(out, ntm);
        ProtoCodec.marshall(out, aid);
        ProtoCodec.marshall(out, imei);
        ProtoCodec.marshall(out, mac);
        ProtoCodec.marshall(out, deviceid);
        ProtoCodec.marshall(out, sessionid);
        // The map is the last thing this class writes, so subclass fields follow directly after
        // it.
        ProtoCodec.marshall(out, eventMap, String.class);
        return out;
    }

    @Override
    public int size() {
        // super.size() covers the header, then there is one term per field in marshall's order,
        // ending with the event map; keep both lists in step.
        return super.size() + ProtoCodec.calcMarshallSize(time) + ProtoCodec.calcMarshallSize(net)
                + ProtoCodec.calcMarshallSize(sjp) + ProtoCodec.calcMarshallSize(sjm)
                + ProtoCodec.calcMarshallSize(mbos) + ProtoCodec.calcMarshallSize(mbl)
                + ProtoCodec.calcMarshallSize(sr) + ProtoCodec.calcMarshallSize(ntm)
                + ProtoCodec.calcMarshallSize(aid) + ProtoCodec.calcMarshallSize(imei)
                + ProtoCodec.calcMarshallSize(mac) + ProtoCodec.calcMarshallSize(deviceid)
                + ProtoCodec.calcMarshallSize(sessionid) + ProtoCodec.calcMarshallSize(eventMap);
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // The parent's fields are read first, outside the try, so its InvalidProtocolData
        // propagates unchanged.
        super.unmarshall(in);
        try {
            time = ProtoCodec.readString(in);
            net = ProtoCodec.readString(in);
            sjp = ProtoCodec.readString(in);
            sjm = ProtoCodec.readString(in);
            mbos = ProtoCodec.readString(in);
            mbl = ProtoCodec.readString(in);
            sr = ProtoCodec.readString(in);
            ntm = ProtoCodec.readString(in);
            aid = ProtoCodec.readString(in);
            imei = ProtoCodec.readString(in);
            mac = ProtoCodec.readString(in);
            deviceid = ProtoCodec.readString(in);
            sessionid = ProtoCodec.readString(in);
            // A new map is created before reading, so entries this instance already held are
            // discarded rather than merged with the decoded ones.
            eventMap = new HashMap<>();
            ProtoCodec.unMarshall(in, eventMap, String.class, String.class);
        } catch (BufferUnderflowException e) {
            // Any short read, including one inside the map, surfaces to callers as
            // InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // Only time, net, deviceid, sessionid and the map are added to the parent's text; the
        // other device strings are left out.
        return super.toString() + ", time=" + time + ", net=" + net + ", deviceid=" + deviceid
                + ", sessionid=" + sessionid + ", eventMap=" + eventMap;
    }
}
