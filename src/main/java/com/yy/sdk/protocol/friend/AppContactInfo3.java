/*
 * Contact record with the same five-byte uid and relation prefix, followed by a string-to-string
 * map of extra details. size, marshall and unmarshall share this layout, so a buffer sized from
 * size() fits what marshall writes.
 */
package com.yy.sdk.protocol.friend;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class AppContactInfo3 implements Marshallable {
    public HashMap<String, String> otherInfo = new HashMap();
    public byte relation;
    public int uid;

    /**
     * The uid is masked into a long so it prints as an unsigned 32-bit value; for example, a uid
     * of -1 shows as 4294967295.
     */
    public String toString() {
        return "[uid:" + (this.uid & 0xffffffffL) + ", relation:" + this.relation + ", infos:" + this.otherInfo + "]";
    }

    /**
     * Adds the map's encoded length, as computed by IProtoHelper, to the fixed 5 bytes for uid and
     * relation.
     */
    public int size() {
        return IProtoHelper.calcMarshallSize(this.otherInfo) + 5;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.uid);
        out.put(this.relation);
        IProtoHelper.marshall(out, this.otherInfo, String.class);
        return out;
    }

    /**
     * Map entries are read into the existing otherInfo map after the fixed fields; an underflow at
     * any point becomes InvalidProtocolData.
     */
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.uid = in.getInt();
            this.relation = in.get();
            IProtoHelper.unMarshall(in, this.otherInfo, String.class, String.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
