/*
 * Search reply made of seqId and a result code, followed by a list of FollowFriendUserInfo
 * records. unmarshall reads the two ints and then lets IProtoHelper build the list with
 * FollowFriendUserInfo as the element class. marshall writes the same layout and size() counts it.
 */
package com.yy.sdk.protocol.contacts;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SearchFollowFriendRes implements ProtoMessage {
    public static final int uri = 784516;
    public int seqId;
    public int resCode;
    /**
     * Filled in place by unmarshall, one FollowFriendUserInfo for each encoded entry.
     */
    public ArrayList<FollowFriendUserInfo> followFriendInfo = new ArrayList<>();

    @Override
    public int seq() {
        return seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int size() {
        // 8 for seqId and resCode, plus the encoded size of the record list.
        return 8 + IProtoHelper.calcMarshallSize(followFriendInfo);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer buffer) {
        buffer.putInt(this.seqId);
        buffer.putInt(this.resCode);
        IProtoHelper.marshall(buffer, this.followFriendInfo, FollowFriendUserInfo.class);
        return buffer;
    }

    @Override
    public void unmarshall(ByteBuffer buffer) throws InvalidProtocolData {
        try {
            this.seqId = buffer.getInt();
            this.resCode = buffer.getInt();
            // The element class is passed explicitly because the list's generic type is not
            // visible at runtime.
            IProtoHelper.unMarshall(buffer, this.followFriendInfo, FollowFriendUserInfo.class);
        } catch (BufferUnderflowException e) {
            // Only wraps the underflow, without printing a stack trace as FollowFriendUserInfo
            // does.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int uri() {
        return uri;
    }

    @Override
    public String toString() {
        return "PCS_SearchFollowFriendRes{" +
                "seqId=" + seqId +
                ", resCode=" + resCode +
                ", followFriendInfo=" + followFriendInfo +
                '}';
    }
}
