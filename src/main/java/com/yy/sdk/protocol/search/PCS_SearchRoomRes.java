/*
 * Carries the room search result in both directions: four ints, appId, seqid, resCode and newPos,
 * then a list of SearchRoomInfo entries. size returns the list's IProtoHelper size plus 16 for
 * those four ints, which matches what marshall writes. unmarshall reads the same order back and
 * reports a buffer that ends early as InvalidProtocolData.
 */
package com.yy.sdk.protocol.search;

import com.yy.sdk.module.search.SearchRoomInfo;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_SearchRoomRes implements ProtoMessage {
    public static final int URI = 166281;
    public int appid;
    public int newPos;
    public ArrayList<SearchRoomInfo> roomInfos = new ArrayList();
    public int resCode;
    public int seqid;

    @Override
    public int size() {
        // For example, with an empty roomInfos the result is 16 plus whatever IProtoHelper counts
        // for an empty list.
        return IProtoHelper.calcMarshallSize(this.roomInfos) + 16;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appid);
        out.putInt(this.seqid);
        out.putInt(this.resCode);
        out.putInt(this.newPos);
        IProtoHelper.marshall(out, this.roomInfos, SearchRoomInfo.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appid = in.getInt();
            this.seqid = in.getInt();
            this.resCode = in.getInt();
            this.newPos = in.getInt();
            // Entries are decoded into the roomInfos list this object already holds. Fields read
            // before an underflow keep their new values.
            IProtoHelper.unMarshall(in, this.roomInfos, SearchRoomInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public String toString() {
        return "PCS_SearchRoomRes{appid=" + this.appid + ", seqId=" + this.seqid + ", resCode=" + this.resCode + ", newPos=" + this.newPos + ", roomInfos=" + this.roomInfos + '}';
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
