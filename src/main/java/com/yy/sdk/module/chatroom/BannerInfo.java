/*
 * Wire form of a banner. It is a 4-byte id followed by img, link and a string-to-string extra map,
 * all encoded through ProtoCodec. size, marshall and unmarshall must agree on field order and
 * widths, or later fields are read from the wrong offsets.
 */
package com.yy.sdk.module.chatroom;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

/**
 * 房间页广告 banner：id、图片、跳转链接与附加信息。
 */
public class BannerInfo implements Marshallable {
    public int id;
    public String img;
    public String link;
    public Map<String, String> extra = new HashMap<String, String>();

    /**
     * The 4 is the int id. The other terms are whatever ProtoCodec counts for the two strings and
     * the map, so a field added to marshall must also be added here.
     */
    @Override public int size() {
        return 4 + ProtoCodec.calcMarshallSize(img)
                + ProtoCodec.calcMarshallSize(link)
                + ProtoCodec.calcMarshallSize(extra);
    }

    @Override public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(id);
        ProtoCodec.marshall(out, img);
        ProtoCodec.marshall(out, link);
        ProtoCodec.marshall(out, extra, String.class);
        return out;
    }

    @Override public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // Fields are read in exactly the order marshall writes them. getInt throws
        // BufferUnderflowException when fewer than 4 bytes remain.
        id = in.getInt();
        img = ProtoCodec.readString(in);
        link = ProtoCodec.readString(in);
        ProtoCodec.unMarshall(in, extra, String.class, String.class);
    }

    @Override public String toString() {
        return "BannerInfo{id=" + id + ", img=" + img + ", link=" + link + ", extra=" + extra + '}';
    }
}
