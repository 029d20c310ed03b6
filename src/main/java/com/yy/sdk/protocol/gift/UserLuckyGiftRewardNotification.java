/*
 * Decodes a notification for receiving only: uid, vm_typeid and vm_count ints, then a message
 * string. marshall returns null, size and seq return 0, and setSeq discards its argument, so no
 * sequence value is kept.
 */
package com.yy.sdk.protocol.gift;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class UserLuckyGiftRewardNotification implements ProtoMessage {
    public static final int URI = 732041;
    public String msg;
    public int uid;
    public int vm_count;
    public int vm_typeid;

    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        // Fields are read in the sender's order, with the string last. A truncated buffer is
        // rethrown as InvalidProtocolData, and ints read before the failure keep their new values.
        try {
            this.uid = byteBuffer.getInt();
            this.vm_typeid = byteBuffer.getInt();
            this.vm_count = byteBuffer.getInt();
            this.msg = IProtoHelper.unMarshallShortString(byteBuffer);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        return "UserLuckyGiftRewardNotification{uid=" + this.uid + ", vm_typeid=" + this.vm_typeid + ", vm_count=" + this.vm_count + ", msg='" + this.msg + '\'' + '}';
    }

    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        return null;
    }

    public int seq() {
        // There is no sequence field, so this returns 0 no matter what setSeq was given.
        return 0;
    }

    public void setSeq(int seq) {
    }

    public int size() {
        return 0;
    }

    public int uri() {
        return 732041;
    }
}
