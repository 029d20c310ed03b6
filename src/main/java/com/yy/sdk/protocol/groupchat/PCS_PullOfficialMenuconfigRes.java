/*
 * Response to the menu-config pull: three ints (appId, seqId, resCode) followed by a list of
 * FirstLevelMenuInfo entries encoded through IProtoHelper. size, marshall and unmarshall keep the
 * same field order, and seq/setSeq work on the seqId carried in the body.
 */
package com.yy.sdk.protocol.groupchat;

import com.yy.sdk.module.msg.FirstLevelMenuInfo;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_PullOfficialMenuconfigRes implements ProtoMessage {
    public static final int URI = 244875;
    public int appId;
    /**
     * Starts empty and is filled by unmarshall, which decodes entries into this existing list
     * rather than assigning a new one.
     */
    public List<FirstLevelMenuInfo> firstLevelMenuInfos = new ArrayList();
    /**
     * Holds 200 until unmarshall overwrites it with the received value.
     */
    public int resCode = 200;
    public int seqId;

    @Override
    public int size() {
        // 12 bytes for the three leading ints, plus whatever IProtoHelper counts for the list.
        return IProtoHelper.calcMarshallSize(this.firstLevelMenuInfos) + 12;
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(this.appId);
        out.putInt(this.seqId);
        out.putInt(this.resCode);
        IProtoHelper.marshall(out, this.firstLevelMenuInfos, FirstLevelMenuInfo.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            this.appId = in.getInt();
            this.seqId = in.getInt();
            this.resCode = in.getInt();
            IProtoHelper.unMarshall(in, this.firstLevelMenuInfos, FirstLevelMenuInfo.class);
        } catch (BufferUnderflowException e) {
            // A truncated body is reported to callers as InvalidProtocolData.
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int seq() {
        return this.seqId;
    }

    @Override
    public void setSeq(int seq) {
        this.seqId = seq;
    }

    @Override
    public int uri() {
        return URI;
    }

    public String toString() {
        // Prints only the number of menu entries, not the entries themselves.
        return "PCS_PullOfficialMenuconfigRes{appId=" + this.appId + ", seqId=" + this.seqId + ", size=" + this.firstLevelMenuInfos.size() + '}';
    }
}
