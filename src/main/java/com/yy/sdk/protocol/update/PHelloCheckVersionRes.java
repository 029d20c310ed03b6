/*
 * Parses the server's version-check reply: a version code, a minimum, a url, lang, a JSON string
 * and a language short. Its strings are read with ProtoCodec.readString, not with IProtoHelper.
 */
package com.yy.sdk.protocol.update;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.ProtoCodec;

public class PHelloCheckVersionRes implements ProtoMessage {
    public static final int URI = 156439;
    public int seqId;
    public int versionCode;
    public int minimum;
    public String url;
    public String lang;
    public String jsonData;
    /**
     * This field is private and is only read so that the short that follows lines up; toString
     * still shows it.
     */
    private int reserved;
    public short language;

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        return null;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        // The layout is three ints, three strings, one int and one short, and the reserved int
        // must be consumed first or language would be read from its bytes; a short buffer throws
        // BufferUnderflowException, which is not wrapped.
        seqId = buffer.getInt();
        versionCode = buffer.getInt();
        minimum = buffer.getInt();
        url = ProtoCodec.readString(buffer);
        lang = ProtoCodec.readString(buffer);
        jsonData = ProtoCodec.readString(buffer);
        reserved = buffer.getInt();
        language = buffer.getShort();
    }

    @Override
    public String toString() {
        return "PHelloCheckVersionRes{" +
                "seqId=" + seqId +
                ", versionCode=" + versionCode +
                ", minimum=" + minimum +
                ", url='" + url + '\'' +
                ", lang='" + lang + '\'' +
                ", jsonData='" + jsonData + '\'' +
                ", reserved=" + reserved +
                ", language=" + language +
                '}';
    }
}
