/*
 * Login reward acknowledgement, decoded in this order: appid, sequence id, uid, result code,
 * information string, a String-to-Integer map, then two longs for timeStamp and nextDayTimestamp.
 * The two trailing longs are read only when bytes remain, so a message without them still decodes
 * and those fields keep their prior values.
 */
package com.yy.sdk.protocol.reward;

import com.yy.sdk.proto.IProtoHelper;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

import sg.bigo.svcapi.ProtoMessage;
import sg.bigo.svcapi.proto.InvalidProtocolData;

public class PCS_RewardAccomplishedLoginAck implements ProtoMessage {
    public static final int REWARD_TYPE_ALREADY_RECEIVED = 1;
    public static final int uri = 13701;
    public int appid;
    public String information;
    public long nextDayTimestamp;
    public int rescode;
    public Map<String, Integer> result_key_v = new HashMap();
    public long seqid;
    public long timeStamp;
    public int uid;

    public int uri() {
        return 13701;
    }

    public int size() {
        // The 20 bytes cover appid, the 8-byte seqid, uid and rescode. The two 8s are timeStamp
        // and nextDayTimestamp, counted here even though unmarshall treats them as optional.
        return IProtoHelper.calcMarshallSize(this.information) + 20 + IProtoHelper.calcMarshallSize(this.result_key_v) + 8 + 8;
    }

    public ByteBuffer marshall(ByteBuffer out) {
        return null;
    }

    public void unmarshall(ByteBuffer in) throws InvalidProtocolData {
        // As in the other reward messages, an underflow here is rethrown as InvalidProtocolData.
        try {
            this.appid = in.getInt();
            this.seqid = in.getLong();
            this.uid = in.getInt();
            this.rescode = in.getInt();
            this.information = IProtoHelper.unMarshallShortString(in);
            // The map is read with explicit key and value classes, String to Integer, into the
            // existing result_key_v instance.
            IProtoHelper.unMarshall(in, this.result_key_v, String.class, Integer.class);
            // Each trailing long is optional. An empty remainder leaves it at 0 on a fresh
            // instance, while 1 to 7 remaining bytes make getLong underflow.
            if (in.remaining() > 0) {
                this.timeStamp = in.getLong();
            }
            if (in.remaining() > 0) {
                this.nextDayTimestamp = in.getLong();
            }
        } catch (BufferUnderflowException e) {
            throw new InvalidProtocolData(e);
        }
    }

    public int seq() {
        return (int) this.seqid;
    }

    public void setSeq(int seq) {
        this.seqid = seq;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("appid:");
        sb.append(this.appid);
        sb.append(", ");
        sb.append("seqId:");
        sb.append(this.seqid);
        sb.append(", ");
        sb.append("uid:");
        // The uid prints as unsigned 32-bit, so -3 appears as 4294967293. The map is left out of
        // this log line.
        sb.append(((long) this.uid) & 4294967295L);
        sb.append(", ");
        sb.append("rescode:");
        sb.append(this.rescode);
        sb.append(", ");
        sb.append("information:");
        sb.append(this.information);
        sb.append(", ");
        sb.append("timestamp:");
        sb.append(this.timeStamp);
        sb.append(", ");
        sb.append("nextDayTimestamp:");
        sb.append(this.nextDayTimestamp);
        return sb.toString();
    }
}
