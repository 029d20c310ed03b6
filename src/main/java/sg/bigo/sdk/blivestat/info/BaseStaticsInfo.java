/*
 * Writes the shared header of a statistics record into a ByteBuffer through ProtoCodec, reports
 * its byte size, and reads it back. marshall, size and unmarshall cover the same eleven values in
 * the same order. Subclasses call super first and then append their own fields, so this header
 * always leads the wire data. A value added to one of the three methods must be added to the other
 * two at the same position.
 */
package sg.bigo.sdk.blivestat.info;

import java.io.Serializable;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * Header fields every statistics record carries: app key, version, channel, record id, uid, device
 * and network. countryCode is filled here but written by the subclasses that send it.
 */
public abstract class BaseStaticsInfo implements Marshallable, Serializable {
    private static final long serialVersionUID = 1L;

    public String appkey;
    public String ver;
    public String from;
    public String guid;
    public String sys;
    public String hdid;
    public String uid;
    public String alpha;
    public String countryCode;
    /**
     * Held and written as a single byte, which is why size counts it as the literal 1.
     */
    public byte netType;
    public String model;
    public String osVersion;

    /** Protocol uri the record is sent under. */
    public abstract int uri();

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        ProtoCodec.marshall(out, appkey);
        ProtoCodec.marshall(out, ver);
        ProtoCodec.marshall(out, from);
        ProtoCodec.marshall(out, guid);
        ProtoCodec.marshall(out, sys);
        ProtoCodec.marshall(out, hdid);
        ProtoCodec.marshall(out, uid);
        ProtoCodec.marshall(out, alpha);
        // netType sits between alpha and model on the wire; moving it here means moving it in
        // unmarshall and size too.
        out.put(netType);
        ProtoCodec.marshall(out, model);
        ProtoCodec.marshall(out, osVersion);
        return out;
    }

    @Override
    public int size() {
        // This must equal the bytes marshall writes, field for field, with 1 standing for netType;
        // a buffer allocated from a smaller size would overflow during marshall.
        return ProtoCodec.calcMarshallSize(appkey) + ProtoCodec.calcMarshallSize(ver)
                + ProtoCodec.calcMarshallSize(from) + ProtoCodec.calcMarshallSize(guid)
                + ProtoCodec.calcMarshallSize(sys) + ProtoCodec.calcMarshallSize(hdid)
                + ProtoCodec.calcMarshallSize(uid) + ProtoCodec.calcMarshallSize(alpha)
                + 1 + ProtoCodec.calcMarshallSize(model) + ProtoCodec.calcMarshallSize(osVersion);
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appkey = ProtoCodec.readString(in);
            ver = ProtoCodec.readString(in);
            from = ProtoCodec.readString(in);
            guid = ProtoCodec.readString(in);
            sys = ProtoCodec.readString(in);
            hdid = ProtoCodec.readString(in);
            uid = ProtoCodec.readString(in);
            alpha = ProtoCodec.readString(in);
            // Fields are read in the order marshall wrote them, so any mismatch shifts every later
            // field and decodes wrong values.
            netType = in.get();
            model = ProtoCodec.readString(in);
            osVersion = ProtoCodec.readString(in);
        } catch (BufferUnderflowException e) {
            // Rethrowing as InvalidProtocolData gives callers one checked exception type for short
            // or truncated input.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // countryCode is left out of this text, just as it is left out of the wire format.
        return " appkey=" + appkey + ", ver=" + ver + ", from=" + from + ", guid=" + guid + ", sys=" + sys
                + ", hdid=" + hdid + ", uid=" + uid + ", alpha=" + alpha + ", netType=" + netType
                + ", model=" + model + ", osVersion=" + osVersion;
    }
}
