/*
 * Decodes a notification holding an app id, a uid, a type id, a count and a room id from a fixed
 * 24-byte layout. It is receive-only: size returns 0, marshall returns null, setSeq ignores its
 * argument and seq always returns 0.
 */
package com.yy.sdk.protocol.gift;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class LuckyGiftReturnMoneyNotification implements ProtoMessage {

    public static final int URI = 0xb2989;
    public int appid;
    public int uid;
    public int vm_typeid;
    public int vm_count;
    public long room_id;

    @Override
    public void setSeq(int seq) {

    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return 0;
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        return null;
    }

    /**
     * Reads four ints (16 bytes) and then the long room id (8 bytes). If fewer than 24 bytes
     * remain, the result is InvalidProtocolData.
     */
    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try{
            appid = in.getInt();
            uid = in.getInt();
            vm_typeid = in.getInt();
            vm_count = in.getInt();
            room_id = in.getLong();
        }catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }

    }

    @Override
    public String toString() {
        return "LuckyGiftReturnMoneyNotification{" +
                "appid=" + appid +
                ", uid=" + uid +
                ", vm_typeid=" + vm_typeid +
                ", vm_count=" + vm_count +
                ", room_id=" + room_id +
                '}';
    }
}
