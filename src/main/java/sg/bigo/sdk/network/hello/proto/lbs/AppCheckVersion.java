/*
 * Builds the version-check request through setters. marshall writes the fields in a fixed order
 * that unmarshall reads back and size totals. Strings go through ProtoCodec, ints take 4 bytes and
 * the language short takes 2. osType defaults to 2 and language to 0, and neither has a setter, so
 * requests built here carry those values unless unmarshall overwrote them.
 */
package sg.bigo.sdk.network.hello.proto.lbs;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public final class AppCheckVersion implements ProtoMessage {
    public static final int URI = 259841;
    public int appId;
    public String channel;
    public String lang;
    private int osType = 2;
    public int uid;
    public String verName;
    public int verCode;
    private short language = 0;

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int size() {
        // Sums the fields in wire order: lang, 4 for osType, channel, 2 for language, 4 each for
        // appId, uid and verCode, then verName. For example, if the three string sizes total S,
        // the result is S + 18.
        return 0 + ProtoCodec.calcMarshallSize(this.lang) + 4 + ProtoCodec.calcMarshallSize(this.channel) + 2 + 4 + 4 + 4 + ProtoCodec.calcMarshallSize(this.verName);
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final ByteBuffer marshall(ByteBuffer byteBuffer) {
        // This order must stay in step with unmarshall and size. The caller's buffer needs at
        // least size() bytes left, or the direct put calls throw BufferOverflowException.
        ProtoCodec.marshall(byteBuffer, this.lang);
        byteBuffer.putInt(this.osType);
        ProtoCodec.marshall(byteBuffer, this.channel);
        byteBuffer.putShort(this.language);
        byteBuffer.putInt(this.appId);
        byteBuffer.putInt(this.uid);
        byteBuffer.putInt(this.verCode);
        ProtoCodec.marshall(byteBuffer, this.verName);
        return byteBuffer;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        // A short buffer is not wrapped here, so a BufferUnderflowException from the direct getInt
        // or getShort calls escapes as it is.
        this.lang = ProtoCodec.readString(byteBuffer);
        this.osType = byteBuffer.getInt();
        this.channel = ProtoCodec.readString(byteBuffer);
        this.language = byteBuffer.getShort();
        this.appId = byteBuffer.getInt();
        this.uid = byteBuffer.getInt();
        this.verCode = byteBuffer.getInt();
        this.verName = ProtoCodec.readString(byteBuffer);
    }

    public final void setLang(String lang) {
        this.lang = lang;
    }

    public final void setChannel(String channel) {
        this.channel = channel;
    }

    public final void setAppId(int appId) {
        this.appId = appId;
    }

    public final void setUid(int uid) {
        this.uid = uid;
    }

    public final void setVerCode(int verCode) {
        this.verCode = verCode;
    }

    public final void setVerName(String verName) {
        this.verName = verName;
    }

    @Override
    public final String toString() {
        return "PAppCheckVersion [lang=" + this.lang + ", osType=" + this.osType + ", channel=" + this.channel + ", language=" + this.language + ", appid=" + this.appId + ", uid=" + this.uid + ", verCode=" + this.verCode + ", verName=" + this.verName + "]";
    }

    /**
     * The sequence is fixed at 0 and setSeq does nothing, so a sequence number set by a caller is
     * not kept.
     */
    @Override // sg.bigo.svcapi.ProtoMessage
    public final int seq() {
        return 0;
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final void setSeq(int i) {
    }

    @Override // sg.bigo.svcapi.ProtoMessage
    public final int uri() {
        return URI;
    }
}
