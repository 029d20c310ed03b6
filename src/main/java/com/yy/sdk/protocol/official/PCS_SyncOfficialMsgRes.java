/*
 * Decodes an incoming sync reply: a header of appId, myUid and seqId, a required list of
 * OfficialMsgInfo entries, then an optional Integer list and an optional short lang. The header
 * order matches what PCS_SyncOfficialMsg writes. It is receive-only: size() and marshall() throw
 * UnsupportedOperationException.
 */
package com.yy.sdk.protocol.official;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SyncOfficialMsgRes implements ProtoMessage {

    public int appId;

    public int myUid;
    public int seqId;

    /**
     * Created empty and handed to IProtoHelper to fill in place, together with
     * OfficialMsgInfo.class as the element type.
     */
    public List<OfficialMsgInfo> msgDataMap = new ArrayList<OfficialMsgInfo>();

    public List<Integer> msgTsRemarks = new ArrayList<Integer>();
    public short lang;

    public static final int mUri = 0x0007f81d;

    public int size() {
        throw new UnsupportedOperationException();
    }

    public ByteBuffer marshall(ByteBuffer buffer) {
        throw new UnsupportedOperationException();
    }

    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            appId = buffer.getInt();
            myUid = buffer.getInt();
            seqId = buffer.getInt();
            IProtoHelper.unMarshall(buffer, msgDataMap, OfficialMsgInfo.class);
            // Trailing fields are optional and read only if bytes remain; for example, a body that
            // ends right after the entries leaves msgTsRemarks empty and lang at 0.
            if(buffer.remaining() > 0) {
                IProtoHelper.unMarshall(buffer, msgTsRemarks, Integer.class);
            }
            if(buffer.remaining() > 0) {
                // Only remaining() > 0 is checked, so a single leftover byte makes getShort
                // underflow, and that underflow becomes InvalidProtocolData below.
                lang = buffer.getShort();
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_SyncOfficialMsgRes{" +
                "appId=" + (appId & 0xFFFFFFFFL) +
                ", myUid=" + (myUid & 0xFFFFFFFFL) +
                ", seqId=" + (seqId & 0xFFFFFFFFL) +
                ", msgDataMap=" + msgDataMap +
                ", msgTsRemarks=" + msgTsRemarks +
                ", lang=" + lang +
                '}';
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
