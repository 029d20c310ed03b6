/*
 * Outgoing message that sets a user's language. marshall writes uid as a 4-byte int and then lang
 * as a 2-byte short, which is why size() returns a fixed 6. The message is send-only: unmarshall
 * throws, seq() returns 0 and setSeq ignores its argument.
 */
package com.yy.sdk.proto.linkd;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_UpdateLangType implements ProtoMessage {

    /**
     * 4 bytes for uid plus 2 bytes for lang.
     */
    private static final int SIZE = 6;
    public static final int mUri = 513303;

    public int uid;
    public short lang;

    public PCS_UpdateLangType() {
    }

    @Override
    public int size() {
        return SIZE;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {

        out.putInt(uid);
        out.putShort(lang);

        return out;
    }


    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    @Override
    public int uri() {
        return mUri;
    }


    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Masking prints uid as unsigned, so an int of -1 shows as 4294967295.
        sb.append("uid(").append((long) uid & 0xFFFFFFFFL).append(") ");
        sb.append("lang(").append(lang).append(") ");

        return sb.toString();
    }

    @Override
    public int seq() {
        return 0;
    }

    @Override
    public void setSeq(int seq) {

    }
}
