package sg.bigo.sdk.call.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * Connection probe sent to the peer during a call (uri 9416); answered by {@link PCheckConnectionAck}.
 * Body: sid, uid of the sender, dsrcId (the receiver's ssrc id as the sender knows it); 12 bytes.
 */
public final class PCheckConnection implements Marshallable {

    public static final int MSG_TYPE = 9416;

    public int sid;
    public int uid;
    public int dsrcId;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(sid);
        out.putInt(uid);
        out.putInt(dsrcId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            sid = in.getInt();
            uid = in.getInt();
            dsrcId = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        return 12;
    }

    @Override
    public String toString() {
        return "PCheckConnection{sid=" + (sid & 0xFFFFFFFFL) + ", uid=" + (uid & 0xFFFFFFFFL)
                + ", dsrcId=" + (dsrcId & 0xFFFFFFFFL) + "}";
    }
}
