/*
 * Has the same header as the V2 contacts sync: app id, uid, a 2-byte sequence and the caller's
 * phone number. After it come a list of phone numbers and a list of string fields. Both lists go
 * through IProtoHelper in the same order on write and on read, and swapping them on one side would
 * misread the longs as strings.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SyncContactsReqV3 implements ProtoMessage {

    public static final int URI = 0x22b1d;

    public int appId;
    public int uid;
    public short seq;
    public long myPhoneNum;
    public ArrayList<Long> phoneNums = new ArrayList<Long>();
    public ArrayList<String> uInfoField = new ArrayList<String>();

    @Override
    public int seq() {
        return seq;
    }

    @Override
    public void setSeq(int seq) {
        // Narrows to a short, so setSeq(70000) stores 4464 and setSeq(40000) stores -25536.
        this.seq = (short) seq;
    }

    @Override
    public int size() {
        // 18 header bytes (4 + 4 + 2 + 8) plus the encoded sizes of both lists.
        return 18 + IProtoHelper.calcMarshallSize(phoneNums)
                + IProtoHelper.calcMarshallSize(uInfoField);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buf) {
        buf.putInt(appId);
        buf.putInt(uid);
        buf.putShort(seq);
        buf.putLong(myPhoneNum);
        IProtoHelper.marshall(buf, phoneNums, Long.class);
        IProtoHelper.marshall(buf, uInfoField, String.class);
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
            // Read after phoneNums, in the order marshall writes them.
            IProtoHelper.unMarshall(inBuf, uInfoField, String.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return URI;
    }

}
