/*
 * Represents the version-check response, which is only decoded here: marshall returns null and seq
 * is fixed at 0. unmarshall reads versionCode, minimum, three strings and a trailing reserved int.
 * A buffer underflow during that read becomes InvalidProtocolData.
 */
package sg.bigo.sdk.network.hello.proto.lbs;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class AppCheckVersionRes implements ProtoMessage {
    public static final int URI = 260097;
    private int reserved;
    public String url;
    public int versionCode;
    public int minimum;
    public String extraData;
    public String jsonData;

    @Override // sg.bigo.svcapi.ProtoMessage
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        return null;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int seq() {
        return 0;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final void setSeq(int i) {
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int size() {
        // Counts the three ints that unmarshall reads (versionCode, minimum and reserved) plus the
        // three strings as ProtoCodec sizes them.
        return 0 + 4 + 4 + 4 + ProtoCodec.calcMarshallSize(this.url) + ProtoCodec.calcMarshallSize(this.extraData) + ProtoCodec.calcMarshallSize(this.jsonData);
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        try {
            this.versionCode = byteBuffer.getInt();
            this.minimum = byteBuffer.getInt();
            this.url = ProtoCodec.readString(byteBuffer);
            this.extraData = ProtoCodec.readString(byteBuffer);
            this.jsonData = ProtoCodec.readString(byteBuffer);
            // reserved is read last and unguarded, so a response that ends before it fails the
            // whole decode rather than leaving reserved at 0.
            this.reserved = byteBuffer.getInt();
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public final String toString() {
        // extraData is not included in the string.
        return "PAppCheckVersionRes [versionCode=" + this.versionCode + ", minimum=" + this.minimum + ", url=" + this.url + ", jsonData=" + this.jsonData + ", reserved=" + this.reserved + "]";
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int uri() {
        return 260097;
    }
}
