/*
 * Decodes an event message from a buffer into a sequence id, a user id, an event type and a
 * string-to-string header map. Encoding and sizing are not supported and throw. unmarshall reads
 * the fields in wire order, and a buffer that runs short is reported as InvalidProtocolData.
 */
package sg.bigo.sdk.network.event;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

final public class EventPacket implements Marshallable {
    public static final int MAGIC_NUMBER = 519191;

    public static final int VERSION = 1;

    /* Uint32 */
    public int seqid;
    /* Uint32 */
    public int uid;
    public int eventType;
    public HashMap<String, String> headers;

    public EventPacket() {
        // The map is created up front because unmarshall fills this map in place rather than
        // assigning a new one.
        this.headers = new HashMap<String, String>();
    }

    @Override
    public final int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // The order is fixed: three 4-byte ints, then the header map. A getInt past the buffer's
        // limit raises BufferUnderflowException, which is wrapped as InvalidProtocolData.
        try {
            seqid = in.getInt(); // Uint32
            uid = in.getInt(); // Uint32
            eventType = in.getInt(); // int32

            ProtoCodec.unMarshall(in, this.headers, String.class, String.class);
        } catch(BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        StringBuilder info = new StringBuilder();

        // The unsigned fields are widened and masked so they never print negative, e.g. a seqid of
        // -1 prints as 4294967295; eventType is printed signed.
        info.append("seqid=")
            .append((long)seqid & 0xFFFFFFFFL)
            .append(", uid=")
            .append((long)uid & 0xFFFFFFFFL)
            .append(", event_type=")
            .append(eventType)
            ;

        return info.toString();
    }
}
