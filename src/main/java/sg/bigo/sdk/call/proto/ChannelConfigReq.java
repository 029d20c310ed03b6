/*
 * Request message whose wire layout starts with appId, then seqId and version, then two maps.
 * marshall and unmarshall share this order, and size counts 12 fixed bytes plus each map's encoded
 * size. A truncated packet becomes a protocol error.
 */
package sg.bigo.sdk.call.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * Asks the media server side for the call configuration; the client's own settings go along as
 * the int and string maps. Answered by {@link ChannelConfigRes}.
 */
public final class ChannelConfigReq implements ProtoMessage {
    public static final int uriCode = 0x18c8;

    public int appId;
    public int seqId;
    public int version;
    /**
     * Both maps start out empty and not null. marshall can therefore encode them without any
     * setup, and unmarshall hands these same instances to the codec to fill.
     */
    public HashMap<Integer, Integer> intInfos = new HashMap<>();
    public HashMap<Integer, String> strInfos = new HashMap<>();

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        seqId = seq;
    }

    @Override
    public int uri() {
        return uriCode;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        // Unlike the other messages here, appId comes before seqId, so the decoder must not assume
        // seqId is first.
        out.putInt(appId);
        out.putInt(seqId);
        out.putInt(version);
        // The class argument tells the codec how to encode the map values: ints here, strings on
        // the next line.
        ProtoCodec.marshall(out, intInfos, Integer.class);
        ProtoCodec.marshall(out, strInfos, String.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            appId = in.getInt();
            seqId = in.getInt();
            version = in.getInt();
            ProtoCodec.unMarshall(in, intInfos, Integer.class, Integer.class);
            // Keys in both maps are decoded as Integer; only the value type differs.
            ProtoCodec.unMarshall(in, strInfos, Integer.class, String.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        // 12 is appId, seqId and version at 4 bytes each.
        return 12 + ProtoCodec.calcMarshallSize(intInfos) + ProtoCodec.calcMarshallSize(strInfos);
    }

    @Override
    public String toString() {
        return "ChannelConfigReq{appId=" + appId + ", seqId=" + (seqId & 0xFFFFFFFFL)
                + ", version=" + version + ", intInfos=" + intInfos + ", strInfos=" + strInfos + "}";
    }
}
