/*
 * Holds one offline chat record and converts it to and from a ByteBuffer. marshall writes five
 * ints (uid, send time, sequence id, m_uOUri, text type) and then the text bytes through
 * IProtoHelper. unmarshall reads them back in the same order, and size reports how many bytes
 * marshall will write. The three methods must keep the same field order for a record to
 * round-trip.
 */
package com.yy.sdk.protocol.offline;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class OfflineMsgRec implements Marshallable {
    /**
     * These are values for m_uTextType, but the record never checks that the field holds one of
     * them.
     */
    public static final int ENUM_CHAT_TEXT_AUTO = 2;
    public static final int ENUM_CHAT_TEXT_GROUP = 1;
    public static final int ENUM_CHAT_TEXT_IM = 0;
    public static final int ENUM_MEDIA_CALL_IM = 3;
    public static final int ENUM_RECOMMEND_BUDDY = 6;
    public static final int ENUM_SDK_ADD_BUDDY = 5;
    public static final int ENUM_WRAP_REQUEST = 4;
    /**
     * Five 4-byte ints come before the text, so 5 × 4 = 20 bytes; adding or removing an int field
     * means changing this value.
     */
    private static final int FixLength = 20;
    public int m_uOUri;
    public int m_uSendTime;
    public int m_uSeqId;
    public int m_uTextType;
    public byte[] text;
    public int uid;

    @Override
    public int size() {
        return FixLength + IProtoHelper.calcMarshallSize(this.text);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        out.putInt(this.m_uSendTime);
        out.putInt(this.m_uSeqId);
        out.putInt(this.m_uOUri);
        out.putInt(this.m_uTextType);
        IProtoHelper.marshall(out, this.text);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.uid = in.getInt();
            this.m_uSendTime = in.getInt();
            this.m_uSeqId = in.getInt();
            this.m_uOUri = in.getInt();
            this.m_uTextType = in.getInt();
            this.text = IProtoHelper.unMarshallByteArray(in);
        } catch (BufferUnderflowException e) {
            // A buffer that runs short is rethrown as InvalidProtocolData, so callers only have to
            // handle that one checked failure.
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        } catch (InvalidProtocolData e) {
            throw e;
        }
    }
}
