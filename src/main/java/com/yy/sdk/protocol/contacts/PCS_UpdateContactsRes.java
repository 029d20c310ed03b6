/*
 * Incoming reply to a contact update, with the same layout as PCS_SyncContactsRes: uid, a 16-bit
 * seq and a one-byte result, then ContactUidInfo entries. Only decoding is supported.
 */
package com.yy.sdk.protocol.contacts;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_UpdateContactsRes implements ProtoMessage {
    public static final int URI = 129565;
    public int uid;
    public byte opResult;
    public short seq;
    /**
     * Filled in place by unmarshall, each entry taking 12 bytes.
     */
    public Vector<ContactUidInfo> contacts = new Vector<>();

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
            // The read order uid, seq, opResult must match the sender; the field declaration order
            // does not reflect it.
            this.seq = buffer.getShort();
            this.opResult = buffer.get();
            IProtoHelper.unMarshall(buffer, this.contacts, ContactUidInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        } catch (InvalidProtocolData e) {
            throw e;
        }
    }

    @Override
    public int seq() {
        return this.seq;
    }

    @Override
    public void setSeq(int seq) {
        // Truncates to 16 bits, so 65537 becomes 1, and values from 32768 to 65535 come back
        // negative from seq().
        this.seq = (short) seq;
    }

    @Override
    public int uri() {
        return URI;
    }
}
