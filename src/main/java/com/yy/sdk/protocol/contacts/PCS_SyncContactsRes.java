/*
 * Incoming contact sync reply: a uid, a 16-bit sequence number and a one-byte result code, then a
 * vector of ContactUidInfo entries of 12 bytes each. Only unmarshall works; size and marshall
 * throw.
 */
package com.yy.sdk.protocol.contacts;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SyncContactsRes implements ProtoMessage {
    public static final int URI = 128541;
    public int uid;
    public byte opResult;
    public short seq;
    public Vector<ContactUidInfo> contactUids = new Vector<>();

    @Override
    public int size() {
        throw new UnsupportedOperationException();
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            this.uid = buffer.getInt();
            // The wire order is uid, seq, opResult, which differs from the field declaration
            // order.
            this.seq = buffer.getShort();
            this.opResult = buffer.get();
            IProtoHelper.unMarshall(buffer, this.contactUids, ContactUidInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        } catch (InvalidProtocolData e) {
            // InvalidProtocolData raised while the entries are read passes through unchanged.
            throw e;
        }
    }

    @Override
    public int seq() {
        return this.seq;
    }

    @Override
    public void setSeq(int seq) {
        // Keeps only the low 16 bits, so setSeq(70000) stores 4464. seq() widens the short with
        // its sign, so setSeq(40000) reads back as -25536.
        this.seq = (short) seq;
    }

    @Override
    public int uri() {
        return URI;
    }
}
