/*
 * Response holding offline records grouped by an Integer key, where each key maps to an
 * OfflineMsgRecList. size, marshall and unmarshall all pass the whole map to IProtoHelper. They
 * give it the value class and, when reading, also the key class so it can build the entries.
 */
package com.yy.sdk.protocol.offline;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.ByteBuffer;
import java.util.HashMap;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PSC_OfflineMsgRequestNormalRes implements ProtoMessage {
    public static final int uri = 1716;
    public HashMap<Integer, OfflineMsgRecList> m_MsgListMap = new HashMap<>();

    @Override
    public int size() {
        return IProtoHelper.calcMarshallSize(this.m_MsgListMap);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        return IProtoHelper.marshall(out, this.m_MsgListMap, OfflineMsgRecList.class);
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            // InvalidProtocolData from the helper is passed on to the caller unchanged.
            IProtoHelper.unMarshall(in, this.m_MsgListMap, Integer.class, OfflineMsgRecList.class);
        } catch (InvalidProtocolData e) {
            throw e;
        }
    }

    @Override
    public int uri() {
        return uri;
    }

    @Override
    public int seq() {
        return 0;
    }

    @Override
    public void setSeq(int seq) {
    }
}
