/*
 * Builds an outgoing sync request: appId, myUid, seqId, an Integer-to-Integer map, lang and a
 * version byte. size() counts the same fields as three 4-byte ints, the helper-computed map size,
 * 2 for lang and 1 for version, so the two must change together. Decoding throws
 * UnsupportedOperationException.
 */
package com.yy.sdk.protocol.official;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SyncOfficialMsg implements ProtoMessage {

    /**
     * A value for version; the field stays 0 unless a caller assigns it.
     */
    public final static int VERSION_NEW = 1;

    public static final int mUri = 0x0007f71d;

    public int appId;

    public int seqId;

    public int myUid;

    /**
     * Created empty and passed to IProtoHelper with Integer.class when marshalled.
     */
    public Map<Integer, Integer> myMsgInfo = new HashMap<Integer, Integer>();

    public short lang;

    public byte version;

    public int size() {
        return 4 + 4 + 4 + IProtoHelper.calcMarshallSize(myMsgInfo) + 2 + 1;
    }

    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(appId);
        // The wire order is appId, myUid, seqId, not the order the fields are declared in;
        // PCS_SyncOfficialMsgRes reads its header in this same order.
        buffer.putInt(myUid);
        buffer.putInt(seqId);
        IProtoHelper.marshall(buffer, myMsgInfo, Integer.class);
        buffer.putShort(lang);
        buffer.put(version);
        return buffer;
    }

    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        throw new UnsupportedOperationException();
    }

    @Override
    public String toString() {
        final StringBuilder s = new StringBuilder();
        s.append("appId(").append(appId & 0xFFFFFFFFL).append(") ");
        s.append("myUid(").append(myUid & 0xFFFFFFFFL).append(") ");
        s.append("seqId(").append(seqId & 0xFFFFFFFFL).append(") ");
        s.append("myMsgInfo(").append(myMsgInfo.size()).append(") ");
        // Prints each key and value as unsigned, in HashMap iteration order.
        for(Integer key : myMsgInfo.keySet()) {
            s.append("key(").append(key & 0xFFFFFFFFL).append(") ");
            s.append("value(").append(myMsgInfo.get(key) & 0xFFFFFFFFL).append(")");
        }
        s.append("lang(").append(lang).append(") ");
        s.append("version(").append(version).append(") ");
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
