/*
 * Serialises the acknowledgement as four ints, resUri first, then sid, fromUid and dsrcId;
 * unmarshall reads the same order and reports a short buffer as InvalidProtocolData, and size() is
 * the fixed 16 bytes of those four ints.
 */
package sg.bigo.sdk.call.proto;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * Acknowledges a peer message (uri 7368): resUri names the message being acknowledged, so the
 * peer can drop it from its resend list.
 */
public final class PContractAck implements Marshallable {

    public static final int MSG_TYPE = 7368;

    public int resUri;
    public int sid;
    public int fromUid;
    public int dsrcId;

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(resUri);
        out.putInt(sid);
        out.putInt(fromUid);
        out.putInt(dsrcId);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            resUri = in.getInt();
            sid = in.getInt();
            fromUid = in.getInt();
            dsrcId = in.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int size() {
        return 16;
    }

    @Override
    public String toString() {
        // resUri prints signed while the id fields are masked to unsigned, so a negative sid such
        // as -1 shows as 4294967295.
        return "PContractAck{resUri=" + resUri + ", sid=" + (sid & 0xFFFFFFFFL)
                + ", fromUid=" + (fromUid & 0xFFFFFFFFL) + ", dsrcId=" + (dsrcId & 0xFFFFFFFFL) + "}";
    }
}
