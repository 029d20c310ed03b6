/*
 * Holds one banner entry (an int id, image and link strings, and a string-to-string extra map) and
 * converts it to and from a ByteBuffer with ProtoCodec, writing and reading id, img, link and
 * extra in that order; size() gives the byte count that marshall writes.
 */
package com.yy.sdk.module.chatroom;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

public class RankBanner implements Marshallable{
    public int id;
    public String img;
    public String link;
    public Map<String,String> extra = new HashMap<String, String>();

    @Override public int size() {
        return 4 + ProtoCodec.calcMarshallSize(img)
                + ProtoCodec.calcMarshallSize(link)
                + ProtoCodec.calcMarshallSize(extra);
    }

    @Override public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(id);
        ProtoCodec.marshall(out,img);
        ProtoCodec.marshall(out,link);
        ProtoCodec.marshall(out,extra,String.class);
        return out;
    }

    @Override public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        id = in.getInt();
        img = ProtoCodec.readString(in);
        link = ProtoCodec.readString(in);
        // Fills the existing extra map in place rather than assigning a new one.
        ProtoCodec.unMarshall(in,extra,String.class,String.class);
    }
}
