/*
 * Carries a batch reply made of header ints, a string and a Vector of UserExtraInfo. marshall
 * encodes them in one fixed order and unmarshall reads them back in the same order. size adds a
 * 20-byte fixed header to the sizes IProtoHelper computes for the string and the vector, so a new
 * field has to be added to all three methods.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.module.userinfo.UserExtraInfo;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.Vector;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_BatchGetUserInfosByUidsAck implements ProtoMessage {
    public static final int URI = 3972;
    public int appId;
    public String information;
    public int myUid;
    public int resCode;
    public long seqId;
    public Vector<UserExtraInfo> userInfos = new Vector();

    @Override
    public int seq() {
        // The cast keeps only the low 32 bits of the long seqId; for example 0x100000005L gives 5.
        return (int) this.seqId;
    }

    @Override
    public void setSeq(int _seqId) {
        this.seqId = (long) _seqId;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int size() {
        // 20 is appId (4) + seqId (8) + myUid (4) + resCode (4).
        return ((IProtoHelper.calcMarshallSize(this.information) + 20) + IProtoHelper.calcMarshallSize(this.userInfos));
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putLong(this.seqId);
        out.putInt(this.myUid);
        out.putInt(this.resCode);
        IProtoHelper.marshall(out, this.information);
        IProtoHelper.marshall(out, this.userInfos, UserExtraInfo.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.seqId = in.getLong();
            this.myUid = in.getInt();
            this.resCode = in.getInt();
            this.information = IProtoHelper.unMarshallShortString(in);
            // Decodes into the existing userInfos object; the field itself is never replaced.
            IProtoHelper.unMarshall(in, this.userInfos, UserExtraInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_BatchGetUserInfosByUidsAck myUid:" + this.myUid + ",seqid : " + this.seqId + ",size:" + this.userInfos.size() + ",infos:" + this.userInfos.toString();
    }
}
