/*
 * Decodes one user record from a follow-friend search result: four fixed-width fields in a fixed
 * order, then a string-to-string map read by IProtoHelper. PCS_SearchFollowFriendRes uses it as
 * the element type of its record list. marshall throws UnsupportedOperationException.
 */
package com.yy.sdk.protocol.contacts;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.proto.InvalidProtocolData;
import sg.bigo.svcapi.proto.Marshallable;

public class FollowFriendUserInfo implements Marshallable {
    public int uid;
    public int ts;
    public short relation;
    public int version;
    /**
     * Created empty so that unmarshall can hand this map to IProtoHelper to be filled in place.
     */
    public Map<String, String> otherAttrVal = new HashMap<>();

    @Override
    public int size() {
        // 14 = uid 4 + ts 4 + relation 2 + version 4, plus the encoded size of the attribute map.
        return 14 + IProtoHelper.calcMarshallSize(otherAttrVal);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            this.uid = buffer.getInt();
            this.ts = buffer.getInt();
            // relation is read as a 16-bit short, which is why the fixed part is 14 bytes rather
            // than 16.
            this.relation = buffer.getShort();
            this.version = buffer.getInt();
            IProtoHelper.unMarshall(buffer, this.otherAttrVal, String.class, String.class);
        } catch (BufferUnderflowException e) {
            e.printStackTrace();
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "FollowFriendUserInfo{" +
                "uid=" + uid +
                ", ts=" + ts +
                ", relation=" + relation +
                ", version=" + version +
                ", otherAttrVal=" + otherAttrVal +
                '}';
    }
}
