/*
 * Decodes an incoming official message that carries no sequence id: seq() returns 0 and setSeq()
 * ignores its argument. unmarshall() reads three ints and a byte array as required fields, then
 * msgTs, lang and type, each only when enough bytes remain, so shorter bodies still decode. An
 * underflow anywhere becomes InvalidProtocolData.
 */
package com.yy.sdk.protocol.official;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

@SuppressWarnings("unused")
public class PCS_OfficalMsg implements ProtoMessage {

    /**
     * Values for the type field; TYPE_UNKNOWN_MSG (0) is also the value type keeps when the
     * trailing byte is absent, since int-like fields default to zero.
     */
    public final static int TYPE_UNKNOWN_MSG = 0;

    public final static int TYPE_OFFICIAL_MSG = 1;

    public final static int TYPE_GIFT_MSG = 2;

    public final static int TYPE_USER_LEVEL_MSG = 3;

    public final static int TYPE_LOTTERY = 4;

    public static final int mUri = 0x0007f61d;

    public int appId;

    public int msgId;

    public int officialUid;

    public int msgTs;

    public byte[] msgData;

    public short lang;

    public byte type;

    @Override
    public int seq() {
        return 0;
    }

    @Override
    public void setSeq(int seqId) {

    }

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
            appId = buffer.getInt();
            msgId = buffer.getInt();
            officialUid = buffer.getInt();
            msgData = IProtoHelper.unMarshallByteArray(buffer);
            // Each optional field is checked against remaining() before it is read. For example,
            // with 3 bytes left, msgTs is skipped, lang reads 2 bytes and type reads the last one.
            if(buffer.remaining() >= 4) {
                msgTs = buffer.getInt();
            }
            if(buffer.remaining() >= 2) {
                lang = buffer.getShort();
            }
            if(buffer.remaining() > 0) {
                type = buffer.get();
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        final StringBuilder s = new StringBuilder();
        s.append("appId(").append(appId & 0xFFFFFFFFL).append(") ");
        s.append("msgId(").append(msgId & 0xFFFFFFFFL).append(") ");
        s.append("officialUid(").append(officialUid & 0xFFFFFFFFL).append(") ");
        s.append("msgTs(").append(msgTs & 0xFFFFFFFFL).append(") ");
        s.append("msgData(").append(msgData==null?0:msgData.length).append(") ");
        // new String(msgData) uses the platform default charset.
        s.append("value(").append(msgData==null?"null":new String(msgData)).append(") ");
        s.append("lang(").append(lang).append(") ");
        s.append("type(").append(type).append(") ");
        return s.toString();
    }

    @Override
    public int uri() {
        return mUri;
    }
}
