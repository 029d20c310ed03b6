/*
 * Carries the user search result in both directions: appId, seqid and resCode as three ints, then
 * a list of SearchUserInfo entries. size is the list's IProtoHelper size plus 12 for the three
 * ints; unlike the room result, there is no fourth position int. unmarshall reads back in
 * marshall's order and turns an early end of buffer into InvalidProtocolData.
 */
package com.yy.sdk.protocol.search;

import com.yy.sdk.module.search.SearchUserInfo;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SearchUserRes implements ProtoMessage {
    public static final int URI = 776068;
    public int appId;
    public int resCode;
    public int seqid;
    public ArrayList<SearchUserInfo> userInfos = new ArrayList();

    @Override
    public int size() {
        return IProtoHelper.calcMarshallSize(this.userInfos) + 12;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.seqid);
        out.putInt(this.resCode);
        IProtoHelper.marshall(out, this.userInfos, SearchUserInfo.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.seqid = in.getInt();
            this.resCode = in.getInt();
            // Entries are decoded into the existing userInfos list, and fields read before an
            // underflow keep their new values.
            IProtoHelper.unMarshall(in, this.userInfos, SearchUserInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        // Takes the sequence number from seq(), which returns seqid, and leaves appId out of the
        // text.
        return " PCS_SearchUserRes seqId=" + seq() + ", mResCode = " + this.resCode + " userInfos =" + this.userInfos;
    }

    @Override
    public int uri() {
        return URI;
    }

    @Override
    public int seq() {
        return this.seqid;
    }

    @Override
    public void setSeq(int seq) {
        this.seqid = seq;
    }
}
