/*
 * Carries a response holding a sequence id, a result code and a map from uid to UserExtraInfo.
 * marshall writes these in a fixed order: the 8-byte seqid, then the 4-byte rescode, then the map
 * as IProtoHelper encodes it. unmarshall reads them back in the same order, and size counts the
 * same parts. seq and setSeq expose the 64-bit seqid as an int so the reply can be matched to its
 * request.
 */
package com.yy.sdk.protocol.userinfo;

import com.yy.sdk.module.userinfo.UserExtraInfo;
import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

/**
 * protocol PCS_GetUserActiveTSRes {
 *     uint64_t seqid;
 *     // 结果码
 *     uint32_t rescode;
 *     // userInfo 上次活跃时间的MAP集合
 *     // K:uid V:UserActiveInfo
 *     map<uint32_t, UserExtraInfo> userExtraInfo;
 * }
 */
public class PCS_GetUserActiveTSRes implements ProtoMessage {
    public static final int URI = 0x2484;

    public long seqid;
    public int rescode;
    public HashMap<Integer, UserExtraInfo> userActiveInfos = new HashMap<>();

    @Override
    public int size() {
        // 12 is the 8-byte seqid plus the 4-byte rescode; the rest is whatever IProtoHelper counts
        // for the map.
        return 12 + IProtoHelper.calcMarshallSize(userActiveInfos);
    }

    @Override
    public ByteBuffer marshall(ByteBuffer out) {
        out.putLong(seqid);
        out.putInt(rescode);
        IProtoHelper.marshall(out, userActiveInfos, UserExtraInfo.class);
        return out;
    }

    @Override
    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // If the buffer runs short at any of these three reads, the BufferUnderflowException is
        // rethrown as InvalidProtocolData.
        try {
            seqid = in.getLong();
            rescode = in.getInt();
            IProtoHelper.unMarshall(in, userActiveInfos, Integer.class, UserExtraInfo.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override
    public int seq() {
        // The cast keeps only the low 32 bits. setSeq sign-extends the int back, so a negative seq
        // survives the round trip: -1 becomes 0xFFFFFFFFFFFFFFFF and casts back to -1.
        return (int) seqid;
    }

    @Override
    public void setSeq(int seq) {
        seqid = seq;
    }

    @Override
    public int uri() {
        return URI;
    }
}
