/*
 * Encodes three ints followed by the infos map through ProtoCodec, and decodes them in the same
 * order; size() adds the 12 fixed bytes to whatever ProtoCodec reports for the map, so it grows
 * with the map's contents.
 */
package sg.bigo.sdk.call.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * Key/value information sent to the peer during a call (uri 8136), acknowledged with 8392.
 */
public final class PExChangeInfo implements Marshallable {

    public static final int MSG_TYPE = 8136;

    public int fromUid;
    public int toUid;
    public int timestamp;
    public Map<Integer, String> infos = new HashMap<>();

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(fromUid);
        out.putInt(toUid);
        out.putInt(timestamp);
        // Values are marshalled as String; on the way back the keys are read as Integer.
        ProtoCodec.marshall(out, infos, String.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            fromUid = in.getInt();
            toUid = in.getInt();
            timestamp = in.getInt();
            // A fresh map is made before decoding, so an instance that is unmarshalled twice keeps
            // only the entries of the last buffer.
            infos = new HashMap<>();
            ProtoCodec.unMarshall(in, infos, Integer.class, String.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        return 12 + ProtoCodec.calcMarshallSize(infos);
    }

    @Override
    public String toString() {
        return "PExChangeInfo{fromUid=" + (fromUid & 0xFFFFFFFFL) + ", toUid=" + (toUid & 0xFFFFFFFFL)
                + ", timestamp=" + timestamp + ", infos=" + infos + "}";
    }
}
