/*
 * Builds the request that asks which A/B test modules are enabled for this client, sent under
 * message type URI. marshall writes seqId, platform, version, channel and the abTestModules list
 * in that order, and unmarshall reads them back in the same order. size must equal the number of
 * bytes marshall writes. seq and setSeq read and write seqId through the ProtoMessage interface.
 */
package com.yy.sdk.protocol.abtest;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_CheckAbTestReq implements ProtoMessage {
    public static final int URI = 655;
    public int seqId;
    public int platform;        // 平台
    public String version;      // 版本名
    public String channel;      // 渠道号
    /**
     * Starts empty and non-null, so marshall never gets a null list. unmarshall fills this same
     * list instance.
     */
    public List<Integer> abTestModules = new ArrayList<>();     // ABTest 类型列表

    @Override public int seq() {
        return seqId;
    }

    @Override public void setSeq(int seq) {
        seqId = seq;
    }

    @Override public int size() {
        // 8 covers the two 4-byte ints seqId and platform. Each string and the list add whatever
        // the helper reports as its encoded size.
        int size = 8;
        size += IProtoHelper.calcMarshallSize(version);
        size += IProtoHelper.calcMarshallSize(channel);
        size += IProtoHelper.calcMarshallSize(abTestModules);
        return size;
    }

    @Override public ByteBuffer marshall(ByteBuffer out) {
        out.putInt(seqId);
        out.putInt(platform);
        IProtoHelper.marshall(out, version);
        IProtoHelper.marshall(out, channel);
        IProtoHelper.marshall(out, abTestModules, Integer.class);
        return out;
    }

    @Override public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        try {
            seqId = in.getInt();
            platform = in.getInt();
            version = IProtoHelper.unMarshallShortString(in);
            channel = IProtoHelper.unMarshallShortString(in);
            // A short buffer at any read raises BufferUnderflowException. It is rethrown as
            // InvalidProtocolData, so callers handle one error type.
            IProtoHelper.unMarshall(in, abTestModules, Integer.class);
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    @Override public String toString() {
        return "PCS_CheckAbTestReq{" +
                "seqId=" + seqId +
                ", platform=" + platform +
                ", version='" + version + '\'' +
                ", channel='" + channel + '\'' +
                ", abTestModules=" + abTestModules +
                '}';
    }

    @Override
    public int uri() {
        return URI;
    }

    /**
     * Module ids to place in abTestModules. The response map uses the same kind of id as its keys,
     * e.g. key 1 for MAIN_ROOMLIST_RECOMMEND_TEST.
     */
    public interface ENTRY {
        // 首页房间列表推荐 ABTest
        int MAIN_ROOMLIST_RECOMMEND_TEST = 1;
        // 创建房间 ABTest
        int CREATE_ROOM_TEST = 3;
    }
}
