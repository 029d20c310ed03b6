/*
 * Builds an outgoing request of appId, seqId, myUid, a list of strings and a short lang, written
 * in that order. size() must agree with marshall(): three 4-byte ints, the helper-computed list
 * size, and 2 bytes for lang. Decoding throws UnsupportedOperationException.
 */
package com.yy.sdk.protocol.official;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.ArrayList;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_GetAppOfficialInfo implements ProtoMessage {

    public int appId;

    public int seqId;

    public int myUid;

    public short lang;

    /**
     * Created empty, so marshall() and size() can pass it straight to IProtoHelper; toString()
     * still checks for null in case it is reassigned.
     */
    public ArrayList<String> userInfoColumns = new ArrayList<String>();

    public final static int mUri = 0x0007FA1D;

    public int size() {
        // For example, the total is 12 for the three ints, plus the list's helper size, plus 2 for
        // lang.
        return 4 + 4 + 4 + IProtoHelper.calcMarshallSize(userInfoColumns) + 2;
    }

    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(appId);
        buffer.putInt(seqId);
        buffer.putInt(myUid);
        IProtoHelper.marshall(buffer, userInfoColumns, String.class);
        // lang is written after the list, which is why size() adds its 2 bytes at the end.
        buffer.putShort(lang);
        return buffer;
    }

    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        final StringBuilder s = new StringBuilder();
        s.append("appId(").append(appId & 0xFFFFFFFFL).append(") ");
        s.append("seqId(").append(seqId & 0xFFFFFFFFL).append(") ");
        s.append("myUid(").append(myUid & 0xFFFFFFFFL).append(") ");
        s.append("lang(").append(lang & 0xFFFFFFFFL).append(") ");
        s.append("otherAttr(").append(userInfoColumns == null ? 0 : userInfoColumns.size()).append(") ");
        return s.toString();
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
    public int uri() {
        return mUri;
    }
}
