/*
 * Encodes and decodes a request message laid out as a ProtoHeader, an int field and a
 * length-prefixed byte payload. size() predicts the byte count marshall() writes, and unmarshall()
 * reads the same layout back. On decode it rejects a negative or oversized length and turns buffer
 * underflow into InvalidProtocolData.
 */
package sg.bigo.svcapi.proto.messages;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class BlobRequest implements ProtoMessage {
    public static final int URI = 0x924;
    public ProtoHeader header;
    public int extra;
    
    public byte[] payload;
    
    /**
     * The message carries no sequence number: seq() always reports 0 and setSeq discards its
     * argument.
     */
    @Override
    public int seq() {
        return 0;
    }

    @Override
    public void setSeq(int seq) {
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int size() {
        // Header plus two ints, the int field and the payload length; with the 20-byte ProtoHeader
        // and a 10-byte payload this gives 20 + 8 + 10 = 38.
        int ret = header.size() + 4 * 2;
        
        if (payload != null) {
            ret += payload.length;
        }
        
        return ret;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out = header.marshall(out);
        
        out.putInt(extra);
        
        if (payload != null) {
            out.putInt(payload.length);
            out.put(payload);
        } else {
            out.putInt(0);
        }
        
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            header = new ProtoHeader();
            header.unmarshall(in);
            
            extra = in.getInt();
            
            int size = in.getInt();
            if (size < 0 || size > in.remaining()) {
                throw new InvalidProtocolData("(size < 0) || (size > in.remaining())");
            }
            
            // A zero length leaves payload null, so an empty array marshalled by this class comes
            // back as null.
            if (size > 0) {
                payload = new byte[size];
                in.get(payload);
            } else {
                payload = null;
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
