/*
 * Request message, under URI 515095, that asks the server for media SDK config. The byte order is
 * appId, seqId, the string map, the int map, then version. marshall and unmarshall must keep that
 * same order, or every field after the change is misread. A buffer that runs short while reading
 * is rethrown as InvalidProtocolData.
 */
package sg.bigo.hello.room.app.config.a;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class GetMediaSdkConfigReq implements ProtoMessage {
    public static final int URI = 515095;
    public int appId;
    public int seqId;
    public HashMap<Integer, String> strInfo = new HashMap<>();
    public HashMap<Integer, Integer> intInfo = new HashMap<>();
    public int version;

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int size() {
        // The 12 covers appId, seqId and version at four bytes each. The two maps add the sizes
        // the codec computes for them.
        return ProtoCodec.calcMarshallSize(this.intInfo) + ProtoCodec.calcMarshallSize(this.strInfo) + 12;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final ByteBuffer marshall(ByteBuffer inBuffer) {
        inBuffer.putInt(this.appId);
        inBuffer.putInt(this.seqId);
        ProtoCodec.marshall(inBuffer, this.strInfo, String.class);
        ProtoCodec.marshall(inBuffer, this.intInfo, Integer.class);
        inBuffer.putInt(this.version);
        return inBuffer;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final void unmarshall(ByteBuffer data) throws InvalidProtocolData {
        try {
            this.appId = data.getInt();
            this.seqId = data.getInt();
            ProtoCodec.unMarshall(data, this.strInfo, Integer.class, String.class);
            ProtoCodec.unMarshall(data, this.intInfo, Integer.class, Integer.class);
            this.version = data.getInt();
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
        return "PCS_GetMediaSdkConfigReq appId=" + this.appId + " seqId=" + this.seqId + " version=" + this.version + " strInfo" + this.strInfo + " intInfo" + this.intInfo;
    }

    /**
     * setSeq and seq share the seqId that is marshalled second, so a sequence number set by the
     * sender travels on the wire.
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
