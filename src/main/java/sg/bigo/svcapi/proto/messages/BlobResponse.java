/*
 * Decode-only counterpart of the request layout: header, int field, length-prefixed payload, then
 * an optional trailing int. size() and marshall() throw UnsupportedOperationException, so this
 * message can only be read from a buffer.
 */
package sg.bigo.svcapi.proto.messages;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public final class BlobResponse implements ProtoMessage {
    public static final int URI = 0xa24;
    public ProtoHeader header;
    public int extra;
    public byte[] payload;
    public int tail;
    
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
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            header = new ProtoHeader();
            header.unmarshall(in);
            
            extra = in.getInt();
            
            int size = in.getInt();
            // The length is checked against the bytes still left, so a corrupt length fails here
            // instead of allocating a huge array.
            if (size < 0 || size > in.remaining()) {
                throw new InvalidProtocolData("size < 0) || (size > in.remaining()");
            }
            
            if (size > 0) {
                payload = new byte[size];
                in.get(payload);
            } else {
                payload = null;
            }
            
            // optional trailing field
            if (in.remaining() >= 4) {
                // When fewer than four bytes remain, tail keeps whatever value it had, which is 0
                // on a fresh instance.
                tail = in.getInt();
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
