/*
 * Server reply, under URI 515351, carrying media SDK config as an integer-to-integer map. On the
 * wire it is seqId followed by the map, in the order marshall writes and unmarshall reads. A
 * buffer too short for either is rethrown as InvalidProtocolData.
 */
package sg.bigo.hello.room.app.config.a;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class GetMediaSdkConfigRes implements ProtoMessage {
    public static final int URI = 515351;

    public int seqId;

    /**
     * SdkConfigManager replaces its whole map with these entries on receipt, so any key left out
     * here is dropped there.
     */
    public HashMap<Integer, Integer> configs = new HashMap<>();

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int size() {
        // Four bytes for seqId plus the map's encoded size.
        return ProtoCodec.calcMarshallSize(this.configs) + 4;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final ByteBuffer marshall(ByteBuffer inBuffer) {
        inBuffer.putInt(this.seqId);
        ProtoCodec.marshall(inBuffer, this.configs, Integer.class);
        return inBuffer;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final void unmarshall(ByteBuffer data) throws InvalidProtocolData {
        try {
            this.seqId = data.getInt();
            ProtoCodec.unMarshall(data, this.configs, Integer.class, Integer.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int uri() {
        return URI;
    }

    @Override
    public final String toString() {
        return "PCS_GetMediaSdkConfigRes seqId=" + this.seqId + " uinfos=" + this.configs;
    }

    /**
     * setSeq and seq use the same seqId that is marshalled first.
     */
    @Override // sg.bigo.svcapi.ProtoMessage
    public final void setSeq(int seqId) {
        this.seqId = seqId;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int seq() {
        return this.seqId;
    }
}
