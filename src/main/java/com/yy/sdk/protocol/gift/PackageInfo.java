/*
 * Holds a nested record of three ints (type, id, count) followed by a string-to-string extras map.
 * ProtoCodec encodes and decodes the record in one fixed order. size() adds 12 bytes for the three
 * ints to the encoded size of the map.
 */
package com.yy.sdk.protocol.gift;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;
import sg.bigo.svcapi.proto.ProtoCodec;

public class PackageInfo implements Marshallable {
    public int count;
    /**
     * unmarshall fills this existing map in place, so it starts as an empty HashMap and must not
     * be null.
     */
    public Map<String, String> mapExtra = new HashMap();
    public int type;

    public int size() {
        return ProtoCodec.calcMarshallSize(this.mapExtra) + 12;
    }

    public ByteBuffer marshall(ByteBuffer byteBuffer) {
        byteBuffer.putInt(this.type);
        byteBuffer.putInt(this.id);
        byteBuffer.putInt(this.count);
        ProtoCodec.marshall(byteBuffer, this.mapExtra, String.class);
        return byteBuffer;
    }

    public void unmarshall(ByteBuffer byteBuffer) throws InvalidProtocolData {
        // Reads in the same order marshall writes. A short buffer is rethrown as
        // InvalidProtocolData, and ints read before the failure keep their new values.
        try {
            this.type = byteBuffer.getInt();
            this.id = byteBuffer.getInt();
            this.count = byteBuffer.getInt();
            ProtoCodec.unMarshall(byteBuffer, this.mapExtra, String.class, String.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public String toString() {
        return "PackageInfo{type=" + this.type + ", id=" + this.id + ", count=" + this.count + ", mapExtra=" + this.mapExtra + '}';
    }

    /**
     * Although declared last, id is the second int on the wire, between type and count.
     */
    public int id;
}
