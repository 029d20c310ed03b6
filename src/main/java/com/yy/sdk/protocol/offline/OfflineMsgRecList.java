/*
 * Carries a count and a list of OfflineMsgRec entries for the wire. marshall writes the current
 * list size as an int and hands the list to IProtoHelper, while unmarshall reads that int into
 * m_msgCount and lets IProtoHelper read the entries into m_MsgList.
 */
package com.yy.sdk.protocol.offline;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class OfflineMsgRecList implements Marshallable {
    public int m_msgCount;
    public Vector<OfflineMsgRec> m_MsgList = new Vector<>();

    @Override
    public int size() {
        // The extra 4 bytes are the count int that marshall writes before the list.
        return IProtoHelper.calcMarshallSize(this.m_MsgList) + 4;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.m_MsgList.size());
        IProtoHelper.marshall(out, this.m_MsgList, OfflineMsgRec.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.m_msgCount = in.getInt();
            IProtoHelper.unMarshall(in, this.m_MsgList, OfflineMsgRec.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        } catch (InvalidProtocolData e) {
            throw e;
        }
    }
}
