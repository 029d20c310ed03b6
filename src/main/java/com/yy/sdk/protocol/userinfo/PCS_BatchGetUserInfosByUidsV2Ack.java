/*
 * Uses the same header layout and order as PCS_BatchGetUserInfosByUidsAck: appId, an 8-byte seqId,
 * myUid, resCode, then an information string. The list, however, holds UserExtraInfoV2 entries,
 * and that class is passed as the element type to both marshall and unmarshall.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.module.userinfo.UserExtraInfoV2;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_BatchGetUserInfosByUidsV2Ack implements ProtoMessage {
    public static final int URI = 15748;
    public int appId;
    public String information;
    public int myUid;
    public int resCode;
    public long seqId;
    public Vector<UserExtraInfoV2> userInfos = new Vector();

    @Override
    public int seq() {
        return (int) this.seqId;
    }

    @Override
    public void setSeq(int seq) {
        // The int is widened to long and seq() casts it back, so any int round-trips unchanged.
        this.seqId = seq;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int size() {
        // 20 covers the four fixed fields; the sizes of the string and the list come from
        // IProtoHelper.
        return ((IProtoHelper.calcMarshallSize(this.information) + 20) + IProtoHelper.calcMarshallSize(this.userInfos));
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putLong(this.seqId);
        out.putInt(this.myUid);
        out.putInt(this.resCode);
        IProtoHelper.marshall(out, this.information);
        IProtoHelper.marshall(out, this.userInfos, UserExtraInfoV2.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.seqId = in.getLong();
            this.myUid = in.getInt();
            this.resCode = in.getInt();
            // The string is read before the list to match marshall; swapping the two would misread
            // every later byte.
            this.information = IProtoHelper.unMarshallShortString(in);
            IProtoHelper.unMarshall(in, this.userInfos, UserExtraInfoV2.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }
}
