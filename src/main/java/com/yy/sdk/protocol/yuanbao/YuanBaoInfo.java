/*
 * Carries one item type id and its count as a fixed-size Marshallable record of two 4-byte ints.
 */
package com.yy.sdk.protocol.yuanbao;

import java.nio.ByteBuffer;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

/**
 * 元宝（道具）种类与数量。
 */
public class YuanBaoInfo implements Marshallable {
    public int vm_typeid;
    public int vm_count;

    @Override
    public int size() {
        // Two 4-byte ints, matching the two puts in marshall.
        return 8;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(vm_typeid);
        out.putInt(vm_count);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // If the buffer runs short, underflow is rethrown as InvalidProtocolData. A type id
        // already read keeps its new value.
        try {
            vm_typeid = in.getInt();
            vm_count = in.getInt();
        } catch (java.nio.BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "YuanBaoInfo{vm_typeid=" + vm_typeid + ", vm_count=" + vm_count + '}';
    }
}
