/*
 * Sends the caller's phone number and a list of phone numbers as longs, after an app id, a uid and
 * a 2-byte sequence. The sequence is stored as a short. setSeq narrows the int it gets, and seq
 * widens the stored value back with its sign. marshall and unmarshall share one field order.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SyncContactsReqV2 implements ProtoMessage {

    public static final int URI = 0x2131d;

    public int appId;
    public int uid;
    public short seq;
    public long myPhoneNum;
    public ArrayList<Long> phoneNums = new ArrayList<>();

    @Override
    public int seq() {
        // A stored value above 32767 reads back negative: setSeq(40000) stores -25536, and seq
        // returns that.
        return seq;
    }

    @Override
    public void setSeq(int seq) {
        // Only the low 16 bits survive: setSeq(70000) stores 4464, which is 70000 minus 65536.
        this.seq = (short) seq;
    }

    @Override
    public int size() {
        // 18 is 4 for appId, 4 for uid, 2 for seq and 8 for myPhoneNum, plus the list's encoded
        // size.
        return 18 + IProtoHelper.calcMarshallSize(phoneNums);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(appId);
        buf.putInt(uid);
        buf.putShort(seq);
        buf.putLong(myPhoneNum);
        IProtoHelper.marshall(buf, phoneNums, Long.class);
        return buf;
    }

    @Override
    public void unmarshall(ByteBuffer inBuf) throws InvalidProtocolData {
        try {
            appId = inBuf.getInt();
            uid = inBuf.getInt();
            seq = inBuf.getShort();
            myPhoneNum = inBuf.getLong();
            IProtoHelper.unMarshall(inBuf, phoneNums, Long.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return URI;
    }

}
