/*
 * One entry of an official-message list, decoded from a ByteBuffer as two ints and a byte array
 * read by IProtoHelper. PCS_SyncOfficialMsgRes fills a list of these by passing this class to
 * IProtoHelper. Encoding throws UnsupportedOperationException.
 */
package com.yy.sdk.protocol.official;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class OfficialMsgInfo implements Marshallable {

    public int officialUid;

    public int msgId;

    public byte[] text;

    public int size() {
        throw new UnsupportedOperationException();
    }

    public ByteBuffer marshall(ByteBuffer buffer) {
        throw new UnsupportedOperationException();
    }

    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        // Converting BufferUnderflowException into InvalidProtocolData makes a truncated entry
        // surface through the checked exception this method declares.
        try {
            officialUid = buffer.getInt();
            msgId = buffer.getInt();
            text = IProtoHelper.unMarshallByteArray(buffer);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        final StringBuilder s = new StringBuilder();
        // Masking with 0xFFFFFFFFL prints the int as unsigned; for example, -1 prints as
        // 4294967295.
        s.append("officialUid(").append(officialUid & 0xFFFFFFFFL).append(") ");
        s.append("msgId(").append(msgId & 0xFFFFFFFFL).append(") ");
        s.append("text(").append(text==null?0:text.length).append(") ");
        // new String(text) decodes the bytes with the platform default charset.
        s.append("text(").append(text==null?"null":new String(text)).append(") ");
        return s.toString();
    }
}
